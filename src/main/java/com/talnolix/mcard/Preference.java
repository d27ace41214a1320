/*
 * Wraps the app's SharedPreferences in static accessors that take a Context, covering device
 * identity, customer, card, push, popup and server-key state. Most getters and setters go through
 * the typed helpers near the top, which open the main preference file on each call and write with
 * a synchronous commit. The quick-menu flag is the exception: it lives in a second, multi-process
 * file. Missing keys read back as an empty string, zero or false, so callers test for those values
 * rather than null. A few methods hold real logic: cached device IDs, phone-number normalization,
 * a file-name counter, and a packed popup list filtered by view rules.
 */
package com.talnolix.mcard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.talnolix.mcard.network.KeyInfo;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.data.PopupData;
import com.lormeria.crypto.HexUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class Preference {
	/**
	 * Public, so other code can open the same file directly. Every typed helper below reads and
	 * writes this file.
	 */
	public static final String		PREF_NAME				= "com.talnolix.mcard.preferece";
	/**
	 * Kept apart from PREF_NAME, so clear() leaves the quick-menu flag untouched.
	 */
	private static final String		PREF_NAME_QUICK_MODE	= "com.talnolix.mcard.quickmode.preferece";

	/**
	 * Wipes every key in the main file, including the cached device UUIDs and the file sequence.
	 * After this, getUUID may produce a new value and getNewFileName starts again at file1.
	 */
	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		editor.clear();
		// commit writes synchronously; its boolean result is ignored here and in every other
		// setter.
		editor.commit();
	}

	public static String getString(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A missing key yields an empty string, which is why callers check length rather than
		// null.
		return prefs.getString(name, "");
	}

	public static void putString(Context context, String name, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		editor.putString(name, value);
		editor.commit();
	}

	public static int getInt(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(name, 0);
	}

	public static void putInt(Context context, String name, int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		editor.putInt(name, value);
		editor.commit();
	}

	public static byte getByte(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Bytes are stored as ints, so the cast restores any value written by putByte, negatives
		// included.
		return (byte) prefs.getInt(name, 0);
	}

	public static void putByte(Context context, String name, byte value) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		editor.putInt(name, value);
		editor.commit();
	}

	public static boolean getBoolean(Context context, String name, boolean defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(name, defaultValue);
	}

	public static boolean getBoolean(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(name, false);
	}

	public static void putBoolean(Context context, String name, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		editor.putBoolean(name, value);
		editor.commit();
	}

	public static String getUUID(Context context) {
		// The ID is computed once and then cached under this key, so later calls return the stored
		// string unchanged.
		String uuid = getString(context, "device.uuid");

		if (uuid == null || uuid.length() < 1) {
			UUID deviceUuid = null;
			String strID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); // 기기 고유의 아이디 값
			try {
				// Any ANDROID_ID other than this one fixed value is hashed into a name-based UUID.
				// That keeps the ID stable for as long as the platform ID stays the same.
				if (!"9774d56d682e549c".equals(strID)) {
					deviceUuid = UUID.nameUUIDFromBytes(strID.getBytes("utf8"));
				} else {
					TelephonyManager tm;
					tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					// When the fixed value is seen, the telephony device ID is used instead; if
					// that is null too, a random UUID is used.
					strID = tm.getDeviceId();

					if(strID!=null)
						deviceUuid = UUID.nameUUIDFromBytes(strID.getBytes("utf8"));
					else
						deviceUuid = UUID.randomUUID();
				}
				// Removing the dashes leaves the 32 hex digits of the UUID.
				uuid = deviceUuid.toString().replace("-", "");// replace - from uuid: 1738b1d4bced49b6a3bf8d4434dc9e5b
				putString(context, "device.uuid", uuid);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		return uuid;
	}
	/**
	 * Unlike getUUID, this ignores hardware IDs: it creates a random UUID once, keeps its dashes,
	 * and caches it under its own key.
	 */
	public static String getUUID_Android_Q(Context context) {
		String uuid = getString(context, "device.uuid.android.q");

		if (uuid == null || uuid.length() < 1) {

			uuid = UUID.randomUUID().toString();
			putString(context, "device.uuid.android.q", uuid);
		}

		return uuid;
	}

	public static String getCardJoinCd(Context context) {
		return getString(context, "hwallet.cardJoinCd");
	}

	public static void setCardJoinCd(Context context, String cardJoinCd) {
		putString(context, "hwallet.cardJoinCd", cardJoinCd);
	}

	public static boolean isEnabledOntouch(Context context) {
		return getBoolean(context, "hwallet.ontouch");
	}

	public static void setEnabledOntouch(Context context, boolean on) {
		putBoolean(context, "hwallet.ontouch", on);
	}

	public static boolean isEnabledPush(Context context) {
		return getBoolean(context, "push.enabled");
	}

	public static void setEnabledPush(Context context, boolean on) {
		putBoolean(context, "push.enabled", on);
	}

	public static boolean isEnabledAdPush(Context context) {
		return getBoolean(context, "Adpush.enabled");
	}

	public static void setEnabledAdPush(Context context, boolean on) {
		putBoolean(context, "Adpush.enabled", on);
	}

	public static String getBeforePushMessage(Context context) {
		return getString(context, "push.msg");
	}

	public static void setPushMessage(Context context, String message) {
		putString(context, "push.msg", message);
	}

	public static void setNull(Context context, String value) {
		putString(context, "value.null", value);
	}

	public static String getNull(Context context) {
		return getString(context, "value.null");
	}

	public static String getServerVersion(Context context) {
		return getString(context, "serverVersion");
	}

	/**
	 * Turns a stored code such as "00123" into "1.2.3": the first three digits are parsed as an
	 * int, which drops leading zeros, and the next two digits become the minor and patch parts.
	 */
	public static String getServerVersionName(Context context) {
		String serverVersion = getServerVersion(context);
		try {
			// A value shorter than five characters, or with non-numeric leading digits, throws
			// here. The empty catch then returns the raw stored string instead.
			serverVersion = Integer.parseInt(serverVersion.substring(0, 3)) + "." + serverVersion.substring(3, 4) + "." + serverVersion.substring(4, 5);
		} catch (Exception e) {
		}

		return serverVersion;
	}

	public static void setServerVersion(Context context, String serverVersion) {
		putString(context, "serverVersion", serverVersion);
	}

	public static String getLockPassword(Context context) {
		String password = getString(context, "lockPassword");
		return password;
	}

	public static void setLockPassword(Context context, String password) {
		// A null password is skipped, but an empty string is stored. That is how
		// setRetiredCustomer makes hasLockPassword return false.
		if (password == null)
			return;

		putString(context, "lockPassword", password);
		return;
	}

	public static boolean hasLockPassword(Context context) {
		String password = getLockPassword(context);
		if (password == null || password.length() <= 0)
			return false;
		return true;
	}

	public static int getAppVersion(Context context) {
		int version = 0;
		try {
			// Any failure, such as a missing package, leaves the version at 0.
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version = i.versionCode;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Fills a buffer of length bytes from SecureRandom and renders it through HexUtils. A negative
	 * length throws NegativeArraySizeException.
	 */
	public static String getARN(int length) {
		SecureRandom rnd = new SecureRandom();
		byte[] buffer = new byte[length];
		rnd.nextBytes(buffer);
		return HexUtils.ByteArrayToHexString(buffer, length);
	}

	public static void setSessionKey(Context context, String sessionKey) {
		putString(context, "session.key", sessionKey);
	}

	public static String getSessionKey(Context context) {
		return getString(context, "session.key");
	}

	/**
	 * Returns "" if anything throws, and null if the platform reports no number, since the null
	 * result skips the normalization and is returned unchanged.
	 */
	@SuppressLint("MissingPermission") public static String getPhoneNumber(Context context) {
		String phoneNumber = "";
		try {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
				// the result of this check is not acted upon; a missing permission ends in the catch below
				ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
			}
			phoneNumber = tManager.getLine1Number();

			if (phoneNumber != null) {
				// Normalizes to a local form. For example, "+82 10-1234-5678" becomes
				// "821012345678", the last ten digits "1012345678" are kept, and a leading zero
				// gives "01012345678".
				phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
				int length = phoneNumber.length();
				if (length > 10)
					phoneNumber = phoneNumber.substring(length - 10, length);

				if (!phoneNumber.startsWith("0"))
					phoneNumber = "0" + phoneNumber;
			}

		} catch (Exception e) {
			phoneNumber = "";
		}
		return phoneNumber;
	}

	public static boolean isEnabledQuickMenu(Context context) {
		// Opens the separate quick-mode file in multi-process mode, so the flag can be shared with
		// another process of the app.
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_QUICK_MODE, Context.MODE_MULTI_PROCESS);
		return prefs.getBoolean("quickmenu.enabled", false);
	}

	public static void setEnabledQuickMenu(Context context, boolean on) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_QUICK_MODE, Context.MODE_MULTI_PROCESS);
		Editor editor = prefs.edit();
		editor.putBoolean("quickmenu.enabled", on);
		editor.commit();
	}

	public static boolean isUsedNFC(Context context) {
		return getBoolean(context, "nfc.use");
	}

	public static void setUsedNFC(Context context, boolean nfc) {
		putBoolean(context, "nfc.use", nfc);
	}

	public static String getCSN(Context context) {
		return getString(context, "csn");
	}

	public static void setCSN(Context context, String csn) {
		putString(context, "csn", csn);
	}

	public static String getTestPhoneNumber(Context context) {
		return getString(context, "testPhoneNumber");
	}

	public static void setTestPhoneNumber(Context context, String testPhoneNumber) {
		putString(context, "testPhoneNumber", testPhoneNumber);
	}

	public static String getCustNo(Context context) {
		return getString(context, "cust.no");
	}

	public static void setCustNo(Context context, String value) {
		putString(context, "cust.no", value);
	}

	public static String getMc08(Context context) {
		return getString(context, "cust.mc08");
	}

	public static void setMc08(Context context, String value) {
		putString(context, "cust.mc08", value);
	}

	public static int getCustType(Context context) {
		return getInt(context, "cust.type");
	}

	public static void setCustType(Context context, int value) {
		putInt(context, "cust.type", value);
	}

	public static String getCustName(Context context) {
		return getString(context, "cust.name");
	}

	public static void setCustName(Context context, String value) {
		putString(context, "cust.name", value);
	}

	/**
	 * Copies only name, number and type from the Customer; the other customer keys keep their old
	 * values.
	 */
	public static void setJoinCustomer(Context context, Customer customer) {
		setCustName(context, customer.getName());
		setCustNo(context, customer.getCustNo());
		setCustType(context, customer.getCustomerType());
	}

	/**
	 * Resets membership, security and card-related keys to their empty or default values and sets
	 * the app state to "40". The session key, device IDs and push settings are left as they are.
	 */
	public static void setRetiredCustomer(Context context) {
		setCustName(context, "");
		setCustNo(context, "");
		setCustType(context, 0);

		setLockPassword(context, "");
		setReadBill(context, false);
		setReadNotice(context, false);
		setFavoriteColor(context, 0);
		setCardJoinCd(context, "");
		setEnabledOntouch(context, false);
		setApplNo(context, "");
		setGrade(context, "");
		setAppState(context, "40");

		putBoolean(context, "tutorial.use", false);
		setCardDataType(context, 2);

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("flag", false);
		// Also notifies the app's content provider at CONTENT_URI2 by updating its flag column to
		// false, so data behind that provider is reset along with the preferences.
		cr.update(Preference.CONTENT_URI2, values, null, null);
	}

	public static boolean isMember(Context context) {
		// Whitespace-only customer numbers are treated as non-members because of the trim.
		String custNo = Preference.getString(context, "cust.no");
		if (custNo == null || custNo.trim().length() <= 0)
			return false;
		return true;
	}

	public static boolean hasCard(Context context) {
		return getBoolean(context, "card.set", false);
	}

	public static void setHasCard(Context context, boolean has) {
		putBoolean(context, "card.set", has);
	}

	public static KeyInfo getServerKeyInfo(Context context) {
		// An identifier of 0 means no key has been saved, since getByte defaults to 0. A key can
		// therefore never be registered under version 0.
		byte identifier = getByte(context, "server.key.version");
		if (identifier == 0)
			return null;

		String keyString = getString(context, "server.key.info");
		KeyInfo keyInfo = new KeyInfo(identifier, keyString);
		return keyInfo;
	}

	public static void setServerKeyInfo(Context context, byte identifier, String key) {
		putByte(context, "server.key.version", identifier);
		putString(context, "server.key.info", key);
	}

	public static final String	PATH_UPDATE	= "/FLAG_UPDATE";
	public static final String	AUTHORITY	= "com.talnolix.mcard.authority";
	/**
	 * The URI spells the authority out as a literal, so it must be kept equal to AUTHORITY by
	 * hand.
	 */
	public static final Uri		CONTENT_URI2	= Uri.parse("content://com.talnolix.mcard.authority" + PATH_UPDATE);

	/**
	 * Class-level synchronization keeps the read-increment-write atomic within this process.
	 * Successive calls return file1, file2 and so on, because the sequence defaults to 1.
	 */
	public synchronized static String getNewFileName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		int value = prefs.getInt("file.sequence", 1);

		Editor edit = prefs.edit();

		edit.putInt("file.sequence", value + 1);
		edit.commit();

		return "file" + value;
	}

	public static void setPopupData(Context context, ArrayList<PopupData> dataList) {
		String value = "";
		for (int i = 0; i < dataList.size(); i++) {
			PopupData popupData = dataList.get(i);
			if (value.length() > 0)
				value += ";";
			// Each record is packed as id,viewType,date and records are joined with ';'. An id
			// containing ',' or ';' would not survive the round trip through getPopupData. An
			// empty list stores "".
			value += popupData.getId() + "," + popupData.getViewType() + "," + popupData.getPopupLastViewDate();

		}
		putString(context, "popup_list", value);
	}

	public static ArrayList<PopupData> getPopupData(Context context) {

		ArrayList<PopupData> dataList = new ArrayList<>();

		String value = getString(context, "popup_list");
		if (value != null) {
			// A stored empty string splits into one empty element, which fails the three-field
			// check below. The result is an empty list.
			String[] list = value.split("\\;");
			if (list != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				for (int i = 0; i < list.length; i++) {
					String popupInfo = list[i];

					String[] popupArr = popupInfo.split("\\,");
					// Records without exactly three fields are skipped silently.
					if (popupArr.length == 3) {
						boolean isView = true;
						int viewType;
						int lastViewDate;
						try {
							viewType = Integer.parseInt(popupArr[1]);
							lastViewDate = Integer.parseInt(popupArr[2]);
							// 오늘
							if (viewType == 2) {
								Calendar calendar = Calendar.getInstance();
								calendar.add(Calendar.DATE, -1);
								int date = Integer.parseInt(format.format(calendar.getTime()));

								if (lastViewDate <= date)
									isView = false;

							} else if (viewType == 3) {// 일주일
								Calendar calendar = Calendar.getInstance();
								// Type 3 hides the popup while its last view is more recent than
								// seven days ago. Once the stored date is on or before the date
								// seven days back, it is dropped.
								calendar.add(Calendar.DATE, -7);
								int date = Integer.parseInt(format.format(calendar.getTime()));
								if (lastViewDate <= date)
									isView = false;

							} else if (viewType == 1) {// 매번
								isView = true;
							} else
								isView = false;

							if (isView) {
								PopupData popupData = new PopupData();
								popupData.setId(popupArr[0]);
								popupData.setViewType(viewType);
								popupData.setPopupLastViewDate(Integer.parseInt(popupArr[2]));
								dataList.add(popupData);
							}
						} catch (Exception e) {
							isView = false;
						}
					}
				}
			}
		}

		return dataList;
	}

	public static String getAppState(Context context) {
		return getString(context, "hwallet.state");
	}

	public static void setAppState(Context context, String appState) {
		putString(context, "hwallet.state", appState);
	}

	public static void setFavoriteColor(Context context, int colorindex) {
		putInt(context, "hwallet.colorIndex", colorindex);
	}

	public static int getFavoriteColor(Context context) {
		return getInt(context, "hwallet.colorIndex");
	}

	/**
	 * Cycles the index through 1 to 8: the default 0 becomes 1, and 8 wraps back to 1.
	 */
	public static void setPlusFavoriteColor(Context context) {
		int colorIndex = getFavoriteColor(context);
		colorIndex++;
		if (colorIndex > 8)
			colorIndex = 1;
		putInt(context, "hwallet.colorIndex", colorIndex);
	}

	public static void setApplNo(Context context, String applNo) {
		putString(context, "hwallet.applNo", applNo);
	}

	public static String getApplNo(Context context) {
		String applNo = getString(context, "hwallet.applNo");
		// Any stored value that is not exactly 17 characters long, including the empty default, is
		// replaced by a fixed string of spaces. Callers always receive a padded placeholder rather
		// than an empty string.
		if (applNo.length() != 17)
			applNo = "                 ";
		return applNo;
	}

	public static boolean getFingerprint(Context context) {
		return getBoolean(context, "hwallet.fingerprint");
	}

	public static void setFingerprint(Context context, boolean onoff) {
		putBoolean(context, "hwallet.fingerprint", onoff);
	}

	public static String getGrade(Context context) {
		String grade = Preference.getString(context, "hwallet.grade");
		return grade;
	}

	public static void setGrade(Context context, String grade) {
		putString(context, "hwallet.grade", grade);
	}

	public static boolean getReadNotice(Context context) {
		return getBoolean(context, "hwallet.newnotice");
	}

	public static void setReadNotice(Context context, boolean onoff) {
		putBoolean(context, "hwallet.newnotice", onoff);
	}

	public static boolean getReadBill(Context context) {
		return getBoolean(context, "hwallet.newbill");
	}

	public static void setReadBill(Context context, boolean onoff) {
		putBoolean(context, "hwallet.newbill", onoff);
	}

	public static String getSmsAuthARN(Context context) {
		return getString(context, "hwallet.smsAuthARN");
	}

	public static void setSmsAuthARN(Context context, String value) {
		putString(context, "hwallet.smsAuthARN", value);
	}
	
	public static String getSmsAuthMac(Context context) {
		return getString(context, "hwallet.smsAuthMac");
	}

	public static void setSmsAuthMac(Context context, String value) {
		putString(context, "hwallet.smsAuthMac", value);
	}

	public static boolean isNewUser(Context context) {
		return getBoolean(context, "hwallet.newuser");
	}

	public static void setNewUser(Context context, boolean onoff) {
		putBoolean(context, "hwallet.newuser", onoff);
	}

	public static int getCardDataType(Context context) {
		return getInt(context, "hwallet.carddatatype");
	}

	public static void setCardDataType(Context context, int type) {
		putInt(context, "hwallet.carddatatype", type);
	}

	public static String getSelectedCoupon(Context context) {
		return getString(context, "hwallet.selectedCoupon");
	}

	public static void setSelectedCoupon(Context context, String couponId) {
		putString(context, "hwallet.selectedCoupon", couponId);
	}

	public static String getShareUrl(Context context) {
		return getString(context, "hwallet.shareUrl");
	}
	
	public static void setShareUrl(Context context, String shareUrl) {
		putString(context, "hwallet.shareUrl", shareUrl);
	}
	
	public static String getEventUrl(Context context) {
		return getString(context, "hwallet.eventUrl");
	}
	
	public static void setEventUrl(Context context, String eventUrl) {
		putString(context, "hwallet.eventUrl", eventUrl);
	}

	public static String getBirthday(Context context) {
		return getString(context, "hwallet.birthday");
	}
	
	public static void setBirthday(Context context, String birthday) {
		putString(context, "hwallet.birthday", birthday);
	}
	/**
	 * Stores today plus value days as a yyyyMMdd int, so 0 means today, 1 tomorrow and negatives
	 * give past dates. It is meant to be compared with other ints of the same format.
	 */
	public static void setPopupRenewalShowNextDate(Context context,int value){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar= Calendar.getInstance();
		calendar.add(Calendar.DATE, value);
		int date=Integer.parseInt(format.format(calendar.getTime()));
		putInt(context, "hwallet.popupRenewalShowNextDate", date);
	}
	public static int getPopupRenewalShowNextDate(Context context){
		return getInt(context,"hwallet.popupRenewalShowNextDate");
	}
	public static void setPopupRenewal(Context context,String value){
		putString(context, "hwallet.popupRenewal", value);
	}
	public static String getPopupRenewal(Context context){
		return getString(context,"hwallet.popupRenewal");
	}

	public static void setPopupRenewalCardExpDate(Context context,int value){
		putInt(context,"hwallet.popupRenewalCardExpDate",value);
	}
	public static int getPopupRenewalCardExpDate(Context context){
		return getInt(context,"hwallet.popupRenewalCardExpDate");
	}
	public static void setIsFirstPaymentSend(Context context,boolean value){
		putBoolean(context, "hwallet.newPayment",value);
	}
	/**
	 * Reads the same key that setIsFirstPaymentSend writes, despite the different spelling of the
	 * two names.
	 */
	public static boolean getIsFirstPaymentSent(Context context){
		return getBoolean(context, "hwallet.newPayment");
	}
}
