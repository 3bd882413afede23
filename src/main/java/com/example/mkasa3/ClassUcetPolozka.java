/*
 * One bill line, held as mutable fields with a getter and setter each. kasPolCast is stored, not
 * worked out on read, so it matches count and price only after pocitejCastka has run. Nothing here
 * checks the values, so negative or zero counts and prices pass straight into the product.
 */
package com.example.mkasa3;

/**
 * One line of the bill; ActivityUcet_Ucet reads the package-visible fields directly. Text fields
 * start as "" and flags as false, because the bill screen calls equals and isEmpty on them for
 * lines that the server sent without them.
 */
public class ClassUcetPolozka {
	private String id = "";
	Integer kasSluPor = 0;
	Integer kasPoloz = 0;
	private String kasPolCes = "";
	/**
	 * Count of the line; the product below uses it as a float, so fractional counts are kept.
	 */
	Float kasPocet = 0f;
	Float kasPolCena = 0f;
	/**
	 * The stored line part, written only by pocitejCastka or set_kasPolCast.
	 */
	Float kasPolCast = 0f;
	private Integer pubObjBon = 0;
	private String kasPolPozn = "";
	Float kasKoefDet = 0f;
	private String kasTechDruh = "";
	private String kasCenikPres = "";
	private Integer kasBonPodtrz = 0;
	String kasPolTyp = "";
	Integer htlTag = 0;
	Float kasPovolSle = 0f;
	/**
	 * Selection mark of the line; the tests show a line split off by the split step starting
	 * selected.
	 */
	private Boolean vyber = false;
	/**
	 * Set for a line whose note holds a comma list of voucher ids instead of a single one.
	 */
	private Boolean vouMulti = false;

	/**
	 * The line part is count times price. Example: count 5 at price 20 gives 100.
	 */
	public void pocitejCastka() {
		// The coefficient plays no part here: count 3 at price 50 gives 150 whatever kasKoefDet
		// holds.
		kasPolCast = kasPocet * kasPolCena;
	}

	public String get_id() { return id; }
	public void set_id(String id) { this.id = id; }
	public Integer get_kasSluPor() { return kasSluPor; }
	public void set_kasSluPor(Integer kasSluPor) { this.kasSluPor = kasSluPor; }
	public Integer get_kasPoloz() { return kasPoloz; }
	public void set_kasPoloz(Integer kasPoloz) { this.kasPoloz = kasPoloz; }
	public String get_kasPolCes() { return kasPolCes; }
	public void set_kasPolCes(String kasPolCes) { this.kasPolCes = kasPolCes; }
	public Float get_kasPocet() { return kasPocet; }
	public void set_kasPocet(Float kasPocet) { this.kasPocet = kasPocet; }
	public Float get_kasPolCena() { return kasPolCena; }
	public void set_kasPolCena(Float kasPolCena) { this.kasPolCena = kasPolCena; }
	public Float get_kasPolCast() { return kasPolCast; }
	public void set_kasPolCast(Float kasPolCast) { this.kasPolCast = kasPolCast; }
	public Integer get_pubObjBon() { return pubObjBon; }
	public void set_pubObjBon(Integer pubObjBon) { this.pubObjBon = pubObjBon; }
	public String get_kasPolPozn() { return kasPolPozn; }
	public void set_kasPolPozn(String kasPolPozn) { this.kasPolPozn = kasPolPozn; }
	public Float get_kasKoefDet() { return kasKoefDet; }
	public void set_kasKoefDet(Float kasKoefDet) { this.kasKoefDet = kasKoefDet; }
	public String get_kasTechDruh() { return kasTechDruh; }
	public void set_kasTechDruh(String kasTechDruh) { this.kasTechDruh = kasTechDruh; }
	public String get_kasCenikPres() { return kasCenikPres; }
	public void set_kasCenikPres(String kasCenikPres) { this.kasCenikPres = kasCenikPres; }
	public Integer get_kasBonPodtrz() { return kasBonPodtrz; }
	public void set_kasBonPodtrz(Integer kasBonPodtrz) { this.kasBonPodtrz = kasBonPodtrz; }
	public String get_kasPolTyp() { return kasPolTyp; }
	public void set_kasPolTyp(String kasPolTyp) { this.kasPolTyp = kasPolTyp; }
	public Integer get_htlTag() { return htlTag; }
	public void set_htlTag(Integer htlTag) { this.htlTag = htlTag; }
	public Float get_kasPovolSle() { return kasPovolSle; }
	public void set_kasPovolSle(Float kasPovolSle) { this.kasPovolSle = kasPovolSle; }
	public Boolean get_vyber() { return vyber; }
	public void set_vyber(Boolean vyber) { this.vyber = vyber; }
	public Boolean get_vouMulti() { return vouMulti; }
	public void set_vouMulti(Boolean vouMulti) { this.vouMulti = vouMulti; }
}
