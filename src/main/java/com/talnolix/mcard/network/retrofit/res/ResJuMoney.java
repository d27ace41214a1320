/*
 * Gson-mapped response holding one amount field, kept as the raw JSON string.
 */
package com.talnolix.mcard.network.retrofit.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResJuMoney {

    @SerializedName("tdsAmt")
    @Expose
    private String tdsAmt;

    public String getTdsAmt() {
        return tdsAmt;
    }

    public void setTdsAmt(String tdsAmt) {
        this.tdsAmt = tdsAmt;
    }

}
