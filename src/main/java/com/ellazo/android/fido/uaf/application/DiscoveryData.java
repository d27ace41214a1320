/*
 * Describes what a client reports about itself: its vendor, its version, its supported protocol
 * versions and the Authenticator entries it offers. The object is converted to and from JSON
 * through the shared GJson.gson instance.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.protocol.Version;

public class DiscoveryData {
	private Authenticator[] availableAuthenticators;
	private String clientVendor;
	private Version clientVersion;
	private Version[] supportedUAFVersions;
	
	public void fromJSON(String json) throws JsonSyntaxException {
		// Nested Authenticator entries are built by Gson directly from their fields, not through
		// Authenticator.fromJSON. The four fields are then copied onto this object, and any key
		// missing from the JSON becomes null.
		DiscoveryData discoveryData = (DiscoveryData)GJson.gson.fromJson(json, this.getClass());
		this.supportedUAFVersions = discoveryData.getSupportedUAFVersions();
		this.clientVendor = discoveryData.getClientVendor();
		this.clientVersion = discoveryData.getClientVersion();
		this.availableAuthenticators = discoveryData.getAvailableAuthenticators();
	}
	
	public Authenticator[] getAvailableAuthenticators() {
		return availableAuthenticators;
	}

	public String getClientVendor() {
		return clientVendor;
	}

	public Version getClientVersion() {
		return clientVersion;
	}

	public Version[] getSupportedUAFVersions() {
		return supportedUAFVersions;
	}

	public void setAvailableAuthenticators(Authenticator[] availableAuthenticators) {
		this.availableAuthenticators = availableAuthenticators;
	}

	public void setClientVendor(String clientVendor) {
		this.clientVendor = clientVendor;
	}

	public void setClientVersion(Version clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
		this.supportedUAFVersions = supportedUAFVersions;
	}
	
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

}
