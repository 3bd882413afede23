/*
 * Lets the user edit an item note and an account note, or pick voucher ids, and returns the edited
 * texts to the calling activity as the result. onCreate reads the launch extras, sets orientation
 * and language, then calls naplnPoznamky to build the spinner list. That list comes from the
 * KASPOZN part of the passed JSON code lists, or, when voucherType is above zero, from voucher
 * data fetched through ActivityMKasa.komunik. Picking a spinner entry edits the item-note field in
 * a way chosen by voucherType. The OK button returns both fields with RESULT_OK, while Storno
 * returns RESULT_CANCELED.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPoznamka extends Activity {
    /**
     * JSON text of code lists from the caller; naplnPoznamky reads it only when voucherType is 0.
     */
    String sCiselniky;
    Spinner spinnerPoznamky;
    EditText edtKasPolPozn;
    EditText edtUcetPozn;
    /**
     * Swallows the first onItemSelected call, which the spinner reports for its initial selection,
     * so that opening the screen does not change the note.
     */
    Boolean prvniSelected = true;
    PoznamkyAdapter aaPoznamky;
    /**
     * Spinner texts hold a language-specific prompt at position 0, then the note or voucher texts
     * in id order, so entry i here matches entry i-1 in aaPoznamky.
     */
    ArrayAdapter aaPoznamkyStr;
    String fOrientace="";
    Integer fJazyk =0;
    /**
     * True only when the extra polakt is "A"; it decides whether the item-note label, field and
     * spinner are visible.
     */
    Boolean boPolAkt =false;
    Integer fKasPoloz =0;
    /**
     * 0 appends notes as text, 1 keeps a single voucher id, 2 keeps a comma-separated id list, and
     * 3 shows the voucher field read-only; any value above 0 loads vouchers instead of notes.
     */
    Integer voucherType =0;
    String fJaz_Mena ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_poznamka);

        edtKasPolPozn = (EditText) findViewById(R.id.edtKasPolPozn);
        edtUcetPozn = (EditText)findViewById(R.id.edtUcetPozn);
        TextView tvZidle = (TextView) findViewById(R.id.tvZidle);
        TextView tvUcetPozn = (TextView) findViewById(R.id.tvUcetPozn);

        // Without extras, the field defaults above stay in effect.
        Bundle dataCekane = getIntent().getExtras();
        if (dataCekane != null) {
            edtKasPolPozn.setText(dataCekane.getString("poznamka"));
            sCiselniky = dataCekane.getString("ciselniky");
            fOrientace = dataCekane.getString("orientace");
            fJazyk = dataCekane.getInt("jazyk");
            edtUcetPozn.setText(dataCekane.getString("ucetpozn"));
            String sPolakt;
            sPolakt = dataCekane.getString("polakt");
            boPolAkt = sPolakt.equals("A");
            fKasPoloz = dataCekane.getInt("kaspoloz");
            fJaz_Mena = dataCekane.getString("jaz_mena");
            voucherType = dataCekane.getInt("vouchertype");
        }
        // "S" requests landscape; any other value, including the empty default, requests portrait.
        if (fOrientace.equals("S")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button butPoznOk = (Button)findViewById(R.id.butPoznOk);
        butPoznOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so its other extras go back to the
                // caller along with the two edited notes.
                Intent data = getIntent();
                data.putExtra("poznamka", getKasPolPozn());
                data.putExtra("ucetpozn", getUcetPozn());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        Button butPoznStorno = (Button) findViewById(R.id.butPoznStorno);
        butPoznStorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the launching intent unchanged; the RESULT_CANCELED code tells the
                // caller the edits were not accepted.
                Intent data = getIntent();
                setResult(Activity.RESULT_CANCELED,data);
                finish();
            }
        });
