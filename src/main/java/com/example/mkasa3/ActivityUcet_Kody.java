/*
 * Provides a tab inside ActivityMKasa, reached through getParent, where the user adds items to the
 * bill by typing their numeric code and can close the bill. The parent's shared bill object
 * actUcet holds the lines: this tab adds to it with pridejPolozku, shows its total and current
 * line, and hands it the context menu. Both close buttons call the parent's zavriUcet and differ
 * only in the first argument. Back switches the parent's tab host to the tab at index
 * pocetMistnosti.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ActivityUcet_Kody extends Activity {

    TextView tvCelkem, tvAktPol;
    EditText etKod;

    /**
     * Parent activity that holds the item list, price list state, language, currency text and the
     * bill object used by every handler here.
     */
    ActivityMKasa mKasaActivity;

    /**
     * Re-entry guard for OK: it is set around zavriUcet and cleared when that call returns, so
     * only a click arriving during the call is dropped.
     */
    Boolean butOkJeClick =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucet__kody);

        mKasaActivity = (ActivityMKasa)this.getParent();

        tvCelkem = (TextView) findViewById(R.id.tvCelkem4);
        tvAktPol = (TextView) findViewById(R.id.tvAktPol4);
        etKod = (EditText) findViewById(R.id.etKod);

        Button butOK = (Button) findViewById(R.id.butOK4);
        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!butOkJeClick){
                    butOkJeClick=true;
                    mKasaActivity.zavriUcet(false, false);
                    butOkJeClick=false;
                }
            }
        });
        // fJazyk 0, or any value outside 1-3, leaves the layout caption.
        switch(mKasaActivity.fJazyk){
            case 1: butOK.setText("Zavrieť"); break;
            case 2: butOK.setText("Close"); break;
            case 3: butOK.setText("Schließen"); break;
        }

        Button butKc = (Button) findViewById(R.id.butKc4);
        butKc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as OK, but passes true as the first argument. Outside selection mode the
                // selection flags are cleared first, as on the bill tab, so that all lines are paid.
                if (!ActivityUcet_Ucet.fRezimVyber) {
                    for (int i = 0; i < mKasaActivity.actUcet.lvUcet.getAdapter().getCount(); i++) {
                        mKasaActivity.actUcet.set_Vyber(i, false);
                    }
                }
                mKasaActivity.zavriUcet(true, false);
            }
        });
        // The caption is the parent's currency text.
        butKc.setText(mKasaActivity.jaz_mena);
        butKc.setTextColor(Color.BLUE);

        tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
        tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());

        // A tap on the current-line text opens the same context menu as a long press; both menu
        // callbacks below pass through to actUcet.
        registerForContextMenu(tvAktPol);
        tvAktPol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(v);
            }
        });

        Button butPridatPol = (Button) findViewById(R.id.butPridatPol);
        butPridatPol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean vyhledalPol=false;
                ClassUcetKasPol u;
                int kasPolKod;
                int kasPolId =0;

                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(etKod.getWindowToken(), 0);

                // An empty field does nothing.
                if (!etKod.getText().toString().isEmpty()) {
                    // A field that holds no int is an unknown code.
                    try {
                        kasPolKod = Integer.parseInt(etKod.getText().toString());
                    } catch (NumberFormatException e) {
                        tvAktPol.setText("Neznámý kód položky.");
                        return;
                    }
                    // Linear search through the parent's item list for the first item with a
                    // matching code. kasPolId ends one past the match, hence the minus one below.
                    // An empty list or no match leaves vyhledalPol false.
                    while ((kasPolId <= mKasaActivity.aaKasPol.getCount() - 1) & !vyhledalPol) {
                        u = mKasaActivity.aaKasPol.getItem(kasPolId);
                        if (u.get_kasPoloz() == kasPolKod) {
                            vyhledalPol = true;
                        }
                        kasPolId += 1;
                    }
                    if (vyhledalPol) {
                        u = mKasaActivity.aaKasPol.getItem(kasPolId - 1);
                        Integer cenaZad = 0;
                        // Only items of type P send a preset price, from price list 1 in
                        // hundredths, for example 12.5 becomes 1250; other types send 0.
                        if (u.get_kasPolTyp().equals("P")) {
                            cenaZad = Math.round(u.get_kasPolCena(1, true) * 100);
                        }
                        // aktCenik is the 1-based current price list, hence aktCenik-1 for the
                        // zero-price flag array; for type M the tenth argument is false.
                        mKasaActivity.actUcet.pridejPolozku(u.get_kasPoloz(), u.get_kasPolCes(), u.get_kasPolCena(mKasaActivity.aktCenik, mKasaActivity.sCenikNuloveCeny[mKasaActivity.aktCenik-1]),
                                u.get_kasAktivni(mKasaActivity.aktCenik),
                                u.get_kasPolVaz1(), u.get_kasPolVPoc1(), u.get_kasPolVaz2(), u.get_kasPolVaz3(),
                                u.get_kasZadatCenu(), !u.get_kasPolTyp().equals("M"), u.get_kasPolTyp(), cenaZad,
                                u.get_kasPovolSle(), false);
                        // Refreshes both labels from the bill and clears the code so the next one
                        // can be typed.
                        tvCelkem.setText(mKasaActivity.actUcet.getCelkemText());
                        tvAktPol.setText(mKasaActivity.actUcet.getAktPolText());
                        etKod.setText("");
                    } else
                        tvAktPol.setText("Neznámý kód položky.");
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_ucet__kody, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mKasaActivity.actUcet.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return mKasaActivity.actUcet.onContextItemSelected(item);
    }

    private void populateMenu(Menu menu) {
        // Builds the menu through the bill object's own menu code.
        mKasaActivity.actUcet.populateMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it only switches the parent's tab host.
        mKasaActivity.restaurace.setCurrentTab(mKasaActivity.pocetMistnosti);
    }

    /**
     * Public so that code outside this tab can refresh its labels.
     */
    public void setAktPolText(String s) {
        tvAktPol.setText(s);
    }

    public void setCelkemText(String s) {
        tvCelkem.setText(s);
    }

}
