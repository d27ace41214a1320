/*
 * Base for parsed card-like records. Each subclass reports its kind through getCardType, so Card
 * returns CARD_TYPE_CARD and ECoupon returns CARD_TYPE_ECOUPON, and the class keeps shared length
 * and type constants.
 */
package com.talnolix.mcard.network.data;

public abstract class AbstractCardData extends AbstractData {

	private static final long serialVersionUID = -2476066114924447110L;

	public static final int CARD_INFO_LENGTH           = 120;
	public static final int CARD_INFO_LENGTH_NEW       = 140;
	public static final int CARD_INFO_LENGTH_NEW_HPOINT = 160;
	public static final int CARD_INFO_LENGTH_ECOUPON   = 170;
	public static final int CARD_INFO_LENGTH_HPOINT    = 20;
	public static final int CARD_INFO_LENGTH_EPP       = 830;
	public static final int CARD_TYPE_CARD             = 1;
	public static final int CARD_TYPE_MEMBERSHIP       = 2;
	public static final int CARD_TYPE_ECOUPON          = 4;
	public static final int CARD_TYPE_EPP_COUPON       = 32;
	public static final int CARD_TYPE_MOBILE_SCOUPON   = 8;
	public static final int CARD_TYPE_SCOUPON          = 16;
	/**
	 * Unlike the other type codes, 22 is not a power of two: as bits it equals 16 + 4 + 2.
	 */
	public static final int CARD_TYPE_PARKING          = 22;
	
	public abstract int getCardType();

}
