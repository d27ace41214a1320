package com.talnolix.mcard.network.data;

import java.util.ArrayList;

/**
 * The branches of one store type (region) in the store list.
 */
public class StoreList {
	private String storeType;
	/**
	 * Null when the reply has no matching key. Gson leaves the field unset.
	 */
	private ArrayList<Store> list;

	public String getStoreType() {
		return storeType;
	}

	public ArrayList<Store> getList() {
		return list;
	}
}
