/*
 * Context data for a FIDO request: user, device, policy, channel binding and a transaction text
 * that is kept Base64URL-encoded and decoded only on read. Instances come from the static
 * fromJSON, which wraps Gson syntax errors in a plain Exception, and go back out through toJSON.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class FidoContext {
	private String channelBinding;
	private String deviceID;
	private boolean jsonTypeObject;
	private String policyID;
	/**
	 * Holds the encoded form: the setters encode and getTransactionText decodes, so the JSON
	 * carries the Base64URL text.
	 */
	private String transactionText;
	private String userID;
	
	public static FidoContext fromJSON(String json) throws Exception {
		try {
			return (FidoContext)GJson.gson.fromJson(json, FidoContext.class);
		} catch(JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	public String getChannelBinding() {
		return channelBinding;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getPolicyID() {
		return policyID;
	}

	public String getTransactionText() {
		String retval = null;
		if(transactionText == null) return null;
		// Example: text set as "abc" is stored as its UTF-8 bytes in Base64URL and read back here
		// as "abc"; if decoding to a String fails, null is returned.
		byte[] bytes = Base64URLHelper.decode(transactionText);
		try {
			retval = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retval;
	}

	public String getUserID() {
		return userID;
	}

	/**
	 * jsonTypeObject is left out of this check, so a context carrying only that flag still counts
	 * as empty.
	 */
	public boolean isEmpty() {
		return (userID == null && deviceID == null &&
				policyID == null && transactionText == null &&
				channelBinding == null);
	}
	
	public boolean isJsonTypeObject() {
		return jsonTypeObject;
	}
	
	public void setChannelBinding(String channelBinding) {
		this.channelBinding = channelBinding;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	
	public void setJsonTypeObject(boolean isJsonTypeObject) {
		this.jsonTypeObject = isJsonTypeObject;
	}

	public void setPolicyID(String policyID) {
		this.policyID = policyID;
	}

	public void setTransactionText(String transactionText) {
		// A null argument leaves the current value unchanged rather than clearing it.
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
			// Raw bytes are encoded as given, and getTransactionText later reads them back as
			// UTF-8 text.
			this.transactionText = Base64URLHelper.encodeToString(transactionText);
		}
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
