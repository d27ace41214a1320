/*
 * Maps each error constant to a code string and an Android string resource id; the E-prefixed
 * constants carry resource id 0.
 */
package com.talnolix.mcard;

public enum ErrorCode {
	SUCCESS("000000", com.talnolix.mcard.lib.R.string.success),
	ERROR("111111", com.talnolix.mcard.lib.R.string.error),

	C10001("", com.talnolix.mcard.lib.R.string.c10001),

	C20001("", com.talnolix.mcard.lib.R.string.c20001),
	C20002("", com.talnolix.mcard.lib.R.string.c20002),
	C20003("", com.talnolix.mcard.lib.R.string.c20003),
	C20004("", com.talnolix.mcard.lib.R.string.c20004),

	C20101("", com.talnolix.mcard.lib.R.string.c20101),
	C20102("", com.talnolix.mcard.lib.R.string.c20102),
	C20103("", com.talnolix.mcard.lib.R.string.c20103),
	C20104("", com.talnolix.mcard.lib.R.string.c20104),
	C20105("", com.talnolix.mcard.lib.R.string.c20105),
	C20106("", com.talnolix.mcard.lib.R.string.c20105),

	E20001("", 0),
	E20002("", 0),
	E20003("", 0),
	E20004("", 0),

	E20101("", 0),
	E20102("", 0),
	E20103("", 0);

	private ErrorCode (String code, int resId) {
		// An empty code falls back to the constant's name: C10001 reports "C10001", while SUCCESS
		// keeps "000000".
		this.code = code.isEmpty() ? name() : code;
		this.resId = resId;
	}

	private String code;
	private int resId;

	public String getCode () {
		return code;
	}

	/**
	 * Each constant is one shared instance, so a new code is seen by every holder.
	 */
	void setCode (String code) {
		this.code = code;
	}

	public int getResId () {
		return resId;
	}

	/**
	 * This overloads rather than overrides Object.equals and ignores case, so "c10001" matches
	 * C10001 and null gives false.
	 */
	public boolean equals (String code) {
		return this.code.equalsIgnoreCase(code);
	}
}
