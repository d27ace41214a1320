/*
 * Holds point history state for a screen: the sign, transaction code and name, title, record
 * number and the mapped item list. Only the transaction name is changed on the way in, being
 * replaced by a fixed decoded label chosen from its value. The title getter never returns null.
 */
package com.ai.mcard;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class PointViewModel extends ViewModel {
    private String sign;
    /**
     * Starts with a decoded default instead of null.
     */
    private String tramCode = ImageSaver.decodeString("");
    private String tramName;
    private String title;
    private ArrayList<PointHistoryItem> items;
    private String rnum;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTramCode() {
        return tramCode;
    }

    public void setTramCode(String tramCode) {
        this.tramCode = tramCode;
    }

    public String getTramName() {
        return tramName;
    }

    public void setTramName(String tramName) {
        this.tramName = normalizeTramName(tramName);
    }

    /**
     * Maps the name to one of three labels by checking the hash and then calling equals, the same
     * shape as a switch on a String. Any value that does not match falls to the default label,
     * including a value that only shares a hash, and a null name throws NullPointerException.
     */
    private String normalizeTramName(String tramName) {
        int hashCode = tramName.hashCode();
        int index;
        if (hashCode == 51 && tramName.equals(CouponMapper2.decode(""))) {
            index = 0;
        } else if (hashCode == 54 && tramName.equals(ImageSaver.decodeString(""))) {
            index = 1;
        } else if (hashCode == 1569 && tramName.equals(CouponMapper2.decode(""))) {
            index = 2;
        } else {
            index = -1;
        }
        switch (index) {
            case 0:
                return ImageSaver.decodeString("");
            case 1:
                return CouponMapper2.decode("");
            case 2:
                return ImageSaver.decodeString("");
            default:
                return CouponMapper2.decode("");
        }
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PointHistoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<PointHistoryItem> items) {
        this.items = items;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }
}
