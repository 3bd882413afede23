/*
 * Caches the five child views of one bill row, so a reused row view needs no new findViewById
 * calls. It is built once per inflated row and its references never change. An id missing from the
 * row layout leaves that getter returning null.
 */
package com.example.mkasa3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holder of a view_ucet_polozka row: each view is looked up once and kept.
 */
public class ViewWrapUcetPolozka {
	private final CheckBox cbUcetPolozka;
	private final TextView tvUcetPol1, tvUcetPol2, tvUcetPol3, tvPodtrz;

	ViewWrapUcetPolozka(View row) {
		cbUcetPolozka = (CheckBox) row.findViewById(R.id.cbUcetPol);
		tvUcetPol1 = (TextView) row.findViewById(R.id.tvUcetPol1);
		tvUcetPol2 = (TextView) row.findViewById(R.id.tvUcetPol2);
		tvUcetPol3 = (TextView) row.findViewById(R.id.tvUcetPol3);
		tvPodtrz = (TextView) row.findViewById(R.id.tvPodtrz);
	}

	public CheckBox get_cbUcetPolozka() { return cbUcetPolozka; }
	public TextView get_tvUcetPol1() { return tvUcetPol1; }
	public TextView get_tvUcetPol2() { return tvUcetPol2; }
	public TextView get_tvUcetPol3() { return tvUcetPol3; }
	public TextView get_tvPodtrz() { return tvPodtrz; }
}
