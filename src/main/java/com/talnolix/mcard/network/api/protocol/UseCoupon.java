/*
 * Sends a coupon-use request to COUPON_USE_URL with the caller's JSON params, which are held in
 * both params_obj and paramB. After parsing it copies four reply fields into resultData, and
 * getResult hands out that same map.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UseCoupon extends AbstractAPIProtocol {
	protected JSONObject paramB = new JSONObject();
	HashMap resultData;
	public UseCoupon(NetworkProcessor processor, JSONObject params_obj) {
		super(processor);
		this.params_obj = params_obj;
		this.paramB = params_obj;
		this.resultData = new HashMap();
	}

	@Override
	public String getURL() {
		return Environment.COUPON_USE_URL;
	}

	@Override
	public JSONObject getParams_obj() {
		return paramB;
	}
	
	public HashMap getResult(){
		return this.resultData;
	}
	
	@Override
	protected void parseData() throws JSONException {

		JSONObject obj = result;
		
		// JSONObject.get throws JSONException for a missing key, and any keys put before that
		// point stay in resultData.
		this.resultData.put("C_NO", obj.get("C_NO"));
		this.resultData.put("C_IS_USED", obj.get("C_IS_USED"));
		this.resultData.put("C_USE_DT", obj.get("C_USE_DT"));
		this.resultData.put("C_MESSAGE", obj.get("C_MESSAGE"));
	}
}
