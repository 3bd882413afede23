/*
 * Tests the note screen started from the bill screen: picked notes, the account note, Storno, and
 * voucher lines of item 9980. Picks are made by setting the spinner's selection and running the
 * looper, because the screen reacts to the selection event.
 */
package com.example.mkasa3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PoznamkaTest extends MKasaTestBase {
	ActivityPoznamka p;

	/**
	 * The looper is idled after each position so every selection fires on its own.
	 */
	void vyber(int... pozice) {
		for (int i : pozice) {
			((Spinner) p.findViewById(R.id.spinnerPoznamky)).setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void pozn(int tlacitko) {
		klik(p, tlacitko);
		vrat(p);
	}

	@Test
	public void pickedNotesAppendAndTheAccountNoteComesBackAndStornoChangesNothing() {
		radek(1);
		klik(ucet, R.id.butUcetPozn);
		p = otevreno(ActivityPoznamka.class);
		vyber(2);
		((TextView) p.findViewById(R.id.edtUcetPozn)).setText("VIP");
		pozn(R.id.butPoznOk);
		// The picked note was appended after a comma to the note the line already had.
		assertEquals("bez cibule, extra pálivé", pol(1).get_kasPolPozn());
		assertEquals("VIP", kasa.aktUcetPozn);
		klik(ucet, R.id.butUcetPozn);
		p = otevreno(ActivityPoznamka.class);
		vyber(3);
		pozn(R.id.butPoznStorno);
		// After Storno the bill is saved and reopened, and the values from the first OK are still
		// there.
		klik(ucet, R.id.butOK1);
		stul(0, 0);
		assertEquals("bez cibule, extra pálivé", pol(1).get_kasPolPozn());
		assertEquals("VIP", kasa.aktUcetPozn);
	}

	@Test
	public void aVoucherPickedForItem9980IsSentAndThenReadOnlyAndItsStornoCancelsTheRedemption() {
		kod("9980");
		p = otevreno(ActivityPoznamka.class);
		// The voucher list of item 9980 offers four entries.
		assertEquals(4, ((Spinner) p.findViewById(R.id.spinnerPoznamky)).getCount());
		vyber(1);
		pozn(R.id.butPoznOk);
		assertEquals("20261101-D-1001", pol(2).get_kasPolPozn());
		// After the pick the line has pubObjBon 1, and from then on its note field is disabled.
		assertEquals(1, (int) pol(2).get_pubObjBon());
		radek(2);
		klik(ucet, R.id.butUcetPozn);
		p = otevreno(ActivityPoznamka.class);
		assertFalse(p.findViewById(R.id.edtKasPolPozn).isEnabled());
		klik(ucet, R.id.butUcetStorno);
		assertEquals("Opravdu chcete stornovat uplatnění voucheru?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the cancel removed the voucher line, leaving the two opening lines.
		assertEquals(2, pocet());
	}

	@Test
	public void stornoOnTheVoucherListRemovesTheNew9980Line() {
		kod("9980");
		p = otevreno(ActivityPoznamka.class);
		vyber(2);
		pozn(R.id.butPoznStorno);
		// Storno on a newly added 9980 line removes that line again.
		assertEquals(2, pocet());
	}

	@Test
	public void aMultiVoucherLineTogglesWholeIdsInACommaList() {
		kod("9980");
		otevreno(ActivityPoznamka.class);
		// Marks the line as multi-voucher before its note screen is reopened.
		pol(2).set_vouMulti(true);
		klik(ucet, R.id.butUcetPozn);
		p = otevreno(ActivityPoznamka.class);
		vyber(1, 2, 3);
		assertEquals("20261101-D-1001,20261115-D-1002,20261201-V-1003", text(p, R.id.edtKasPolPozn));
		// A selected id that is already listed is removed, and one that is not is appended. From
		// ids 1,2,3: picking 2 drops id 2, picking 1 drops id 1, and picking 2 again adds it at
		// the end, giving 3,2.
		vyber(2, 1, 2);
		assertEquals("20261201-V-1003,20261115-D-1002", text(p, R.id.edtKasPolPozn));
		// Picking 2 and then 3 removes both, leaving the field empty.
		vyber(2, 3);
		assertEquals("", text(p, R.id.edtKasPolPozn));
	}
}
