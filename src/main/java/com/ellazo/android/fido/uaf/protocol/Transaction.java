package com.ellazo.android.fido.uaf.protocol;

/** UAF Transaction dictionary: content type and Base64URL content to confirm. */
public class Transaction {
	/**
	 * Getters only: nothing in this class assigns contentType or content.
	 */
	private String contentType;
	private String content;

	public String getContentType() { return contentType; }
	public String getContent() { return content; }
}
