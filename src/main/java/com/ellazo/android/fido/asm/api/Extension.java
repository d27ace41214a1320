package com.ellazo.android.fido.asm.api;

/** UAF Extension dictionary: id, Base64URL data and the fail_if_unknown flag. */
public class Extension {
	private String id;
	private String data;
	/**
	 * The UAF rule: when this is set, a receiver that doesn't know the id must not skip the
	 * extension.
	 */
	private boolean fail_if_unknown;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public boolean isFail_if_unknown() { return fail_if_unknown; }
	public void setFail_if_unknown(boolean fail) { this.fail_if_unknown = fail; }
}
