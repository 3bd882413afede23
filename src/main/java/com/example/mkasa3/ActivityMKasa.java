/*
 * Builds the till's main tabbed screen from four server requests made in a fixed order: settings
 * (1), price list items (2), code lists (3) and rooms with their tables (4), one tab per room.
 * After the room tabs it adds the bill and codes tabs, loads the first table's bill and keeps both
 * tab activities in actUcet and actKody. The static fields and the instance fields are the state
 * the bill and codes screens read. Paying, saving, moving and kitchen tickets all post the open
 * bill built by dejUcet, and naplnStul loads the server's reply.
 */
package com.example.mkasa3;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start of the till. Settings, price list, code lists, rooms and tables come from the server.
 * It shows one tab per room with its tables, then the bill tab (ActivityUcet_Ucet) and the codes
 * tab (ActivityUcet_Kody), and it opens on the bill of the first table. The bill screens read
 * their state from here.
 */
public class ActivityMKasa extends TabActivity {
	/**
	 * Set in onCreate so the tab screens can reach this activity; it holds the most recently
	 * created instance.
	 */
	static ActivityMKasa mKasaAct;
	/**
	 * The table whose bill is open, replaced by every call of otevriStul.
	 */
	static ClassStul aktStulObj;
	/**
	 * One client shared by every request of the app.
	 */
	static ClassKomunikace komunik = new ClassKomunikace();

	/**
	 * Index into the four-entry language arrays of this class, so it must be 0 to 3.
	 */
	Integer fJazyk = 0;
	String fJazStr = "";
	String jaz_mena = "";
	String fOrientace = "";
	String sCiselniky = "";
	String aktUcetPozn = "";
	String kasProdZde = "";
	String kasProdPres = "";
	Integer kasBonPodtrz = 0;
	Integer kasMobVybTri = 0;
	/**
	 * The active price list, counted from 1 as ClassUcetKasPol expects.
	 */
	Integer aktCenik = 1;
	/**
	 * One flag per price list in the server's order: entry i tells whether a zero price in list
	 * i+1 is a real price.
	 */
	boolean[] sCenikNuloveCeny;
	boolean fStornoPol = false;
	ArrayAdapter<ClassUcetKasPol> aaKasPol;
	TabHost restaurace;
	/**
	 * Number of room tabs. The bill tab sits at this index and the codes tab right after it.
	 */
	int pocetMistnosti = 0;
	ActivityUcet_Ucet actUcet;
	ActivityUcet_Kody actKody;
	/**
	 * Set by a move: the next table tapped receives the marked lines of this table.
	 */
	ClassStul presunZeStolu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKasaAct = this;
		restaurace = getTabHost();
		aaKasPol = new ArrayAdapter<ClassUcetKasPol>(this, android.R.layout.simple_list_item_1);
		ClassStul prvniStul = null;
		try {
			// A failed request returns "", which new JSONObject rejects, so the catch shows the
			// error and returns before any bill tab exists.
			JSONObject json = new JSONObject(komunik.getData(this, 1, ""));
			fJazyk = json.getInt("jazyk");
			jaz_mena = json.getString("mena");
			fOrientace = json.getString("orientace");
			aktCenik = json.getInt("cenik");
			kasMobVybTri = json.getInt("kasmobvybtri");
			kasProdZde = json.getString("kasprodzde");
			kasProdPres = json.getString("kasprodpres");
			kasBonPodtrz = json.getInt("kasbonpodtrz");
			fStornoPol = json.getBoolean("stornopol");
			JSONArray jsonNulove = json.getJSONArray("nuloveceny");
			sCenikNuloveCeny = new boolean[jsonNulove.length()];
			for (int i = 0; i < jsonNulove.length(); i++) sCenikNuloveCeny[i] = jsonNulove.getBoolean(i);

			json = new JSONObject(komunik.getData(this, 2, ""));
			// Each value of the object is one item; the keys themselves are not used.
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) aaKasPol.add(new ClassUcetKasPol(json.getJSONObject(iter.next())));

