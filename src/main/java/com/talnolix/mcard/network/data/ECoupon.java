/*
 * Holds one electronic coupon parsed from a fixed-width stream. newInstance reads eleven fields in
 * a fixed order and trims each one, then skips forward so that rfuLength units are consumed in
 * all. isAlwaysSale compares the stored expiry date with ALWAYS_SALE_DATE, and show writes every
 * field to the log on one line.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class ECoupon extends AbstractCardData {

	public static final String ALWAYS_SALE_DATE = "99991231";

	/**
	 * Every field is kept as text, including the 14-digit number and the minimum amount, so no
	 * numeric parsing can fail while reading.
	 */
	protected String number;                   // LONG14 쿠폰번호
	protected String kind;                     // CHAR1  쿠폰종류코드
	protected String name;                     // CHAR20 발행처명
	protected String gubun;                    // CHAR1  발급구분(이벤트구분)
	protected String condition;                // CHAR40 사용조건명칭
	protected String regDt;                    // CHAR8  쿠폰발급일(YYYYMMDD)
	protected String expDt;                    // CHAR8  만료일(YYYYMMDD)
	protected String usePossDpts;              // CHAR3  쿠폰사용구분
	protected String minStlmAmt;               // CHAR12 쿠폰사용최소금액
	protected String RFU;                 	   // CHAR13
	protected String CdNm;                 	   // CHAR30

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGubun() {
		return gubun;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getRegDt() {
		return regDt;
	}

	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}

	public String getExpDt() {
		return expDt;
	}

	public void setExpDt(String expDt) {
		this.expDt = expDt;
	}

	public String getUsePossDpts() {
		return usePossDpts;
	}

	public void setUsePossDpts(String usePossDpts) {
		this.usePossDpts = usePossDpts;
	}

	public String getMinStlmAmt() {
		return minStlmAmt;
	}

	public void setMinStlmAmt(String minStlmAmt) {
		this.minStlmAmt = minStlmAmt;
	}

	public String getRFU() {
		return RFU;
	}

	public void setRFU(String rFU) {
		RFU = rFU;
	}

	public String getCdNm() {
		return CdNm;
	}

	public void setCdNm(String cdNm) {
		CdNm = cdNm;
	}

	/**
	 * Because equals is called on the constant, a null expDt gives false rather than an exception.
	 * The match is exact, and it works for parsed coupons because newInstance trims expDt.
	 */
	public boolean isAlwaysSale() {
		return ALWAYS_SALE_DATE.equals(expDt);
	}

	public static ECoupon newInstance(StreamReader reader, int rfuLength) throws IOException {
		ECoupon coupon = new ECoupon();

		// temp is the available count expected once the record has been read. The fields use 14 +
		// 1 + 20 + 1 + 40 + 8 + 8 + 3 + 12 + 13 + 30 = 150 units, so with rfuLength 170 the final
		// readTemp skips 20, and with exactly 150 it skips 0.
		int temp = reader.available() - rfuLength;
		coupon.setNumber(reader.read(14).trim());
		coupon.setKind(reader.read(1).trim());
		coupon.setName(reader.read(20).trim());
		coupon.setGubun(reader.read(1).trim());
		coupon.setCondition(reader.read(40).trim());
		coupon.setRegDt(reader.read(8).trim());
		coupon.setExpDt(reader.read(8).trim());
		coupon.setUsePossDpts(reader.read(3).trim());
		coupon.setMinStlmAmt(reader.read(12).trim());
		coupon.setRFU(reader.read(13).trim());
		coupon.setCdNm(reader.read(30).trim());
		reader.readTemp(reader.available() - temp); // rfu를 정확하게 건너뜀.
		return coupon;
	}

	public void show() {
		// Values are joined with no separator before the next label, so the output reads like
		// "number : 123kind : 1".
		Logger.log("ECoupon", "number : " + number
				+ "kind : " + kind
				+ "name : " + name
				+ "gubun : " + gubun
				+ "condition : " + condition
				+ "regDt : " + regDt
				+ "expDt : " + expDt
				+ "usePossDpts : " + usePossDpts
				+ "minStlmAmt : " + minStlmAmt
				+ "RFU : " + RFU
				+ "CdNm : " + CdNm);
	}

	@Override
	public int getCardType() {
		return CARD_TYPE_ECOUPON;
	}

}
