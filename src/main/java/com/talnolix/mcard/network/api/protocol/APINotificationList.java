/*
 * Builds a paged notification request whose endpoint depends on the notification type. Every
 * request also sends os 1, the device UUID and a seven-day window. parseData turns each row into a
 * NotificationData, setting the optional fields only when they are present and not null. The list
 * returned by getNotificationDataList stays empty until the base class has parsed a successful
 * response.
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

public class APINotificationList extends AbstractAPIProtocol {
	
	private static final String REQ_NOTICE_LIST_DATE =	"7"; // 알림센터, 공지사항 요청 : 최근 7일
	
	protected ArrayList<NotificationData> notificationDataList;
	/**
	 * Starts empty and is replaced by parseData with the value from the last row that carries one.
	 */
	private String priorityMobileIdx		= "";	// 우선순위 모바일 IDX
	private int type = 0;	// 알림 타입
	
	public APINotificationList(NetworkProcessor networkProcessor, int pagePerSize, long lastId, int type, int eventStatusCode) {
		super(networkProcessor);
		
		// 페이지 사이즈
		params.put("page_count", "" + pagePerSize);
		
		// A negative lastId leaves last_id out, so the first page is requested.
		if (lastId >= 0) {
			params.put("last_id", "" + lastId);
		}
		
		// 알림 타입 2 : 이벤트
		if (type == 2) {
			// 이벤트 상태코드
			if (eventStatusCode >= 0) {
				params.put("event_type", "" + eventStatusCode);
			}
			
			if (priorityMobileIdx.isEmpty() == false) {
				params.put("priority_mobile_idx", priorityMobileIdx);
			}
		}
		
		this.type = type;
		// The type is zero-padded to two digits, so 2 is sent as "02" and 12 as "12"; the unpadded
		// value chosen here also drives getURL.
		params.put("type", String.format("%02d", type));
		
		// 기기 타입
		params.put("os", "1");
		
		// uuid
		params.put("uuid", networkProcessor.getDeviceUUID());
		
		// Date Count
		params.put("date_count", REQ_NOTICE_LIST_DATE);
		
		
		notificationDataList = new ArrayList<NotificationData>();
	}

	@Override
	public String getURL() {
		// 요청하고자 하는 알림 타입에 따른 처리
		switch (type) {
		case 1:
			return Environment.HTTP_API_URL + "/noti/notice_list.do";
		case 2:
			return Environment.HTTP_API_URL + "/noti/event_list.do";
		case 12:
			return Environment.HTTP_API_URL + "/noti/push_list.do";
		default:
			return Environment.HTTP_API_URL + "/notification_list.do";
		}
	}

	public List<NotificationData> getNotificationDataList() {
		return notificationDataList;
	}

	@Override
	protected void parseData() throws JSONException {
		int count = result.getInt("count");
		JSONArray list = result.getJSONArray("list");
		
		// The loop is bounded by the server's count, so a count larger than the list throws
		// JSONException.
		for (int i = 0; i < count; i++) {
			NotificationData data = new NotificationData();
			
			JSONObject row = (JSONObject) list.getJSONObject(i);
			
			// These four fields are required, and a missing one fails the whole parse; the fields
			// below are optional.
			data.setId(row.getLong("id"));
			data.setType(row.getInt("type"));
			data.setOpenDt(row.getString("open_dt"));
			data.setRegDt(row.getString("reg_dt"));
			
			// isNull is true both for an absent key and for JSON null, so either case leaves the
			// NotificationData default in place.
			if (!row.isNull("title")) {
				data.setTitle(row.getString("title"));
			}
			if (!row.isNull("desc_url")) {
				data.setDesURL(row.getString("desc_url"));
			}
			if (!row.isNull("bill_month")) {
				data.setBillMonth(row.getString("bill_month"));
			}
			if (!row.isNull("banner_url")) {	// 공지사항 배너 URL
				data.setBannderURL(row.getString("banner_url"));
			}
			
			if (!row.isNull("evt_url")) {	// 이벤트 URL
				data.setEvtURL(row.getString("evt_url"));
			}
			
			if (!row.isNull("evt_winner_url")) {	// 이벤트 당첨자 URL
				data.setEvtWinnerURL(row.getString("evt_winner_url"));
			}
			
			if (!row.isNull("evt_start_dt")) {	// 이벤트 시작일
				data.setEvtStartDt(row.getString("evt_start_dt"));
			}
			
			if (!row.isNull("evt_end_dt")) {	// 이벤트 끝일
				data.setEvtEndDt(row.getString("evt_end_dt"));
			}
			
			// This value is not stored on the row; each row that has it overwrites the field.
			if (!row.isNull("priority_mobile_idx")) {	// 우선 순위 모바일 IDX
				priorityMobileIdx = row.getString("priority_mobile_idx");
			}
			
			notificationDataList.add(data);
		}
	}
}
