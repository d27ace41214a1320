/*
 * Holds one FAQ row: id, category, title, detail path and registration date, each stored exactly
 * as its setter receives it.
 */
package com.talnolix.mcard.network.data;

/**
 * One FAQ row (faq_list.do); desURL is relative to Environment.HTTP_URL, regDt is yyyyMMdd...
 */
public class Faq {
	private int id;
	private int category;
	private String title;
	private String desURL;
	private String regDt;

	public void setId(int id) {
		this.id = id;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesURL() {
		return desURL;
	}

	public void setDesURL(String desURL) {
		this.desURL = desURL;
	}

	public String getRegDt() {
		return regDt;
	}

	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}
}
