/*
 * Holds one notification entry as plain fields with getters and setters, plus integer codes for
 * kinds and event filters. The class has no factory, so values arrive only through its setters.
 */
package com.talnolix.mcard.network.data;

public class NotificationData extends AbstractData {
    /**
     * Dates such as openDt, evtStartDt and regDt are stored as text with no format check.
     */
    protected long id;
    protected int type;
    protected String title;
    protected String desURL;
    protected String openDt;
    protected String billMonth;
    protected String bannderURL;
    protected String evtURL;
    protected String evtWinnerURL;
    protected String evtStartDt;
    protected String evtEndDt;
    protected String regDt;	// 등록일시
    protected String seqNo;	// 일련번호

    /**
     * pushParam is a separate string field with its own accessors; nothing in this class reads or
     * derives it.
     */
    protected String pushParam; // 푸시 파라미터

    public String getPushParam() {
        return pushParam;
    }

    public void setPushParam(String pushParam) {
        this.pushParam = pushParam;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesURL() {
        return desURL;
    }

    public void setDesURL(String desURL) {
        this.desURL = desURL;
    }

    public String getOpenDt() {
        return openDt;
    }

    public void setOpenDt(String openDt) {
        this.openDt = openDt;
    }

    public String getBillMonth() {
        return billMonth;
    }

    public void setBillMonth(String billMonth) {
        this.billMonth = billMonth;
    }

    public String getBannderURL() {
        return bannderURL;
    }

    public void setBannderURL(String bannderURL) {
        this.bannderURL = bannderURL;
    }

    public String getEvtURL() {
        return evtURL;
    }

    public void setEvtURL(String evtURL) {
        this.evtURL = evtURL;
    }

    public String getEvtWinnerURL() {
        return evtWinnerURL;
    }

    public void setEvtWinnerURL(String evtWinnerURL) {
        this.evtWinnerURL = evtWinnerURL;
    }

    public String getEvtStartDt() {
        return evtStartDt;
    }

    public void setEvtStartDt(String evtStartDt) {
        this.evtStartDt = evtStartDt;
    }

    public String getEvtEndDt() {
        return evtEndDt;
    }

    public void setEvtEndDt(String evtEndDt) {
        this.evtEndDt = evtEndDt;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * Each base kind is a separate bit, and 0x00C equals TYPE_PUSH | TYPE_BILL. A test such as
     * (value & TYPE_BILL) != 0 is therefore true for both TYPE_BILL and TYPE_PUSH_AND_BILL. A new
     * kind needs an unused bit such as 0x010.
     */
    public static final int TYPE_NOTICE = 0x001;
    public static final int TYPE_EVENT = 0x002;
    public static final int TYPE_PUSH = 0x004;
    public static final int TYPE_PUSH_AND_BILL = 0x00C;
    public static final int TYPE_BILL = 0x008;

    /**
     * EVENT_TYPE_ALL is 0, so a bitwise AND can never detect it and it must be compared with ==.
     * OPEN and CLOSE are 1 and 2.
     */
    public static final int EVENT_TYPE_ALL = 0x000;
    public static final int EVENT_TYPE_OPEN = 0x001;
    public static final int EVENT_TYPE_CLOSE = 0x002;
}
