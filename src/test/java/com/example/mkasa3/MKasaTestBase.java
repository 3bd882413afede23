/*
 * Shared fixture and helpers of the UI tests. Each test gets a new server and a new app, so bill
 * changes made by one test never carry into the next. Helpers click views and then run the main
 * looper so posted work finishes before the checks. Results of screens the bill screen starts are
 * passed back through ActivityMKasa, which forwards them to the bill screen.
 */
package com.example.mkasa3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tillserver.TillServer;

/**
 * Starts the stand-in server on a free port, points the app's setting at it and launches
 * ActivityMKasa, which opens on the bill of table 1; then taps through the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MKasaTestBase {
	TillServer server;
	ActivityMKasa kasa;
	ActivityUcet_Ucet ucet;
	Intent spusteny;

	@Before
	public void startApp() throws Exception {
		server = new TillServer();
		// Must be written before the activity is built, since onCreate makes its requests at once;
		// commit writes synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences(ClassKomunikace.NASTAVENI, 0).edit()
				.putString("server", "http://localhost:" + server.port()).commit();
		// setup runs the full start-up, so the first table's bill is loaded on return.
		kasa = Robolectric.buildActivity(ActivityMKasa.class).setup().get();
		// actUcet is set only after onCreate has shown the bill tab.
		ucet = kasa.actUcet;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	ClassUcetPolozka pol(int i) {
		return (ClassUcetPolozka) ucet.lvUcet.getAdapter().getItem(i);
	}

	int pocet() {
		return ucet.lvUcet.getAdapter().getCount();
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void klik(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the looper runs the work the click posted before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void radek(int i) {
		// The view is null because the list's click listener uses only the position.
		ucet.lvUcet.performItemClick(null, i, i);
	}

	void stul(int mistnost, int i) {
		// The room's tab must be current so that getCurrentView returns its table list.
		kasa.restaurace.setCurrentTab(mistnost);
		((ListView) kasa.restaurace.getCurrentView()).performItemClick(null, i, i);
	}

	void kod(String kod) {
		((TextView) kasa.actKody.findViewById(R.id.etKod)).setText(kod);
		klik(kasa.actKody, R.id.butPridatPol);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks an item of the line menu that the current-line text of a tab opens; null if disabled. */
	MenuItem menu(Activity tab, int tvAktPol, int polozka) {
		ContextMenu menu = new ContextMenuBuilder(tab);
		tab.onCreateContextMenu(menu, tab.findViewById(tvAktPol), null);
		// Items are looked up by id Menu.FIRST plus polozka, so polozka 1 finds Menu.FIRST + 1.
		MenuItem item = menu.findItem(android.view.Menu.FIRST + polozka);
		if (item == null || !item.isEnabled()) return null;
		tab.onContextItemSelected(item);
		return item;
	}

	MenuItem menu(int polozka) {
		return menu(ucet, R.id.tvAktPol1, polozka);
	}

	/** The screen that the bill screen started for a result, launched as the phone would. */
	<T extends Activity> T otevreno(Class<T> cls) {
		// A screen started from a tab goes through its parent, so the intent is recorded on kasa.
		// It is kept in spusteny for vrat and for checks of its extras.
		spusteny = shadowOf((Activity) kasa).getNextStartedActivity();
		assertEquals(cls.getName(), spusteny.getComponent().getClassName());
		return Robolectric.buildActivity(cls, spusteny).setup().get();
	}

	/** Hands the result of a finished screen back to ActivityMKasa. */
	void vrat(Activity a) {
		// Needs spusteny from otevreno; kasa.onActivityResult then hands the result to the bill
		// screen.
		shadowOf((Activity) kasa).receiveResult(spusteny, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}
}
