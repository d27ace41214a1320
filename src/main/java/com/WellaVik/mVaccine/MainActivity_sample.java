package com.WellaVik.mVaccine;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.Constants;

public class MainActivity_sample extends Activity {
	public static final int REQUEST_CODE = 0x309;
	private static final int MESSAGE_ID = 12345;
	/**
	 * Evaluates to 123456. Both IDs are cleared in onDestroy, so changing either one can leave a
	 * stale status bar icon.
	 */
	private static final int MESSAGE_ID1 = MESSAGE_ID + 111111;
	Button btn1, btn3, btn4, btn5, btn6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 사이트ID, 라이선스키
		Constants.site_id = "";
		Constants.license_key = "";
		Constants.debug = false;
		Global.debug =false;
		CommonUtil.checkRooting(this,true);
		String[] errorMsg = new String[2];
		// checkRooting fills errorMsg in place, and a non-empty first entry means the check
		// failed. The array starts with null entries, so errorMsg[0] must be set by the call or
		// length() throws.
		CommonUtil.checkRooting(this, true, errorMsg);
		// finish() only schedules closing. The rest of onCreate still runs, so init and layout
		// setup happen even on a failed check.
		if (errorMsg[0].length() > 0)
			finish();
		
		// An init failure is only logged, and the screen still opens.
		try {
			SmartMedic.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
		setContentView(getResourceId("layout", "main"));

		Global.debug = false;

		btn1 = (Button) findViewById(R.id.button1);
		btn3 = (Button) findViewById(R.id.button3);
		btn4 = (Button) findViewById(R.id.button4);
		btn5 = (Button) findViewById(R.id.button5);
		btn6 = (Button) findViewById(R.id.button6);

		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mini();
			}
		});

		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				full();
			}
		});

		btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rootingCheck();
			}
		});
		
		btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				blackappCheck();
			}
		});

		btn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calls the lifecycle method directly. It clears notifications and then calls
				// finish(), after which the system calls onDestroy again.
				onDestroy();
			}
		});
	}

	// mVaccine 8자 스캔
	public void mini() {
		// The background scan runs without the scan dialog and reports through a notification. The
		// notification is not auto-cleared but the user can dismiss it.
		Intent act = new Intent(this, BackgroundScanActivity.class);
		act.putExtra("useBlackAppCheck", true);// 블랙리스트앱 여부체크 true:여부체크 false:미체크
		act.putExtra("scan_rooting", true);// 루팅 여부 체크 true:여부체크 false:미체크
		act.putExtra("scan_package", true);// 무결성 체크 여부 true:여부체크 false:미체크
		act.putExtra("useDualEngine", true);// 이중엔진 여부 true:사용 false:미사용

		act.putExtra("backgroundScan", true);// 백그라운드 job 실행 유무 true: 실행 false:
												// 미실행
		act.putExtra("rootingexitapp", true);// 루팅시 App 종료 true:종료 false:미종료
		act.putExtra("show_update", false);// Lite 버전업을 위한 표시 유무
		act.putExtra("show_license", false);// 유료버전업을 위한 Dialog 표시 유무
		act.putExtra("show_notify", true);// Noti 표시 유무
		act.putExtra("show_toast", false);// stay open
		act.putExtra("show_warning", false);// notification warning, foreground, stayopen(up to 3s)
		act.putExtra("show_scan_ui", false);// dialog view
		act.putExtra("show_about", true);// Title 옆에 아이콘 (전체브리핑) 표시 유무

		act.putExtra("notifyAutoClear", false);
		act.putExtra("notifyClearable", true);

		startActivityForResult(act, REQUEST_CODE);
	}

	// mVaccine 전체 검사
	public void full() {
		// Full scan with the dual engine running in the background and the job repeating. When the
		// repeating job is off, the depth and precise scans run once at start.
		Intent act = new Intent(this, ScanActivity.class);
		act.putExtra("useBlackAppCheck", true); //블랙리스트앱 여부체크 true:여부체크 false:미체크
		act.putExtra("scan_rooting", true); //루팅 여부 체크 true:여부체크 false:미체크
		act.putExtra("scan_package", true);//무결성 체크 여부 true:여부체크 false:미체크
		act.putExtra("useDualEngine", true); //이중엔진 여부 true:사용 false:미사용
		
		act.putExtra("dualEngineBackground", true);//이중엔진 백그라운드 스캔 실행 유무 true: 실행 false: 미실행
		act.putExtra("backgroundJobForLongTime", true);//백그라운드 job 주기적 실행 유무 true: 실행 false: 미실행(False시 시작했을때 한번만 뎁스,정밀스캔 실행 
		act.putExtra("rootingexitapp", true);//루팅시 App 종료  true:종료 false:미종료
		act.putExtra("show_update", false);// Lite 버전업을 위한 Dialog 표시 유무
		act.putExtra("show_license", false);// 유료버전업을 위한 Dialog 표시 유무

		act.putExtra("show_toast", false);// stay open
		act.putExtra("show_warning", true);// notification warning, foreground, stayopen(up to 3s)

		startActivityForResult(act, REQUEST_CODE);
	}

	
	public void rootingCheck()
	{
		String strIsRooting;
		// Init runs again here so the check works even if the call in onCreate threw.
		try {
			SmartMedic.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A result of "1", "2" or "3" is a rooting finding, "6" is a verification failure, and any
		// other value is treated as not rooted.
		strIsRooting = CommonUtil.c(this, false);
		
		Log.d("mVaccine ", "strIsRooting "+ strIsRooting);
		if(strIsRooting.equals("1"))
		{
			Log.d("mVaccine ", "Rooting OK !!");
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, "???? ??? ????.", 0).show();
		}else if(strIsRooting.equals("2"))
		{
			Log.d("mVaccine ", "Rooting(PID Check) OK!!");
			Toast.makeText(this, "???? ??? ????.", 0).show();
		}else if(strIsRooting.equals("3"))
		{
			Log.d("mVaccine ", "Rooting(BusyBox use) OK!!");
			Toast.makeText(this, "???? ??? ????.", 0).show();
		}else if(strIsRooting.equals("6"))
		{
			Log.d("mVaccine ", "verify failed");
			Toast.makeText(this, "???? ?????? ???? ????????..", 0).show();
		}
		else
		{
			Log.d("mVaccine ", "No Rooting !!");
			Toast.makeText(this, "???? ????? ?????.", 0).show();	
		}
	}
	
	public void blackappCheck()
	{
		String strIsRooting;
		Log.d("mVaccine ", "strIsRooting start");
		
		try {
			SmartMedic.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With true, this checks for blacklisted apps. The results handled are "4", "6", "1" and
		// "0". Any other value only logs and shows no toast.
		strIsRooting = CommonUtil.c(this, true);
		
		Log.d("mVaccine ", "strIsRooting "+ strIsRooting);
		if(strIsRooting.equals("4"))
		{
			Log.d("mVaccine ", "BlackApp Installed");
			Toast.makeText(this, "???? ??? ???? ?????? ??????.", 0).show();
		}else if(strIsRooting.equals("6"))
		{
			Log.d("mVaccine ", "verify failed");
			Toast.makeText(this, "???? ?????? ???? ????????..", 0).show();	
		}
		else if(strIsRooting.equals("1"))
		{
			Log.d("mVaccine ", "BlackApp Installed");
			Toast.makeText(this, "???? ??? ????.", 0).show();
		}
		else if(strIsRooting.equals("0"))
		{
			Log.d("mVaccine ", "BlackApp Not Installed");
			Toast.makeText(this, "???? ??? ???? ??? ??????? ??????.", 0).show();	
		}
			
		Log.d("mVaccine ", "strIsRooting end");
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("mVaccine", "resultCode :" + resultCode);
		// Only results from the scans started here with REQUEST_CODE close this screen, and only
		// for result codes 1200 or 1210. Every other result leaves it open.
		if (requestCode != REQUEST_CODE || 
				(resultCode != 1200 && resultCode != 1210) )
			return;
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// status bar에 남은 notification 아이콘을 지우도록 한다.
		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(MESSAGE_ID);
		nm.cancel(MESSAGE_ID1);

		Toast.makeText(this, "WellaVik mVaccine?? ????????.", 0).show();
		finish();
	}

	public int getResourceId(String kind, String name) {
		// getIdentifier returns 0 when no resource with that name and kind exists.
		return getResources().getIdentifier(name, kind, getPackageName());
	}
}
