/*
 * Relying-party context sent with a request: company, service, auth type, version, user, device,
 * registration data and a transaction text kept Base64URL-encoded. fromJSON wraps Gson syntax
 * errors in a plain Exception, and toJSON writes every field through the shared Gson instance.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class RpContext {
	/**
	 * authType, companyCode, serviceCode and version have setters but no getters, so they are read
	 * back only through toJSON.
	 */
	private String authType;
	private String companyCode;
	private String deviceId;
	private String registrationData;
	private String serviceCode;
	private String transactionText;
	private String userId;
	private String version;
	
	public static RpContext fromJSON(String json) throws Exception {
		try {
			return (RpContext)GJson.gson.fromJson(json, RpContext.class);
		} catch(JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public String getRegistrationData() {
		return registrationData;
	}

	public String getTransactionText() {
		String retval = null;
		if(transactionText == null) return null;
		// Decodes the stored Base64URL form and reads the bytes as UTF-8; a string set as "abc"
		// comes back as "abc".
		byte[] bytes = Base64URLHelper.decode(transactionText);
		try {
			retval = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retval;
	}

	/**
	 * Returns the userId field. setUserName writes the same field, so the JSON key stays userId.
	 */
	public String getUserName() {
		return userId;
	}

	/**
	 * Only deviceId, userId, registrationData and transactionText are checked, so a context with
	 * just codes, authType or version set still counts as empty.
	 */
	public boolean isEmpty() {
		return (deviceId == null && userId == null &&
				registrationData == null && transactionText == null);
	}
	
	public void setAuthType(String authType) { this.authType = authType; }
	public void setCompanyCode(String code) { this.companyCode = code; }
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setRegistrationData(String registrationData) {
		this.registrationData = registrationData;
	}

	public void setServiceCode(String code) { this.serviceCode = code; }
	
	public void setTransactionText(String transactionText) {
		// A null argument keeps the previous encoded value instead of clearing it.
		if(transactionText != null) {
			try {
				this.transactionText = Base64URLHelper.encodeToString(transactionText.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setTransactionText(byte[] transactionText) {
		if(transactionText != null) {
			this.transactionText = Base64URLHelper.encodeToString(transactionText);
		}
	}

	public void setUserName(String userId) {
		this.userId = userId;
	}
	
	public void setVersion(String version) { this.version = version; }

	public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
