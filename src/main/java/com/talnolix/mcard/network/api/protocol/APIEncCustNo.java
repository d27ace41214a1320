/*
 * Fetches from a URL formed by appending the customer number directly to a fixed base, with no
 * request parameters added. parseData does nothing, so callers read the raw JSON through getResult
 * after parsing.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class APIEncCustNo extends AbstractAPIProtocol {
	
	private String mCustNo;
	
	public APIEncCustNo(NetworkProcessor networkProcessor, String pCustNo) {
		super(networkProcessor);
		mCustNo = pCustNo;
	}
	
	@Override
	public String getURL() {
		return Environment.VALET_API_URL + mCustNo;
	}
	
	public JSONObject getResult(){
		return result;
	}
	

	@Override
	protected void parseData() throws JSONException {
	}

}
