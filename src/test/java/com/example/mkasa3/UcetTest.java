/*
 * Drives the bill tab (ActivityUcet_Ucet) through its buttons, line menu and tick boxes, working
 * on the sample bill of table 0,0, which has a Pivo line (2 × 45.0) and a Guláš line (150.0). Each
 * test checks the lines, totals, toasts and tab changes that follow. The base class provides the
 * helpers that add codes, tap rows and read lines; the two helpers here confirm a dialog and tick
 * a row.
 */
package com.example.mkasa3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UcetTest extends MKasaTestBase {
	void ano() {
		// Idling the main looper runs whatever the dialog's button posted before the test checks
		// the bill.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void zaskrtni(int i) {
		// Asks the adapter for a fresh row view rather than a laid-out child, so a row can be
		// ticked whether or not it is on screen.
		View row = ucet.lvUcet.getAdapter().getView(i, null, ucet.lvUcet);
		row.findViewById(R.id.cbUcetPol).performClick();
	}

	@Test
	public void selectingALineShowsItOnBothTabsAndTheArrowFindsTheNextOfTheSameItem() {
		kod("101");
		radek(0);
		// The existing Pivo line holds 2.0 and code 101 adds 1.0, so "/3.0" is that item's count
		// over the whole bill.
		assertEquals("[2.0 x Pivo 0,5 l] /3.0", text(ucet, R.id.tvAktPol1));
		assertEquals("[2.0 x Pivo 0,5 l] /3.0", text(kasa.actKody, R.id.tvAktPol4));
		klik(ucet, R.id.butDalsiPol);
		assertEquals("[1.0 x Pivo 0,5 l] /3.0", text(ucet, R.id.tvAktPol1));
	}

	@Test
	public void plusOneGrowsANewLineAndIsRefusedForASentLine() {
		kod("101");
		// With the new line current, +1 raises it from 1 to 2, so the total becomes 240.0 + 2 ×
		// 45.0 = 330.0.
		klik(ucet, R.id.butUcetMnoz1);
		assertEquals(2f, pol(2).get_kasPocet(), 0);
		assertEquals("330.0 Kč", text(ucet, R.id.tvCelkem1));
		radek(0);
		// Row 0 is already sent, so the +1 button is disabled, the line menu gives null, and a
		// click anyway leaves its count at 2.
		assertFalse(ucet.findViewById(R.id.butUcetMnoz1).isEnabled());
		assertNull(menu(1));
		klik(ucet, R.id.butUcetMnoz1);
		assertEquals(2f, pol(0).get_kasPocet(), 0);
	}

	@Test
	public void stornoRemovesANewLineAndCountersASentOneAndRefusesTheRest() {
		kod("101");
		// Storno of a new line asks for confirmation and, once confirmed, removes the line.
		klik(ucet, R.id.butUcetStorno);
		ano();
		assertEquals(2, pocet());
		radek(0);
		// Storno of a sent line needs no dialog. The line is marked "-" and a counter line is
		// appended, so the total drops from 240.0 to 150.0.
		klik(ucet, R.id.butUcetStorno);
		assertEquals("-", pol(0).get_kasTechDruh());
		assertEquals("STORNO#100000000000001#", pol(2).get_kasPolPozn());
		assertEquals("150.0 Kč", text(ucet, R.id.tvCelkem1));
		// Bony sends the counter line. After that, neither the counter line nor the already
		// cancelled line can be cancelled, and there are still 3 lines.
		klik(ucet, R.id.butUcetBony);
		radek(2);
		klik(ucet, R.id.butUcetStorno);
		assertEquals("Položku nelze stornovat, je stornem jiné položky.", toast());
		radek(0);
		klik(ucet, R.id.butUcetStorno);
		assertEquals("Položka již byla stornována.", toast());
		assertEquals(3, pocet());
	}

	@Test
	public void selectionSendsNewLinesFirstAndTicksGiveTheSelectedCount() {
		kod("101");
		// Entering selection first sends the new line, so it gets ticket 1, and then shows a tick
		// box on every row.
		klik(ucet, R.id.butUcetVyber);
		assertEquals(1, (int) pol(2).get_pubObjBon());
		assertEquals(View.VISIBLE, ucet.lvUcet.getAdapter().getView(0, null, ucet.lvUcet).findViewById(R.id.cbUcetPol).getVisibility());
		zaskrtni(2);
		// "/1.0/3.0" reads as 1.0 selected of 3.0 Pivo, worth 45.0.
		assertEquals("[1.0 x Pivo 0,5 l] /1.0/3.0", text(ucet, R.id.tvAktPol1));
		assertEquals(45f, ucet.getCastkaVyber(), 0);
	}

	@Test
	public void tickingTheSecondOfTwoNewLinesMakesItCurrent() {
		kod("102");
		kod("103");
		// Setting the flag directly switches selection on without sending, so both added lines
		// stay new.
		ActivityUcet_Ucet.fRezimVyber = true;
		zaskrtni(3);
		assertEquals("[1.0 x Káva] /1.0/1.0", text(ucet, R.id.tvAktPol1));
	}

	@Test
	public void aCancelledLineAndItsCounterLineAreSelectedTogether() {
		radek(1);
		klik(ucet, R.id.butUcetStorno);
		klik(ucet, R.id.butUcetVyber);
		// Ticking or unticking either a cancelled line or its counter line changes both.
		zaskrtni(1);
		assertTrue(pol(2).get_vyber());
		zaskrtni(2);
		assertFalse(pol(1).get_vyber());
	}

	@Test
	public void selectionSortsByCodeOrName() {
		kod("104");
		kod("102");
		// Setting 1 sorts the selection by code and setting 2 by name. Each check follows a fresh
		// click on Vyber.
		ActivityUcet_Ucet.fKasMobVybTri = 1;
		klik(ucet, R.id.butUcetVyber);
		assertEquals(102, (int) pol(1).get_kasPoloz());
		klik(ucet, R.id.butUcetVyber);
		ActivityUcet_Ucet.fKasMobVybTri = 2;
		klik(ucet, R.id.butUcetVyber);
		assertEquals("Dort", pol(0).get_kasPolCes());
	}

	@Test
	public void bonySendsNewLinesWhichComeBackWithATicket() {
		kod("101");
		// Once the line is sent and back with ticket 1, it can no longer be raised with +1.
		klik(ucet, R.id.butUcetBony);
		assertEquals(1, (int) pol(2).get_pubObjBon());
		radek(2);
		assertFalse(ucet.findViewById(R.id.butUcetMnoz1).isEnabled());
	}

	@Test
	public void payingTheSelectedLinesLeavesTheRestAndPayingAllShowsTheRooms() {
		klik(ucet, R.id.butUcetVyber);
		zaskrtni(0);
		// Only the ticked Pivo line is paid (2 × 45.0 = 90.0). Paying from the codes tab then pays
		// the remaining 150.0, returns to the rooms tab and leaves the table empty.
		klik(ucet, R.id.butUcetKc);
		assertEquals("Zaplaceno: 90.0 Kč", toast());
		assertEquals("Guláš", pol(0).get_kasPolCes());
		klik(kasa.actKody, R.id.butKc4);
		assertEquals("Zaplaceno: 150.0 Kč", toast());
		assertEquals(0, kasa.restaurace.getCurrentTab());
		stul(0, 0);
		assertEquals(0, pocet());
	}

	@Test
	public void payingWhileTheServerIsDownPaysNothing() {
		// With no server the request fails, so nothing is paid, both lines stay and the bill tab
		// stays open.
		server.stop();
		klik(ucet, R.id.butUcetKc);
		assertTrue(toast().startsWith("Error parsing data"));
		assertEquals(2, pocet());
		assertEquals("ucet", kasa.restaurace.getCurrentTabTag());
	}

	@Test
	public void closeSavesTheBillAndReopeningShowsIt() {
		kod("101");
		// Both OK and Back save the bill: table 0,0 then has 3 lines and table 1,1 keeps its
		// Kofola.
		klik(ucet, R.id.butOK1);
		assertEquals(0, kasa.restaurace.getCurrentTab());
		stul(1, 1);
		kod("102");
		ucet.onBackPressed();
		stul(0, 0);
		assertEquals(3, pocet());
		stul(1, 1);
		assertEquals("Kofola", pol(0).get_kasPolCes());
	}

	@Test
	public void moveGivesTheMarkedLinesToTheNextTableTapped() {
		klik(ucet, R.id.butUcetVyber);
		zaskrtni(0);
		// Move gives the ticked line to the next table tapped, so each table ends with one line.
		klik(ucet, R.id.butUcetPresun);
		stul(1, 1);
		assertEquals("Pivo 0,5 l", pol(0).get_kasPolCes());
		assertEquals(1, pocet());
		stul(0, 0);
		assertEquals("Guláš", pol(0).get_kasPolCes());
		assertEquals(1, pocet());
	}

	@Test
	public void moveIsRefusedOnATableThatKeepsItsLines() {
		// Table 0,2 keeps its lines, so Move is disabled there and a click anyway only shows a
		// toast.
		stul(0, 2);
		kod("101");
		assertFalse(ucet.findViewById(R.id.butUcetPresun).isEnabled());
		klik(ucet, R.id.butUcetPresun);
		assertEquals("Přesun položek z tohoto stolu není povolen.", toast());
		stul(0, 0);
		assertEquals(2, pocet());
	}

	@Test
	public void lineMenuMovesTheCurrentLineToTheRowTapped() {
		kod("102");
		// Menu item 5 moves the current line, the new Kofola, to the row tapped next, and the rows
		// are renumbered from 1 at the top to 3 at the bottom.
		menu(5);
		radek(0);
		assertEquals("Kofola", pol(0).get_kasPolCes());
		assertEquals(1, (int) pol(0).get_kasSluPor());
		assertEquals(3, (int) pol(2).get_kasSluPor());
	}

	@Test
	public void lineMenuSetsEatInOrTakeAwayAndUnderline() {
		stul(0, 1);
		kod("101");
		// On table 0,1, item 16 marks the line take-away and item 15 marks it eat-in with price
		// list "1". On table 1,0 a new line starts as take-away and item 15 is not offered.
		menu(16);
		assertEquals("[s sebou]", pol(0).get_kasPolPozn());
		menu(15);
		assertEquals("[zde]", pol(0).get_kasPolPozn());
		assertEquals("1", pol(0).get_kasCenikPres());
		menu(17);
		assertEquals(View.VISIBLE, ucet.lvUcet.getAdapter().getView(0, null, ucet.lvUcet).findViewById(R.id.tvPodtrz).getVisibility());
		stul(1, 0);
		kod("101");
		assertEquals("[s sebou]", pol(0).get_kasPolPozn());
		assertNull(menu(15));
	}

	@Test
	public void publicCallsWorkWhenCalled() {
		// Calling the public methods directly, without the UI: selecting row 1 gives Guláš's
		// 150.0, SetPresUl(true) sets price list "2" on row 0, and the total stays 240.0.
		ActivityUcet_Ucet.fRezimVyber = true;
		ucet.set_Vyber(1, true);
		assertEquals(150f, ucet.getCastkaVyber(), 0);
		ucet.SetPresUl(true);
		assertEquals("2", pol(0).get_kasCenikPres());
		assertEquals(240f, ucet.getCelkem(), 0);
	}
}
