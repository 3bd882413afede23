package com.example.mkasa3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holder of a view_ucet_polozka row: each view is looked up once and kept.
 */
public class ViewWrapUcetPolozka {
	private final View row;
	private CheckBox cbUcetPolozka;
	private TextView tvUcetPol1, tvUcetPol2, tvUcetPol3, tvPodtrz;

	ViewWrapUcetPolozka(View row) {
		this.row = row;
	}

	public CheckBox get_cbUcetPolozka() {
		if (cbUcetPolozka == null) cbUcetPolozka = (CheckBox) row.findViewById(R.id.cbUcetPol);
		return cbUcetPolozka;
	}

	public TextView get_tvUcetPol1() {
		if (tvUcetPol1 == null) tvUcetPol1 = (TextView) row.findViewById(R.id.tvUcetPol1);
		return tvUcetPol1;
	}

	public TextView get_tvUcetPol2() {
		if (tvUcetPol2 == null) tvUcetPol2 = (TextView) row.findViewById(R.id.tvUcetPol2);
		return tvUcetPol2;
	}

	public TextView get_tvUcetPol3() {
		if (tvUcetPol3 == null) tvUcetPol3 = (TextView) row.findViewById(R.id.tvUcetPol3);
		return tvUcetPol3;
	}

	public TextView get_tvPodtrz() {
		if (tvPodtrz == null) tvPodtrz = (TextView) row.findViewById(R.id.tvPodtrz);
		return tvPodtrz;
	}
}
