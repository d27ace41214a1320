package com.ellazo.android.fido.client;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

/** Results of UafTransport, delivered on the main thread. */
public interface FidoCallback {
	/** The call failed (network, HTTP or server status). */
	void onFailure(String errorMessage);

	/** The server's reply to a sent UAF response. */
	void onNotify(String serverResponse);

	/** The UAF request, the server's TLS certificate and the reply headers. */
	void onSuccess(String uafRequest, X509Certificate serverCertificate, Hashtable<String, String> headers);
}
