/*
 * Holds one card or membership entry, with id, title, brand, description, image URL and request
 * URL, each stored exactly as the setter receives it; nothing is checked or defaulted.
 */
package com.talnolix.mcard.network.data;

/**
 * One entry of the card or membership info list (card_info_list.do, membership_info_list.do).
 */
public class CardInfo {
	private int id;
	private String title;
	private String brand;
	private String desc;
	private String imageUrl;
	private String requestUrl;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
