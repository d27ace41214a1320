/*
 * Keeps the quick-menu overlay alive as a started service. onCreate registers a
 * ServiceStopReceiver, builds the QuickMenuLayout and runs a QuickMenuStatusPoller on its own
 * thread. Each start command asks a content provider whether the menu is enabled. If it is and
 * restarts are not blocked, a one-shot alarm starts the service again five seconds later;
 * otherwise the service stops itself. Helper methods compare foreground processes, launcher
 * packages and the top task against ignoredPackages, and setQuickMenuEnabled is the static on/off
 * switch.
 */
package com.talnolix.mcard.quickmenu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.ai.mcard.ExtraKeyStrings;
import com.ai.mcard.QuickMenuHandler;
import com.ai.mcard.QuickMenuStatusPoller;
import com.ai.mcard.ServiceStopReceiver;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.db.data.CustomMembership;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QuickMenuService extends Service {
	private ActivityManager activityManager;

	/**
	 * Must be set before hasUnlistedForegroundProcess or isTopAppUnlisted runs, since both call
	 * contains on it.
	 */
	public ArrayList<String> ignoredPackages;

	public static final String firstKey = ExtraKeyStrings.decode("");
	public static final String secondKey = CustomMembership.decryptText("");
	public static final String thirdKey = ExtraKeyStrings.decode("");

	public static final Uri statusUri = Uri.parse(CustomMembership.decryptText(""));
	public static final Uri enabledUri = Uri.parse(ExtraKeyStrings.decode(""));

	public ServiceStopReceiver receiver;
	public QuickMenuLayout menuLayout;
	/**
	 * Set false in onDestroy before the windows are removed.
	 */
	public boolean running = true; // 프로세스 중지 플래그
	/**
	 * When true, the next onStartCommand stops the service instead of scheduling a restart.
	 */
	public boolean restartBlocked = false;
	@SuppressLint("HandlerLeak")
	public Handler handler = new QuickMenuHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		activityManager = getSystemService(ActivityManager.class);

		super.onCreate();

		// QuickMenu 서비스용 리시버 등록
		//
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ExtraKeyStrings.decode(""));
		receiver = new ServiceStopReceiver(this);
		// Registered once per instance here and unregistered in onDestroy.
		registerReceiver(receiver, intentFilter);

		// QuickMenuLayout 설정 및 추가
		//
		menuLayout = new QuickMenuLayout(this);
		running = true;

		// 별도 쓰레드에서 QuickMenuStatusPoller 실행
		//
		new Thread(new QuickMenuStatusPoller(this)).start();
	}

	/*
	 * QuickMenu가 비활성화되어 있거나 restartBlocked 가 true 인 경우 -> 서비스 중지
	 * 그 외의 경우 -> 5초 후에 서비스를 재가동하도록 설정
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
		// Same protocol as the broadcast receiver: an empty insert whose returned URI carries the
		// enabled flag in path segment 1.
		Uri postUri = resolver.insert(statusUri, values);
		List<String> paramsList = postUri.getPathSegments();

		// QuickMenu 서비스 사용여부 확인
		//
		if (!restartBlocked && Boolean.parseBoolean(paramsList.get(1))) {
			// 5초 후 서비스를 다시 시작하도록 알람 등록
			//
			try {
				Intent alarmIntent = new Intent(getApplicationContext(), this.getClass());
				alarmIntent.setPackage(getPackageName());

				// FLAG_ONE_SHOT lets this pending intent be sent once; ELAPSED_REALTIME does not
				// wake the device, so the restart fires when it is next awake.
				PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, alarmIntent, PendingIntent.FLAG_ONE_SHOT);

				AlarmManager alarmManager = getApplicationContext().getSystemService(AlarmManager.class);
				alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5000, pendingIntent);

				super.onTaskRemoved(intent);
			} catch (Exception e) {
				
			}
		} else {
			stopSelf();
		}

		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if its process is killed, alongside
		// the alarm.
		return START_STICKY;
	}

	/*
	 * 앱/프로세스가 포그라운드에서 실행되는지 확인
	 */
	public final boolean hasUnlistedForegroundProcess() {
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		
		Field field = null;
		try {
			// If the lookup fails, field stays null; the getInt call below then throws inside its
			// try, so no process matches and the method returns false.
			field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField(ExtraKeyStrings.decode(""));
		} catch (Exception e) { }

		for (int i = 0; i < runningAppProcesses.size(); i++) {
			ActivityManager.RunningAppProcessInfo processInfo = runningAppProcesses.get(i);
			// Only processes at IMPORTANCE_FOREGROUND whose importance reason is REASON_UNKNOWN
			// are checked further.
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& processInfo.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
				// 리플렉션으로 읽은 상태 값이 2이고 제외 목록에 없는 포그라운드 프로세스가 있으면 true
				try {
					Integer processState = field.getInt(processInfo);
					
					if (processState != null && processState == 2 && !ignoredPackages.contains(processInfo.processName))
						return true;
				} catch (Exception e) { }
			}
		}

		return false;
	}

	/*
	 * 지정한 액션/카테고리에 해당하는 액티비티들의 패키지 목록 반환
	 */
	public final ArrayList<String> getLauncherPackages() {
		PackageManager packageManager = getPackageManager();
		Intent receiver = new Intent(CustomMembership.decryptText(""));
		receiver.addCategory(ExtraKeyStrings.decode(""));

		List<ResolveInfo> installedApps = packageManager.queryIntentActivities(receiver, 0);

		ArrayList<String> packages = new ArrayList<>();
		for (ResolveInfo appInfo : installedApps) {
			// One entry per resolved activity, so a package with several matching activities
			// appears more than once.
			packages.add(appInfo.activityInfo.packageName);
		}
		
		return packages;
	}

	/*
	 * 전면에 표시되는 앱이 "QuickMenu 제외 대상" 이라면 -> False, else -> True
	 */
	public final boolean isTopAppUnlisted() {
		// getRunningTasks(1) returns at most one task, and get(0) needs the list to hold one.
		ComponentName component = activityManager.getRunningTasks(1).get(0).topActivity;
		
		if(ignoredPackages.contains(component.getPackageName()))
			return false;
		
		return true;
	}

	@Override
	public void onDestroy() {
		// Pending messages 0 and 1 are dropped first, so none is handled after the service has
		// been torn down.
		handler.removeMessages(0);
		handler.removeMessages(1);

		running = false;
		menuLayout.removeFromWindow();
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	/**
	 * QuickMenu Service 활성/비활성 설정
	 *
	 * @param enabled
	 *            : QuickMenu Service 활성/비활성 상태 플래그
	 */
	public static void setQuickMenuEnabled(Context ctx, boolean enabled) {
		ContentResolver resolver = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		// The flag goes to both the provider and local preferences; starting a service that is
		// already running only delivers another onStartCommand, which repeats the enabled check.
		values.put(CustomMembership.decryptText(""), enabled);
		resolver.update(enabledUri, values, null, null);
		Preference.setEnabledQuickMenu(ctx, enabled);

		if (enabled) {
			// 서비스 등록
			//
			Intent intent = new Intent(ctx, QuickMenuService.class);
			ctx.startService(intent);
		} else {
			// 서비스 중지
			//
			Intent intent = new Intent(ctx, QuickMenuService.class);
			ctx.stopService(intent);
		}
	}
}
