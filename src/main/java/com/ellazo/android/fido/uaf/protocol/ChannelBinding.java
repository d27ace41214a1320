package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

/** ChannelBinding dictionary; this client binds the server's TLS certificate. */
public class ChannelBinding {
	private String tlsServerCertificate;

	/**
	 * The DER bytes are stored Base64URL-encoded. If this is never called, toJSON omits the field.
	 */
	public void setTLSServerCertificate(byte[] der) {
		this.tlsServerCertificate = Base64URLHelper.encodeToString(der);
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
