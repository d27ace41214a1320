/*
 * Mutable record of one point history entry: seven private strings, each with a getter and setter,
 * filled by callers and read by the history adapter when a row is bound.
 */
package com.ai.mcard;

import androidx.lifecycle.ViewModel;

/**
 * HPoint 적립/사용 내역 아이템 데이터
 */
public class PointHistoryItem extends ViewModel {

    private String title;
    private String remark;
    private String pointStatus;
    private String point;
    private String code;
    private String dateTime;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An unset remark reads as an empty string instead of null.
     */
    public String getRemark() {
        return remark != null ? remark : "";
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns null when unset; the adapter compares it from the constant side, so null is handled
     * there.
     */
    public String getPointStatus() {
        return pointStatus;
    }

    public void setPointStatus(String pointStatus) {
        this.pointStatus = pointStatus;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Same empty-string fallback as getRemark, so the adapter can pass it straight to setText.
     */
    public String getType() {
        return type != null ? type : "";
    }

    public void setType(String type) {
        this.type = type;
    }
}
