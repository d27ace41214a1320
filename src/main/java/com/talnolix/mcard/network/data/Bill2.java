/*
 * Same billing-statement holder as Bill, but its stream layout also carries the account number.
 * newInstance reads a 30-unit accountInfo right after the 60-unit bank info, so every later field
 * sits 30 units further on and the record is 263 units long.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class Bill2 extends AbstractData {

	public static final int BILL_TYPE_EXPECTED = 0;
	public static final int BILL_TYPE_PAID     = 1;

	protected String billType;                  // 1    청구명세서 구분
	protected String billMonth;                 // 8    청구월
	protected String billAmount;                // 18   청구금액
	protected String bankInfo;                  // 15X4 청구은행명
	/**
	 * 15X2 matches the 30 units newInstance reads for this field.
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
	 * Both trimming getters call trim without a null check. newInstance sets both fields, but an
	 * instance made with new and left unset throws NullPointerException here.
	 */
	public String getBankInfo() {
		return bankInfo.trim();
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public String getAccountInfo() {
		return accountInfo.trim();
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
	 * The int parameter widens to long, so amounts beyond the int range must be set by
	 * newInstance, which writes the fields directly.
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
	 * Reads 1 + 8 + 18 + 60 + 30 + 8 + 8 units, then six 18-unit amounts, a 6-unit count and two
	 * 8-unit dates, for 263 in all, in exactly this order. Changing any one length or position
	 * misaligns every later field.
	 */
	public static Bill2 newInstance(StreamReader reader) throws IOException {

		Bill2 toc = new Bill2();
		toc.setBillType(reader.read(1));
		toc.setBillMonth(reader.read(8));
		toc.setBillAmount(reader.read(18));
		toc.setBankInfo(reader.read(60));
		// This read is what sets Bill2's layout apart from Bill's, which leaves accountInfo
		// unread.
		toc.setAccountInfo(reader.read(30));
		toc.setPayMonth(reader.read(8));
		toc.setWriteDt(reader.read(8));
		// Amounts bypass the int setters and go straight into the long fields.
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
