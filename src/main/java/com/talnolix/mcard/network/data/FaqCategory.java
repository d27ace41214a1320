package com.talnolix.mcard.network.data;

/**
 * Number of FAQ rows in one category (faq_list.do "categoryCount").
 */
public class FaqCategory {
	/**
	 * This is the server's figure for the category, not the length of any list held here.
	 */
	private int count;
	private int categoryCode;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(int categoryCode) {
		this.categoryCode = categoryCode;
	}
}
