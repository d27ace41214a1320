/*
 * Base for the request types: it holds the request parameters and the parsed response, and drives
 * response handling. A subclass fills params in its constructor or overrides getParams_obj,
 * supplies getURL and implements parseData. parseResponse decodes the bytes as UTF-8, stores the
 * JSON in result, checks res_code and only then calls parseData, so the result-based accessors
 * depend on parseResponse having run first.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.ErrorCode;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.DecryptException;
import com.talnolix.mcard.network.MCardParseException;
import com.talnolix.mcard.network.NetworkAPIListener;
import com.talnolix.mcard.network.NetworkException;
import com.talnolix.mcard.network.NetworkProcessor;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAPIProtocol implements IAPIProtocol {
	protected NetworkProcessor networkProcessor;
	protected String transDate;
	protected Map<String, String> params;
	protected NetworkAPIListener networkAPIListener;
	/**
	 * Neither field is set in this class; the getters return them as they are, so they stay null
	 * unless a subclass assigns them or overrides the getter.
	 */
	protected JSONObject params_obj;
	protected String params_json;
	protected JSONObject result;

	public AbstractAPIProtocol(NetworkProcessor networkProcessor) {

		this.networkProcessor = networkProcessor;
		params = new HashMap<String, String>();
	}

	@Override
	public String getResCode() {

		// A missing res_code counts as success, and so does a null result, because the
		// NullPointerException is caught as well.
		try {
			return result.getString("res_code");
		} catch (Exception e) {
			return ErrorCode.SUCCESS.getCode();
		}

	}

	@Override
	public String getErrorMessage() {

		// A missing or unreadable error_message yields an empty string.
		try {
			return result.getString("error_message");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public NetworkAPIListener getNetworkAPIListener() {
		return networkAPIListener;
	}

	@Override
	public void setNetworkAPIListener(NetworkAPIListener networkAPIListener) {
		this.networkAPIListener = networkAPIListener;
	}

	@Override
	public void parseResponse(byte[] response) throws NetworkException, MCardParseException, DecryptException {

		try {
			String data = new String(response, "utf-8");
			if (Environment.USE_NETWORK_LOG) {
				Logger.log("com.talnolix.mcard","==========================  Response data.");
				Logger.log("com.talnolix.mcard","[" + data + "]");
				Logger.log("com.talnolix.mcard","==============================================");
			}

			// Text that is not a JSON object throws JSONException here, which is rethrown as
			// MCardParseException.
			result = new JSONObject(data);

			String resCode = getResCode();
			// A failing code throws before parseData, so a subclass's lists stay empty and result
			// still holds the error response.
			if (!ErrorCode.SUCCESS.equals(resCode)) {
				throw new NetworkException(resCode, getErrorMessage());

			}

			// Runtime exceptions from parseData, such as NumberFormatException, are not caught
			// here and reach the caller unchanged.
			parseData();
		} catch (UnsupportedEncodingException e) {
			throw new MCardParseException(e);
		} catch (JSONException e) {
			throw new MCardParseException(e);
		}
	}

	@Override
	public Map<String, String> getParams() {
		// With network logging on, every key and value is logged on each call; the map itself is
		// returned, not a copy.
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard","==========================  Request Params.");
			for (String k : params.keySet()) {
				Logger.log("com.talnolix.mcard","[" + k + "," + params.get(k) + "]");
			}
			Logger.log("com.talnolix.mcard","==============================================");
		}

		return params;
	}

	@Override
	public JSONObject getParams_obj() {
		return params_obj;
	}

	@Override
	public String getParams_json() {
		return params_json;
	}

	protected abstract void parseData() throws JSONException;
}
