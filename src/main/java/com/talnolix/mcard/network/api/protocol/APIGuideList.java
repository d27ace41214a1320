/*
 * Requests one page of app guides and turns the reply into Guide objects. The constructor fills
 * the request parameters; parseData reads the reply's count and list and appends one Guide per row
 * to guideList.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Guide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App guide list (guide_list.do), paged like APIFaqList.
 */
public class APIGuideList extends AbstractAPIProtocol {

	protected ArrayList<Guide> guideList;

	public APIGuideList(NetworkProcessor networkProcessor, int pagePerSize, int lastId, int category) {
		super(networkProcessor);

		// Numbers are sent as decimal strings, for example 20 becomes "20".
		params.put("page_count", "" + pagePerSize);

		// A negative lastId leaves last_id out of the request entirely.
		if (lastId >= 0) {
			params.put("last_id", "" + lastId);
		}

		params.put("category", "" + category);
		// parseData appends to this list, so parsing twice would hold each row twice.
		guideList = new ArrayList<Guide>();
	}

	@Override
	public String getURL() {
		return Environment.HTTP_API_URL + Environment.HTTP_API_GUIDE_LIST;
	}

	public List<Guide> getGuideList() {
		return guideList;
	}

	@Override
	protected void parseData() throws JSONException {
		int count = result.getInt("count");
		JSONArray list = result.getJSONArray("list");

		// Loops up to count, not list.length(): a list shorter than count throws JSONException,
		// and a longer one has its extra rows ignored.
		for (int i = 0; i < count; i++) {
			Guide data = new Guide();
			JSONObject row = list.getJSONObject(i);

			data.setId(row.getInt("id"));
			data.setTitle(row.getString("title"));
			data.setDesURL(row.getString("desc_url"));
			data.setRegDt(row.getString("reg_dt"));

			guideList.add(data);
		}
	}
}
