/*
 * Requests Hpoint data and turns the reply into Hpoint objects. The constructor stores the
 * caller's JSON in both params_obj and paramB, so getParams_obj returns that same object. link_chk
 * picks the endpoint in getURL: 1 gives HPOINT_URL1 and any other value gives HPOINT_URL2.
 * parseData then reads the "list" array from the parsed result and appends entries to HpointList.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Hpoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HpointList extends AbstractAPIProtocol {
	protected JSONObject paramB = new JSONObject();
	protected ArrayList<Hpoint> HpointList = new ArrayList<Hpoint>();
	protected String custno = "";
	protected int link_chk = 0;

	public HpointList(NetworkProcessor processor, JSONObject params_obj, int link_chk) {
		super(processor);
		this.params_obj = params_obj;
		this.paramB = params_obj;
		this.link_chk = link_chk;
	}

	@Override
	public String getURL() {
		if (link_chk == 1){
			return Environment.HPOINT_URL1;
		}else{
			return Environment.HPOINT_URL2;
		}
	}

	@Override
	public JSONObject getParams_obj() {
		return paramB;
	}

	
	@Override
	protected void parseData() throws JSONException {

		JSONArray jArray = result.getJSONArray("list");
		// The bound of 1 reads only the first list entry, and an empty list makes getJSONObject(0)
		// throw JSONException.
		for (int i = 0 ;i<1;i++){
			Hpoint hp = new Hpoint();
			JSONObject obj = jArray.getJSONObject(i);
			hp.setAutoAcmYn(obj.getString("autoAcmYn"));
			hp.setmCustNo(obj.getString("mCustNo"));
			hp.setResult(obj.getString("result"));
			hp.setCode(obj.getString("code"));
			HpointList.add(hp);
		}
		
	}
}
