/*
 * Gson-mapped response with two string fields whose JSON keys match the field names; nothing is
 * parsed beyond text.
 */
package com.talnolix.mcard.network.retrofit.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResHpoint {

    @SerializedName("respCd")
    @Expose
    private String respCd;

    @SerializedName("avalPnt")
    @Expose
    private String avalPnt;

    public String getRespCd() {
        return respCd;
    }

    public void setRespCd(String respCd) {
        this.respCd = respCd;
    }

    public String getAvalPnt() {
        return avalPnt;
    }

    public void setAvalPnt(String avalPnt) {
        this.avalPnt = avalPnt;
    }

}
