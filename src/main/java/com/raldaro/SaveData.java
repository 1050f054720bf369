/*
 * Holds one saved doll as read from or written to a storage row. The setters are named after the
 * stored columns and the getters after the image slots they feed, so getImg2Part returns headFlg
 * and so on up to getImg9Part, which returns underwear. No method checks or converts a value: each
 * field keeps whatever string the caller set, and a string never set stays null. Code that fills a
 * SaveData and reads it back must pair each setter with the getter that shares its field, since
 * their names differ.
 */
package com.raldaro;

/**
 * One saved doll: a row of contacts. The part values are the item ids worn in types 1..8, "-1"
 * for none.
 */
public class SaveData {
	/**
	 * Row id; the doll list and dress-up tests compare it with the contacts _id, for example 7.
	 */
	private int id;
	private String backgroundId;
	private String fileName;
	private String createDate;
	private String peopleName;
	private String headFlg;
	private String shirtFlg;
	private String pantsFlg;
	private String bagFlg;
	private String dressFlg;
	private String jacketFlg;
	private String shoesFlg;
	/**
	 * Unlike the other part fields its name has no Flg ending, yet it feeds getImg9Part the same
	 * way; the doll list test stores 15 here.
	 */
	private String underwear;
	private String character;
	private String webStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBackgroundId(String backgroundId) {
		this.backgroundId = backgroundId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getName() {
		return peopleName;
	}

	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public String getImg2Part() {
		return headFlg;
	}

	public void setHeadFlg(String headFlg) {
		this.headFlg = headFlg;
	}

	public String getImg3Part() {
		return shirtFlg;
	}

	public void setShirtFlg(String shirtFlg) {
		this.shirtFlg = shirtFlg;
	}

	public String getImg4Part() {
		return pantsFlg;
	}

	public void setPantsFlg(String pantsFlg) {
		this.pantsFlg = pantsFlg;
	}

	public String getImg5Part() {
		return bagFlg;
	}

	public void setBagFlg(String bagFlg) {
		this.bagFlg = bagFlg;
	}

	public String getImg6Part() {
		return dressFlg;
	}

	public void setDressFlg(String dressFlg) {
		this.dressFlg = dressFlg;
	}

	public String getImg7Part() {
		return jacketFlg;
	}

	public void setJacketFlg(String jacketFlg) {
		this.jacketFlg = jacketFlg;
	}

	public String getImg8Part() {
		return shoesFlg;
	}

	public void setShoesFlg(String shoesFlg) {
		this.shoesFlg = shoesFlg;
	}

	public String getImg9Part() {
		return underwear;
	}

	public void setUnderwear(String underwear) {
		this.underwear = underwear;
	}

	/**
	 * Returns the character column exactly as stored, char01_01 in the tests.
	 */
	public String getCharacterCode() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setWebStatus(String webStatus) {
		this.webStatus = webStatus;
	}
}