			// Kept as the unparsed answer text.
			sCiselniky = komunik.getData(this, 3, "");

			JSONArray jsonMistnosti = new JSONArray(komunik.getData(this, 4, ""));
			pocetMistnosti = jsonMistnosti.length();
			for (int i = 0; i < pocetMistnosti; i++) {
				JSONObject jsonMistnost = jsonMistnosti.getJSONObject(i);
				JSONArray jsonStoly = jsonMistnost.getJSONArray("stoly");
				// Final so the tab's content factory, which runs later, lists this room's tables.
				final ArrayAdapter<ClassStul> aaStoly = new ArrayAdapter<ClassStul>(this, android.R.layout.simple_list_item_1);
				for (int j = 0; j < jsonStoly.length(); j++) aaStoly.add(new ClassStul(jsonStoly.getJSONObject(j)));
				// The first table of the first room that has any tables becomes the bill shown at
				// start.
				if (prvniStul == null && !aaStoly.isEmpty()) prvniStul = aaStoly.getItem(0);
				// Tags run "mistnost0", "mistnost1" and so on, so they never clash with "ucet" and
				// "kody".
				restaurace.addTab(restaurace.newTabSpec("mistnost" + i).setIndicator(jsonMistnost.getString("nazev"))
						.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						ListView lvStoly = new ListView(ActivityMKasa.this);
						lvStoly.setAdapter(aaStoly);
						lvStoly.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> av, View v, int i, long l) {
								// A tap opens that table's bill or, right after a move, first
								// moves the lines to it.
								otevriStul(aaStoly.getItem(i));
							}
						});
						return lvStoly;
					}
				}));
			}
		} catch (JSONException e) {
			Toast.makeText(this, "Error parsing data: " + e.toString(), Toast.LENGTH_LONG).show();
			// Returning here leaves the activity without the bill and codes tabs, so actUcet stays
			// null.
			return;
		}
		// One row per value of fJazyk; the first two rows hold the same words.
		String[][] jazTaby = {{"Účet", "Kódy"}, {"Účet", "Kódy"}, {"Bill", "Codes"}, {"Rechnung", "Codes"}};
		restaurace.addTab(restaurace.newTabSpec("ucet").setIndicator(jazTaby[fJazyk][0])
				.setContent(new Intent(this, ActivityUcet_Ucet.class)));
		restaurace.addTab(restaurace.newTabSpec("kody").setIndicator(jazTaby[fJazyk][1])
				.setContent(new Intent(this, ActivityUcet_Kody.class)));
		// The bill tab starts first, because the codes tab reads its totals.
		restaurace.setCurrentTab(pocetMistnosti);
		// A tab's activity is created only when its tab is shown, which is why setCurrentTab comes
		// right before this lookup.
		actUcet = (ActivityUcet_Ucet) getLocalActivityManager().getActivity("ucet");
		// Must follow the lookup above, because naplnStul fills the bill screen through actUcet.
		otevriStul(prvniStul);
		// Shows the codes tab once so its activity gets created; actKody stays null until then.
		restaurace.setCurrentTab(pocetMistnosti + 1);
		actKody = (ActivityUcet_Kody) getLocalActivityManager().getActivity("kody");
		// The app ends its start on the bill tab.
		restaurace.setCurrentTab(pocetMistnosti);
	}

	/**
	 * Opens a table's bill on the bill tab. After a move the table first receives the lines.
	 */
	void otevriStul(ClassStul stul) {
		// A pending move runs first: request 8 with "from,to" ids, for example "3,7" for table 3
		// to table 7. This happens before the target's bill loads, so the loaded bill already
		// holds the moved lines.
		if (presunZeStolu != null) {
			komunik.getData(this, 8, presunZeStolu.getStulId() + "," + stul.getStulId());
			// Cleared so only the first tap after a move receives the lines.
			presunZeStolu = null;
		}
		aktStulObj = stul;
		// Request 5 takes the table id and answers with the bill.
		naplnStul(komunik.getData(this, 5, stul.getStulId()));
		restaurace.setCurrentTab(pocetMistnosti);
	}

	/**
	 * Loads the server's answer {"ucet": lines, "pozn": account note}; false when it is no bill.
	 */
	private boolean naplnStul(String sUcet) {
		try {
			// An empty answer from a failed request also lands in the catch, so the bill on screen
			// stays as it was and the caller gets false.
			JSONObject json = new JSONObject(sUcet);
			// The note is set before the lines are read, so a reply that has pozn but no ucet
			// still replaces the note.
			aktUcetPozn = json.getString("pozn");
			actUcet.naplnUcet(json.getString("ucet"));
			return true;
		} catch (JSONException e) {
			Toast.makeText(this, "Error parsing data: " + e.toString(), Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * The open bill as the server takes it: the table, its lines and its account note.
	 */
	private String dejUcet() {
		JSONObject json = new JSONObject();
		try {
			json.put("stul", aktStulObj.getStulId());
			json.put("ucet", actUcet.getJsonPolozky());
			json.put("pozn", aktUcetPozn);
		} catch (JSONException e) {
			// put refuses only a null key or a non-finite number
		}
		// Always returns JSON text, holding whatever keys were put before any failure.
		return json.toString();
	}

	/**
	 * kc pays the selected lines (all when none is selected) and stays on what is left; presun
	 * saves the bill and lets the next table tapped receive its marked lines. Otherwise the bill is
	 * saved. Then the rooms show.
	 */
	public void zavriUcet(boolean kc, boolean presun) {
		if (kc) {
			// The amount is read before the request, because the reply replaces the lines and
			// their selection.
			String sCastka = actUcet.getCastkaVyber() + " " + jaz_mena;
			// Request 7 pays. When the reply is no bill, the method stops on the bill tab without
			// the paid message.
			if (!naplnStul(komunik.getData(this, 7, dejUcet()))) return;
			String[] jazZaplaceno = {"Zaplaceno", "Zaplatené", "Paid", "Bezahlt"};
			Toast.makeText(this, jazZaplaceno[fJazyk] + ": " + sCastka, Toast.LENGTH_LONG).show();
			// Lines left unpaid keep the bill tab open; an empty bill goes back to the rooms.
			if (actUcet.lvUcet.getAdapter().getCount() > 0) return;
		} else {
			// Request 6 saves the bill, and its answer is not loaded.
			komunik.getData(this, 6, dejUcet());
			// The move itself waits until otevriStul runs for the target table.
			if (presun) presunZeStolu = aktStulObj;
		}
		// Tab 0 is the first room.
		restaurace.setCurrentTab(0);
	}

	/**
	 * Sends the bill to the kitchen and loads the answer, in which the new lines have a ticket.
	 */
	public void doBony(boolean bTisk) {
		// Request 9. The reply replaces the bill as any other reply does in naplnStul.
		naplnStul(komunik.getData(this, 9, dejUcet()));
	}

	public void setAktPol() {
		// Sets the bill tab's own text again and copies it to the codes tab, which is null until
		// onCreate has shown that tab.
		String s = actUcet.getAktPolText();
		actUcet.setAktPolText(s);
		if (actKody != null) actKody.setAktPolText(s);
	}

	public void setCelkem() {
		// The same for the total: the bill tab's text is copied to the codes tab when it exists.
		String s = actUcet.getCelkemText();
		actUcet.setCelkemText(s);
		if (actKody != null) actKody.setCelkemText(s);
	}

	/**
	 * Lines already on a kitchen ticket may be cancelled.
	 */
	public boolean povolenoStornoPol() {
		return fStornoPol;
	}

	/**
	 * The bill screen starts the note and quantity screens from here, so their results are
	 * handed on to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relies on actUcet, which exists only once onCreate has shown the bill tab.
		actUcet.onActivityResult(requestCode, resultCode, data);
	}
}
