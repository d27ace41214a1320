/*
 * Parses one receipt record from a StreamReader as ten fixed-width fields and exposes them through
 * getters and setters. newInstance fixes the read sequence; the setters exist so that sequence can
 * fill the object. authType is held as an int and compared with the AUTH_TYPE constants. The
 * string fields are not trimmed, so any padding from the stream is kept.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class Receipt extends AbstractData {
	public static final int AUTH_TYPE_NONE = 0;
	public static final int AUTH_TYPE_LARGE = 1;
	public static final int AUTH_TYPE_EXCHANGE = 2;
	protected String saleType;
	protected String storeCd;
	protected String busDt;
	protected String posNo;
	protected String recetNo;
	protected String transDt;
	protected int authType;
	protected String retailNm;
	protected String goodsNm;
	protected String saleAmt;

	public String getSaleType() {
		return saleType;
	}

	public String getStoreCd() {
		return storeCd;
	}

	public String getBusDt() {
		return busDt;
	}

	public String getPosNo() {
		return posNo;
	}

	public String getRecetNo() {
		return recetNo;
	}

	public String getRetailNm() {
		return retailNm;
	}

	public String getGoodsNm() {
		return goodsNm;
	}

	public String getSaleAmt() {
		return saleAmt;
	}

	public String getTransDt() {
		return transDt;
	}

	public int getAuthType() {
		return authType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public void setStoreCd(String storeCd) {
		this.storeCd = storeCd;
	}

	public void setBusDt(String busDt) {
		this.busDt = busDt;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	public void setRecetNo(String recetNo) {
		this.recetNo = recetNo;
	}

	public void setRetailNm(String retailNm) {
		this.retailNm = retailNm;
	}

	public void setGoodsNm(String goodsNm) {
		this.goodsNm = goodsNm;
	}

	public void setSaleAmt(String saleAmt) {
		this.saleAmt = saleAmt;
	}

	public void setTransDt(String transDt) {
		this.transDt = transDt;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	/**
	 * Reads 8+1+3+4+6+14+1+40+40+18 = 135 characters in total, with busDt first even though it is
	 * declared third. Any change to a width or to the order moves every field that follows.
	 */
	public static Receipt newInstance(StreamReader sr) throws IOException {
		Receipt receipt = new Receipt();
		receipt.setBusDt(sr.read(8));
		receipt.setSaleType(sr.read(1));
		receipt.setStoreCd(sr.read(3));
		receipt.setPosNo(sr.read(4));
		receipt.setRecetNo(sr.read(6));
		receipt.setTransDt(sr.read(14));
		// The only numeric field; a value of 0, 1 or 2 matches one of the AUTH_TYPE constants
		// declared above.
		receipt.setAuthType(sr.readIntZero(1));
		receipt.setRetailNm(sr.read(40));
		receipt.setGoodsNm(sr.read(40));
		receipt.setSaleAmt(sr.read(18));
		return receipt;
	}

}
