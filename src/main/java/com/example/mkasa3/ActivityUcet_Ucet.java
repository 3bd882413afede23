/*
 * Shows the items of one open bill in a ListView and edits them, working as a child screen of the
 * ActivityMKasa instance reached through ActivityMKasa.mKasaAct. naplnUcet parses the bill JSON
 * into ClassUcetPolozka objects held by PolozkyAdapter, and getJsonPolozky writes them back in the
 * same key layout. Buttons, the context menu and the result codes 100 to 103 all act on
 * objUcetPolM, the targeted item, and most of them end by calling pocitejCelkem. pocitejCelkem
 * recomputes the totals and the percentage discount and pushes them to mKasaActivity. The static
 * flag fRezimVyber switches on selection mode, which shows checkboxes, keeps a separate selected
 * total and can change the sort order used by UcetPolozkaComparator.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps its bill lines only in aaPolozky; the language, price lists, table flags and
 * item catalogue are read from mKasaActivity each time they are needed.
 */
public class ActivityUcet_Ucet extends Activity {
	
	/**
	 * This flag is static so that the static UcetPolozkaComparator can read it. While it is true,
	 * rows show checkboxes and the comparator sorts by fKasMobVybTri instead of kasSluPor.
	 */
	static Boolean fRezimVyber = false;
	/**
	 * This is the sort key used in selection mode: 0 sorts by kasSluPor, 1 by kasPoloz and 2 by
	 * kasPolCes. It is copied from mKasaActivity.kasMobVybTri at the end of onCreate.
	 */
	static Integer fKasMobVybTri = 0;
	
	Button butKc, butOk, butMnoz1, butMnoz2, butStorno, butRozdel, butVyber, butPozn, butPresun,
		butBony;
	ImageButton butDalsiPol;
	LinearLayout llButtons;
	TextView tvCelkem, tvAktPol;
	ListView lvUcet;


	/**
	 * This is the item the next action works on, and many methods do nothing while it is null. It
	 * is set by setButtonsEnabled from aktPosition, by onCreateContextMenu from the pressed row,
	 * and by pridejPolozkuAll for a line being built.
	 */
	ClassUcetPolozka objUcetPolM;
	/**
	 * fCelkem is the bill total after the percentage discount, rounded to two decimals.
	 * fPocetPolozky is the summed quantity of every line with the same kasPoloz as the highlighted
	 * row.
	 */
	Float fCelkem, fPocetPolozky;
	/**
	 * These are the selection-mode counterparts of the two totals above, counting only lines whose
	 * vyber flag is set.
	 */
	Float fCelkemVyber, fPocetPolozkyVyber;
	/**
	 * While this flag is true, naplnUcet does not switch selection mode off. It is set around the
	 * doBony call in the butVyber handler and cleared again at the end of naplnUcet.
	 */
	Boolean fStartVyber = false;
	/**
	 * pocitejCelkem sets this flag when a "P" line with a nonzero quantity exists.
	 * pridejPolozkuAll then refuses a second "P" line.
	 */
	boolean fBoSlevaProc = false;
	/**
	 * This is the adapter index of the highlighted row, or -1 for none. It is reset to -1 after
	 * every re-sort or removal because indexes shift.
	 */
	Integer aktPosition = -1;
	/**
	 * boVyber means at least one selected line counted toward fCelkemVyber. butOkJeClick stops a
	 * second close from starting while one is running. boPresunPolozky arms a move, so the next
	 * row click repositions objUcetPolM instead of selecting that row.
	 */
	Boolean boVyber = false, butOkJeClick = false, boPresunPolozky = false;
	/**
	 * pocitejCelkem sets this flag when any line has a negative pubObjBon. Toggling butVyber then
	 * calls doBony.
	 */
	Boolean fBoNovePol = false;
	
