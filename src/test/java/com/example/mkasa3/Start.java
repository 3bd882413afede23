/*
 * Prints the start screen as text: the tab titles, the open table with its tab tag, the three
 * texts of each bill row, the account note and the total. It asserts nothing, so it passes
 * whenever the app starts without an exception.
 */
package com.example.mkasa3;

import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start: the app on the stand-in server under Robolectric, printing what the screen
 * shows. Run with: mvn -q test -Dtest=Start
 */
public class Start extends MKasaTestBase {
	@Test
	public void start() {
		TabWidget taby = kasa.restaurace.getTabWidget();
		StringBuilder s = new StringBuilder("Tabs:");
		for (int i = 0; i < taby.getTabCount(); i++) {
			// Each tab's title is read from android.R.id.title, which the default indicator made
			// by setIndicator with a String holds.
			s.append(" | ").append(((TextView) taby.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		s.append("\nTable ").append(ActivityMKasa.aktStulObj).append(" (tab ").append(kasa.restaurace.getCurrentTabTag()).append(")\n");
		for (int i = 0; i < pocet(); i++) {
			// No recycled view is passed, so every row is built fresh.
			View row = ucet.lvUcet.getAdapter().getView(i, null, ucet.lvUcet);
			s.append("  ").append(text(row, R.id.tvUcetPol1)).append("  ").append(text(row, R.id.tvUcetPol2))
					.append("  ").append(text(row, R.id.tvUcetPol3)).append('\n');
		}
		s.append("Account note: ").append(kasa.aktUcetPozn).append("\nTotal: ").append(text(ucet, R.id.tvCelkem1));
		System.out.println(s);
	}

	String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
