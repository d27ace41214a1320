package com.ellazo.android.fido.uaf.protocol.kfido;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Version;

/** K-FIDO exclusive data handed to the UAF client with a request. */
public class KExclusiveData {
	private Version version;

	public void setVersion(Version version) { this.version = version; }

	public String toJSON() {
		// Serializes this whole object, so version is its only content.
		return GJson.gson.toJson(this);
	}
}
