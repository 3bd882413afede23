/*
 * Price list item read once from JSON through opt getters, so a missing scalar key gives 0, "" or
 * false instead of an exception. Prices and active states are arrays indexed by price list minus
 * one.
 */
package com.example.mkasa3;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An item of the price list, filled from the server's JSON. Prices and states are kept per price
 * list, counted from 1.
 */
public class ClassUcetKasPol {
	private Integer kasPoloz;
	private String kasPolCes, kasPolTyp;
	private JSONArray kasPolCeny, kasAktivni;
	private Integer kasPolVaz1, kasPolVaz2, kasPolVaz3;
	private Float kasPolVPoc1, kasPovolSle;
	private boolean kasZadatCenu;

	ClassUcetKasPol(JSONObject json) {
		kasPoloz = json.optInt("kaspoloz");
		kasPolCes = json.optString("kaspolces");
		kasPolTyp = json.optString("kaspoltyp");
		kasPolCeny = json.optJSONArray("ceny");
		kasAktivni = json.optJSONArray("aktivni");
		kasPolVaz1 = json.optInt("vaz1");
		kasPolVaz2 = json.optInt("vaz2");
		kasPolVaz3 = json.optInt("vaz3");
		// Narrowed from double to float; a missing key gives 0.
		kasPolVPoc1 = (float) json.optDouble("vpoc1", 0);
		kasPovolSle = (float) json.optDouble("povolsle", 0);
		kasZadatCenu = json.optBoolean("zadatcenu");
	}

	public Integer get_kasPoloz() { return kasPoloz; }
	public String get_kasPolCes() { return kasPolCes; }
	/** "P" is a percentage discount, "M" adds no linked items. */
	public String get_kasPolTyp() { return kasPolTyp; }
	public Integer get_kasPolVaz1() { return kasPolVaz1; }
	public Integer get_kasPolVaz2() { return kasPolVaz2; }
	public Integer get_kasPolVaz3() { return kasPolVaz3; }
	/** The count of the first linked item; 0 means 1. */
	public Float get_kasPolVPoc1() { return kasPolVPoc1; }
	/** Ask for the price when it is 0. */
	public boolean get_kasZadatCenu() { return kasZadatCenu; }
	/** The line's own discount cap; negative for no discount. */
	public Float get_kasPovolSle() { return kasPovolSle; }

	/**
	 * The price in price list cenik. A 0 there counts as a price only when nuloveCeny is set;
	 * otherwise the price of list 1 stands.
	 */
	public Float get_kasPolCena(int cenik, boolean nuloveCeny) {
		// A list beyond the array counts as price 0. With prices [35, 0, 30], list 2 gives 0,
		// which falls back to 35 unless zero prices are allowed; list 3 gives 30.
		float cena = (float) kasPolCeny.optDouble(cenik - 1, 0);
		if (cena == 0 && !nuloveCeny) cena = (float) kasPolCeny.optDouble(0, 0);
		return cena;
	}

	/**
	 * "A" active, "V" accepted only as a linked item, anything else refused.
	 */
	public String get_kasAktivni(int cenik) {
		// A list beyond the array gives "", which counts as refused.
		return kasAktivni.optString(cenik - 1, "");
	}
}
