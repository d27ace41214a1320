/*
 * Fetches the family-app list and turns each JSON entry of the arrays list0, list1 and list2 into
 * a FamillyApp, all appended in array order to one list that getFamillyAppList returns.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.FamillyApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계열사앱리스트
 *
 */
public class FamillyAppList extends AbstractAPIProtocol {

	protected ArrayList<FamillyApp> famillyAppList = new ArrayList<FamillyApp>();

	public FamillyAppList(NetworkProcessor networkProcessor) {
		super(networkProcessor);
	}

	@Override
	public String getURL() {
		return Environment.HTTP_API_URL + "/familyapp_list.do";
	}

	public List<FamillyApp> getFamillyAppList() {
		return famillyAppList;
	}

	@Override
	protected void parseData() throws JSONException {
		// Keys are read in order list0, list1, list2, and reading stops at the first missing key.
		// If list1 is absent, list2 is never read even when present.
		for (int i = 0; i < 3; i++) {
			String key = "list" + i;
			if (!result.has(key)) {
				break;
			}

			JSONArray list = result.getJSONArray(key);
			if (list == null)
				continue;

			for (int j = 0; j < list.length(); j++) {
				FamillyApp item = new FamillyApp();
				JSONObject arr = list.getJSONObject(j);
				item.setId(arr.getInt("id"));
				item.setType(arr.getInt("type"));
				item.setTitle(arr.getString("title"));
				item.setDesc(arr.getString("desc"));
				item.setIconUrl(arr.getString("icon_url"));
				item.setIosLink(arr.getString("ios_link"));
				item.setAndroidLink(arr.getString("android_link"));
				item.setWebUrl(arr.getString("web_url"));
				// Entries are appended without any ordering or duplicate check. A missing field
				// throws JSONException out of parseData.
				famillyAppList.add(item);
			}
		}
	}
}
