/*
 * Holds a chatbot token reply together with its result code. The @Expose and @SerializedName
 * annotations map the two fields to the JSON keys "resultCode" and "token" for Gson, and the only
 * constructor takes both values.
 */
package com.talnolix.mcard.network.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatbotToken extends AbstractData {

	@Expose
	@SerializedName("resultCode")
	private String resultCode;
	@Expose
	@SerializedName("token")
	private String token;

	public ChatbotToken(String resultCode, String token) {
		super();
		this.resultCode = resultCode;
		this.token = token;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getToken() {
		return token;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setToken(String token) {
		this.token = token;
	}



}
