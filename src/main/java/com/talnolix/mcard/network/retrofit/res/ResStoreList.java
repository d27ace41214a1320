package com.talnolix.mcard.network.retrofit.res;

import com.talnolix.mcard.network.data.StoreList;

import java.util.ArrayList;

/**
 * Reply of api/store_list.do: the branches grouped by store type.
 */
public class ResStoreList {
    private ArrayList<StoreList> storeList;

    public ArrayList<StoreList> getStoreList() {
        return storeList;
    }
}
