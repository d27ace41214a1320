package com.ellazo.android.fido.uaf.protocol.kfido;

import com.ellazo.android.fido.uaf.application.GJson;

/**
 * K-FIDO certificate extension data: a certificate path (delivery type 1) or the certificates and
 * keys themselves as Base64URL.
 */
public class KCertificate {
	private short deliveryType;
	private String certPath;
	private String signCert;
	private String signPri;
	private String kmCert;
	private String kmPri;

	public static KCertificate fromJSON(String json) {
		// Fields missing from the JSON stay null, and deliveryType stays 0, so check them before
		// use.
		return GJson.gson.fromJson(json, KCertificate.class);
	}

	public short getDeliveryType() { return deliveryType; }
	public String getCertPath() { return certPath; }
	public String getSignCert() { return signCert; }
	public String getSignPri() { return signPri; }
	public String getKmCert() { return kmCert; }
	public String getKmPri() { return kmPri; }
}