	ActivityMKasa mKasaActivity;
	PolozkyAdapter aaPolozky;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ucet_ucet);
		
		// The parent activity is taken from a static field, so that field must be set before this
		// screen is created. Every later call into mKasaActivity depends on it.
		mKasaActivity = ActivityMKasa.mKasaAct;
		
		tvCelkem = (TextView) findViewById(R.id.tvCelkem1);
		tvAktPol = (TextView) findViewById(R.id.tvAktPol1);
		lvUcet = (ListView)findViewById(R.id.lvUcet);
		aaPolozky = new PolozkyAdapter(this, R.layout.view_ucet_polozka);
		lvUcet.setAdapter(aaPolozky);
	    lvUcet.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> av, View v, int i, long i2) {
				// The row is selected first so that setButtonsEnabled points objUcetPolM at the
				// tapped item before selection mode toggles its flag.
				Do_lvUcetClick(i);
				if (fRezimVyber) {
					objUcetPolM.set_vyber(!objUcetPolM.get_vyber());
					// NastavVyberStorno copies the new flag to the line paired with this one by a
					// storno, so that an original and its cancelling line are always selected
					// together.
					NastavVyberStorno(objUcetPolM);
					pocitejCelkem();
					// The second click refreshes the highlighted-item text, which includes the
					// selected quantity that has just changed.
					Do_lvUcetClick(i);
				} 
			}
		});
		
		butOk = (Button) findViewById(R.id.butOK1);
		butOk.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				// The flag makes a repeated tap do nothing while zavriUcet(false, false) is still
				// running.
				if (!butOkJeClick) {
					butOkJeClick = true;
					mKasaActivity.zavriUcet(false, false);
					butOkJeClick = false;
					
				}
			}	
		});
		// fJazyk values 1 to 3 replace the caption taken from the layout, and 0 keeps it. The
		// other buttons below follow the same pattern.
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					butOk.setText("Zavrieť");
					break;
				case 2:  // anglicky
					butOk.setText("Close");
					break;
				case 3:  // nemecky
					butOk.setText("Schließen");
					break;
			}
		}

		
		butKc = (Button) findViewById(R.id.butUcetKc);
		butKc.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				ClassUcetPolozka aktPolozka;
				// getJsonPolozky writes a kasplatba field only for selected lines. Clearing every
				// flag outside selection mode therefore leaves none for the close done by
				// zavriUcet(true, false).
				if (fRezimVyber == false){
					for (int i=0; i<aaPolozky.getCount(); i++) {
						aktPolozka = aaPolozky.getItem(i);
						aktPolozka.set_vyber(false);
						NastavVyberStorno(aktPolozka);
					}
				}
				mKasaActivity.zavriUcet(true, false);
			}	
		});
		butKc.setText(mKasaActivity.jaz_mena);
		
		// Both views get the context menu. onCreateContextMenu targets the pressed row for the
		// list and the highlighted row for tvAktPol, which a plain tap also opens.
		registerForContextMenu(lvUcet);
		registerForContextMenu(tvAktPol);
		tvAktPol.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUcet_Ucet.this.openContextMenu(v);
				
			}
		});

		
		butVyber = (Button) findViewById(R.id.butUcetVyber);
		butVyber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switching the mode clears fStartVyber, redraws the rows to show or hide their
				// checkboxes, and recomputes both totals.
				fRezimVyber = !fRezimVyber;
				fStartVyber = false;
				lvUcet.invalidateViews();
				pocitejCelkem();
				// When lines with a negative pubObjBon exist, doBony runs with fStartVyber set, so
				// that a naplnUcet triggered by it keeps the mode that was just chosen.
				if (fBoNovePol){
					fStartVyber = true;
					doBony();
				}
				// A nonzero key means the order differs between the two modes, so the list is
				// re-sorted. The highlight is dropped because its index is no longer valid.
				if (fKasMobVybTri != 0) {
					aaPolozky.sort(UcetPolozkaComparator);
					aktPosition = -1;
					mKasaActivity.setAktPol();
				}
			}
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1: // slovensky
					butVyber.setText("Výber");
					break;
				case 2: // anglicky
					butVyber.setText("Select");
					break;
				case 3: // nemecky
					butVyber.setText("Auswahl");
					break;
			}
		}

		butPozn = (Button) findViewById(R.id.butUcetPozn);
		butPozn.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				doPoznamka();
			}	
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					butPozn.setText("Poznámka");
					break;
				case 2:  // anglicky
					butPozn.setText("Note");
					break;
				case 3:  // nemecky
					butPozn.setText("Bemerkung");
					break;
			}
		}
		
		butMnoz1 = (Button) findViewById(R.id.butUcetMnoz1);
		butMnoz1.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				doMnoz1();
			}	
		});

		butMnoz2 = (Button) findViewById(R.id.butUcetMnoz2);
		butMnoz2.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				doMnoz2();
			}	
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					butMnoz2.setText("Množ");
					break;
				case 2:  // anglicky
					butMnoz2.setText("Quant");
					break;
				case 3:  // nemecky
					butMnoz2.setText("Menge");
					break;
			}
		}
		
		butStorno = (Button) findViewById(R.id.butUcetStorno);
		butStorno.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				doStorno();
			}	
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					butStorno.setText("Storno");
					break;
				case 2:  // anglicky
					butStorno.setText("Cancel");
					break;
				case 3:  // nemecky
					butStorno.setText("Storno");
					break;
			}
		}
		
		butRozdel = (Button) findViewById(R.id.butUcetRozdel);
		butRozdel.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				doRozdel();
			}	
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					butRozdel.setText("Rozdel");
					break;
				case 2:  // anglicky
					butRozdel.setText("Split");
					break;
				case 3:  // nemecky
					butRozdel.setText("Teilen");
					break;
			}
		}
		
		butPresun = (Button) findViewById(R.id.butUcetPresun);
		butPresun.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				doPresun();
			}	
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					butPresun.setText("Presun");
					break;
				case 2:  // anglicky
					butPresun.setText("Move");
					break;
				case 3:  // nemecky
					butPresun.setText("Verschiebung");
					break;
			}
		}
		

		butBony = (Button) findViewById(R.id.butUcetBony);
		butBony.setOnClickListener (new OnClickListener(){
			@Override
			public void onClick (View v) {
				doBony();
			}	
		});
		if (mKasaActivity.fJazyk > 0) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					butBony.setText("Bony");
					break;
				case 2:  // anglicky
					butBony.setText("Vouchers");
					break;
				case 3:  // nemecky
					butBony.setText("Bons");
					break;
			}
		}
		

		// buton dalsia polozka
		butDalsiPol = (ImageButton) findViewById(R.id.butDalsiPol);
		butDalsiPol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doDalsiPol();
			}
		});
		
		// The comparator reads this static copy, so it must be set before the first sort in
		// naplnUcet.
		fKasMobVybTri = mKasaActivity.kasMobVybTri;
		boPresunPolozky = false;
	}
	
	/**
	 * Rebuilds the list from bill JSON: each outer key is the line's kasSluPor as an integer, and
	 * its value is an object of string fields. For example {"3":{"kaspocet":"2",...}} yields a
	 * line with kasSluPor 3 and quantity 2. Unknown keys are skipped, and missing keys leave the
	 * ClassUcetPolozka defaults in place. On a JSONException, a toast is shown and the lines
	 * parsed before the error are kept.
	 */
	public void naplnUcet(String sPolozky) {
		// A plain reload leaves selection mode unless a butVyber click marked this load with
		// fStartVyber.
		if (!fStartVyber) fRezimVyber = false;
		
		aaPolozky.clear();
		// An empty string leaves an empty bill, and the sorting, totals and buttons below are
		// still refreshed.
		if (!sPolozky.isEmpty()){
			try {
				JSONObject json = new JSONObject(sPolozky);
				Iterator<String> iter = json.keys();
				while (iter.hasNext()) {
					String key = iter.next();
	
					// The nested value is read back as text and parsed again as its own
					// JSONObject.
					String value = json.getString(key);
					ClassUcetPolozka objUcetPolozka = new ClassUcetPolozka();
					objUcetPolozka.set_kasSluPor(Integer.parseInt(key));
					JSONObject jsonPolozka = new JSONObject(value);
					
					Iterator<String> iterPolozka = jsonPolozka.keys();
					while (iterPolozka.hasNext()) {
						String keyPolozka = iterPolozka.next();
						String valuePolozka = jsonPolozka.getString(keyPolozka);
						if (keyPolozka.equals("id")) objUcetPolozka.set_id(valuePolozka);
						if (keyPolozka.equals("kaspoloz")) objUcetPolozka.set_kasPoloz(Integer.parseInt(valuePolozka));
						if (keyPolozka.equals("kaspolces")) objUcetPolozka.set_kasPolCes(valuePolozka);
						if (keyPolozka.equals("kaspocet")) objUcetPolozka.set_kasPocet(Float.parseFloat(valuePolozka));
						if (keyPolozka.equals("kaspolcena")) objUcetPolozka.set_kasPolCena(Float.parseFloat(valuePolozka));
						if (keyPolozka.equals("kaspolcast")) objUcetPolozka.set_kasPolCast(Float.parseFloat(valuePolozka));
						if (keyPolozka.equals("pubobjbon")) objUcetPolozka.set_pubObjBon(Integer.parseInt(valuePolozka));
						if (keyPolozka.equals("kaspolpozn")) objUcetPolozka.set_kasPolPozn(valuePolozka);
						if (keyPolozka.equals("kaskoefdet")) objUcetPolozka.set_kasKoefDet(Float.parseFloat(valuePolozka));
						if (keyPolozka.equals("kastechdruh")) objUcetPolozka.set_kasTechDruh(valuePolozka);
						if (keyPolozka.equals("kascenikpres")) objUcetPolozka.set_kasCenikPres(valuePolozka);
						if (keyPolozka.equals("kasbonpodtrz")) objUcetPolozka.set_kasBonPodtrz(Integer.parseInt(valuePolozka));
						if (keyPolozka.equals("kaspoltyp")) objUcetPolozka.set_kasPolTyp(valuePolozka);
						if (keyPolozka.equals("htltag")) objUcetPolozka.set_htlTag(Integer.parseInt(valuePolozka));
						if (keyPolozka.equals("kaspovolsle")) objUcetPolozka.set_kasPovolSle(Float.parseFloat(valuePolozka));
					}
					aaPolozky.add(objUcetPolozka);
				}
			} catch (JSONException e) {
				Toast.makeText(ActivityUcet_Ucet.this, "Error parsing data: "+e.toString(), Toast.LENGTH_LONG).show();
			}
		}
		// After loading, lines are ordered by the comparator and nothing is highlighted.
		// setButtonsEnabled therefore clears objUcetPolM.
		aaPolozky.sort(UcetPolozkaComparator);
		aktPosition = -1;
		mKasaActivity.setAktPol();
		pocitejCelkem();
		setButtonsEnabled();
		// The keep-selection request applies to one load only.
		fStartVyber = false;
	}

	@Override
	public void onBackPressed(){
		mKasaActivity.zavriUcet(false, false);
	}
	
	/**
	 * Re-reads objUcetPolM from aktPosition, so any call replaces a target chosen elsewhere, such
	 * as by the context menu. Storno lines are those marked "-" (a cancelled original) or "*" (its
	 * cancelling line), as doStorno creates them.
	 */
	private void setButtonsEnabled(){
		if (aktPosition >= 0 ){
			objUcetPolM = aaPolozky.getItem(aktPosition);
		} else {
			objUcetPolM = null;
		}
		Boolean fAktPol = (objUcetPolM != null);
		Boolean fPrazdnyUcet = (aaPolozky.getCount() == 0);
		Integer fBon = 0;
		Boolean fStornoPol = false;
		if (objUcetPolM != null){
			fBon = objUcetPolM.get_pubObjBon();
			// With no item, fBon stays 0 and fStornoPol stays false, so the quantity and storno
			// buttons end up disabled through fAktPol.
			fStornoPol = objUcetPolM.get_kasTechDruh().equals("-") | objUcetPolM.get_kasTechDruh().equals("*");
		}
		butPozn.setEnabled(!fAktPol | !fStornoPol);
		butVyber.setEnabled(!fPrazdnyUcet);
		butKc.setEnabled(!fPrazdnyUcet);
		butMnoz1.setEnabled(fAktPol & fBon == -1 & !fStornoPol);
		butMnoz2.setEnabled(fAktPol & fBon == -1 & !fStornoPol);
		// Storno is allowed on a new line (pubObjBon -1), or on any line when povolenoStornoPol()
		// permits it.
		butStorno.setEnabled((fBon == -1 | mKasaActivity.povolenoStornoPol()) & fAktPol);	// pokud je povoleno storno na bone, tak i po bonaci
		butRozdel.setEnabled(fAktPol & !fStornoPol);
		if (butKc.isEnabled()) butKc.setTextColor(Color.BLUE);
		else butKc.setTextColor(Color.GRAY);
		butOk.setEnabled(true);
		// Moving is allowed only when the current table permits items to leave it.
		butPresun.setEnabled(ActivityMKasa.aktStulObj.getStulPresunOut());
	}
	
	/**
	 * Opens ActivityPoznamka for the line note and the bill note, with request code 100. polakt is
	 * "A" when a line is targeted and "N" when only the bill note can be edited.
	 */
	private void doPoznamka() {
		Integer fVoucherType = 0;
		boPresunPolozky = false;
		// poznamka k polozke
		Intent intCiselniky = new Intent(ActivityUcet_Ucet.this, ActivityPoznamka.class);
		// fKasPoloz stays 0 without a target, so the 9980 branch below only runs when objUcetPolM
		// is not null.
		Integer fKasPoloz = 0;
		String fKasPolPozn = "";
		String fPolAkt = "N";
		if (objUcetPolM != null) {
			fKasPolPozn = objUcetPolM.get_kasPolPozn();
			fKasPoloz = objUcetPolM.get_kasPoloz();
			fPolAkt = "A";
		}
		// For a 9980 line, vouchertype is 3 when pubObjBon >= 0, 2 when vouMulti is set, and 1
		// otherwise; every other line sends 0.
		if (fKasPoloz == 9980){
			fVoucherType = 1;
			if (objUcetPolM.get_pubObjBon() >= 0) {
				fVoucherType = 3;
			} else {
				if (objUcetPolM.get_vouMulti()) fVoucherType = 2;
			}
		}
		intCiselniky.putExtra("poznamka", fKasPolPozn);
		intCiselniky.putExtra("ciselniky", mKasaActivity.sCiselniky);
		intCiselniky.putExtra("orientace", mKasaActivity.fOrientace);
		intCiselniky.putExtra("jazyk", mKasaActivity.fJazyk);
		intCiselniky.putExtra("ucetpozn", mKasaActivity.aktUcetPozn);
		intCiselniky.putExtra("polakt", fPolAkt);
		intCiselniky.putExtra("kaspoloz", fKasPoloz);
		intCiselniky.putExtra("jaz_mena", mKasaActivity.jaz_mena);
		intCiselniky.putExtra("vouchertype", fVoucherType);
		mKasaActivity.startActivityForResult(intCiselniky, 100);
	}
	
	/**
	 * Adds one to the quantity of a line with a negative pubObjBon and recomputes its amount
	 * through pocitejCastka. Lines with pubObjBon >= 0 are left unchanged.
	 */
	private void doMnoz1() {
		boPresunPolozky = false;
		if (objUcetPolM != null && objUcetPolM.get_pubObjBon() < 0) {
			objUcetPolM.set_kasPocet(objUcetPolM.get_kasPocet() + 1);
			objUcetPolM.pocitejCastka();
			lvUcet.invalidateViews();
			mKasaActivity.setAktPol();
			pocitejCelkem();
		}
		
	}

	/**
	 * Opens ActivityMnozstvi in mode "0" with request code 101. The current quantity and
	 * kasKoefDet are sent as strings and come back through onActivityResult.
	 */
	private void doMnoz2() {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			Intent intCiselniky = new Intent(ActivityUcet_Ucet.this, ActivityMnozstvi.class);
			intCiselniky.putExtra("kaspocet", objUcetPolM.get_kasPocet().toString());
			intCiselniky.putExtra("kaskoefdet", objUcetPolM.get_kasKoefDet().toString());
			intCiselniky.putExtra("ciselniky", mKasaActivity.sCiselniky);
			intCiselniky.putExtra("orientace", mKasaActivity.fOrientace);
			intCiselniky.putExtra("typzadani", "0");
			intCiselniky.putExtra("jazyk", mKasaActivity.fJazyk);
			mKasaActivity.startActivityForResult(intCiselniky, 101);
		}
	}

	/**
	 * Removes objUcetPolM. When the removed line is a "*" storno line, the mark on the original
	 * line is also cleared so that it can be cancelled again.
	 */
	private void InternalOdstranPolozku(){
		String aktId = "";
		if (objUcetPolM.get_kasTechDruh().equals("*")){
			aktId = objUcetPolM.get_kasPolPozn();
			// The note has the form "STORNO#<id>#". For "STORNO#123#", substring(6) gives "#123#",
			// and trimming one character at each end gives "123". The length test skips notes too
			// short to hold an id.
			if (aktId.length() > 7) {
				aktId = aktId.substring(6);
				aktId = aktId.substring(1, aktId.length() - 1);
			}
		}
		// The line is removed before the search, so the loop below cannot match the removed line
		// itself.
		aaPolozky.remove(objUcetPolM);
		aktPosition = -1;
		mKasaActivity.setAktPol();
		pocitejCelkem();
		ClassUcetPolozka polTmp;
		if (!aktId.equals("")) {
			for (int i=0; i<aaPolozky.getCount(); i++) {
				polTmp = aaPolozky.getItem(i);
				if (polTmp.get_id().equals(aktId)) polTmp.set_kasTechDruh("");
			}
		}
		// aktPosition is -1 at this point, so this also sets objUcetPolM to null.
		setButtonsEnabled();
    }
	
	 /**
	  * A line with a negative pubObjBon is deleted after a confirmation. Any other line cannot be
	  * deleted and is cancelled instead. "*" and "-" lines are refused. A 9980 line asks first,
	  * then negates kasSluPor and calls doBony. Any other line is marked "-" and gets a negated
	  * "*" twin.
	  */
	 private void doStorno() {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			if (objUcetPolM.get_pubObjBon() < 0) {
				// storno polozky
				String no = "Nein";
				// The German texts are the defaults and are kept for fJazyk 3. Any value outside 0
				// to 3 gives empty strings.
				String yes = "Ja";
				String title = "Storno Posten";
				String message = "Entfernen Posten?";
				switch (mKasaActivity.fJazyk) {
					case 0:		// cesky
						title = "Storno položky";
						message = "Odstranit položku?";
						no = "Ne";
						yes = "Ano";
						break;
					case 1:		// slovensky
						title = "Storno položky";
						message = "Odstraniť položku?";
						no = "Nie";
						yes = "Áno";
						break;
					case 2:		// anglicky
						title = "Cancel item";
						message = "Remove item?";
						no = "No";
						yes = "Yes";
						break;
					case 3:		// nemecky
						title = "Storno Posten";
						message = "Entfernen Posten?";
						break;
					default:
						title = "";
						message = "";
						no = "";
						yes = "";
						break;
				}
				new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							InternalOdstranPolozku();
						}})
					.setNegativeButton(no, null)
					.show();
				
			} else {
				// boRet stays true only when neither refusal below applies.
				Boolean boRet = true;
				String ss = "";
				if (objUcetPolM.get_kasTechDruh().equals("*")){
					boRet = false;
					switch (mKasaActivity.fJazyk) {
						case 0:  // cesky
							ss = "Položku nelze stornovat, je stornem jiné položky.";
							break;
						case 1:  // slovensky
							ss = "Položku nie je možné stornovat, je stornom inej položky.";
							break;
						case 2:  // anglicky
							ss = "Is not possible to cancel this item, it is cancel by another item.";
							break;
						case 3:  // nemecky
							ss = "Der Posten kann nicht storniert werden, er ist Storno eines anderen Postens.";
							break;
					}
					Toast.makeText(ActivityUcet_Ucet.this, ss,Toast.LENGTH_LONG).show();
		
				}
				if (objUcetPolM.get_kasTechDruh().equals("-")){
					boRet = false;
					switch (mKasaActivity.fJazyk) {
						case 0:  // cesky
							ss = "Položka již byla stornována.";
							break;
						case 1:  // slovensky
							ss = "Položka už bola stornovaná.";
							break;
						case 2:  // anglicky
							ss = "This item was already canceled.";
							break;
						case 3:  // nemecky
							ss = "Der Posten wurde bereits storniert.";
							break;
					}
					Toast.makeText(ActivityUcet_Ucet.this, ss,Toast.LENGTH_LONG).show();
				}
				if (boRet){
					if (objUcetPolM.kasPoloz == 9980){
						ss = "Naozaj chcete stornovať uplatnenie voucheru?";
						String no = "Nie";
						String yes = "Áno";
						String titulek = "Otázka";
						
						switch (mKasaActivity.fJazyk) {
							case 0:  // cesky
								titulek = "Dotaz";
								ss = "Opravdu chcete stornovat uplatnění voucheru?";
								no = "Ne";
								yes = "Ano";
								break;
							case 1:  // slovensky
								titulek = "Otázka";
								ss = "Naozaj chcete stornovať uplatnenie voucheru?";
								no = "Nie";
								yes = "Áno";
								break;
							case 2:  // anglicky
								titulek = "Question";
								ss = "Are you sure you want to cancel the voucher redemption?";
								no = "No";
								yes = "Yes";
								break;
							case 3:  // nemecky
								titulek = "Abfrage";
								ss = "Möchten Sie die Gutscheineinlösung wirklich abbrechen?";
								no = "Nein";
								yes = "Ja";
								break;
							default:
								titulek = "";
								ss = "";
								no = "";
								yes = "";
								break;
						}
						new AlertDialog.Builder(this)
						.setTitle(titulek)
						.setMessage(ss)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Negating kasSluPor marks this line for doBony. It is the only
								// change made to the line here.
								objUcetPolM.kasSluPor = -objUcetPolM.kasSluPor;
								doBony();
							}})
						.setNegativeButton(no, null)
						.show();
						
					} else {
						// The twin keeps the price and negates the quantity, amount and
						// kasKoefDet, so that the pair adds up to zero. For example, 2 x 50 with
						// amount 100 gets a twin of -2 with amount -100. Its note "STORNO#id#"
						// links it back to the original, which InternalOdstranPolozku and
						// NastavVyberStorno rely on. All link numbers are 0, so no linked items
						// are added.
						objUcetPolM.set_kasTechDruh("-");
						pridejPolozkuAll (objUcetPolM.get_kasPoloz(), objUcetPolM.get_kasPolCes(), objUcetPolM.kasPolCena, -objUcetPolM.kasPolCast, -objUcetPolM.kasPocet, -1, -objUcetPolM.kasKoefDet, "A", 0, 0f, 0, 0, false, false, false, "STORNO#" + objUcetPolM.get_id() + "#", "*", true, objUcetPolM.kasPolTyp, objUcetPolM.htlTag, objUcetPolM.kasPovolSle, false);
					}
				}
			}
		}
	}

	 /**
	  * Opens ActivityMnozstvi in mode "1" with request code 102 to choose how much of the line to
	  * split off.
	  */
	 private void doRozdel() {
		 boPresunPolozky = false;
		 if (objUcetPolM != null) {
			Intent intCiselniky = new Intent(ActivityUcet_Ucet.this, ActivityMnozstvi.class);
			intCiselniky.putExtra("kaspocet", objUcetPolM.get_kasPocet().toString());
			intCiselniky.putExtra("kaskoefdet", objUcetPolM.get_kasKoefDet().toString());
			intCiselniky.putExtra("ciselniky", mKasaActivity.sCiselniky);
			intCiselniky.putExtra("orientace", mKasaActivity.fOrientace);
			intCiselniky.putExtra("typzadani", "1");
			intCiselniky.putExtra("jazyk", mKasaActivity.fJazyk);
			mKasaActivity.startActivityForResult(intCiselniky, 102);
		 }
	}
	
	 /**
	  * Opens ActivityMnozstvi in mode "2" with request code 103, starting from zero, to enter a
	  * price. pridejPolozkuAll calls it for zero-priced lines that require one.
	  */
	 private void doZadejCenu() {
		 boPresunPolozky = false;
		 if (objUcetPolM != null) {
			Intent intCiselniky = new Intent(ActivityUcet_Ucet.this, ActivityMnozstvi.class);
			intCiselniky.putExtra("kaspocet", "0");
			intCiselniky.putExtra("kaskoefdet", "0");
			intCiselniky.putExtra("ciselniky", mKasaActivity.sCiselniky);
			intCiselniky.putExtra("orientace", mKasaActivity.fOrientace);
			intCiselniky.putExtra("typzadani", "2");
			intCiselniky.putExtra("jazyk", mKasaActivity.fJazyk);
			mKasaActivity.startActivityForResult(intCiselniky, 103);
		 }
	}
	
	
	/**
	 * Sets kasCenikPres to "2" when zaPres is true and to "1" otherwise. The note is replaced only
	 * when it is empty or holds the other bracketed label, so a note the user typed is kept. For
	 * example, "[" + kasProdZde + "]" becomes "[" + kasProdPres + "]" when zaPres is true.
	 */
	private void doPresUl(boolean zaPres) {
		boPresunPolozky = false;
		if (objUcetPolM != null) {
			if (zaPres) {
				objUcetPolM.set_kasCenikPres("2");
				if (objUcetPolM.get_kasPolPozn().equals("") | objUcetPolM.get_kasPolPozn().equals("[" + mKasaActivity.kasProdZde + "]")) {
					objUcetPolM.set_kasPolPozn("[" + mKasaActivity.kasProdPres + "]");
				}
			} else {
				objUcetPolM.set_kasCenikPres("1");
				if (objUcetPolM.get_kasPolPozn().equals("") | objUcetPolM.get_kasPolPozn().equals("[" + mKasaActivity.kasProdPres + "]")) {
					objUcetPolM.set_kasPolPozn("[" + mKasaActivity.kasProdZde + "]");
				}
			}
			lvUcet.invalidateViews();
		}
	}
	
	/**
	 * Toggles the underline flag: 0 becomes 1, and any other value becomes 0.
	 */
	private void doPodtrzeni() {
		if (objUcetPolM != null) {
			if (objUcetPolM.get_kasBonPodtrz() == 0) {
				objUcetPolM.set_kasBonPodtrz(1);
			} else {
				objUcetPolM.set_kasBonPodtrz(0);
			}
			lvUcet.invalidateViews();
		}
	}


	@Override
	   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu target is chosen without changing aktPosition. The next setButtonsEnabled call
		// therefore moves objUcetPolM back to the highlighted row.
		objUcetPolM = null;
		if (v.equals(lvUcet)) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		   objUcetPolM = aaPolozky.getItem(info.position);
		} else if (aktPosition >= 0 ){
				objUcetPolM = aaPolozky.getItem(aktPosition);
		} else {
			objUcetPolM = null;
		}
		populateMenu(menu);

	}

	 @Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu ids this screen does not handle are passed on to the base class.
		return applyMenuChoice(item) || super.onContextItemSelected(item);
	}


	/**
	 * Builds the context menu for objUcetPolM. When no line is targeted, fAktPol disables every
	 * entry that needs one, so the default fBon of 1 does not matter. Labels are built in
	 * mKasaActivity.fJazStr; a language outside 0 to 3 keeps whatever text it held before.
	 */
	public void populateMenu(Menu menu) {
		Integer fBon = 1;
		Boolean fAktPol = true;
		if (objUcetPolM != null){
			fBon = objUcetPolM.get_pubObjBon();
		} else {
			fAktPol = false;
		}
		boPresunPolozky = false;
		// Adding one and changing the quantity are offered only for lines with a negative
		// pubObjBon.
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "+1").setEnabled(fAktPol & fBon < 0);
		switch (mKasaActivity.fJazyk) {
			case 0:  // cesky
				mKasaActivity.fJazStr = "Množství";
				break;
			case 1:  // slovensky
				mKasaActivity.fJazStr = "Množstvo";
				break;
			case 2:  // anglicky
				mKasaActivity.fJazStr = "Quantity";
				break;
			case 3:  // nemecky
				mKasaActivity.fJazStr = "Menge";
				break;
		}
		menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, mKasaActivity.fJazStr).setEnabled(fAktPol & fBon < 0);

		switch (mKasaActivity.fJazyk) {
			case 0:  // cesky
				mKasaActivity.fJazStr = "Poznámka";
				break;
			case 1:  // slovensky
				mKasaActivity.fJazStr = "Poznámka";
				break;
			case 2:  // anglicky
				mKasaActivity.fJazStr = "Note";
				break;
			case 3:  // nemecky
				mKasaActivity.fJazStr = "Bemerkung";
				break;
		}
		menu.add(Menu.NONE, Menu.FIRST + 4, Menu.NONE, mKasaActivity.fJazStr).setEnabled(fAktPol);
		switch (mKasaActivity.fJazyk) {
			case 0:  // cesky
				mKasaActivity.fJazStr = "Rozdělit položku";
				break;
			case 1:  // slovensky
				mKasaActivity.fJazStr = "Rozdeliť položku";
				break;
			case 2:  // anglicky
				mKasaActivity.fJazStr = "Split item";
				break;
			case 3:  // nemecky
				mKasaActivity.fJazStr = "Teilen Artikel";
				break;
		}
		// The split entry is enabled only for lines with pubObjBon >= 0.
		menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, mKasaActivity.fJazStr).setEnabled(fAktPol & fBon >= 0);
		switch (mKasaActivity.fJazyk) {
			case 0:  // cesky
				mKasaActivity.fJazStr = "Storno položky";
				break;
			case 1:  // slovensky
				mKasaActivity.fJazStr = "Storno položky";
				break;
			case 2:  // anglicky
				mKasaActivity.fJazStr = "Cancel item";
				break;
			case 3:  // nemecky
				mKasaActivity.fJazStr = "Storno Artikel";
				break;
		}
		menu.add(Menu.NONE, Menu.FIRST + 10, Menu.NONE, mKasaActivity.fJazStr).setEnabled(fAktPol & (fBon == -1 | mKasaActivity.povolenoStornoPol()));
		// This label is the same for every language.
		mKasaActivity.fJazStr = "Přesun položky na pozici";
		menu.add(Menu.NONE, Menu.FIRST + 5, Menu.NONE, mKasaActivity.fJazStr).setEnabled(fAktPol);
		
		// The two entries that switch a line's price list appear only when the table's
		// getStulPresUl() is 3.
		if (ActivityMKasa.aktStulObj.getStulPresUl() == 3) {
			switch (mKasaActivity.fJazyk) {
				case 0:  // cesky
					mKasaActivity.fJazStr = "Položka [" + mKasaActivity.kasProdZde + "]";
					break;
				case 1:  // slovensky
					mKasaActivity.fJazStr = "Položka [" + mKasaActivity.kasProdZde + "]";
					break;
				case 2:  // anglicky
					mKasaActivity.fJazStr = "Item [" + mKasaActivity.kasProdZde + "]";
					break;
				case 3:  // nemecky
					mKasaActivity.fJazStr = "Artikel [" + mKasaActivity.kasProdZde + "]";
					break;
			}
			menu.add(Menu.NONE, Menu.FIRST + 15, Menu.NONE, mKasaActivity.fJazStr).setEnabled(fAktPol);
			switch (mKasaActivity.fJazyk) {
				case 0:  // cesky
					mKasaActivity.fJazStr = "Položka [" + mKasaActivity.kasProdPres + "]";
					break;
				case 1:  // slovensky
					mKasaActivity.fJazStr = "Položka [" + mKasaActivity.kasProdPres + "]";
					break;
				case 2:  // anglicky
					mKasaActivity.fJazStr = "Item [" + mKasaActivity.kasProdPres + "]";
					break;
				case 3:  // nemecky
					mKasaActivity.fJazStr = "Artikel [" + mKasaActivity.kasProdPres + "]";
					break;
			}
			menu.add(Menu.NONE, Menu.FIRST + 16, Menu.NONE, mKasaActivity.fJazStr).setEnabled(fAktPol);
		}
		
		if (mKasaActivity.kasBonPodtrz > 0) {
			switch (mKasaActivity.fJazyk) {
				case 0:  // cesky
					mKasaActivity.fJazStr = "Podtržení na bon";
					break;
				case 1:  // slovensky
					mKasaActivity.fJazStr = "Podčiarknutie na bon";
					break;
				case 2:  // anglicky
					mKasaActivity.fJazStr = "Underline on voucher";
					break;
				case 3:  // nemecky
					mKasaActivity.fJazStr = "Unterstreichen Bon";
					break;
			}
			// This entry is always enabled; doPodtrzeni does nothing when no line is targeted.
			menu.add(Menu.NONE, Menu.FIRST + 17, Menu.NONE, mKasaActivity.fJazStr);
		}
	}
	 
	/**
	 * Maps menu ids to actions and returns false for ids it does not know. FIRST + 5 only arms the
	 * move, which the next row click then completes in Do_lvUcetClick.
	 */
	public boolean applyMenuChoice(MenuItem item) {
		
		switch (item.getItemId()) {
			case Menu.FIRST + 1:
				doMnoz1();
				return true;
			case Menu.FIRST + 2:
				doMnoz2();
				return true;
			case Menu.FIRST + 3:
				doRozdel();
				return true;
			case Menu.FIRST + 4:
				doPoznamka();
				return true;
			case Menu.FIRST + 5:
				boPresunPolozky = true;
				return true;
			case Menu.FIRST + 10:
				doStorno();
				return true;
			case Menu.FIRST + 15:
				doPresUl(false);
				return true;
			case Menu.FIRST + 16:
				doPresUl(true);
				return true;
			case Menu.FIRST + 17:
				doPodtrzeni();
				return true;
		}
		return false;
	}
	
	/**
	 * Handles the screens started with request codes 100 to 103. Each case writes to objUcetPolM,
	 * so that field must still point at the line the screen was opened for.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100: {
					// vysledek z ActivityPoznamka
					Bundle extras = intent.getExtras();
					// Without extras both notes stay empty, which removes a 9980 line and clears
					// the bill note.
					String sPoznamka = "";
					String sAktUcetPozn = "";
					if (extras != null) {
						sPoznamka = extras.getString("poznamka");
						sAktUcetPozn = extras.getString("ucetpozn");
					}
					if (objUcetPolM != null) {
						// A 9980 line needs a note; an empty note removes the line. A non-empty
						// note on such a line is passed on through doBony.
						if (((objUcetPolM.kasPoloz == 9980) & sPoznamka.isEmpty())) {
							InternalOdstranPolozku();
						} else {
							objUcetPolM.set_kasPolPozn(sPoznamka);
							if (objUcetPolM.kasPoloz == 9980) doBony();
							lvUcet.invalidateViews();
						}
					}
					// The bill note is stored even when no line was targeted.
					mKasaActivity.aktUcetPozn = sAktUcetPozn;
				}
				break;

				case 101: {
					// vysledek z ActivityMnozstvi
					Bundle extras = intent.getExtras();
					// Both values must be non-empty before the line is changed.
					String rozOk = "";
					String rozPocet = "";
					String rozKoef = "";
					if (extras != null) {
						rozPocet = extras.getString("kaspocet");
						rozKoef = extras.getString("kaskoefdet");
					}
					rozOk = (!rozPocet.equals(""))&(!rozKoef.equals(""))?"OK":"";
					if (rozOk.equals("OK")) {
						objUcetPolM.set_kasPocet(Float.parseFloat(rozPocet));
						objUcetPolM.set_kasKoefDet(Float.parseFloat(rozKoef));
						objUcetPolM.pocitejCastka();
						mKasaActivity.setAktPol();
						pocitejCelkem();
						lvUcet.invalidateViews();
					}
				}
				break;

				// Splits fPocet off objUcetPolM into a new line. The original's pubObjBon becomes
				// -3 if it was 0, is negated if it was positive, and is unchanged if it was
				// negative; the new line keeps the old value. For example, 5 x 20 (amount 100,
				// pubObjBon 4) split by 2 leaves 3 x 20 (amount 60, pubObjBon -4) plus a new 2 x
				// 20 line (amount 40, pubObjBon 4).
				case 102: {
					Bundle extras = intent.getExtras();
					String sPocet = "";
					if (extras != null) sPocet = extras.getString("kaspocet");
					if (!sPocet.equals("")) {
						Float fPocet = Float.parseFloat(sPocet);
						Float fCast = fPocet * objUcetPolM.get_kasPolCena();
						Integer fBon = objUcetPolM.get_pubObjBon();
						Integer fBonNovy = fBon;
						if (fBon == 0) {
							fBonNovy = -3;
						} else {
							if (fBon > 0) fBonNovy = -fBon;
						}
						objUcetPolM.set_pubObjBon(fBonNovy);
						objUcetPolM.set_kasPocet(objUcetPolM.get_kasPocet()-fPocet);
						objUcetPolM.set_kasPolCast(objUcetPolM.get_kasPolCast()-fCast);
						// In selection mode the remaining part is deselected and the new line is
						// added selected, because fRezimVyber is passed as its vyber flag.
						if (fRezimVyber) {
							objUcetPolM.set_vyber(false);
							NastavVyberStorno(objUcetPolM);
							pocitejCelkem();
						}
						pridejPolozkuAll (objUcetPolM.get_kasPoloz(), objUcetPolM.get_kasPolCes(), objUcetPolM.get_kasPolCena(), fCast, fPocet, fBon, 0f, "A", 0, 0f, 0, 0, false, fRezimVyber, false, "", "", true, objUcetPolM.get_kasPolTyp(), objUcetPolM.get_htlTag(), objUcetPolM.get_kasPovolSle(), false);

						mKasaActivity.setAktPol();
						pocitejCelkem();
						lvUcet.invalidateViews();
					}
				}
				break;
				// ActivityMnozstvi returns the entered price under the key "kaspocet".
				case 103: {
					Bundle extras = intent.getExtras();
					String sPocet = "";
					if (extras != null) sPocet = extras.getString("kaspocet");
					if (!sPocet.equals("")) {
						objUcetPolM.set_kasPolCena(Float.parseFloat(sPocet));
						objUcetPolM.pocitejCastka();
						mKasaActivity.setAktPol();
						pocitejCelkem();
						lvUcet.invalidateViews();
					}
				}
				break;
			}
		} else {
			// Cancelling the note screen for a 9980 line removes it, the same as confirming an
			// empty note.
			if (requestCode == 100) {
				if ((objUcetPolM != null) && (objUcetPolM.kasPoloz == 9980)) InternalOdstranPolozku();
			}
		}
	}


	/**
	 * Returns 0 for an empty bill, so the first added line gets kasSluPor 1.
	 */
	public int getMaxKasSluPor() {
		ClassUcetPolozka aktPolozka;
		int maxKasSluPor = 0;
		for (int i = 0; i < aaPolozky.getCount(); i++) {
			aktPolozka = aaPolozky.getItem(i);
			if (aktPolozka.get_kasSluPor() > maxKasSluPor){
				maxKasSluPor = aktPolozka.get_kasSluPor();
			}
		}
		return maxKasSluPor;
	}
	
	/**
	 * Builds an id from 15 random decimal digits, so leading zeros are possible.
	 */
	public String GetNewID(){
		String ret = "";
		Random rand = new Random();
		for (int i=1; i<=15; i++){
			ret = ret + rand.nextInt(10);
		}
	    return ret;
	}

	
	/**
	 * Adds one line and then, when bPridejNavazne is set, its up to three linked catalogue items,
	 * recursively. fRezimVyber here is the parameter, which shadows the static field; it becomes
	 * the new line's vyber flag.
	 */
	public void pridejPolozkuAll(Integer fKasPoloz, String fKasPolCes, Float fKasPolCena, Float fKasPolCast, Float fKasPocet, Integer fPubObjBon, Float fKasKoefDet, String fPolAkt, Integer fPolAktVaz1, Float fPolAktVPoc1, Integer fPolAktVaz2, Integer fPolAktVaz3, boolean zaSwitchUzaverky, boolean fRezimVyber, boolean zadatCenu, String fKasPolPozn, String fKasTechDruh, boolean bPridejNavazne, String kasPolTyp, Integer htlTag, Float kasPovolSle, boolean vouMulti){
		boolean fPolPridej = false;
		boPresunPolozky = false;
		// Direct adds accept only fPolAkt "A". Linked adds, which pass zaSwitchUzaverky true, also
		// accept "V".
		if (zaSwitchUzaverky == false) {
			if (fPolAkt.equals("A")) {
				fPolPridej = true;
			}
		} else {
			if ((fPolAkt.equals("A")) | (fPolAkt.equals("V"))) {
				fPolPridej = true;
			}
		}
		if (fPolPridej){
			// Only one percentage-discount line ("P") is allowed. Its price is set to 0 here and
			// later filled in by pocitejCelkem.
			if (kasPolTyp.equals("P")){
				if (fBoSlevaProc) {
					switch (mKasaActivity.fJazyk) {
						case 1:  // slovensky
							mKasaActivity.fJazStr = "Na účte už je položka s percentuálnou zľavou.";
							break;
						case 2:  // anglicky
							mKasaActivity.fJazStr = "Percetage discount item is already present on account";
							break;
						case 3:  // nemecky
							mKasaActivity.fJazStr = "Auf der Rechnung befindet sich bereits ein Posten mit prozentueller Ermäßigung.";
							break;
						case 0:  // cesky
							mKasaActivity.fJazStr = "Na účtu již je položka s procentuální slevou.";
							break;
					}
					Toast toastK = Toast.makeText(ActivityUcet_Ucet.this, mKasaActivity.fJazStr, Toast.LENGTH_LONG);
					View viewK = toastK.getView();
					viewK.setBackgroundColor(Color.RED);
					TextView textK = ((TextView)((LinearLayout) toastK.getView()).getChildAt(0));
					textK.setTextSize(20);
					toastK.show();
					
					fPolPridej = false;
				} else {
					// cena procentualni slevy se dopocita v pocitejCelkem
					fKasPolCena = 0f;
				}
			}
		} else {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					mKasaActivity.fJazStr = "Položka " + fKasPolCes + " je označená ako neplatná.";
					break;
				case 2:  // anglicky
					mKasaActivity.fJazStr = "Item " + fKasPolCes + " is not valid.";
					break;
				case 3:  // nemecky
					mKasaActivity.fJazStr = "Artikel " + fKasPolCes + " ist ungültig.";
					break;
				case 0:  // cesky
					mKasaActivity.fJazStr = "Položka " + fKasPolCes + " je označená jako neplatná.";
					break;
			}
			Toast toast = Toast.makeText(ActivityUcet_Ucet.this, mKasaActivity.fJazStr, Toast.LENGTH_LONG);
			View view = toast.getView();
			view.setBackgroundColor(Color.RED);
			TextView text = ((TextView)((LinearLayout) toast.getView()).getChildAt(0));
			text.setTextSize(20);
			toast.show();
		}
		
		// The new line gets kasSluPor equal to the highest kasSluPor plus one, so it sorts after
		// every existing line.
		if (fPolPridej){
			ClassUcetPolozka objUcetPol = new ClassUcetPolozka();
			objUcetPol.set_id(GetNewID());
			objUcetPol.set_kasSluPor(getMaxKasSluPor()+1);
			objUcetPol.set_kasPoloz(fKasPoloz);
			objUcetPol.set_kasPocet(fKasPocet);
			objUcetPol.set_kasPolCes(fKasPolCes);
			objUcetPol.set_kasPolCena(fKasPolCena);
			objUcetPol.set_kasPolCast(fKasPolCast);
			objUcetPol.set_pubObjBon(fPubObjBon);
			objUcetPol.set_kasKoefDet(fKasKoefDet);
			objUcetPol.set_vyber(fRezimVyber);
			objUcetPol.set_kasPolPozn(fKasPolPozn);
			objUcetPol.set_kasTechDruh(fKasTechDruh);
			objUcetPol.set_kasPolTyp(kasPolTyp);
			objUcetPol.set_htlTag(htlTag);
			objUcetPol.set_kasPovolSle(kasPovolSle);
			objUcetPol.set_vouMulti(vouMulti);
			// The price-list change, the price prompt and the note screen all target the line
			// before it is added. setButtonsEnabled then selects the same object, because add puts
			// it last.
			if (ActivityMKasa.aktStulObj.getStulPresUl() == 1) {
				objUcetPolM = objUcetPol;
				doPresUl(true);
			}
			if ((objUcetPol.get_kasPolCena() == 0) & (zadatCenu)) {
				objUcetPolM = objUcetPol;
				doZadejCenu();
			}
			if (fKasPoloz == 9980) {
				objUcetPolM = objUcetPol;
				doPoznamka();
			}
			aaPolozky.add(objUcetPol);
			pocitejCelkem();
			aktPosition = aaPolozky.getCount() - 1;
			mKasaActivity.setAktPol();
			setButtonsEnabled();
			
			if (bPridejNavazne){
				ClassUcetKasPol kasPolozka;
				if (fPolAktVaz1 > 0) {
					int position = get_KasPolPos(fPolAktVaz1);
					if (position >= 0) {
						// A link quantity of 0 means 1. For example, 2.5 gives an amount of 2.5
						// times the price from the active price list, aktCenik, which indexes
						// sCenikNuloveCeny from 1.
						Float vazPocet = (fPolAktVPoc1 == 0) ? 1 : fPolAktVPoc1;
						kasPolozka = mKasaActivity.aaKasPol.getItem(position);
						Float vazCelkem = vazPocet*kasPolozka.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]);
						pridejPolozkuAll (kasPolozka.get_kasPoloz(), kasPolozka.get_kasPolCes(), kasPolozka.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]), vazCelkem, vazPocet, -1, 0f, kasPolozka.get_kasAktivni(mKasaActivity.aktCenik), kasPolozka.get_kasPolVaz1(), kasPolozka.get_kasPolVPoc1(), kasPolozka.get_kasPolVaz2(), kasPolozka.get_kasPolVaz3(), true, fRezimVyber, kasPolozka.get_kasZadatCenu(), "", "", true, kasPolozka.get_kasPolTyp(), 0, kasPolozka.get_kasPovolSle(), false);
					}
				}
				if (fPolAktVaz2 > 0) {
					int position = get_KasPolPos(fPolAktVaz2);
					if (position >= 0) {
						// The second and third linked items are always added with quantity 1.
						Float vazPocet = 1f;
						vazPocet = (vazPocet == 0) ? 1 : vazPocet;
						kasPolozka = mKasaActivity.aaKasPol.getItem(position);
						Float vazCelkem = vazPocet*kasPolozka.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]);
						pridejPolozkuAll (kasPolozka.get_kasPoloz(), kasPolozka.get_kasPolCes(), kasPolozka.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]), vazCelkem, vazPocet, -1, 0f, kasPolozka.get_kasAktivni(mKasaActivity.aktCenik), kasPolozka.get_kasPolVaz1(), kasPolozka.get_kasPolVPoc1(), kasPolozka.get_kasPolVaz2(), kasPolozka.get_kasPolVaz3(), true, fRezimVyber, kasPolozka.get_kasZadatCenu(), "", "", true, kasPolozka.get_kasPolTyp(), 0, kasPolozka.get_kasPovolSle(), false);
					}
				}
				if (fPolAktVaz3 > 0) {
					int position = get_KasPolPos(fPolAktVaz3);
					if (position >= 0) {
						Float vazPocet = 1f;
						vazPocet = (vazPocet == 0) ? 1 : vazPocet;
						kasPolozka = mKasaActivity.aaKasPol.getItem(position);
						Float vazCelkem = vazPocet*kasPolozka.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]);
						pridejPolozkuAll (kasPolozka.get_kasPoloz(), kasPolozka.get_kasPolCes(), kasPolozka.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik - 1]), vazCelkem, vazPocet, -1, 0f, kasPolozka.get_kasAktivni(mKasaActivity.aktCenik), kasPolozka.get_kasPolVaz1(), kasPolozka.get_kasPolVPoc1(), kasPolozka.get_kasPolVaz2(), kasPolozka.get_kasPolVaz3(), true, fRezimVyber, kasPolozka.get_kasZadatCenu(), "", "", true, kasPolozka.get_kasPolTyp(), 0, kasPolozka.get_kasPovolSle(), false);
					}
				}
			}
		}
	}
	
	/**
	 * Searches the catalogue in mKasaActivity.aaKasPol for kasPoloz equal to fKasPol and returns
	 * its index, or -1 when no entry matches.
	 */
	private Integer get_KasPolPos(Integer fKasPol) {
		Integer ret = 0;
		boolean found = false;
		Integer max = mKasaActivity.aaKasPol.getCount();
		while(!found & ret < max) {
			if(mKasaActivity.aaKasPol.getItem(ret).get_kasPoloz().equals(fKasPol)){
				found = true;
			} else {
				ret++;
			}
		}
		if (!found) ret = -1;
		return ret;
	}
	
	/**
	 * Adds quantity 1 at the given price, with amount equal to the price, pubObjBon -1 and no
	 * note. Every other option is passed straight to pridejPolozkuAll.
	 */
	public void pridejPolozku(Integer fKasPoloz, String fKasPolCes, Float fKasPolCena, String fPolAkt, Integer fPolAktVaz1, Float fPolAktVPoc1, Integer fPolAktVaz2, Integer fPolAktVaz3, boolean zadatCenu, boolean bPridejNavazne, String kasPolTyp, Integer htlTag, Float kasPovolSle, boolean vouMulti) {
		pridejPolozkuAll (fKasPoloz, fKasPolCes, fKasPolCena, fKasPolCena, 1f, -1, 0f, fPolAkt, fPolAktVaz1, fPolAktVPoc1, fPolAktVaz2, fPolAktVaz3, false, false, zadatCenu, "", "", bPridejNavazne, kasPolTyp, htlTag, kasPovolSle, vouMulti);
	}
	
	/**
	 * Serializes the lines in the layout naplnUcet reads, with numbers as strings, keyed by
	 * kasSluPor. kasSluPor values must be unique, since put replaces an existing key. The
	 * kasplatba field, carrying the quantity, is written only for selected lines. On a
	 * JSONException the result is "".
	 */
	public String getJsonPolozky() {
		String result = "";
		try {
			JSONObject jsonKasUcet = new JSONObject();
			JSONObject jsonKasPol;
			for (int i = 0; i < aaPolozky.getCount(); i++) {
				jsonKasPol = new JSONObject();
				ClassUcetPolozka polTmp = aaPolozky.getItem(i);
				jsonKasPol.put("id", polTmp.get_id());
				jsonKasPol.put("kaspoloz", polTmp.get_kasPoloz().toString());
				jsonKasPol.put("kaspolces", polTmp.get_kasPolCes());
				jsonKasPol.put("kaspocet", polTmp.get_kasPocet().toString());
				jsonKasPol.put("kaspolcena", polTmp.get_kasPolCena().toString());
				jsonKasPol.put("kaspolcast", polTmp.get_kasPolCast().toString());
				jsonKasPol.put("pubobjbon", polTmp.get_pubObjBon().toString());
				jsonKasPol.put("kaspolpozn", polTmp.get_kasPolPozn());
				jsonKasPol.put("kastechdruh", polTmp.get_kasTechDruh());
				jsonKasPol.put("kascenikpres", polTmp.get_kasCenikPres());
				jsonKasPol.put("kasbonpodtrz", polTmp.get_kasBonPodtrz());
				if (polTmp.get_vyber()) jsonKasPol.put("kasplatba", polTmp.get_kasPocet().toString());
				jsonKasPol.put("kaskoefdet", polTmp.get_kasKoefDet().toString());
				jsonKasPol.put("kaspoltyp", polTmp.get_kasPolTyp());
				jsonKasPol.put("htltag", polTmp.get_htlTag().toString());
				jsonKasPol.put("kaspovolsle", polTmp.get_kasPovolSle().toString());
				jsonKasUcet.put(polTmp.get_kasSluPor().toString(), jsonKasPol);
			}
			result += jsonKasUcet.toString();
		} catch (JSONException e) {
			Toast.makeText(ActivityUcet_Ucet.this, "Error parsing data: "+e.toString(), Toast.LENGTH_LONG).show();
			result="";
		}
		return result;
	}
	
	/**
	 * For example, a highlighted line of 2 x Coffee with another Coffee line of 3 gives "[2.0 x
	 * Coffee] /5.0". In selection mode the selected quantity is inserted first, as in "/2.0/5.0".
	 * With no highlight the text is empty.
	 */
	public String getAktPolText() {
		String result = "";
		if (aktPosition >= 0){
			ClassUcetPolozka polTmp = aaPolozky.getItem(aktPosition);
			dejPocetPolozky(polTmp.get_kasPoloz());
			String sPocetPolozky = (fRezimVyber) ? "/" + fPocetPolozkyVyber+ "/" + fPocetPolozky : "/" + fPocetPolozky;
			result = "["+polTmp.get_kasPocet()+" x "+polTmp.get_kasPolCes()+"] "+sPocetPolozky;
		}
		return result;

	}
	
	public String getCelkemText() {
		return (fCelkem + " " + mKasaActivity.jaz_mena);
	}
	
	public void setAktPolText(String result) {
		tvAktPol.setText(result);
	}
	
	/**
	 * Runs in three passes: it sums non-"P" lines and finds the discount rate, then works out the
	 * discount line by line, then writes the negated discount into every "P" line. The "P" lines'
	 * own amounts never enter fCelkem, which is instead reduced by sleva.
	 */
	private void pocitejCelkem(){
		float sleva = 0f;
		fCelkem = 0f;
		fCelkemVyber = 0f;
		boVyber = false;
		fBoSlevaProc = false;
		fBoNovePol = false;
		float slevaProc = 0f;
		
		for (int i=0; i<aaPolozky.getCount(); i++) {
			ClassUcetPolozka polTmp = aaPolozky.getItem(i);
			if (!polTmp.get_kasPolTyp().equals("P")) {
				fCelkem += polTmp.get_kasPolCast();
				if (fRezimVyber) {
					if (polTmp.get_vyber()) {
						fCelkemVyber += polTmp.get_kasPolCast();
						boVyber = true;
					}
				}
			} else {
				if (polTmp.get_kasPocet() != 0) {
					fBoSlevaProc = true;
					// htlTag holds the rate in hundredths. Example: htlTag 1050 gives 10.5, and a
					// line part of 50 then yields a discount of 5.25.
					slevaProc = polTmp.get_htlTag()/100f;
				}
			}
			// A negative pubObjBon in any line enables the doBony step in the butVyber handler.
			if (polTmp.get_pubObjBon() < 0){
				fBoNovePol = true;
			}
		}
		// Each line uses its own rate: a negative kasPovolSle gives no discount, a kasPovolSle
		// between 0 and the global rate replaces that rate, and otherwise the global rate applies.
		// For example, with a global rate of 10, a line worth 200 with kasPovolSle 5 gives 10, and
		// a line worth 100 with kasPovolSle 0 gives 10, for a discount of 20.
		if (fBoSlevaProc){
			for (int i=0; i<aaPolozky.getCount(); i++) {
				ClassUcetPolozka polTmp = aaPolozky.getItem(i);
				if (!polTmp.get_kasPolTyp().equals("P")) {
					float slevaRadky = 0f;
					if (polTmp.get_kasPovolSle() < 0) {
						// zakaz aplikovat sleve
						slevaRadky = 0f;
					} else {
						if ((polTmp.get_kasPovolSle() > 0) & (polTmp.get_kasPovolSle() < slevaProc)) {
							// vnuceni sleva na urovni polozky
							slevaRadky = polTmp.get_kasPovolSle();
						} else {
							// aplikace globální slevy
							slevaRadky = slevaProc;
						}
					}
					if (slevaRadky > 0) sleva += polTmp.get_kasPolCast()*slevaRadky/100;
				} 
			}

			fCelkem -= sleva;
		}
		
		for (int i=0; i<aaPolozky.getCount(); i++) {
			ClassUcetPolozka polTmp = aaPolozky.getItem(i);
			if (polTmp.get_kasPolTyp().equals("P")) {
				// The discount line's price becomes -sleva and pocitejCastka recomputes its amount
				// for display.
				polTmp.set_kasPolCena(-sleva);
				polTmp.pocitejCastka();
			}
		}
	    
		// This rounds to cents; for example, 123.456 becomes 12345.6, rounds to 12346 and ends as
		// 123.46.
		fCelkem = (float) Math.round(fCelkem*100)/100;
		fCelkemVyber = (float) Math.round(fCelkemVyber*100)/100;
		mKasaActivity.setCelkem();
	}
	
	/**
	 * Fills fPocetPolozky and fPocetPolozkyVyber for getAktPolText by summing quantities over
	 * every line with the given kasPoloz.
	 */
	private void dejPocetPolozky(int aktPolozka) {
		fPocetPolozky = 0f;
		fPocetPolozkyVyber = 0f;
		ClassUcetPolozka polTmp;
		for (int i=0; i<aaPolozky.getCount(); i++) {
			polTmp = aaPolozky.getItem(i);
			if (polTmp.get_kasPoloz() == aktPolozka) {
				fPocetPolozky += polTmp.get_kasPocet();
				if (fRezimVyber) {
					if (polTmp.get_vyber()) {
						fPocetPolozkyVyber += polTmp.get_kasPocet();
					}
				}
			}
		}
	}
	
	public void setCelkemText(String result) {
		tvCelkem.setText(result);
	}
	
	public float getCelkem () {
		return fCelkem;
	}
	
	/**
	 * Recomputes the totals first. When nothing is selected, or outside selection mode, where
	 * boVyber stays false, the whole bill total is returned.
	 */
	public float getCastkaVyber () {
		Float fCastkaVyber = 0f;
		pocitejCelkem();
		if (!boVyber) {
			fCastkaVyber = getCelkem();
		} else {
			fCastkaVyber = fCelkemVyber;
		}
		return fCastkaVyber;
	}
	
	/**
	 * Sets the selection of the line at aktPos, applies it to its storno partner and refreshes the
	 * totals.
	 */
	public void set_Vyber (Integer aktPos, Boolean aktVyb){
		ClassUcetPolozka polTmp = aaPolozky.getItem(aktPos);
		polTmp.set_vyber(aktVyb);
		NastavVyberStorno(polTmp);
		pocitejCelkem();
	}
	
	/**
	 * Copies polTmp's vyber flag to its storno partner and stops at the first match. For a "-"
	 * line, the partner is the line whose note contains "STORNO#id#". For a "*" line, the id is
	 * read between the first "#" and the last character; "STORNO#123#" gives "123".
	 */
	public void NastavVyberStorno (ClassUcetPolozka polTmp){
		boolean aktVyb = polTmp.get_vyber();
		if (polTmp.get_kasTechDruh().equals("-")){
			ClassUcetPolozka polTmpVyber;
			int maxVyber = aaPolozky.getCount();
			String aktPoz = "STORNO#" + polTmp.get_id() + "#";
			boolean aktBreak = false;
			int aktVyberIndex = 0;
			while((aktBreak == false)&(aktVyberIndex < maxVyber)) {
				polTmpVyber = aaPolozky.getItem(aktVyberIndex);
				if (polTmpVyber.get_kasPolPozn().indexOf(aktPoz) > -1) {
					polTmpVyber.set_vyber(aktVyb);
					aktBreak = true;
				}
				aktVyberIndex++;
			}
		}
		
		if (polTmp.get_kasTechDruh().equals("*")){
			ClassUcetPolozka polTmpVyber;
			int maxVyber = aaPolozky.getCount();
			String aktPoz = polTmp.get_kasPolPozn();
			int aktPosIndex = aktPoz.indexOf("#");
			if (aktPosIndex > -1) {
				aktPoz = aktPoz.substring(aktPosIndex+1, aktPoz.length()-1);
				
				boolean aktBreak = false;
				int aktVyberIndex = 0;
				while((aktBreak == false)&(aktVyberIndex < maxVyber)) {
					polTmpVyber = aaPolozky.getItem(aktVyberIndex);
					if (polTmpVyber.get_id().equals(aktPoz)) {
						polTmpVyber.set_vyber(aktVyb);
						aktBreak = true;
					}
					aktVyberIndex++;
				}
			}
		}
		// The adapter is notified so that the partner's checkbox is redrawn as well.
		aaPolozky.notifyDataSetChanged();
	
	}
	
	/**
	 * Normally selects row i. With a move armed, objUcetPolM instead takes row i's kasSluPor and
	 * every row from i onward moves up by one. For example, with 1,2,3,4, moving the line with 4
	 * onto row 1 gives 3,4,5 to the rows from row 1 and 2 to the moved line, which sorts to
	 * 1,2,3,4 with the moved line second.
	 */
	private void Do_lvUcetClick(int i){
		ClassUcetPolozka polTmp;
		if (i >= 0){
			if (boPresunPolozky) {
				polTmp = aaPolozky.getItem(i);
				int fNovePor = polTmp.get_kasSluPor();
				int fMaxVyber = aaPolozky.getCount()-1;
				for (int j=i; j<=fMaxVyber; j++) {
					polTmp = aaPolozky.getItem(j);
					polTmp.set_kasSluPor(polTmp.get_kasSluPor()+1);
				}
				objUcetPolM.set_kasSluPor(fNovePor);
				aaPolozky.sort(UcetPolozkaComparator);
				// After sorting, any run of equal neighbours is separated by shifting every later
				// row up by one, so that kasSluPor stays unique for getJsonPolozky.
				if (aaPolozky.getCount() > 1){
					int j = 0;
					while (j<aaPolozky.getCount()-1){
						ClassUcetPolozka tmpPolozka0 = aaPolozky.getItem(j);
						ClassUcetPolozka tmpPolozka1 = aaPolozky.getItem(j+1);
						if (tmpPolozka0.get_kasSluPor().intValue() == tmpPolozka1.get_kasSluPor().intValue()){
							fMaxVyber = aaPolozky.getCount()-1;
							for (int k=j+1; k<=fMaxVyber; k++) {
								polTmp = aaPolozky.getItem(k);
								polTmp.set_kasSluPor(polTmp.get_kasSluPor()+1);
							}
						}
						j++;
					}
				}
				boPresunPolozky = false;
			} else {
				aktPosition = i;
				mKasaActivity.setAktPol();
				setButtonsEnabled();
				lvUcet.invalidateViews();
			}
		}
	}
	
	/**
	 * Jumps to the next row below with the same kasPoloz. There is no wrap-around, and nothing
	 * happens when no such row exists.
	 */
	private void doDalsiPol() {
		if (aktPosition >= 0) {
			ClassUcetPolozka aktUcetPol = aaPolozky.getItem(aktPosition);
			ClassUcetPolozka nextUcetPol;
			boolean fNasel = false;
			int iDalsiPol = aktPosition+1;
			while (!fNasel & (iDalsiPol<aaPolozky.getCount())) {
				nextUcetPol = aaPolozky.getItem(iDalsiPol);
				if (nextUcetPol.get_kasPoloz().intValue() == aktUcetPol.get_kasPoloz().intValue()) {
					fNasel = true;
				} else {
					iDalsiPol++;
				}
			}
			if (fNasel) {
				lvUcet.smoothScrollToPosition(iDalsiPol);
				Do_lvUcetClick(iDalsiPol);
			}
		}
	}

	/**
	 * Returns the index of the first row whose get_id() is == polId, or -1 when no row matches.
	 */
	private int GetPositionFromId(String polId){
		boolean fBreak = false;
		ClassUcetPolozka polTmp;
		int j = 0;
		while ((!fBreak) && (j<aaPolozky.getCount())){
			polTmp = aaPolozky.getItem(j);
			if (polTmp.get_id() == polId){
				fBreak = true;
			} else {
				j++;
			}
		}
		if (!fBreak){
			j=-1;
		}
		return j;
	}
	
	/**
	 * Row renderer for aaPolozky. Recycled rows keep their holder in the view tag, and each
	 * checkbox carries its current item in its own tag.
	 */
	private class PolozkyAdapter extends ArrayAdapter<ClassUcetPolozka> {
		Context ctx;
		
		PolozkyAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			ctx = context;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			final ViewWrapUcetPolozka wrap;
			final ClassUcetPolozka polTmp;
			polTmp = aaPolozky.getItem(position);

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.view_ucet_polozka, parent, false);
				wrap = new ViewWrapUcetPolozka(row);
				row.setTag(wrap);
				// The listener is attached once per inflated row and finds its item through the
				// checkbox tag, which is reset on every bind, so a recycled row acts on the item
				// it currently shows.
				wrap.get_cbUcetPolozka().setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						CheckBox cbUcetPolozka = (CheckBox) v.findViewById(R.id.cbUcetPol);
						ClassUcetPolozka polAkt = (ClassUcetPolozka) cbUcetPolozka.getTag();
						polAkt.set_vyber(cbUcetPolozka.isChecked());
						NastavVyberStorno(polAkt);
						pocitejCelkem();
						int fPolozkaPozice = GetPositionFromId(polAkt.get_id());
						Do_lvUcetClick(fPolozkaPozice);
					}
					
				});
			} else {
				wrap = (ViewWrapUcetPolozka) row.getTag();
			}
			
			wrap.get_tvUcetPol1().setText(polTmp.get_kasPoloz()+"-"+polTmp.get_kasPolCes());
			wrap.get_tvUcetPol2().setText(polTmp.get_kasPocet()+"x "+polTmp.get_kasPolCena());
			wrap.get_cbUcetPolozka().setChecked(polTmp.get_vyber());
			wrap.get_cbUcetPolozka().setTag(polTmp);
			String tmpPolPozn = polTmp.get_kasPolPozn();
			if (!tmpPolPozn.isEmpty()){
				tmpPolPozn = "(" + tmpPolPozn + ")";
			}
			wrap.get_tvUcetPol3().setText(tmpPolPozn);
			// For a cancelled original, "(STORNO)" replaces the note.
			if (polTmp.get_kasTechDruh().equals("-")){
				wrap.get_tvUcetPol3().setText("(STORNO)");
			}
			if (fRezimVyber) {
				wrap.get_cbUcetPolozka().setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the checkbox's space, so row layout is the same in both modes.
				wrap.get_cbUcetPolozka().setVisibility(View.INVISIBLE);
			}
			
			Integer fBackColor = Color.WHITE;
			Integer fFontTyp = Typeface.NORMAL;
			Integer fFontTypPol1 = Typeface.NORMAL;
			Integer fFontVel = 14;
			// Both kinds of storno line are drawn smaller, at 10 instead of 14, and in italics.
			if (polTmp.get_kasTechDruh().equals("-")|polTmp.get_kasTechDruh().equals("*")){
				fFontVel = 10;
				fFontTyp = Typeface.ITALIC;
			}
			wrap.get_tvUcetPol1().setTextSize(fFontVel);
			wrap.get_tvUcetPol1().setTypeface(null, fFontTyp);
			wrap.get_tvUcetPol2().setTextSize(fFontVel);
			wrap.get_tvUcetPol2().setTypeface(null, fFontTyp);
			wrap.get_tvUcetPol3().setTextSize(fFontVel);
			wrap.get_tvUcetPol3().setTypeface(null, fFontTyp);
			
			// Lines with pubObjBon from -9 to -1 get a grey background and an italic first text.
			if ((polTmp.get_pubObjBon() < 0) & (polTmp.get_pubObjBon() > -10)) {
				fBackColor = Color.LTGRAY;
				fFontTypPol1 = Typeface.ITALIC;
			}
			
			if (aktPosition.equals(position)) {
				row.setBackgroundColor(Color.rgb(166, 202, 240));
			} else {
				row.setBackgroundColor(fBackColor);
			}
			// This later call overrides the storno style for the first text, so that text is
			// italic only through the pubObjBon test above.
			wrap.get_tvUcetPol1().setTypeface(null, fFontTypPol1);
			
			if (polTmp.get_kasBonPodtrz() == 0) {
				wrap.get_tvPodtrz().setVisibility(View.INVISIBLE);
			} else {
				wrap.get_tvPodtrz().setVisibility(View.VISIBLE);
			}
			
			return row;
		}
	}

	/**
	 * Outside selection mode lines are always ordered by kasSluPor. Any key other than 0 to 2
	 * compares every pair as equal.
	 */
	public static Comparator<ClassUcetPolozka> UcetPolozkaComparator = new Comparator<ClassUcetPolozka>() {
		@Override
		public int compare(ClassUcetPolozka ucetPol1, ClassUcetPolozka ucetPol2) {
			Integer fTrideni = 0;
			if (fRezimVyber) fTrideni = fKasMobVybTri;
			Integer retval = 0;
			switch (fTrideni) {
			case 0:
				retval = ucetPol1.get_kasSluPor()-ucetPol2.get_kasSluPor();
				break;
			case 1:
				retval = ucetPol1.get_kasPoloz()-ucetPol2.get_kasPoloz();
				break;
			case 2:
				retval = ucetPol1.get_kasPolCes().compareTo(ucetPol2.get_kasPolCes());
				break;
			}
			
			return retval;
		}
	};
	
	/**
	 * When the table does not allow items to leave it, a toast is shown, with the Czech text kept
	 * for fJazyk 0 and any unknown value. Otherwise the screen closes through zavriUcet(false,
	 * true).
	 */
	private void doPresun(){
		String fStr = "Přesun položek z tohoto stolu není povolen.";
		if (!ActivityMKasa.aktStulObj.getStulPresunOut()) {
			switch (mKasaActivity.fJazyk) {
				case 1:  // slovensky
					fStr = "Presun položiek z tohto stola nie je povolený.";
					break;
				case 2:  // anglicky
					fStr = "Move Item from this table is not allowed";
					break;
				case 3:  // nemecky
					fStr = "Das Verschieben von Elementen aus dieser Tabelle ist nicht zulassig";
					break;
			}
			Toast.makeText(ActivityUcet_Ucet.this, fStr, Toast.LENGTH_LONG).show();
		} else {
			mKasaActivity.zavriUcet(false, true);
		}
	}
	
	/**
	 * Sets kasCenikPres on every line to "2" when zaPres is true and to "1" otherwise. The list is
	 * not redrawn here.
	 */
	public void SetPresUl (boolean zaPres){
		ClassUcetPolozka polTmp;
		for (int j=0; j<aaPolozky.getCount(); j++){
			polTmp = aaPolozky.getItem(j);
			if (zaPres) polTmp.set_kasCenikPres("2");
			else 		 polTmp.set_kasCenikPres("1");
		}
	}
	
	/**
	 * Delegates to mKasaActivity.doBony with false.
	 */
	private void doBony () {
		mKasaActivity.doBony(false);
	}
	
	public void doKc () {
		
	}
}
