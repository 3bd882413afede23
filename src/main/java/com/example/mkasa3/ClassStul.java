/*
 * Holds a table's id, name and move settings, read once from its JSON. The opt getters turn
 * missing keys into "", false or 0. toString gives the label the room list shows.
 */
package com.example.mkasa3;

import org.json.JSONObject;

/**
 * A table of a room, as the server lists it.
 */
public class ClassStul {
	private String stulId, stulNazev;
	private boolean stulPresunOut;
	private Integer stulPresUl;

	ClassStul(JSONObject json) {
		stulId = json.optString("id");
		stulNazev = json.optString("nazev");
		stulPresunOut = json.optBoolean("presunout");
		stulPresUl = json.optInt("presul");
	}

	public String getStulId() { return stulId; }
	/** Lines may be moved away from this table. */
	public boolean getStulPresunOut() { return stulPresunOut; }
	/** 1: new lines are take-away; 3: the line menu offers eat-in and take-away. */
	public Integer getStulPresUl() { return stulPresUl; }

	@Override
	public String toString() {
		// Id 3 with name Bar shows as "3 Bar".
		return stulId + " " + stulNazev;
	}
}
