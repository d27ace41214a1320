package com.talnolix.mcard.network.data;

/**
 * A branch in the store list (api/store_list.do): code and name.
 */
public class Store {
	/**
	 * Filled only by Gson reflection. The field names must match the reply keys.
	 */
	private String cd;
	private String cdNm;

	public String getCd() {
		return cd;
	}

	public String getCdNm() {
		return cdNm;
	}
}
