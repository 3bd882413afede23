/*
 * Drives the codes tab by typing a code and pressing add, then checks the lines, totals and
 * messages on both tabs. A refusal shows as a toast with a red background, which odmitnuto checks.
 */
package com.example.mkasa3;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KodyTest extends MKasaTestBase {
	void odmitnuto(String zprava) {
		assertEquals(zprava, toast());
		assertEquals(Color.RED, ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());
	}

	@Test
	public void aKnownCodeAddsTheItemWithItsLinkedItems() {
		kod("201");
		// The opening bill has two lines, so code 201 adds three: its item and two linked items at
		// positions 3 and 4.
		assertEquals(5, pocet());
		assertEquals("Chléb", pol(3).get_kasPolCes());
		assertEquals(10f, pol(3).get_kasPolCast(), 0);
		assertEquals("Příbor", pol(4).get_kasPolCes());
		assertEquals("410.0 Kč", text(kasa.actKody, R.id.tvCelkem4));
		// An accepted code clears the field, while the unknown code below stays in it.
		assertEquals("", text(kasa.actKody, R.id.etKod));
	}

	@Test
	public void aSecondDiscountAnInactiveItemAndAnUnknownCodeAreRefused() {
		kod("401");
		kod("401");
		odmitnuto("Na účtu již je položka s procentuální slevou.");
		kod("501");
		odmitnuto("Položka Svíčková je označená jako neplatná.");
		kod("301");
		odmitnuto("Položka Chléb je označená jako neplatná.");
		kod("999");
		assertEquals("Neznámý kód položky.", text(kasa.actKody, R.id.tvAktPol4));
		assertEquals("999", text(kasa.actKody, R.id.etKod));
		// An eleven-digit code, beyond the int range, still gets the unknown-code message.
		kod("99999999999");
		assertEquals("Neznámý kód položky.", text(kasa.actKody, R.id.tvAktPol4));
		// Of all these codes only the first 401 was added to the two opening lines.
		assertEquals(3, pocet());
	}

	@Test
	public void lineMenuOkCurrencyAndBackActAsOnTheBillTab() {
		kasa.restaurace.setCurrentTab(kasa.pocetMistnosti + 1);
		// Back on the codes tab returns to the bill tab.
		kasa.actKody.onBackPressed();
		assertEquals("ucet", kasa.restaurace.getCurrentTabTag());
		kod("102");
		menu(kasa.actKody, R.id.tvAktPol4, 1);
		assertEquals("[2.0 x Kofola] /2.0", text(kasa.actKody, R.id.tvAktPol4));
		klik(kasa.actKody, R.id.butOK4);
		// OK saves the bill and shows the first room.
		assertEquals(0, kasa.restaurace.getCurrentTab());
		stul(0, 0);
		klik(ucet, R.id.butUcetVyber);
		radek(0);
		klik(ucet, R.id.butUcetVyber);
		klik(kasa.actKody, R.id.butKc4);
		// Paying from the codes tab reports the paid amount, and with nothing left the rooms show.
		assertEquals("Zaplaceno: 310.0 Kč", toast());
		assertEquals(0, kasa.restaurace.getCurrentTab());
	}
}
