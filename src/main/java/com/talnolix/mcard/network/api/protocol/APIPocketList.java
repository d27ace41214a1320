/*
 * Issues a request whose four arguments become path segments after a fixed base, with no request
 * parameters added. parseData does nothing, so callers read the raw JSON from getResult.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class APIPocketList extends AbstractAPIProtocol {
	
	private String mCustNo;
	private String mStDate;
	private String mEdDate;
	private String mPageNum;
	
	public APIPocketList(NetworkProcessor networkProcessor, String pCustNo, String pStDate, String pEdDate, String pPageNum) {
		super(networkProcessor);
		mCustNo = pCustNo;
		mStDate = pStDate;
		mEdDate = pEdDate;
		mPageNum = pPageNum;
	}
	
	@Override
	public String getURL() {
		// For example, "A", "S", "E" and "1" produce base + "A/S/E/1"; values are inserted exactly
		// as given, without encoding.
		return Environment.POCKET_LIST_URL + mCustNo + "/" + mStDate + "/" + mEdDate + "/" + mPageNum;
	}
	
	public JSONObject getResult(){
		return result;
	}
	

	@Override
	protected void parseData() throws JSONException {
	}

}
