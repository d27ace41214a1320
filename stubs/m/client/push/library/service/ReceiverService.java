// Stand-in for the push SDK's ReceiverService base: the requests it would send to the push server
// (pushServiceTask) are only logged, as no push server can be reached here.
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;

import org.json.JSONObject;

public abstract class ReceiverService {

	protected void pushServiceTask(Context context, Object payload, int task) {
		PushLog.d("ReceiverService", "task " + task + ": no push server");
	}

	public abstract void registService(Context context, PushServiceInfo serviceInfo);

	public abstract void unRegistService(Context context);

	public abstract void checkOnService(Context context, PushServiceInfo pushServiceInfo);

	public abstract void registServiceAndUser(Context context, PushServiceInfo pushServiceInfo);

	public abstract void registPushUser(Context context, PushServiceInfo pushServiceInfo);

	public abstract void unregistPushUser(Context context, PushServiceInfo pushServiceInfo);

	public abstract void updatePushServiceDate(Context context, PushServiceInfo pushServiceDateInfo);

	public abstract void sendSentAck(Context context, ReadMessageInfo readMessageInfo);

	public abstract void sendReadAck(Context context, ReadMessageInfo readMessageInfo);

	public abstract void sendMessage(Context context, SendMessageInfo sendMessageInfo);

	public abstract void getServerConfig(Context context);

	public abstract void regGroup(Context context, String group);

	public abstract void unregGroup(Context context, String group);

	public abstract void initBadgeNo(Context context, JSONObject pushMessage);

	public abstract void reqAppAvlie(Context context, JSONObject pushMessage);

	public abstract void getReconnectInfo(Context context);
}
