/*
 * Requests one of two list endpoints, chosen by a flag, and turns each row of the response's list
 * into a CardInfo. The base class parses and checks the response and then calls parseData, which
 * appends to the list that getCardInfoList returns, so that list is filled only after
 * parseResponse has succeeded.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APICardInfoList extends AbstractAPIProtocol {
	
	protected ArrayList<CardInfo> cardInfoList;
	protected boolean isCardInfo;
	
	public APICardInfoList(NetworkProcessor networkProcessor, boolean isCardInfo) {
		super(networkProcessor);
		this.isCardInfo = isCardInfo;
		cardInfoList = new ArrayList<CardInfo>();
	}
	
	@Override
	public String getURL() {
		// True selects the card list endpoint and false the membership list; parseData reads the
		// same six fields from either response.
		if (isCardInfo)
			return Environment.HTTP_API_URL + "/card_info_list.do";
		else
			return Environment.HTTP_API_URL + "/membership_info_list.do";
	}
	
	public List<CardInfo> getCardInfoList() {
		return cardInfoList;
	}

	@Override
	protected void parseData() throws JSONException {
		int count = result.getInt("count");
		JSONArray list = result.getJSONArray("list");
		
		// The loop is bounded by the server's count, not the array length: a count above the list
		// size makes getJSONObject throw, which parseResponse reports as MCardParseException.
		for (int i = 0; i < count; i++) {
			CardInfo data = new CardInfo();
			
			JSONObject row = (JSONObject) list.getJSONObject(i);
			
			data.setId(row.getInt("id"));
			data.setTitle(row.getString("title"));
			data.setBrand(row.getString("brand"));
			data.setDesc(row.getString("desc"));
			data.setImageUrl(row.getString("image_url"));
			data.setRequestUrl(row.getString("request_url"));
			
			cardInfoList.add(data);
		}
	}

}
