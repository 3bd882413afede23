/*
 * Checks what the till shows on opening the first table, and how a percentage discount code
 * changes the total, also for lines added later and after the bill is saved and reopened.
 */
package com.example.mkasa3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends MKasaTestBase {
	@Test
	public void startShowsRoomsBillAndCodesTabsOnTheFirstTable() {
		// There are four tabs, and the bill tab, tagged "ucet", is the one shown.
		assertEquals(4, kasa.restaurace.getTabWidget().getTabCount());
		assertEquals("ucet", kasa.restaurace.getCurrentTabTag());
		assertEquals(2, pocet());
		// The bill tab and the codes tab show the same total.
		assertEquals("240.0 Kč", text(ucet, R.id.tvCelkem1));
		assertEquals("240.0 Kč", text(kasa.actKody, R.id.tvCelkem4));
	}

	@Test
	public void tappingATableLoadsItsLinesAndAccountNote() {
		// Table 1,0 has no lines. Going back to 0,0 reloads both its lines and its account note.
		stul(1, 0);
		assertEquals(0, pocet());
		assertEquals("0.0 Kč", text(ucet, R.id.tvCelkem1));
		stul(0, 0);
		assertEquals("ucet", kasa.restaurace.getCurrentTabTag());
		assertEquals("Guláš", pol(1).get_kasPolCes());
		assertEquals("stálý host", kasa.aktUcetPozn);
	}

	@Test
	public void percentageDiscountKeepsEachLinesCapAfterReopening() {
		kod("401");
		// 216.0 is 240.0 less 10 %.
		assertEquals("216.0 Kč", text(ucet, R.id.tvCelkem1));
		kod("103"); // excluded from the discount
		kod("104"); // capped at 5 %
		assertEquals("313.0 Kč", text(ucet, R.id.tvCelkem1));
		klik(ucet, R.id.butOK1);
		stul(0, 0);
		// After saving with OK and reopening, the total is still 313.0, so each line's discount
		// cap was kept.
		assertEquals("313.0 Kč", text(ucet, R.id.tvCelkem1));
		kod("101");
		// A line added after reopening still gets the discount: 313.0 + 45.0 × 0.9 = 353.5.
		assertEquals("353.5 Kč", text(ucet, R.id.tvCelkem1));
	}

	@Test
	public void aPercentageWithDecimalsIsTakenWhole() {
		kod("402");
		assertEquals("210.0 Kč", text(ucet, R.id.tvCelkem1));
	}
}
