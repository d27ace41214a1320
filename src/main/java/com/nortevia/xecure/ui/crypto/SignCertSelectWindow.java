package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.ai.mcard.ExtraKeyStrings;
import com.talnolix.mcard.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.keypad.SignCertPasswordWindowWithXK;
import com.nortevia.xecure.keypad.XecureSmartChangePasswordWithXK;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.ImageTextSpinnerAdapter;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XDetailDataRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class SignCertSelectWindow extends ListActivity {

	private final int END_BIND = 101;
	private final int flag_JOIN = 102;
	private final String serverAddress = XecureSmartCertMgrMenu.decodeString("");
	private final int serverPort = 25189;
	public Handler mHandler = new Handler();
	
	private byte[] mRandomValue = null;
	private String mEncryptedData = null;
	private String mNewEncryptedData = null;
	private int MEDIA_APPDATA;
	private int MEDIA_SDCARD;

	/*-**************************************************************************************************************
	*
	* Public Variables
	*
	****************************************************************************************************************/
    
	/** 해당 클래스의 ID */
	public static final int mSignCertSelectWindowID = 70500;
    
	/** 해당 클래스의 CallBack ID */
	public static final int mSignCertSelectWindowCallBackID = 70501;

	/** Plugin Session ID 에 대한 Key */
	public static final String mPluginSessionIDKey = ExtraKeyStrings.formatDate("");
    
	/** Blocker 의 xaddr 에 대한 Key */
	public static final String mXaddrKey = XecureSmartCertMgrMenu.decodeString("");
    
	/** 장치의 ID 에 대한 Key */
	public static final String mMediaIDKey = ExtraKeyStrings.formatDate("");
    
	/** 인증서 타입 에 대한 Key */
	public static final String mCertTypeKey = XecureSmartCertMgrMenu.decodeString("");
    
	/** 장치 타입 에 대한 Key */
	public static final String mMediaTypeKey = ExtraKeyStrings.formatDate("");
    
	/** 검색을 위한 값 에 대한 Key */
	public static final String mSearchValueKey = XecureSmartCertMgrMenu.decodeString("");
    
	/** 검색을 위한 인증서 시리얼  에 대한 Key */
	public static final String mCertSerialKey = ExtraKeyStrings.formatDate("");
    
	/** 호출 하고자하는 기능에 대한 Key */
	public static final String mCallModeKey = XecureSmartCertMgrMenu.decodeString("");
    
	/** 호출 하고자하는 기능 중 Sign 에 대한 Value */
	public static final String mCallModeSign = ExtraKeyStrings.formatDate("");
    
	/** 호출 하고자하는 기능 중 파일 서명 정보에 대한 Value */
	public static final String mCallModeFilsSignInfo = XecureSmartCertMgrMenu.decodeString("");
    
	/** 호출 하고자하는 기능 중 Envelop 에 대한 Value */
	public static final String mCallModeEnvelop = ExtraKeyStrings.formatDate("");
    
	/** 호출 하고자하는 기능 중 Decryption 에 대한 Value */
	public static final String mCallModeDecryption = XecureSmartCertMgrMenu.decodeString("");
    
	/** 호출 하고자하는 기능 중 Renew 에 대한 Value */
	public static final String mCallModeRenew = ExtraKeyStrings.formatDate("");
    
	/** 호출 하고자하는 기능 중 Revoke 에 대한 Value */
	public static final String mCallModeRevoke = XecureSmartCertMgrMenu.decodeString("");
    
	/** 블록기능에서 암호화 및 복호화에 대한 CallBack */
	public static final String mCallModeBlockEncCallBack = ExtraKeyStrings.formatDate("");
    
	/** 암호화 및 복호화에 대한 Plain Text Data */
	public static final String mPainTextKey = XecureSmartCertMgrMenu.decodeString("");
    
	/** 전자서명 옵션  */
	public static final String mSignOption = ExtraKeyStrings.formatDate("");

	/*-**************************************************************************************************************
	*
	* Private Variables
	*
	****************************************************************************************************************/

	/** 블록기능에서 사용자가 선택한 값 */
	private int mMediaID;
	private String mSelectedSubjectRDN;
	private String mSelectedIssuerRDN;
	private String mSelectedCertSerial;
	private String mSignFileCertInfo;
    
	/** 블록 파라미터 */
	private BlockerActivityResult mBlockerParam = null;
    
	/** 호출 모드 */
	private String mCallMode;
    
	/** 검색 값 */
	private String mSearchValue;
	private String mSearchSerial;
    
	/** 데이터 (사용자 또는 입력 데이터) */
	private String mPainText;
	private String mUsimSignCertResult;
    
	/** 전자서명 옵션 */
	private int mSignOptionValue;

	/** 사용자가 입력한 암호 */
	private byte[]	mInputedPassword;
	private byte[]	mInputedOldPassword;

	/*-**************************************************************************************************************
	*
	* Public Functions
	*
	****************************************************************************************************************/

	/**
	* onCreate
	* 
	* <pre>
	* - 클래스 객체가 시작될때 호출 함수
	* - 초기화면 레이아웃 설정
	* - 초기화면 Top View 레이아웃 설정
	* ㆍ블록 파라미터 객체 생성
	* ㆍ블록기능에서 넘겨진 값에 대한 객체 생성
	* ㆍ기능에 따른 메시지 변환
	* - Media Device 따른 List View 설정
	* </pre>
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_sign_cert_select_window);

		/* - 초기화면 Top View 레이아웃 설정 - */
		/* ㆍ블록 파라미터 객체 생성 */
		Intent intent = getIntent();
		/* ㆍ블록기능에서 넘겨진 값에 대한 객체 생성 */
		mMediaID = intent.getIntExtra(ExtraKeyStrings.formatDate(""), -1);
		mSearchValue = intent.getStringExtra(XecureSmartCertMgrMenu.decodeString(""));
		mSearchSerial = intent.getStringExtra(ExtraKeyStrings.formatDate(""));

		mPainText = intent.getStringExtra(XecureSmartCertMgrMenu.decodeString(""));
		mSignOptionValue = intent.getIntExtra(ExtraKeyStrings.formatDate(""), -1);

		mCallMode = intent.getStringExtra(XecureSmartCertMgrMenu.decodeString(""));

		mBlockerParam=BlockerActivityUtil.getParam(SignCertSelectWindow.this, intent);
		
		/* ㆍ기능에 따른 메시지 변환 */
		XTopView xTopView = (XTopView)findViewById(R.id.top_view);
		if (mCallMode.equals(ExtraKeyStrings.formatDate(""))) {
			xTopView.setDescription(getString(R.string.sign_cert_select_window_logon_desc));
		} else if (!mCallMode.equals(XecureSmartCertMgrMenu.decodeString("")) && !mCallMode.equals(ExtraKeyStrings.formatDate(""))) {
			if (mCallMode.equals(XecureSmartCertMgrMenu.decodeString(""))) {
				xTopView.setDescription(getString(R.string.sign_cert_select_window_encrypt_desc));
			} else if (mCallMode.equals(ExtraKeyStrings.formatDate(""))) {
				xTopView.setDescription(getString(R.string.sign_cert_select_window_decrypt_desc));	
			} else if (mCallMode.equals(XecureSmartCertMgrMenu.decodeString(""))) {
				xTopView.setDescription(getString(R.string.sign_cert_select_window_renew_desc));	
			} else if (mCallMode.equals(ExtraKeyStrings.formatDate(""))) {	
				xTopView.setDescription(getString(R.string.sign_cert_select_window_revoke_desc));	
			}
		} else {
			xTopView.setDescription(getString(R.string.sign_cert_select_window_sign_desc));
		}
		
		/*- Media Device 따른 List View 설정 -*/
		if(!EnvironmentConfig.mSDCardAppDataUse)
		{
			View selectMedia = findViewById(R.id.select_media);
			selectMedia.setLayoutParams(new  LinearLayout.LayoutParams(0,0));
			selectMedia.setVisibility(View.INVISIBLE);
			setUserCertItems(mMediaID);
		}
		else if (!EnvironmentConfig.mSDCardAppDataUse && mCallMode.equals(XecureSmartCertMgrMenu.decodeString("")) || !EnvironmentConfig.mSDCardAppDataUse && mCallMode.equals(ExtraKeyStrings.formatDate("")))
		{
			View selectMedia = findViewById(R.id.select_media);
			selectMedia.setLayoutParams(new  LinearLayout.LayoutParams(0,0));
			selectMedia.setVisibility(View.INVISIBLE);
			setUserCertItems(mMediaID);
		}
		else if(EnvironmentConfig.mSDCardAppDataUse)
		{	
			setSpinner();
		}		
	}

	/**
	* onListItemClick
	* 
	* <pre>
	* - 사용자가 선택한 List View Item 실행하는 함수
	* ㆍ실행된 장치에 대한 참조 객체 생성
	* ㆍ컨텍스트 설정이 "True" 경우 만료된 인증서 제외
	* ㆍ트리 형태의 장치에 존재하는 인증서 목록 추출
	* ㆍ실행된 List View Item 에 대한 참조 객체 생성
	* ㆍ실행된 장치에 따른 다음 UI로 이동
	* ㆍ사용자가 선택한 인증서에 대한 정보 설정
	* ㆍ호출 모드에 따라 선택 정보 전달 또는 암호 입력 UI 로 이동
	* </pre>
	* 
	* @param l 이벤트 실행 ListView 참조
	* @param v 이벤트 ListView Item의 View 참조
	* @param position 체크된 ListView의 위치 값
	* @param id ListView Item의 ID
	*/
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		List<XDetailData> detailDataList = null;
		detailDataList = new ArrayList<XDetailData>();
		super.onListItemClick(l, v, position, id);

		/* - 실행된 장치에 따른 다음 UI 이동 - */
		/* ㆍ실행된 장치에 대한 참조 객체 생성 */
		int mediaID = mMediaID;

		/* ㆍ컨텍스트 설졍이 "True" 경우 만료된 인증서 제외 */
		if(mSearchValue.equals("") == false)
		{
			if(EnvironmentConfig.mExcludeExpiredCert == true)
			{
			}
		}

		/* ㆍ트리 형태의 장치에 존재하는 인증서 목록 추출 */
		CertMgr certMgr = CertMgr.getInstance();
		String certValue = certMgr.getMediaList(mediaID-1,1, 1);
		StringTokenizer st = new StringTokenizer(certValue, XecureSmartCertMgrMenu.decodeString(""));
		int excludeFlag = 0;
		if(EnvironmentConfig.mExcludeExpiredCert == true)
		{
			// "만료인증서 제외" 검색이 적용되도록 excludeFlag 설정
			excludeFlag = 0 + 1 + 8 + 16;
		}
		
		while (st.hasMoreTokens()) {
			mediaID = Integer.parseInt(st.nextToken());
			String extenData = certMgr.getCertTree(mediaID, 2, excludeFlag, 5, "", null);		
			List<XDetailData> detailDataList2 = XDetailDataParser.parse(extenData, 3, mediaID);
			detailDataList.addAll(detailDataList2);
		}

		/* - 실행된 List View Item 에 대한 참조 객체 생성 */
		XDetailData detailData = detailDataList.get(position);
		
		// 장치 ID 가 401 인 경우 PKCS#11 암호 입력 UI 로 이동
		if (this.mMediaID == 401) {
			Intent intent = new Intent(SignCertSelectWindow.this, PKCS11Password.class);
			startActivityForResult(intent, 90000);
			return;
		}
		
		mInputedPassword = null;

		mSelectedSubjectRDN = detailData.getValue(2);
		
		// 선택된 인증서 정보 전달 시 사용됨.
		if(mCallMode.equals(ExtraKeyStrings.formatDate(""))){			
			mSelectedIssuerRDN = detailData.getValue(5);
			mSelectedCertSerial = detailData.getValue(6);
			mSelectedSubjectRDN = detailData.getValue(2);
			
			CertMgr signcertMgr = CertMgr.getInstance();
			String signcertValue = signcertMgr.getMediaList(mediaID-1,1, 0);

			mSignFileCertInfo = signcertMgr.getCertTree(detailData.getMediaID(), 2, 24, 0, mSelectedIssuerRDN,mSelectedCertSerial);
		}
		
		/* ㆍ사용자가 선택한 인증서에 대한 정보 새팅 */
		// 선택 정보를 바로 전달하는 모드
		if (mCallMode.equals(XecureSmartCertMgrMenu.decodeString(""))) {
			passValuesToParent();
			finish();
			return;
		}
		// 암호 변경 UI 로 이동하는 모드
		else if (mCallMode.equals(ExtraKeyStrings.formatDate(""))) {
			Intent intent = null;
			if(EnvironmentConfig.mBasicKeyUsage == true)
			{
				intent = new Intent(SignCertSelectWindow.this, XecureSmartChangePassword.class );
			}
			else if(EnvironmentConfig.mXecureKeypadFullViewUsage == true
					|| EnvironmentConfig.mXecureKeypadNormalViewUsage == true)
			{
				intent = new Intent(SignCertSelectWindow.this, XecureSmartChangePasswordWithXK.class);
			}
			else
			{
				intent = new Intent(SignCertSelectWindow.this, XecureSmartChangePassword.class);
			}
			intent.putExtra(XecureSmartCertMgrMenu.decodeString(""), mMediaID);
			intent.putExtra(ExtraKeyStrings.formatDate(""), detailData.getValueArray());
			intent.putExtra(XecureSmartCertMgrMenu.decodeString(""), ExtraKeyStrings.formatDate(""));
			startActivityForResult(intent, 78000);
			return;
		} else if(!mCallMode.equals(XecureSmartCertMgrMenu.decodeString("")))
		{
			/*- UI 로 이동 시 선택된 정보 전달 - */
			/* ㆍ인증서 암호 입력 UI 로 이동 */
			Intent intent = null;
			if(EnvironmentConfig.mBasicKeyUsage == true)
			{
				intent = new Intent(SignCertSelectWindow.this, SignCertPasswordWindow.class);
			}
			else if(EnvironmentConfig.mXecureKeypadFullViewUsage == true
					|| EnvironmentConfig.mXecureKeypadNormalViewUsage == true)
			{
				intent = new Intent(SignCertSelectWindow.this, SignCertPasswordWindowWithXK.class);
			}
			else
			{
				intent = new Intent(SignCertSelectWindow.this, SignCertPasswordWindow.class);
			}
			intent.putExtra(ExtraKeyStrings.formatDate(""), mCallMode);
			intent.putExtra(XecureSmartCertMgrMenu.decodeString(""), mMediaID);
			intent.putExtra(ExtraKeyStrings.formatDate(""), detailData.getValueArray());
			startActivityForResult(intent, 70510);
		}
	}

	/**
	* onActivityResult
	* 
	* <pre>
	* - 이동한 UI 결과 값에 대한 처리 함수
	* ㆍ장치 선택 갱신
	* ㆍ입력된 암호 정보 저장
	* ㆍ블록 기능 사용 인증서 선택
	* ㆍ암호 변경 결과 저장
	* ㆍ결과 코드에 따라 선택 정보 전달 후 닫기
	*  </pre>
	*
	* @param requestCode 요청 코드
	* @param resultCode 결과 코드
	* @param data 결과 데이터
	*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 90000 && resultCode == 100) {
			/*- 장치 선택을 SD 카드로 변경 -*/
			Spinner mediaType = (Spinner) findViewById(R.id.select_media);
			mediaType.setSelection(MEDIA_SDCARD, true);
		}
		
		if(requestCode == 70510 && resultCode == Activity.RESULT_OK)
		{
			if(EnvironmentConfig.mXecureKeypadEncryptionUsage == true) {
				mRandomValue = data.getByteArrayExtra(XecureSmartCertMgrMenu.decodeString(""));
				mEncryptedData = data.getStringExtra(ExtraKeyStrings.formatDate(""));
			}
			else {
				mInputedPassword = data.getByteArrayExtra(XecureSmartCertMgrMenu.decodeString(""));
			}
		}
		
		/* ㆍ블록 기능 사용 인증서 선택 */
		if(requestCode == 70600 && resultCode == Activity.RESULT_OK)
		{
			mInputedPassword = data.getByteArrayExtra(ExtraKeyStrings.formatDate(""));

			passValuesToParentWithICCard();
			finish();
		}
		
		/* ㆍ암호 변경 결과 저장 */
		if(requestCode == 78000 && resultCode == Activity.RESULT_OK)
		{
			if(EnvironmentConfig.mXecureKeypadEncryptionUsage == true) {
				mRandomValue = data.getByteArrayExtra(XecureSmartCertMgrMenu.decodeString(""));
				mEncryptedData = data.getStringExtra(ExtraKeyStrings.formatDate(""));
				mNewEncryptedData = data.getStringExtra(XecureSmartCertMgrMenu.decodeString(""));
			}
			else { 
				mInputedOldPassword = data.getByteArrayExtra(ExtraKeyStrings.formatDate(""));
				mInputedPassword = data.getByteArrayExtra(XecureSmartCertMgrMenu.decodeString(""));
			}
		}
		if (Activity.RESULT_OK == resultCode) {
			/* ㆍ사용자가 선택한 인증서에 대한 정보 새팅 */
			passValuesToParent();
			finish();
		} else if (2 == resultCode) {
			Intent data2 = new Intent();
			data2.putExtra(ExtraKeyStrings.formatDate(""), mSelectedSubjectRDN);
			mBlockerParam.setBlockerResult(2, data2);
			finish();
		}
	}

	/**
	* passValuesToParentWithICCard
	* 
	* <pre>
	* - 전달된 UI 사용자 선택 값 설정 함수
	* ㆍ결과 전달을 위한 객체 생성
	* ㆍ객체에 선택한 값에 대해 설정 및 이동
	* </pre>
	*/
	private void passValuesToParentWithICCard() {
		Intent data = new Intent();
		data.putExtra(XecureSmartCertMgrMenu.decodeString(""), mMediaID);
		data.putExtra(ExtraKeyStrings.formatDate(""), mInputedPassword);

		mBlockerParam.setBlockerResult(Activity.RESULT_OK, data);
	}
	
	/**
	* passValuesToParent
	* 
	* <pre>
	* - 전달된 UI 사용자 선택 값 설정 함수
	* ㆍ결과 전달을 위한 객체 생성
	* ㆍ키패드 암호화 사용 여부에 따른 암호 정보 설정
	* </pre>
	*/
	private void passValuesToParent() {
		Intent data = new Intent();
		data.putExtra(XecureSmartCertMgrMenu.decodeString(""), mMediaID);
		data.putExtra(ExtraKeyStrings.formatDate(""), mSelectedSubjectRDN);

		if (mCallMode.equals(XecureSmartCertMgrMenu.decodeString(""))) {
			data.putExtra(ExtraKeyStrings.formatDate(""), mSelectedIssuerRDN);
			data.putExtra(XecureSmartCertMgrMenu.decodeString(""), mSelectedCertSerial);
			data.putExtra(ExtraKeyStrings.formatDate(""), mSelectedSubjectRDN);
			data.putExtra(XecureSmartCertMgrMenu.decodeString(""), mSignFileCertInfo);			
		}
		
		/*- 키패드 암호화를 사용하는 경우 -*/
		if (EnvironmentConfig.mXecureKeypadEncryptionUsage == true)
		{
			data.putExtra(ExtraKeyStrings.formatDate(""), mRandomValue);
			data.putExtra(XecureSmartCertMgrMenu.decodeString(""), mEncryptedData);
			/*ㆍ새 암호 정보 추가 */
			if (mCallMode.equals(ExtraKeyStrings.formatDate(""))) {
				data.putExtra(XecureSmartCertMgrMenu.decodeString(""), mNewEncryptedData);
			}
		}
		else
		{
			data.putExtra(ExtraKeyStrings.formatDate(""), mInputedPassword);
			if (mCallMode.equals(XecureSmartCertMgrMenu.decodeString(""))) {
				data.putExtra(ExtraKeyStrings.formatDate(""), mInputedOldPassword);
			}
		}
		
		mBlockerParam.setBlockerResult(Activity.RESULT_OK, data);
	}
	
	/**
	* setSpinner
	* 
	* <pre>
	* - 선택된 Device Spinner 표시 함수
	* ㆍ심볼에 대한 정보 설정
	* ㆍ스피너 설정 값 초기화
	* ㆍ스피너 설정 값 설정
	* ㆍ스피너에 값이 바뀔때 실행할 이벤트 함수
	* ㆍ선택한 심볼에 따른 상세 목록 화면 표시
	* </pre>
	*/
	private void setSpinner() {
		MEDIA_SDCARD = 0;
		MEDIA_APPDATA = 1;
		/* ㆍ심볼에 대한 정보 설정 */
		final SignCertSelectWindow activity = SignCertSelectWindow.this;
		Spinner spinner = (Spinner) findViewById(R.id.select_media);
		ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

		/* ㆍ스피너 설정 값 초기화 */
		/* ㆍ스피너 설정 값 설정 */
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(XecureSmartCertMgrMenu.decodeString(""), R.drawable.sdcard);
		data.put(ExtraKeyStrings.formatDate(""), XecureSmartCertMgrMenu.decodeString(""));
		datas.add(data);
		data = new HashMap<String, Object>();
		data.put(ExtraKeyStrings.formatDate(""), R.drawable.icon);
		data.put(XecureSmartCertMgrMenu.decodeString(""), ExtraKeyStrings.formatDate(""));
		datas.add(data);
		ImageTextSpinnerAdapter adapter = new ImageTextSpinnerAdapter(this, datas);

		spinner.setAdapter(adapter);
		/* ㆍ스피너에 값이 바뀔때 실행할 이벤트 함수 */
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			/**ㆍ선택한 Device 에 따른 상세 목록 화면 표시 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == MEDIA_SDCARD) {
					mMediaID = 101;
				} else if (position == MEDIA_APPDATA) {
					mMediaID = 1401;
				}
				activity.setUserCertItems(mMediaID);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	/**
	* setUserCertItems
	* 
	* <pre>
	* - 특정 장치에 대한 인증서 목록 정보 표시 함수
	* ㆍ트리 형식의 인증서 목록 추출 및 설정
	* ㆍ선택된 장치 ID 따른 인증서 String Data 추출
	* ㆍ리스트 행에 설정
	* </pre>
	* 
	* @param mediaType 장치 ID
	*/
	private void setUserCertItems(int mediaType) {
		ArrayList<XDetailData> detailDataList = new ArrayList<XDetailData>();
		CertMgr certMgr = CertMgr.getInstance();
		String certValue = certMgr.getMediaList(mediaType-1, 1, 1);

		/*ㆍ트리 형식의 인증서 목록 추출 및 설정 */
		StringTokenizer st = new StringTokenizer(certValue, XecureSmartCertMgrMenu.decodeString(""));
		int excludeFlag = 0;
		if(EnvironmentConfig.mExcludeExpiredCert == true)
		{
			excludeFlag = 0 + 1 + 8 + 16;
		}
		
		while (st.hasMoreTokens()) {
			int nMediaID = Integer.parseInt(st.nextToken());
			String extenData = certMgr.getCertTree(nMediaID, 2, excludeFlag, 5, "", null);			
			List<XDetailData> detailDataList2 = XDetailDataParser.parse(extenData, 3, nMediaID);
			detailDataList.addAll(detailDataList2);
		}

		/*ㆍ선택된 장치 ID 따른 인증서 String Data 추출 */
		XDetailDataRowAdapter detailDataAdapter = new XDetailDataRowAdapter(this, detailDataList);

		/*ㆍ리스트 행에 설정 */
		setListAdapter(detailDataAdapter);
	}

	/**
	* onBackPressed
	* 
	* <pre>
	* - Back 키 눌려질 때 처리 함수
	* </pre>
	*/
	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	* finish
	* 
	* <pre>
	* - 화면을 닫을때 처리 함수
	* ㆍ블록 기능 사용 UI 로 닫으라는 메시지 전달
	* ㆍUI 닫기 처리
	* </pre>
	*/
	@Override
	public void finish()
	{
		/* ㆍ블록 기능 사용 UI 로 닫으라는 메시지 전달 */
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);

		/* ㆍUI 닫기 처리 */
		super.finish();
	}
}
