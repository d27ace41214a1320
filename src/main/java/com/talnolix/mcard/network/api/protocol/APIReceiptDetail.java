/*
 * Requests receipt details from a fixed URL and sends its four identifying values as a JSON body
 * built by getParams_obj instead of the inherited params map. parseData does nothing, so callers
 * read the raw response through getResult.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class APIReceiptDetail extends AbstractAPIProtocol {
	
	private String mFrcsId;
	private String mRcptSaleDt;
	private String mRcptPosNo;
	private String mRcptNo;
	
	public APIReceiptDetail(NetworkProcessor networkProcessor, String pFrcsId, String pSaleDt, String pPosNo, String pRcptNo) {
		super(networkProcessor);
		mFrcsId = pFrcsId;
		mRcptSaleDt = pSaleDt;
		mRcptPosNo = pPosNo;
		mRcptNo = pRcptNo;
	}
	
	@Override
	public JSONObject getParams_obj() {
		// A new object is built on every call and shadows the inherited params field; a
		// JSONException from put is swallowed, so only the keys added before it are returned.
		JSONObject params = new JSONObject();        
		
		try{
			params.put("frcsId", mFrcsId);
			params.put("rcptSaleDt", mRcptSaleDt);
			params.put("rcptPosNo", mRcptPosNo);
			params.put("rcptNo", mRcptNo);
		}catch (JSONException e){
			// ignored
		}
		
		return params;
	}
	
	@Override
	public String getURL() {
		return Environment.RECEIPT_API_URL;
	}
	
	public JSONObject getResult(){
		return result;
	}
	

	@Override
	protected void parseData() throws JSONException {
	}

}
