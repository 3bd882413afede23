/*
 * Plain holder of an id and a text; both start as 0 and "", so a fresh entry never returns null.
 */
package com.example.mkasa3;

/**
 * One entry of the note or voucher list in ActivityPoznamka.
 */
public class ClassPoznamka {
	private Integer poznId = 0;
	private String poznText = "";

	public Integer get_poznId() { return poznId; }
	public void set_poznId(Integer poznId) { this.poznId = poznId; }
	public String get_poznText() { return poznText; }
	public void set_poznText(String poznText) { this.poznText = poznText; }
}
