/*
 * Holds one entry of the app guide list: its numeric id, title, description page path and
 * registration date text, each read and written through a plain getter and setter.
 */
package com.talnolix.mcard.network.data;

/**
 * One app guide row (guide_list.do); desURL is relative to Environment.HTTP_URL.
 */
public class Guide {
	private int id;
	private String title;
	private String desURL;
	private String regDt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
