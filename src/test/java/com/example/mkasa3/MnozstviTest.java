/*
 * Tests the number screen through the bill screen. Each case opens the screen, types, presses OK
 * and feeds the result back, then checks the mode sent in typzadani and the changed line and
 * totals.
 */
package com.example.mkasa3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class MnozstviTest extends MKasaTestBase {
	/** Types into the open ActivityMnozstvi, presses OK and hands the result back. */
	void zadej(String pocet, String koef) {
		ActivityMnozstvi m = otevreno(ActivityMnozstvi.class);
		((TextView) m.findViewById(R.id.etMnozstvi)).setText(pocet);
		// With null the coefficient field keeps what the bill screen passed in.
		if (koef != null) ((TextView) m.findViewById(R.id.etKoefDet)).setText(koef);
		klik(m, R.id.butMnozOk);
		vrat(m);
	}

	@Test
	public void quantitySetsCountAndCoefficientAndAnEmptyFieldChangesNothing() {
		kod("101");
		klik(ucet, R.id.butUcetMnoz2);
		zadej("3", "1.5");
		assertEquals("0", spusteny.getStringExtra("typzadani"));
		assertEquals(1.5f, pol(2).get_kasKoefDet(), 0);
		assertEquals("375.0 Kč", text(ucet, R.id.tvCelkem1));
		klik(ucet, R.id.butUcetMnoz2);
		// An empty count returns "", so the count stays 3.
		zadej("", null);
		assertEquals(3f, pol(2).get_kasPocet(), 0);
		klik(ucet, R.id.butUcetMnoz2);
		// Neither "-" nor "." parses, so both fields return "" and the total does not change.
		zadej("-", ".");
		assertEquals(3f, pol(2).get_kasPocet(), 0);
		assertEquals("375.0 Kč", text(ucet, R.id.tvCelkem1));
	}

	@Test
	public void splitMovesTheTypedCountOntoANewSelectedLine() {
		klik(ucet, R.id.butUcetVyber);
		radek(0);
		klik(ucet, R.id.butUcetRozdel);
		zadej("1", null);
		assertEquals("1", spusteny.getStringExtra("typzadani"));
		assertEquals(1f, pol(0).get_kasPocet(), 0);
		assertEquals(45f, pol(2).get_kasPolCast(), 0);
		assertTrue(pol(2).get_vyber());
		assertEquals(45f, ucet.getCastkaVyber(), 0);
		assertEquals("240.0 Kč", text(ucet, R.id.tvCelkem1));
	}

	@Test
	public void priceEntryOpensForAZeroPriceItemAndSetsThePrice() {
		kod("601");
		// Code 601 asks for its price, so adding it opens the price screen straight away.
		zadej("85", null);
		assertEquals("2", spusteny.getStringExtra("typzadani"));
		assertEquals(85f, pol(2).get_kasPolCena(), 0);
		assertEquals("325.0 Kč", text(ucet, R.id.tvCelkem1));
	}
}
