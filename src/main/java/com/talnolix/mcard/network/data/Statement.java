/*
 * Parses one payment statement from a StreamReader as twenty fixed-width fields, converting the
 * amount fields to long, the point field to float and three flag fields to int. After the reads,
 * newInstance derives payTotalAmount from three of the parsed amounts. Four getters trim their
 * value when read, so those fields must be set, either by newInstance or by a setter, before their
 * getters are called.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class Statement extends AbstractData {
	protected String payDt;
	protected String payMethod;
	protected String useName;
	protected String storeCd;
	protected String storeName;
	protected String cardNumber;
	protected String payGubun;
	protected long amount;
	protected float point;
	protected long orgAmount;
	protected long commission;
	protected long interest;
	protected String remainAmount;
	protected int cardGubun;
	protected String customerName;
	protected String approvedNumber;
	protected int giveGubun;
	protected String receiptNo;
	protected long payTotalAmount;
	protected String posNo;
	protected int eppGubun;

	public Statement() {
	}

	public String getPayDt() {
		return payDt;
	}

	public void setPayDt(String payDt) {
		this.payDt = payDt;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getUseName() {
		// Trimming happens on each read rather than on store, so a null useName makes this throw
		// NullPointerException; getStoreName, getStoreCd and getPayGubun follow the same rule.
		return useName.trim();
	}

	public void setUseName(String useName) {
		this.useName = useName;
	}

	public String getStoreName() {
		return storeName.trim();
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreCd() {
		return storeCd.trim();
	}

	public void setStoreCd(String storeCd) {
		this.storeCd = storeCd;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getPayGubun() {
		return payGubun.trim();
	}

	public void setPayGubun(String payGubun) {
		this.payGubun = payGubun;
	}

	public long getAmount() {
		return amount;
	}

	/**
	 * Takes an int although the field is a long, which is why newInstance assigns the parsed
	 * 18-digit value to amount directly instead of calling this setter.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public float getPoint() {
		return point;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	public long getOrgAmount() {
		return orgAmount;
	}

	public void setOrgAmount(long i) {
		this.orgAmount = i;
	}

	public long getCommission() {
		return commission;
	}

	public void setCommission(long commission) {
		this.commission = commission;
	}

	public long getInterest() {
		return interest;
	}

	public void setInterest(long interest) {
		this.interest = interest;
	}

	public String getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}

	public int getCardGubun() {
		return cardGubun;
	}

	public void setCardGubun(int cardGubun) {
		this.cardGubun = cardGubun;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getApprovedNumber() {
		return approvedNumber;
	}

	public void setApprovedNumber(String approvedNumber) {
		this.approvedNumber = approvedNumber;
	}

	public int getGiveGubun() {
		return giveGubun;
	}

	public void setGiveGubun(int giveGubun) {
		this.giveGubun = giveGubun;
	}

	public String getPosNo() {
		return posNo;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public long getPayTotalAmount() {
		return payTotalAmount;
	}

	/**
	 * Also narrower than its long field; newInstance assigns the computed total directly.
	 */
	public void setPayTotalAmount(int i) {
		this.payTotalAmount = i;
	}

	public int getEppGubun() {
		return eppGubun;
	}

	public void setEppGubun(int eppGubun) {
		this.eppGubun = eppGubun;
	}

	/**
	 * Consumes 267 characters in the order below, and the order must match the stream layout
	 * exactly. customerName is trimmed as it is parsed, while useName, storeCd, storeName and
	 * payGubun keep their padding until read, and the other string fields are never trimmed.
	 */
	public static Statement newInstance(StreamReader sr) throws IOException {
		Statement stmt = new Statement();
		stmt.setPayDt(sr.read(14));
		stmt.setPayMethod(sr.read(1));
		stmt.setUseName(sr.read(40));
		stmt.setStoreCd(sr.read(10));
		stmt.setStoreName(sr.read(40));
		stmt.setCardNumber(sr.read(16));
		stmt.setPayGubun(sr.read(20));
		stmt.amount = sr.readLongZero(18);
		// The point field is 10 characters wide and is read together with the factor 0.01f.
		stmt.setPoint(sr.readFloat(10, 0.01f));
		stmt.setOrgAmount(sr.readLongZero(18));
		stmt.setCommission(sr.readLongZero(10));
		stmt.setInterest(sr.readLongZero(10));
		stmt.setRemainAmount(sr.read(18));
		stmt.setCardGubun(sr.readInt(1));
		stmt.setCustomerName(sr.read(20).trim());
		stmt.setApprovedNumber(sr.read(9));
		stmt.setGiveGubun(sr.readInt(1));
		stmt.setReceiptNo(sr.read(6));
		stmt.setPosNo(sr.read(4));
		stmt.setEppGubun(sr.readInt(1));
		// The total is derived rather than read. For example, orgAmount 10000, commission 300 and
		// interest 150 give payTotalAmount 10450, and the parsed amount field plays no part in the
		// sum.
		stmt.payTotalAmount = stmt.getOrgAmount() + stmt.getCommission()
				+ stmt.getInterest();
		return stmt;
	}
}
