/*
 * Number-entry screen that the bill screen starts for a result. It reads the current values,
 * orientation, mode and language from the intent extras and fits the label and fields to the mode.
 * On OK it writes the typed values into the same intent and returns it as the result; Storno
 * returns RESULT_CANCELED with the extras untouched.
 */
package com.example.mkasa3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Screen for a number: typzadani "0" the count and the coefficient, "1" the count to split off,
 * "2" a price. It returns kaspocet and kaskoefdet as text to the caller as a result; an empty
 * field goes back as "".
 */
public class ActivityMnozstvi extends Activity {
	EditText etMnozstvi, etKoefDet;
	String fOrientace = "";
	String fTypZadani = "0";
	String fKasKoefDet = "";
	Integer fJazyk = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mnozstvi);

		TextView tvMnozstvi = (TextView) findViewById(R.id.tvMnozstvi);
		etMnozstvi = (EditText) findViewById(R.id.etMnozstvi);
		etKoefDet = (EditText) findViewById(R.id.etKoefDet);

		// Without extras the defaults stand: count mode, portrait and language 0.
		Bundle dataCekane = getIntent().getExtras();
		if (dataCekane != null) {
			etMnozstvi.setText(dataCekane.getString("kaspocet"));
			fKasKoefDet = dataCekane.getString("kaskoefdet");
			etKoefDet.setText(fKasKoefDet);
			fOrientace = dataCekane.getString("orientace");
			fTypZadani = dataCekane.getString("typzadani");
			fJazyk = dataCekane.getInt("jazyk");
		}
		// "S" asks for landscape; any other value gives portrait.
		if (fOrientace.equals("S")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The price is typed into an empty field; only the count has a coefficient.
		if (fTypZadani.equals("2")) etMnozstvi.setText("");
		if (!fTypZadani.equals("0")) etKoefDet.setVisibility(View.GONE);
		String[][] popisy = {
				{"Množství a koeficient", "Množstvo a koeficient", "Quantity and coefficient", "Menge und Koeffizient"},
				{"Množství k rozdělení", "Množstvo na rozdelenie", "Quantity to split", "Menge zum Teilen"},
				{"Cena", "Cena", "Price", "Preis"}};
		// The mode must be "0", "1" or "2" and the language 0 to 3, the sizes of popisy.
		tvMnozstvi.setText(popisy[Integer.parseInt(fTypZadani)][fJazyk]);

		Button butMnozOk = (Button) findViewById(R.id.butMnozOk);
		butMnozOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The starting intent is reused, so every extra passed in goes back with the
				// result under the same keys.
				Intent data = getIntent();
				data.putExtra("kaspocet", cislo(etMnozstvi));
				// Outside count mode the coefficient passed in goes back unchanged, because its
				// field is hidden.
				data.putExtra("kaskoefdet", fTypZadani.equals("0") ? cislo(etKoefDet) : fKasKoefDet);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		Button butMnozStorno = (Button) findViewById(R.id.butMnozStorno);
		butMnozStorno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED, getIntent());
				finish();
			}
		});
		// Only English gets a translated label; the other languages keep the layout's text.
		if (fJazyk == 2) butMnozStorno.setText("Cancel");
	}

	/**
	 * The typed number, or "" when the field holds none (such as "-" or "."), which the bill
	 * screen takes as no change.
	 */
	static String cislo(EditText et) {
		try {
			// The text is returned as typed once it parses. For example "1.5" comes back as "1.5",
			// while "" or "." throw and give "".
			Float.parseFloat(et.getText().toString());
			return et.getText().toString();
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
