/*
 * Holds one billing statement read from a fixed-width stream. newInstance consumes fields from a
 * StreamReader in a fixed order and with fixed lengths, keeping text fields as read and amounts as
 * longs. newInstanceTest builds a sample with set values and no reader. Getters return stored
 * values, except bankInfo and accountInfo, which are trimmed on the way out.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class Bill extends AbstractData {

	public static final int BILL_TYPE_EXPECTED = 0;
	public static final int BILL_TYPE_PAID     = 1;

	/**
	 * The trailing comments give each field's width in the stream; 15X4 makes 60 units, which
	 * newInstance reads as one value.
	 */
	protected String billType;                  // 1    청구명세서 구분
	protected String billMonth;                 // 8    청구월
	protected String billAmount;                // 18   청구금액
	protected String bankInfo;                  // 15X4 청구은행명
	/**
	 * newInstance never reads this field, so it stays null unless setAccountInfo is called, and
	 * getAccountInfo then returns null instead of trimming.
	 */
	protected String accountInfo;               // 15X2 청구계좌번호
	protected String payMonth;                  // 8    결제일
	protected String writeDt;                   // 8    결제작성일
	protected long unpaidAmount;                // 18   당월 미결제금액
	protected long thisMonth;                   // 18   당월 이용금액
	protected long orgAmount;                   // 18   당월 원금
	protected long commission;                  // 18   당월 수수료
	protected long overAmount;                  // 18   연체금액(채권금액)
	protected long totalAmount;                 // 18   청구총액
	protected int numOfStatement;               // 6    명세서매수
	protected String beginUseDate;              // 8    결제기간(from)
	protected String endUseDate;                // 8    결제기간(to)

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillMonth() {
		return billMonth;
	}

	public void setBillMonth(String billMonth) {
		this.billMonth = billMonth;
	}

	public String getBillAmount() {
		return billAmount;
	}

	public void setBillAmount(String amount) {
		billAmount = amount;
	}

	/**
	 * Trims without a null check, so bankInfo must be set first; both factory methods set it.
	 */
	public String getBankInfo() {
		return bankInfo.trim();
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public String getAccountInfo() {
		return accountInfo == null ? null : accountInfo.trim();
	}

	public void setAccountInfo(String accountInfo) {
		this.accountInfo = accountInfo;
	}

	public String getPayMonth() {
		return payMonth;
	}

	public void setPayMonth(String payMonth) {
		this.payMonth = payMonth;
	}

	public String getWriteDt() {
		return writeDt;
	}

	public void setWriteDt(String writeDt) {
		this.writeDt = writeDt;
	}

	public long getUnpaidAmount() {
		return unpaidAmount;
	}

	/**
	 * Amount setters take an int and widen it to long, so values above Integer.MAX_VALUE can only
	 * arrive through newInstance, which writes the long fields directly.
	 */
	public void setUnpaidAmount(int amount) {
		this.unpaidAmount = amount;
	}

	public long getThisMonth() {
		return thisMonth;
	}

	public void setThisMonth(int amount) {
		this.thisMonth = amount;
	}

	public long getOrgAmount() {
		return orgAmount;
	}

	public void setOrgAmount(int amount) {
		this.orgAmount = amount;
	}

	public long getCommission() {
		return commission;
	}

	public void setCommission(int amount) {
		this.commission = amount;
	}

	public long getOverAmount() {
		return overAmount;
	}

	public void setOverAmount(int amount) {
		this.overAmount = amount;
	}

	public long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int amount) {
		this.totalAmount = amount;
	}

	public int getNumOfStatement() {
		return numOfStatement;
	}

	public void setNumOfStatement(int numOfStatement) {
		this.numOfStatement = numOfStatement;
	}

	public String getBeginUseDate() {
		return beginUseDate;
	}

	public void setBeginUseDate(String beginUseDate) {
		this.beginUseDate = beginUseDate;
	}

	public String getEndUseDate() {
		return endUseDate;
	}

	public void setEndUseDate(String endUseDate) {
		this.endUseDate = endUseDate;
	}

	/**
	 * Builds a fixed sample bill without reading any stream, and all of its amounts go through the
	 * int setters.
	 */
	public static Bill newInstanceTest() throws IOException {
		Bill toc = new Bill();
		toc.setBillType("1");
		toc.setBillMonth("20180909");
		toc.setBillAmount("1123409");
		toc.setBankInfo("국민");
		toc.setAccountInfo("4331253515325");
		toc.setPayMonth("20180909");
		toc.setWriteDt("20180909");
		toc.setUnpaidAmount(500000);
		toc.setThisMonth(10000);
		toc.setOrgAmount(10000);
		toc.setCommission(10000);
		toc.setOverAmount(10000);
		toc.setTotalAmount(10000);
		toc.setNumOfStatement(10000);
		toc.setBeginUseDate("20180801");
		toc.setEndUseDate("20180831");
		return toc;
	}

	/**
	 * Reads 233 units in total: 1 + 8 + 18 + 60 + 8 + 8, then six 18-unit amounts (108), a 6-unit
	 * count and two 8-unit dates. Each read advances the reader, so the call order here is the
	 * field layout, and reordering or resizing one call shifts every field after it.
	 */
	public static Bill newInstance(StreamReader reader) throws IOException {

		Bill toc = new Bill();
		toc.setBillType(reader.read(1));
		toc.setBillMonth(reader.read(8));
		toc.setBillAmount(reader.read(18));
		toc.setBankInfo(reader.read(60));
		toc.setPayMonth(reader.read(8));
		toc.setWriteDt(reader.read(8));
		// Amounts are assigned straight to the long fields, bypassing the int-only setters.
		toc.unpaidAmount = reader.readLongZero(18);
		toc.thisMonth = reader.readLongZero(18);
		toc.orgAmount = reader.readLongZero(18);
		toc.commission = reader.readLongZero(18);
		toc.overAmount = reader.readLongZero(18);
		toc.totalAmount = reader.readLongZero(18);
		toc.setNumOfStatement(reader.readInt(6));
		toc.setBeginUseDate(reader.read(8));
		toc.setEndUseDate(reader.read(8));
		return toc;
	}

}
