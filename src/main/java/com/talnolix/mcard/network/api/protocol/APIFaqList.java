/*
 * Requests one page of FAQ entries for a category and fills two lists from the response: the
 * entries themselves and a count per category code. The constructor puts the paging and category
 * values into the inherited params map. The base class calls parseData only after the response
 * checks out, so both getters return empty lists until then.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Faq;
import com.talnolix.mcard.network.data.FaqCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIFaqList extends AbstractAPIProtocol {

	protected ArrayList<Faq> faqList;
	protected ArrayList<FaqCategory> categoryList;

	public APIFaqList(NetworkProcessor networkProcessor, int pagePerSize, int lastId, String category) {
		super(networkProcessor);
	
		// Values go out as strings; because "" + category is used, a null category is sent as the
		// text null.
		params.put("page_count", "" + pagePerSize);
		
		// A negative lastId means the first page and leaves last_id out; zero is still sent.
		if (lastId >= 0) {
			params.put("last_id", "" + lastId);
		}
		
		params.put("category", "" + category);
		faqList = new ArrayList<Faq>();
		categoryList = new ArrayList<FaqCategory>();
	}

	@Override
	public String getURL() {
		return Environment.HTTP_API_URL + "/faq_list.do";
	}

	public List<Faq> getFaqList() {
		return faqList;
	}
	
	public List<FaqCategory> getCategoryList(){
		return categoryList;
	}

	@Override
	protected void parseData() throws JSONException {
		
		// The entry loop trusts count, so count must not exceed the list length or a JSONException
		// follows.
		int count = result.getInt("count");
		JSONArray list = result.getJSONArray("list");
		
		for (int i = 0; i < count; i++) {
			Faq data = new Faq();
			
			JSONObject row = (JSONObject) list.getJSONObject(i);
			
			data.setId(row.getInt("id"));
			data.setCategory(row.getInt("category"));
			data.setTitle(row.getString("title"));
			data.setDesURL(row.getString("desc_url"));
			data.setRegDt(row.getString("reg_dt"));
			
			faqList.add(data);
		}
		
		// Per-category counts; categoryCode arrives as a string
		JSONArray caList = result.getJSONArray("categoryCount");
		 
		 // This loop uses the array's own length, and a categoryCode that is not numeric throws
		 // NumberFormatException, which parseResponse does not turn into MCardParseException.
		 for(int i = 0; i < caList.length(); i++){
			 FaqCategory data = new FaqCategory();
			 JSONObject row = (JSONObject) caList.getJSONObject(i);
			 data.setCount(row.getInt("count"));
			 data.setCategoryCode(Integer.parseInt(row.getString("categoryCode")));
			 categoryList.add(data);
		 }
	}

}
