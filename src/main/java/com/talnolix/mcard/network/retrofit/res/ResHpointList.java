package com.talnolix.mcard.network.retrofit.res;

import com.talnolix.mcard.network.data.HpointListItem;

import java.util.ArrayList;

/**
 * Reply of api/hpoint/hpoint_tran_list.do: one page of H.Point history and the total row count.
 */
public class ResHpointList {
    private String totalCount;
    private ArrayList<HpointListItem> list;

    public String getTotalCount() {
        return totalCount;
    }

    public ArrayList<HpointListItem> getList() {
        return list;
    }
}
