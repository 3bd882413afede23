/*
 * Unit tests of the two calculations that need no screen: picking an item's price for a price list
 * and a line's part.
 */
package com.example.mkasa3;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ClassUcetKasPolTest {
	@Test
	public void aZeroPriceCountsOnlyWhereTheListAllowsZeroPrices() throws Exception {
		// The parser accepts the unquoted keys and values. Item priced 35, 0 and 30 in lists 1 to
		// 3, active A, V and N.
		ClassUcetKasPol kofola = new ClassUcetKasPol(new JSONObject("{ceny: [35, 0, 30], aktivni: [A, V, N]}"));
		// List 2 holds 0 and refuses zero prices, so list 1's 35 stands.
		assertEquals(35f, kofola.get_kasPolCena(2, false), 0);
		assertEquals(0f, kofola.get_kasPolCena(2, true), 0);
		assertEquals(30f, kofola.get_kasPolCena(3, false), 0);
		assertEquals("V", kofola.get_kasAktivni(2));
		assertEquals("N", kofola.get_kasAktivni(3));
	}

	@Test
	public void theLinePartIsCountTimesPrice() {
		ClassUcetPolozka pol = new ClassUcetPolozka();
		pol.set_kasPocet(5f);
		pol.set_kasPolCena(20f);
		pol.pocitejCastka();
		assertEquals(100f, pol.get_kasPolCast(), 0);
	}
}
