package com.talnolix.mcard.network.data;

/**
 * One H.Point reply as NetworkProcessor and HpointList fill it; gubn is 1 for HPOINT_URL1 and 2
 * for the other point URL.
 */
public class Hpoint {
	private String autoAcmYn;
	private String mCustNo;
	/**
	 * The string fields are stored exactly as received, with no conversion or checks.
	 */
	private String result;
	private String code;
	private String message;
	/**
	 * Stays 0 until setGubn runs. Callers set 1 or 2 as the class comment describes.
	 */
	private int gubn;

	public String getAutoAcmYn() {
		return autoAcmYn;
	}

	public void setAutoAcmYn(String autoAcmYn) {
		this.autoAcmYn = autoAcmYn;
	}

	public String getmCustNo() {
		return mCustNo;
	}

	public void setmCustNo(String mCustNo) {
		this.mCustNo = mCustNo;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getGubn() {
		return gubn;
	}

	public void setGubn(int gubn) {
		this.gubn = gubn;
	}
}
