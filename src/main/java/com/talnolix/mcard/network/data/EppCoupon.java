/*
 * Parses one fixed-width coupon record from a StreamReader into a holder of string fields, which
 * are then reached through getters and setters. newInstance reads a first block of coupon terms
 * and passes over 83 bytes without keeping them. It then reads the event description block and
 * finally discards what is left of the record, so the reader stops exactly at the start of the
 * next one. The reamer argument is the record's total length, and bookkeeping with available()
 * turns it into the number of trailing bytes to skip. getCardType tags the result with kind code
 * 32.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class EppCoupon extends AbstractCardData{
    /**
     * Every field holds the raw text cut from the stream, and amounts, counts and dates are not
     * converted to numbers here; eppCpnAmt, for example, is a 12-character string.
     */
    protected String                eventCd; // 이벤트코드
    protected String                eventCpnAttrb; // 쿠폰속성구분코드
    protected String                eppCpnMthFr; // 할부개월수from
    protected String                eppCpnMthTo; // 할부개월수to
    protected String                eppCpnAmt; // 지원금액
    protected String                eppCpnExpDt; // 유효기간
    protected String                eppCpnCnt; // 사용가능카드수
    protected String                eppCpnTy; // 쿠폰유형

    protected String                eventStartDt; // 이벤트시작일
    protected String                eventEndDt; // 이벤트종료일
    protected String                eventGuide; // 이벤트안내
    protected String                eventKnd; // 이벤트종류
    protected String                eventObjStoreNm; // 이벤트대상매장명
    protected String                eventObjTcpNm; // 이벤트대상T단말기
    protected String                eventObjTy; // 이벤트대상유형

    public String getEventCd() {
        return eventCd;
    }

    public void setEventCd(String eventCd) {
        this.eventCd = eventCd;
    }

    public String getEventCpnAttrb() {
        return eventCpnAttrb;
    }

    public void setEventCpnAttrb(String eventCpnAttrb) {
        this.eventCpnAttrb = eventCpnAttrb;
    }

    public String getEppCpnMthFr() {
        return eppCpnMthFr;
    }

    public void setEppCpnMthFr(String eppCpnMthFr) {
        this.eppCpnMthFr = eppCpnMthFr;
    }

    public String getEppCpnMthTo() {
        return eppCpnMthTo;
    }

    public void setEppCpnMthTo(String eppCpnMthTo) {
        this.eppCpnMthTo = eppCpnMthTo;
    }

    public String getEppCpnAmt() {
        return eppCpnAmt;
    }

    public void setEppCpnAmt(String eppCpnAmt) {
        this.eppCpnAmt = eppCpnAmt;
    }

    public String getEppCpnExpDt() {
        return eppCpnExpDt;
    }

    public void setEppCpnExpDt(String eppCpnExpDt) {
        this.eppCpnExpDt = eppCpnExpDt;
    }

    public String getEppCpnCnt() {
        return eppCpnCnt;
    }

    public void setEppCpnCnt(String eppCpnCnt) {
        this.eppCpnCnt = eppCpnCnt;
    }

    public String getEppCpnTy() {
        return eppCpnTy;
    }

    public void setEppCpnTy(String eppCpnTy) {
        this.eppCpnTy = eppCpnTy;
    }

    public String getEventStartDt() {
        return eventStartDt;
    }

    public void setEventStartDt(String eventStartDt) {
        this.eventStartDt = eventStartDt;
    }

    public String getEventEndDt() {
        return eventEndDt;
    }

    public void setEventEndDt(String eventEndDt) {
        this.eventEndDt = eventEndDt;
    }

    public String getEventGuide() {
        return eventGuide;
    }

    public void setEventGuide(String eventGuide) {
        this.eventGuide = eventGuide;
    }

    public String getEventKnd() {
        return eventKnd;
    }

    public void setEventKnd(String eventKnd) {
        this.eventKnd = eventKnd;
    }

    public String getEventObjStoreNm() {
        return eventObjStoreNm;
    }

    public void setEventObjStoreNm(String eventObjStoreNm) {
        this.eventObjStoreNm = eventObjStoreNm;
    }

    public String getEventObjTcpNm() {
        return eventObjTcpNm;
    }

    public void setEventObjTcpNm(String eventObjTcpNm) {
        this.eventObjTcpNm = eventObjTcpNm;
    }

    public String getEventObjTy() {
        return eventObjTy;
    }

    public void setEventObjTy(String eventObjTy) {
        this.eventObjTy = eventObjTy;
    }

    /**
     * Lists all fifteen fields in declaration order, and an unset field prints as null through
     * string concatenation.
     */
    @Override
    public String toString() {
        return "EppCoupon{" +
                "eventCd='" + eventCd + '\'' +
                ", eventCpnAttrb='" + eventCpnAttrb + '\'' +
                ", eppCpnMthFr='" + eppCpnMthFr + '\'' +
                ", eppCpnMthTo='" + eppCpnMthTo + '\'' +
                ", eppCpnAmt='" + eppCpnAmt + '\'' +
                ", eppCpnExpDt='" + eppCpnExpDt + '\'' +
                ", eppCpnCnt='" + eppCpnCnt + '\'' +
                ", eppCpnTy='" + eppCpnTy + '\'' +
                ", eventStartDt='" + eventStartDt + '\'' +
                ", eventEndDt='" + eventEndDt + '\'' +
                ", eventGuide='" + eventGuide + '\'' +
                ", eventKnd='" + eventKnd + '\'' +
                ", eventObjStoreNm='" + eventObjStoreNm + '\'' +
                ", eventObjTcpNm='" + eventObjTcpNm + '\'' +
                ", eventObjTy='" + eventObjTy + '\'' +
                '}';
    }

    /**
     * The record must hold at least the 810 bytes consumed below: 37 in the coupon block, 83
     * passed over and 690 in the event block.
     */
    public static EppCoupon newInstance(StreamReader reader, int reamer) throws IOException {
        EppCoupon item = new EppCoupon();

        // Bytes that must remain in the reader once this record is done; with 2000 available and
        // reamer 900 this is 1100.
        int readLen = reader.available() - reamer;

        item.setEventCd(reader.read(8));
        item.setEventCpnAttrb(reader.read(2));
        item.setEppCpnMthFr(reader.read(2));
        item.setEppCpnMthTo(reader.read(2));
        item.setEppCpnAmt(reader.read(12));
        item.setEppCpnExpDt(reader.read(8));
        item.setEppCpnCnt(reader.read(2));
        item.setEppCpnTy(reader.read(1));
        // These 83 bytes are read and not kept, and dropping the call would shift every event
        // field by 83 bytes.
        reader.readTemp(83);

        item.setEventStartDt(reader.read(8));
        item.setEventEndDt(reader.read(8));
        // Only the three long free-text fields are trimmed of padding, while codes and dates such
        // as eventKnd and eventStartDt keep their raw width.
        item.setEventGuide(reader.read(300).trim());
        item.setEventKnd(reader.read(2));
        item.setEventObjStoreNm(reader.read(350).trim());
        item.setEventObjTcpNm(reader.read(20).trim());
        item.setEventObjTy(reader.read(2));

        // Turns the target into a skip count equal to reamer minus the 810 bytes read. Continuing
        // the example, 1190 available minus 1100 gives 90, after which 1100 remain.
        readLen = (reader.available() - readLen);
        reader.readTemp(readLen);  // stream 으로 읽고 남은 길이를 무시함.

        return item;
    }

    /**
     * Constant kind code for this class, returned the same way Membership returns 2 and
     * MobileSCoupon returns 8.
     */
    @Override
    public int getCardType() {
        return 32;
    }
}
