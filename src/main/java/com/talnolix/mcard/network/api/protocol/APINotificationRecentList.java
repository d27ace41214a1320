/*
 * Requests recent notifications for a number of days and turns each row into a NotificationData
 * holding only its id, type and two dates. The constructor fills params with the day count, the
 * push flag, os 1 and the device UUID. The base class calls parseData after the response code
 * checks out, so the list returned by getNotificationDataList is empty until then.
 */
package com.talnolix.mcard.network.api.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.NotificationData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APINotificationRecentList extends AbstractAPIProtocol {
	
	protected ArrayList<NotificationData> notificationDataList;
	
	public APINotificationRecentList(NetworkProcessor networkProcessor, int dateCount, int pushFlag) {
		super(networkProcessor);
		
		params.put("date_count", "" + dateCount);
		// The push flag is sent unpadded, so 2 goes out as "2", whereas APINotificationList pads
		// its type to "02".
		params.put("type", ""+ pushFlag);
		// 기기 타입
		params.put("os", "1");
		// uuid
		params.put("uuid", networkProcessor.getDeviceUUID());
		
		notificationDataList = new ArrayList<NotificationData>();
	}
	
	@Override
	public String getURL() {
		return Environment.HTTP_API_URL + "/notification_recent_list.do";
	}

	public List<NotificationData> getNotificationDataList() {
		return notificationDataList;
	}
	
	@Override
	protected void parseData() throws JSONException {
		int count = result.getInt("count");
		JSONArray list = result.getJSONArray("list");
		
		// All four fields are required, and count must not exceed the list length; either failure
		// becomes a JSONException, which parseResponse wraps as MCardParseException.
		for (int i = 0; i < count; i++) {
			NotificationData data = new NotificationData();
			
			JSONObject row = (JSONObject) list.getJSONObject(i);
			
			data.setId(row.getLong("id"));
			data.setType(row.getInt("type"));
			data.setOpenDt(row.getString("open_dt"));
			data.setRegDt(row.getString("reg_dt"));
			
			notificationDataList.add(data);
		}
	}
}
