/*
 * Starts or stops QuickMenuService in response to broadcast actions. For any of the three start
 * actions it inserts an empty row at a content URI and reads the returned URI's second path
 * segment as the enabled flag. The service starts only when that segment parses as true. The stop
 * action stops the service without checking anything.
 */
package com.talnolix.mcard.quickmenu;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ai.mcard.StringDecryptor;
import com.talnolix.mcard.db.data.CustomMembership;

import java.util.List;

public class QuickMenuBroadcastReceiver extends BroadcastReceiver {
	public static final String quickMenuAction = StringDecryptor.decrypt("");

	public static final Uri quickMenuUri = Uri.parse(StringDecryptor.decrypt(""));

	public static final String stopAction = CustomMembership.decryptText("");

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionTarget = intent.getAction();
		
		if (actionTarget.equalsIgnoreCase(StringDecryptor.decrypt("")) || actionTarget.equalsIgnoreCase(CustomMembership.decryptText("")) || actionTarget.equalsIgnoreCase(StringDecryptor.decrypt(""))) {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();

			// The provider answers through the returned URI rather than a cursor, so that URI
			// needs at least two path segments.
			Uri postUri = resolver.insert(quickMenuUri, values);
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
			// such as "1", leaves the service unstarted.
			List<String> paramsList = postUri.getPathSegments();

			// 서비스 사용여부 확인
			//
			if (Boolean.parseBoolean(paramsList.get(1))) {
				// QuickMenu 서비스 시작
				//
				Intent serviceIntent = new Intent(context, QuickMenuService.class);
				context.startService(serviceIntent);
			}
		} else if (actionTarget.equalsIgnoreCase(CustomMembership.decryptText(""))) {
			// QuickMenu 서비스 종료
			//
			Intent serviceIntent = new Intent(context, QuickMenuService.class);
			context.stopService(serviceIntent);
		}
	}
}
