/*
 * Implements the ReceiverService operations for the UPNS push channel by turning each call into an
 * inherited pushServiceTask call that carries a payload and a numeric task code. Registration
 * compares the PSID stored under UPNS_PSID with the incoming one to choose between codes 1 and 2.
 * checkOnService requests a check only when the stored update date is missing or older than a
 * cutoff. unRegistService rebuilds the service info from storage before stopping UPNSJobService,
 * and updatePushServiceDate only logs.
 */
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.PushHandler;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.eclipse.paho.client.mqttv3.MqttException;

import org.json.JSONObject;

/**
 * ReceiverService를 상속받아 구현한 클래스
 * */
public abstract class UPNSReceiverService extends ReceiverService{
	private static final String TAG = UPNSReceiverService.class.getSimpleName();

	@Override
	public void registService(final Context context, PushServiceInfo serviceInfo) {
		// An empty stored PSID selects a new registration (code 1), a different one selects an
		// update (code 2) that carries the old PSID, and an equal one registers again with code 1.
		String oldPsid = PushUtils.getStringFromStorage("UPNS_PSID", context);

		// 이전 PSID가 없으면 신규 등록
		if (oldPsid.equals("")) {
			pushServiceTask(context, serviceInfo, 1);
			PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 1");							
		} else {
			if (!oldPsid.equals(serviceInfo.getPsid())) {
				serviceInfo.setOldPsid(oldPsid);
				serviceInfo.setPsid(serviceInfo.getPsid());
				pushServiceTask(context, serviceInfo, 2);
				PushLog.d(TAG, "[registService] UPDATE_PUSHSERVICE 2");							
			} else {
				int datePeriod = PushUtils.getIntFromStorage("1", context, 1);
				String localUpdateDate = PushUtils.getStringFromStorage("0", context, "0");
				DateUtils checkDate = new DateUtils();
				int pushReregistDay = Integer.parseInt(localUpdateDate);
				int pushChkReregistDay = Integer.parseInt(checkDate.getDate(datePeriod*-1, ""));
				PushLog.d(TAG, "[registService] localUpdateDate:"+localUpdateDate+", chkDate:"+pushChkReregistDay);
				// Even when the PSIDs are equal the old one is attached, so the task receives both
				// fields set to the same value.
				serviceInfo.setOldPsid(oldPsid);
				serviceInfo.setPsid(serviceInfo.getPsid());
				pushServiceTask(context, serviceInfo, 1);
				PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 6");
			}
		}
	}

	@Override
	public void unRegistService(Context context) {
		// Built from storage rather than from caller input: CUID falls back to "GUEST", and the
		// configured push type fills the pnsid field.
		PushServiceInfo pusServiceInfo = new PushServiceInfo();
		pusServiceInfo.setAppId(PushUtils.getAppId(context));
		pusServiceInfo.setDeviceId(PushUtils.getStringFromStorage("DEVICE_ID", context));
		pusServiceInfo.setPnsid(PushHandler.getInstance().getPushConfigInfo(context).getPushType());
		pusServiceInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
		pusServiceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
		// The unregister task is issued before the job service is stopped; an MqttException from
		// stop is only printed.
		pushServiceTask(context, pusServiceInfo, 3);
		PushLog.d(TAG, "[unRegistService]");

		try {
			UPNSJobService.stop();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void checkOnService(Context context, PushServiceInfo pushServiceInfo) {
		// 서비스 등록 상태 체크	
		int datePeriod = PushUtils.getIntFromStorage("2", context, 2);
		// The period defaults to 2 and the stored date to "0"; a non-numeric stored date makes
		// parseInt throw NumberFormatException.
		String localUpdateDate = PushUtils.getStringFromStorage("0", context, "0");
		DateUtils checkDate = new DateUtils();
		int pushReregistDay = Integer.parseInt(localUpdateDate);
		// The cutoff is DateUtils' date shifted by minus datePeriod and parsed as an int; for
		// example, a stored 100 against a cutoff of 102 triggers code 0, while 102 or more does
		// not.
		int pushChkReregistDay = Integer.parseInt(checkDate.getDate(datePeriod*-1, ""));

		// 저장된 날짜가 없거나 기준 날짜보다 이전이면 상태 점검을 요청한다.
		if ("0".equals(localUpdateDate) || pushReregistDay < pushChkReregistDay) {
			// A stored "0" always reaches this call, because the literal check comes first.
			pushServiceTask(context, pushServiceInfo, 0);
			PushLog.d(TAG, "[checkOnService] CHECK_ON_PUSHSERVICE 79");
		}
	}

	@Override
	public void registServiceAndUser(Context context, PushServiceInfo pushServiceInfo) {
		pushServiceTask(context, pushServiceInfo, 13);
	}

	@Override
	public void registPushUser(Context context, PushServiceInfo pushServiceInfo) {
		pushServiceTask(context, pushServiceInfo, 4);
	}

	@Override
	public void unregistPushUser(Context context, PushServiceInfo pushServiceInfo) {
		pushServiceTask(context, pushServiceInfo, 5);
	}

	@Override
	public void updatePushServiceDate(final Context context, PushServiceInfo pushServiceDateInfo) {
		// No task is queued, so the UPNS channel never updates this date.
		PushLog.d(TAG, "[updatePushServiceDate] Not supported UPNS.");
	}

	@Override
	public void sendSentAck(Context context, ReadMessageInfo readMessageInfo) {
		pushServiceTask(context, readMessageInfo, 6);
	}


	@Override
	public void sendReadAck(Context context, ReadMessageInfo readMessageInfo) {
		pushServiceTask(context, readMessageInfo, 7);
	}

	@Override
	public void sendMessage(Context context, SendMessageInfo sendMessageInfo) {
		pushServiceTask(context, sendMessageInfo, 8);
	}
	@Override
	public void getServerConfig(Context context) {
		// Fetching the server config needs no payload, so null is passed.
		pushServiceTask(context, null, 9);
	}
	@Override
	public void regGroup(Context context, String group) {
		// The group name string is the payload for both joining (10) and leaving (11).
		pushServiceTask(context, group, 10);
	}
	@Override
	public void unregGroup(Context context, String group) {
		pushServiceTask(context, group, 11);
	}

	@Override
	public void initBadgeNo(Context context, JSONObject pushMessage) {
		pushServiceTask(context, pushMessage, 14);
	}
	
	@Override
	public void reqAppAvlie(Context context, JSONObject pushMessage) {
		pushServiceTask(context, pushMessage, 15);
	}

	@Override
	public void getReconnectInfo(Context context) {
		pushServiceTask(context, null, 16);
	}
}