// jazyky
        if (fJazyk>0) {
            // Values 1 to 3 set the captions; 0 or any other value leaves the layout texts as they
            // are.
            switch (fJazyk) {
                case 1:
                    butPoznStorno.setText("Storno");
                    break;
                case 2:
                    butPoznStorno.setText("Cancel");
                    break;
                case 3:
                    butPoznStorno.setText("Storno");
                    break;
            }
        }
        if (fJazyk>0) {
            switch (fJazyk) {
                case 1:
                    tvZidle.setText("Poznámka k položke");
                    break;
                case 2:
                    tvZidle.setText("Item note");
                    break;
                case 3:
                    tvZidle.setText("Posten Bemerkung");
                    break;
            }
            switch (fJazyk) {
                case 1:
                    tvUcetPozn.setText("Poznámka k účtu");
                    break;
                case 2:
                    tvUcetPozn.setText("Account note");
                    break;
                case 3:
                    tvUcetPozn.setText("Rechnung Bemerkung");
                    break;
            }
        }


        // Must run after the extras are read, since it branches on voucherType and fJazyk, and
        // before the spinner gets its adapter, since it creates aaPoznamkyStr.
        naplnPoznamky();

        spinnerPoznamky = (Spinner) findViewById(R.id.spinnerPoznamky);
        spinnerPoznamky.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {

                if (prvniSelected) { prvniSelected = false; return; }
                String sAktNote, sSelItem, sSelId;
                // Position 0 is the prompt entry, so choosing it changes nothing.
                if (position>0) {
                    sAktNote=getKasPolPozn();
                    // Example: the note "no ice" plus the picked "spicy" gives "no ice, spicy"; an
                    // empty note becomes just "spicy".
                    if (voucherType == 0) {
                        if (!sAktNote.isEmpty()) sAktNote += ", ";
                        sAktNote += aaPoznamkyStr.getItem(position).toString();
                        setKasPolPozn(sAktNote);
                    }
                    else {
                        // The voucher id is the part before the first colon, that is, the three
                        // dash-joined fields built in naplnPoznamky; an entry with no colon, or
                        // with a colon first, is ignored.
                        sSelItem = aaPoznamkyStr.getItem(position).toString();
                        Integer p1 = sSelItem.indexOf(":");
                        if (p1>0)
                        {
                            sSelId = sSelItem.substring(0,p1);
                            // Single-voucher mode toggles: picking the id already in the field
                            // clears it, and any other id replaces it.
                            if (voucherType == 1)
                            {
                                if (sAktNote.equals(sSelId))
                                {
                                    sAktNote = "";
                                }
                                else
                                {
                                    sAktNote = sSelId;
                                }
                                setKasPolPozn(sAktNote);
                            }
                            else if (voucherType == 2) {
                                // comma-wrapped forms so that whole ids are matched
                                String sAktNoteC = "," + sAktNote + ",";
                                String sSelIdC = "," + sSelId + ",";
                                // If the wrapped id is found, it is removed, otherwise it is
                                // appended, so each pick toggles one id.
                                p1 = sAktNoteC.indexOf(sSelIdC);
                                if (p1 >= 0) {
                                    // Example: with the note "A,B,C", removing A gives p1 0 and
                                    // the rest "B,C"; removing C ends at the wrapped length and
                                    // keeps "A,B"; removing B joins the two sides into "A,C".
                                    if (p1 == 0) {
                                        if (sAktNoteC.equals(sSelIdC))
                                        {
                                            // The note held only this id.
                                            sAktNote = "";
                                        }
                                        else
                                        {
                                            sAktNote = sAktNoteC.substring(sSelIdC.length() , sAktNoteC.length() - 1);
                                        }
                                    }
                                    else if (p1 + sSelIdC.length() == sAktNoteC.length()) {
                                        sAktNote = sAktNoteC.substring(1, p1);
                                    }
                                    else sAktNote = sAktNoteC.substring(1, p1) + "," +
                                              sAktNoteC.substring(p1 + sSelIdC.length(), sAktNoteC.length() - 1);
                                    setKasPolPozn(sAktNote);
                                }
                                else
                                {
                                    // An empty note wraps to ",,", which contains no id, so the
                                    // first pick becomes the whole note.
                                    if (!sAktNote.isEmpty()) sAktNote += ",";
                                    sAktNote += sSelId;
                                    setKasPolPozn(sAktNote);
                                }
                            }
                        }
                    }
                    // Resets to the prompt so the same entry can be picked again to toggle it off;
                    // any callback this causes comes with position 0 and does nothing.
                    spinnerPoznamky.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
        spinnerPoznamky.setAdapter(aaPoznamkyStr);
        // INVISIBLE rather than GONE, so the layout keeps their space either way.
        if (boPolAkt){
            tvZidle.setVisibility(View.VISIBLE);
            edtKasPolPozn.setVisibility(View.VISIBLE);
            spinnerPoznamky.setVisibility(View.VISIBLE);
        }
        else {
            tvZidle.setVisibility(View.INVISIBLE);
            edtKasPolPozn.setVisibility(View.INVISIBLE);
            spinnerPoznamky.setVisibility(View.INVISIBLE);
        }
        // In voucher modes the account note is hidden but its original text is still returned by
        // OK. The item field cannot take focus, so the ids change only through the spinner. Mode 3
        // also disables the field and hides the spinner, which leaves the value view-only.
        if (voucherType>0) {
            switch (fJazyk) {
                case 0:
                    tvZidle.setText("Číslo voucheru");
                    break;
                case 1:
                    tvZidle.setText("Číslo voucheru");
                    break;
                case 2:
                    tvZidle.setText("Voucher number");
                    break;
                case 3:
                    tvZidle.setText("Gutscheinnummer");
                    break;
            }
            tvUcetPozn.setVisibility(View.INVISIBLE);
            edtUcetPozn.setVisibility(View.INVISIBLE);
            if (voucherType == 3) {
                edtKasPolPozn.setEnabled(false);
                spinnerPoznamky.setVisibility(View.INVISIBLE);
            }
            edtKasPolPozn.setFocusable(false);
            }
    }

    private String getKasPolPozn(){
        return edtKasPolPozn.getText().toString();
    }

    private void setKasPolPozn(String s){
        edtKasPolPozn.setText(s);
    }
    private String getUcetPozn(){
        return edtUcetPozn.getText().toString();
    }

    /**
     * Orders entries by ascending numeric id, so notes come out in id order rather than in JSON
     * key order.
     */
    public static Comparator<ClassPoznamka> PoznamkyComparator = new Comparator<ClassPoznamka>() {
        @Override public int compare(ClassPoznamka lhs, ClassPoznamka rhs) { return lhs.get_poznId() - rhs.get_poznId(); }
    };

    /**
     * Fills aaPoznamky with ClassPoznamka objects, sorts them by id, then copies a prompt and
     * their texts into aaPoznamkyStr for the spinner.
     */
    private void naplnPoznamky() {
        JSONObject json;
        String sCisTyp="";
        String sCis;

        String sVouEm;
        String sVDat="";
        String sVRuc="";
        String sVInt="";
        Integer vouId=0;

        aaPoznamky = new PoznamkyAdapter(this,android.R.layout.simple_spinner_item);
        aaPoznamkyStr = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
        aaPoznamkyStr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try {
            if (voucherType == 0) {
                // Note mode expects an object of code lists and uses only KASPOZN. It maps each
                // numeric-string id to an object whose pozn field is the note text; other fields
                // are skipped.
                json = new JSONObject(sCiselniky);
                Iterator<String> iterCis = json.keys();
                while (iterCis.hasNext()) {
                    sCisTyp = iterCis.next();
                    sCis = json.getString(sCisTyp);

                    if (sCisTyp.equals("KASPOZN")) {
                        JSONObject jsonPozn = new JSONObject(sCis);
                        Iterator<String> iterPozn = jsonPozn.keys();
                        while (iterPozn.hasNext()) {
                            String sId = iterPozn.next();
                            String sPozn = jsonPozn.getString(sId);
                            ClassPoznamka classPozn = new ClassPoznamka();
                            // Keys must be integer strings, since they become the sort key.
                            classPozn.set_poznId(Integer.parseInt(sId));

                            JSONObject jsonPozn2 = new JSONObject(sPozn);
                            Iterator<String> iterPozn2 = jsonPozn2.keys();
                            while (iterPozn2.hasNext()) {
                                String sColName = iterPozn2.next();
                                sPozn = jsonPozn2.getString(sColName);
                                if (sColName.equals("pozn")) {
                                    classPozn.set_poznText(sPozn);
                                }
                            }
                            aaPoznamky.add(classPozn);
                        }
                    }
                }
            } else {
                // Voucher mode asks the main activity's communication object for data set 17 and
                // expects an object of voucher objects; the outer keys are not used as ids.
                sCis = ActivityMKasa.komunik.getData(this, 17, "");
                vouId = 0;
                json = new JSONObject(sCis);
                Iterator<String> iterVou = json.keys();
                while (iterVou.hasNext()) {
                    sCis = iterVou.next();
                    String sVouData = json.getString(sCis);
                    JSONObject jsonVou = new JSONObject(sVouData);
                    Iterator<String> iterPozn2 = jsonVou.keys();
                    sVouEm = "";
                    while (iterPozn2.hasNext()) {
                        String sColName = iterPozn2.next();
                        sVouData = jsonVou.getString(sColName);
                        if (sColName.equals("vouemidat")) sVDat = sVouData;
                        if (sColName.equals("vouemidru")) sVRuc = sVouData;
                        if (sColName.equals("vouemiint")) sVInt = sVouData;
                        if (sColName.equals("vouemikc")) sVouEm = sVouData;
                    }
                    ClassPoznamka classPozn = new ClassPoznamka();
                    // Ids run 1, 2, 3 in key iteration order, so the later sort keeps that order.
                    vouId += 1;
                    classPozn.set_poznId(vouId);
                    // Example: the fields "A", "B", "7", the amount "500" and the currency "EUR"
                    // give "A-B-7: 500 EUR", and the spinner listener takes "A-B-7" as the id.
                    classPozn.set_poznText(sVDat + "-" + sVRuc + "-" + sVInt + ": " + sVouEm + " " + fJaz_Mena);
                    aaPoznamky.add(classPozn);
                }
            }
        }
                catch (JSONException e) {
            // On malformed JSON the user sees the error, and the lists keep whatever was added
            // before it; the prompt entry is still added below.
            Toast.makeText(ActivityPoznamka.this, "Error parsing data: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        aaPoznamky.sort(PoznamkyComparator);
        sCis ="";
        // Prompt for position 0, which voucher modes overwrite below; an fJazyk outside 0-3 leaves
        // the prompt empty.
        switch (fJazyk) {
            case 0: sCis="<výběr poznámky>";  break;
            case 1: sCis="<výber poznámky>";  break;
            case 2: sCis="<select note>";     break;
            case 3: sCis="<auswahl Bemerkung>"; break;
        }
        if (voucherType>0) {
            switch (fJazyk) {
                case 0: sCis="<výběr voucheru>";  break;
                case 1: sCis="<výber voucheru>";  break;
                case 2: sCis="<select voucher>";     break;
                case 3: sCis="<auswahl Gutschein>"; break;
            }
        }
        aaPoznamkyStr.add(sCis);
        for(int i=0; i < aaPoznamky.getCount(); i++ )  {
            // getItem on this raw adapter returns Object, hence the cast.
            ClassPoznamka classPozn = (ClassPoznamka)  aaPoznamky.getItem(i);
            aaPoznamkyStr.add (classPozn.get_poznText());
        }
    }

    /**
     * Raw ArrayAdapter that this activity only fills, sorts and reads back as a holder of
     * ClassPoznamka objects; it is never set on the spinner.
     */
    public class PoznamkyAdapter extends ArrayAdapter {
        Context ctx;

        PoznamkyAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.ctx = context;
        }
    }
}
