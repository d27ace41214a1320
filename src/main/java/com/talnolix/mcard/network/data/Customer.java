/*
 * Holds a customer's identity as plain fields with setters. The type is a bit mask and the name is
 * trimmed on entry. toString prints the type, number, name and password flag but leaves CI and DI
 * out.
 */
package com.talnolix.mcard.network.data;

public class Customer extends AbstractData {

	public static final int CUSTOMER_TYPE_NONE       = 0;
	public static final int CUSTOMER_TYPE_CARD       = 1;
	public static final int CUSTOMER_TYPE_MEMBERSHIP = 2;
	/**
	 * ALL is 1 | 2 = 3, so each kind can be tested with a bitwise and, for example (3 &
	 * CUSTOMER_TYPE_CARD) != 0.
	 */
	public static final int CUSTOMER_TYPE_ALL        = CUSTOMER_TYPE_CARD | CUSTOMER_TYPE_MEMBERSHIP;

	protected int customerType = CUSTOMER_TYPE_NONE;    // 고객 유형
	protected String custNo;                            // 고객번호
	protected String name;                              // 이름
	protected String custCI;                            // CI
	protected String custDI;                            // DI
	protected boolean needToChangePassword = false;

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null is stored as is; any other name loses leading and trailing whitespace, so "  A B "
	 * becomes "A B".
	 */
	public void setName(String name) {
		if (name != null)
			this.name = name.trim();
		else
			this.name = name;
	}

	public String getCustCI() {
		return custCI;
	}

	public void setCustCI(String custCI) {
		this.custCI = custCI;
	}

	public String getCustDI() {
		return custDI;
	}

	public void setCustDI(String custDI) {
		this.custDI = custDI;
	}

	public boolean isNeedToChangePassword() {
		return needToChangePassword;
	}

	public void setNeedToChangePassword(boolean needToChangePassword) {
		this.needToChangePassword = needToChangePassword;
	}

	@Override
	public String toString() {
		return "[" + customerType + ", " + custNo + ", " + name + ", " + needToChangePassword + "]";
	}

}
