/*
 * Plain serializable holder for six request values, each a String that stays null until its setter
 * is called; nothing is checked, trimmed or converted.
 */
package com.talnolix.mcard.network.retrofit.req;

import java.io.Serializable;

public class ReqHpointList implements Serializable {

    /**
     * Numeric-looking values such as the count and index are kept as text, so the caller formats
     * them before setting.
     */
    private String page_count;
    private String first_idx;
    private String date_type;
    private String tram_code;
    private String os;
    private String uuid;

    public String getPage_count() {
        return page_count;
    }

    public void setPage_count(String page_count) {
        this.page_count = page_count;
    }

    public String getFirst_idx() {
        return first_idx;
    }

    public void setFirst_idx(String first_idx) {
        this.first_idx = first_idx;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getTram_code() {
        return tram_code;
    }

    public void setTram_code(String tram_code) {
        this.tram_code = tram_code;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
