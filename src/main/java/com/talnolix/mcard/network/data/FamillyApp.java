/*
 * Holds one family-app entry: id, type, title, description, icon address, per-platform store links
 * and web address, each stored as given.
 */
package com.talnolix.mcard.network.data;

/**
 * One entry of the family-app list (familyapp_list.do); type is the list index 0..2.
 */
public class FamillyApp {
	private int id;
	/**
	 * Stored as set; nothing here enforces the 0..2 range.
	 */
	private int type;
	private String title;
	private String desc;
	private String iconUrl;
	private String iosLink;
	private String androidLink;
	private String webUrl;

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setIosLink(String iosLink) {
		this.iosLink = iosLink;
	}

	public String getAndroidLink() {
		return androidLink;
	}

	public void setAndroidLink(String androidLink) {
		this.androidLink = androidLink;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
