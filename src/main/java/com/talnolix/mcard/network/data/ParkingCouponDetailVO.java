/*
 * Holds one parking coupon as plain string properties read and written through getters and
 * setters, with showMessage and forceYn stored alongside the coupon's number, name, image URL,
 * time values and state. Nothing is checked or converted, so any field may be null until it is
 * set. Instances are gathered into the list held by ParkingCouponVO.
 */
package com.talnolix.mcard.network.data;

public class ParkingCouponDetailVO {

    private String showMessage;
    private String forceYn;

    private String number;
    private String name;
    private String imgUrl;
    private String availableTime;
    private String useAvailableTime;
    private String useTime;
    /**
     * The field name starts with a capital letter, unlike the others; getState and setState are
     * the accessors that reach it.
     */
    private String State;
    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    public String getForceYn() {
        return forceYn;
    }

    public void setForceYn(String forceYn) {
        this.forceYn = forceYn;
    }

    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getAvailableTime() {
        return availableTime;
    }
    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }
    public String getUseAvailableTime() {
        return useAvailableTime;
    }
    public void setUseAvailableTime(String useAvailableTime) {
        this.useAvailableTime = useAvailableTime;
    }
    public String getUseTime() {
        return useTime;
    }
    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
    public String getState() {
        return State;
    }
    /**
     * The parameter is lower-case, so the capitalised field can be assigned without the this
     * qualifier.
     */
    public void setState(String state) {
        State = state;
    }

    @Override
    public String toString() {
        // Lists every field except showMessage, so that value never appears in log output built
        // from this string.
        return "ParkingCouponDetailVO [number=" + number + ", name=" + name
                + ", imgUrl=" + imgUrl + ", availableTime=" + availableTime
                + ", useAvailableTime=" + useAvailableTime + ", useTime="
                + useTime + ", State=" + State + ", forceYn=" + forceYn
                + "]";
    }
}
