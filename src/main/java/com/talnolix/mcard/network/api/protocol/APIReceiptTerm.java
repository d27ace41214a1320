/*
 * Requests terms content from a fixed URL and sends the partner, channel and terms-type codes as a
 * JSON body from getParams_obj. parseData is empty, so the parsed response is available only raw
 * through getResult.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class APIReceiptTerm extends AbstractAPIProtocol {
	
	private String mPrtnrId;
	private String mChnnlId;
	private String mTcndTypeCd;
	
	public APIReceiptTerm(NetworkProcessor networkProcessor, String pPrtnrId, String pChnnlId, String pTcndTypeCd) {
		super(networkProcessor);
		mPrtnrId = pPrtnrId;
		mChnnlId = pChnnlId;
		mTcndTypeCd = pTcndTypeCd;
	}
	
	@Override
	public JSONObject getParams_obj() {
		// A fresh object is built on each call from the three stored fields; any JSONException is
		// swallowed and the object is returned as it stands.
		JSONObject params = new JSONObject();        
		
		try{
			params.put("prtnrId", mPrtnrId);
			params.put("chnnlId", mChnnlId);
			params.put("tcndTypeCd", mTcndTypeCd);
		}catch (JSONException e){
			// ignored
		}
		
		return params;
	}
	
	@Override
	public String getURL() {
		return Environment.RECEIPT_TERM_URL;
	}
	
	public JSONObject getResult(){
		return result;
	}
	

	@Override
	protected void parseData() throws JSONException {
	}

}
