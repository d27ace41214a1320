/*
 * Keeps the on-device records of an authenticator-specific module in one SQLite database with
 * three tables: one row per authenticator keyed by aaid, many registration rows that point at an
 * authenticator, and a single configuration row holding tokens and the next authenticator index.
 * One shared instance opens the database with foreign keys switched on, so deleting an
 * authenticator also deletes its registrations. Each reader opens a cursor, turns matching rows
 * into model objects or arrays, and closes the cursor in a finally block. Most methods catch their
 * own exceptions and report failure as null, false or -1 rather than throwing. getKFIDODelCert
 * leaves an aaid and key id in instance fields that the two getdelete getters return afterwards.
 */
package com.ellazo.android.fido.asm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellazo.android.fido.asm.RegistrationProcessor;
import com.ellazo.android.fido.asm.util.Logger2;

import java.util.ArrayList;

/**
 * Single access point for every table; callers get it through getInstance, since the constructor
 * is private.
 */
public class ASMDBHelper extends SQLiteOpenHelper {
	private static final String CLASS_TAG = "ASMDBHelper";
	private static final String DB_NAME = "kica_asm.db";
	private static final int DB_VERSION = 1;
	/**
	 * Process-wide instance, created lazily by getInstance and never replaced after that.
	 */
	private static ASMDBHelper dbHelper = null;

	/**
	 * One writable connection opened in the constructor and used by every query, update and
	 * transaction method.
	 */
	private SQLiteDatabase m_db;

	/**
	 * Filled by getKFIDODelCert and read back through getdeleteAAID and getdeleteKeyID; the values
	 * stay until the next matching lookup overwrites them.
	 */
	private String m_delAAID = null;
	private String m_delKeyID = null;

	private ASMDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening the writable database runs onCreate on first use, so the tables and the seeded
		// config row exist before any other method runs.
		m_db = getWritableDatabase();
		m_db.execSQL("PRAGMA foreign_keys=ON;");
	}

	/**
	 * Copies every column of the current cursor row into a new Authenticator; the caller must have
	 * moved the cursor onto a row first.
	 */
	private Authenticator getASMAuthenticator(Cursor cursor) {
		Authenticator asmAuthenticator = new Authenticator();
		asmAuthenticator.setAaid(cursor.getString(cursor.getColumnIndex("aaid")));
		asmAuthenticator.setAuthenticatorIndex(cursor.getShort(cursor.getColumnIndex("authenticatorindex")));
		asmAuthenticator.setAsmVersions(cursor.getString(cursor.getColumnIndex("asmversions")));
		// Booleans are stored as integers, and only the value 1 reads back as true, matching the
		// 1/0 written by insertASMAuthenticator.
		asmAuthenticator.setUserEnrolled(cursor.getInt(cursor.getColumnIndex("isuserenrolled")) == 1 ? true : false);
		asmAuthenticator.setHasSettings(cursor.getInt(cursor.getColumnIndex("hassettings")) == 1 ? true : false);
		asmAuthenticator.setAssertionScheme(cursor.getString(cursor.getColumnIndex("assertionscheme")));
		asmAuthenticator.setAuthenticationAlg(cursor.getShort(cursor.getColumnIndex("authenticationalg")));
		asmAuthenticator.setAuthenticatorTypes(cursor.getString(cursor.getColumnIndex("attestationtypes")));
		asmAuthenticator.setUserVerification(cursor.getInt(cursor.getColumnIndex("userverification")));
		asmAuthenticator.setKeyProtection(cursor.getShort(cursor.getColumnIndex("keyprotection")));
		asmAuthenticator.setMatcherProtection(cursor.getShort(cursor.getColumnIndex("matcherprotection")));
		asmAuthenticator.setAttachmentHint(cursor.getShort(cursor.getColumnIndex("attachmenthint")));
		asmAuthenticator.setSecondFactorOnly(cursor.getInt(cursor.getColumnIndex("issecondfactoronly")) == 1 ? true : false);
		asmAuthenticator.setRoamingAuthenticator(cursor.getInt(cursor.getColumnIndex("isroamingauthenticator")) == 1 ? true : false);
		asmAuthenticator.setSupportedExtensionIds(cursor.getString(cursor.getColumnIndex("supportedextensionids")));
		asmAuthenticator.setTcDisplay(cursor.getShort(cursor.getColumnIndex("tcdisplay")));
		asmAuthenticator.setContentType(cursor.getString(cursor.getColumnIndex("tccontenttype")));
		asmAuthenticator.setTcPngs(cursor.getString(cursor.getColumnIndex("tcpngs")));
		asmAuthenticator.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		asmAuthenticator.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		asmAuthenticator.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
		return asmAuthenticator;
	}

	public static String getDBName() {
		return DB_NAME;
	}

	/**
	 * Synchronized so that two threads calling at once cannot both build an instance; calls after
	 * the first ignore the context they pass.
	 */
	public synchronized static ASMDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new ASMDBHelper(context);
			Logger2.info("KICA_ASM", "Create ASM DB Instance");
		}
		return dbHelper;
	}

	// 상호배제 처리
	public void beginTransaction() {
		// Transactions run on the shared connection, so the caller must pair this with
		// endTransaction, calling setTransactionSuccessful in between for the changes to be
		// committed.
		m_db.beginTransaction();
	}

	@Override
	public void close() {
		// Closes the shared connection while the static instance stays in place.
		m_db.close();
	}

	/**
	 * Removes every registration row matching both appId and keyId. It returns false for a null
	 * argument or an exception, and true otherwise, even when no row matched.
	 */
	public boolean deleteASMRegisterInfo(String appId, String keyId) {
		try {
			String filter;
			if (appId == null) {
				Logger2.warn("KICA_ASM", "deleteASMRegisterInfo : appId가 null임");
				return false;
			}

			if (keyId == null) {
				Logger2.warn("KICA_ASM", "deleteASMRegisterInfo : keyId가 null임");
				return false;
			}
			filter = "appid = ? and keyid = ?";

			m_db.delete("kica_registerinfotbl", filter, new String[] {appId, keyId});
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes the authenticator row; with foreign keys on, its registration rows are deleted too
	 * by the cascade. It returns true whenever no exception is raised.
	 */
	public boolean deleteAuthenticator(String aaid) {
		try {
			String filter = "aaid = ?";
			// String.valueOf on a null String yields the text "null", so a null aaid is compared
			// as that text rather than as SQL NULL.
			m_db.delete("kica_authenticatorinfotbl", filter, new String[] {String.valueOf(aaid)});
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// 상호배제 정지
	public void endTransaction() {
		m_db.endTransaction();
	}

	/**
	 * Looks up one authenticator by aaid and returns it only when exactly one row matches;
	 * otherwise it logs and returns null.
	 */
	public Authenticator getASMAuthenticator(String aaid) {
		Cursor cursor = null;
		try {
			String filter = "aaid = ?";
			cursor = m_db.query("kica_authenticatorinfotbl", null, filter, new String[] {String.valueOf(aaid)}, null, null, null);
			// aaid is the primary key, so the count is 0 or 1 here, and 0 leads to the warning
			// below.
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				Authenticator authInfo = getASMAuthenticator(cursor);
				return authInfo;
			}
			Logger2.warn("KICA_ASM", "getAuthenticator : " + aaid + " 인증장치가 조회되지 않음");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Same lookup as the aaid version but keyed on authenticatorindex, which the schema does not
	 * make unique, so two rows with one index also give null.
	 */
	public Authenticator getASMAuthenticator(short index) {
		Cursor cursor = null;
		try {
			// The index is a short, so it is put straight into the SQL text as a number instead of
			// being bound as an argument.
			String filter = "authenticatorindex = " + index;
			cursor = m_db.query("kica_authenticatorinfotbl", null, filter, null, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				Authenticator authInfo = getASMAuthenticator(cursor);
				return authInfo;
			}
			Logger2.warn("KICA_ASM", "getAuthenticator : " + index + "인덱스 인증장치가 조회되지 않음");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Builds an ASMConfig from the single config row; zero rows, more than one row, or an
	 * exception all give null.
	 */
	public ASMConfig getASMConfig() {
		Cursor cursor = null;
		try {
			cursor = m_db.query("kica_configtbl", null, null, null, null, null, null);
			if (cursor.getCount() == 1) {
				ASMConfig asmConfig = new ASMConfig();
				cursor.moveToFirst();
				// Reading the config columns is left to RegistrationProcessor helpers, which
				// receive the cursor already positioned on the first row.
				asmConfig.setAsmToken(RegistrationProcessor.getAsmToken(cursor));
				asmConfig.setAuthIndex(RegistrationProcessor.getAuthIndex(cursor));
				asmConfig.setUvToken(RegistrationProcessor.getUvToken(cursor));
				return asmConfig;
			}
			Logger2.warn("KICA_ASM", "getASMConfig : asmconfig 정보가 없음");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Returns the registration for an appId and keyId pair only when exactly one row matches. Null
	 * arguments, no match, several matches and exceptions all return null. signcert and kmcert are
	 * not copied into the result.
	 */
	public RegisterInfo getASMRegisterInfo(String appId, String keyId) {
		Cursor cursor = null;
		try {
			String filter;
			if (appId == null) {
				Logger2.warn("KICA_ASM", "getASMRegisterInfo : appId가 null임");
				return null;
			}
			if (keyId == null) {
				Logger2.warn("KICA_ASM", "getASMRegisterInfo : keyId가 null임");
				return null;
			}
			filter = "appid = ? and keyid = ?";

			cursor = m_db.query("kica_registerinfotbl", null, filter, new String[] {appId, keyId}, null, null, null);
			// Zero rows returns null without logging; only the case of two or more rows reaches
			// the warning further down.
			int regiCount = cursor.getCount();
			if (regiCount == 0)
				return null;
			else if (regiCount == 1) {
				RegisterInfo regiInfo = new RegisterInfo();
				cursor.moveToFirst();

				regiInfo.setAaid(CursorReader.readAaid(cursor));
				regiInfo.setCallerId(cursor.getString(cursor.getColumnIndex("callerid")));
				regiInfo.setPersonaId(cursor.getString(cursor.getColumnIndex("personaid")));
				regiInfo.setAppId(CursorReader.readAppId(cursor));
				regiInfo.setKeyHandle(CursorReader.readKeyHandle(cursor));
				regiInfo.setKeyId(CursorReader.readKeyId(cursor));
				regiInfo.setCurrentTimeStamp(cursor.getLong(cursor.getColumnIndex("currenttimestamp")));

				return regiInfo;
			}
			Logger2.warn("KICA_ASM", "getASMRegisterInfo :  AppId (" + appId + "), KeyId (" + keyId + ")에 해당하는 RegisterInfo가 없거나 또는 2개 이상임");
			return null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Reads just the asmtoken column from the single config row, with the same one-row rule as
	 * getASMConfig.
	 */
	public byte[] getASMToken() {
		Cursor cursor = null;
		try {
			cursor = m_db.query("kica_configtbl", null, null, null, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				return RegistrationProcessor.getAsmToken(cursor);
			}
			Logger2.warn("KICA_ASM", "getASMConfig : asmconfig 정보가 없음");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Returns every authenticator as an array, or null when the table is empty or a query fails,
	 * never an empty array.
	 */
	public Authenticator[] getAllAuthenticators() {
		Cursor cursor = null;
		try {
			// Rows come back sorted by aaid, so the array order is stable between calls.
			cursor = m_db.query("kica_authenticatorinfotbl", null, null, null, null, null, "aaid");
			int regiCount = cursor.getCount();
			if (regiCount > 0) {
				ArrayList<Authenticator> list = new ArrayList<Authenticator>();
				cursor.moveToFirst();
				do {
					Authenticator asmAuthenticator = getASMAuthenticator(cursor);
					list.add(asmAuthenticator);
				} while (cursor.moveToNext());
				// The list already holds regiCount items, so toArray fills the pre-sized array
				// exactly.
				Authenticator[] asmAuthenticators = list.toArray(new Authenticator[regiCount]);
				return asmAuthenticators;
			}
			else {
				Logger2.warn("KICA_ASM", "getAllAuthenticators : 등록된 인증장치가 없음");
				return null;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Lists the distinct appid values registered for one aaid, caller and persona; null when
	 * nothing matches.
	 */
	public String[] getAppIds(String aaid, String callerId, String personaId) {
		Cursor cursor = null;
		try {
			String filter;
			filter = "aaid = ? and callerid = ? and personaid = ?";
			String[] filterArgs = new String[] {String.valueOf(aaid), String.valueOf(callerId), String.valueOf(personaId)};
			String[] columns = new String[] {"appid"};
			// The first argument true asks for DISTINCT, so an appid registered with several keys
			// appears once; for example two keys under one appid give a one-element array.
			cursor = m_db.query(true, "kica_registerinfotbl", columns, filter, filterArgs, null, null, null, null);
			if (cursor.moveToFirst()) {
				String[] appIds = new String[cursor.getCount()];
				int i = 0;
				do {
					appIds[i++] = CursorReader.readAppId(cursor);
				} while (cursor.moveToNext());
				return appIds;
			}
			return null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Returns the stored authindex from the single config row, or -1 when that row is missing or
	 * the read fails.
	 */
	public short getAuthIndex() {
		Cursor cursor = null;
		try {
			cursor = m_db.query("kica_configtbl", null, null, null, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				return RegistrationProcessor.getAuthIndex(cursor);
			}
			Logger2.warn("KICA_ASM", "getASMConfig : asmconfig 정보가 없음");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return -1;
	}

	/**
	 * Finds registrations with the given aaid and signing certificate, returns how many matched,
	 * and stores the aaid and keyid of the last matching row in the delete fields. No match or an
	 * exception gives -1 and leaves the fields as they were.
	 */
	public int getKFIDODelCert(String AAID, String signCert) {
		Cursor cursor = null;
		try {
			String filter = "aaid = ? and signcert = ?";
			String[] filterArgs = new String[] {String.valueOf(AAID), String.valueOf(signCert)};
			cursor = m_db.query("kica_registerinfotbl", null, filter, filterArgs, null, null, null);
			if (cursor.moveToFirst()) {
				int count;
				do {
					// getCount is the same on every pass, so for three matching rows the method
					// returns 3 while the fields end up holding the third row's values.
					count = cursor.getCount();
					m_delAAID = CursorReader.readAaid(cursor);
					m_delKeyID = CursorReader.readKeyId(cursor);
				} while (cursor.moveToNext());
				return count;
			}
			return -1;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Fetches the key handle for a fully specified registration; no match or several matches give
	 * null, and several matches are also logged.
	 */
	public String getKeyHandle(String AAID, String APPID, String CallerID, String PersonaId, String KeyId) {
		Cursor cursor = null;
		try {
			String filter = "aaid = ? and appid = ? and callerid = ? and personaid = ? and keyid = ?";
			String[] filterArgs = new String[] {String.valueOf(AAID), String.valueOf(APPID), String.valueOf(CallerID),
							String.valueOf(PersonaId), String.valueOf(KeyId)};

			String keyHandle = "";
			cursor = m_db.query("kica_registerinfotbl", null, filter, filterArgs, null, null, null);

			int recordCount = cursor.getCount();

			if (recordCount == 0)
				return null;
			else if (recordCount == 1) {
				cursor.moveToFirst();
				keyHandle = CursorReader.readKeyHandle(cursor);

				return keyHandle;
			}
			Logger2.warn("KICA_ASM", "getASMRegisterInfo :  AppId (" + APPID + "), KeyId (" + KeyId + ")에 해당하는 KeyHandle이 2개 이상임");

			return null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns the key handles of every registration for an aaid, app, caller and persona, in query
	 * order; null when none match.
	 */
	public String[] getKeyHandles(String AAID, String APPID, String CallerID, String PersonaId) {
		Cursor cursor = null;
		try {
			int count;
			String[] keyHandles;
			String[] signcerts;
			String filter = "aaid = ? and appid = ? and callerid = ? and personaid = ?";
			String[] filterArgs = new String[] {String.valueOf(AAID), String.valueOf(APPID), String.valueOf(CallerID),
							String.valueOf(PersonaId)};

			cursor = m_db.query("kica_registerinfotbl", null, filter, filterArgs, null, null, null);
			// moveToFirst both detects an empty result and positions the cursor, so the do-while
			// below reads the first row before advancing.
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
				keyHandles = new String[count];
				signcerts = new String[count];

			}
			else
				return null;
			count = 0;
			do {
				keyHandles[count] = CursorReader.readKeyHandle(cursor);
				signcerts[count] = CursorReader.readSignCert(cursor);
				count++;
			} while (cursor.moveToNext());
			return keyHandles;
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the keyid of every registration for an aaid and app, one entry per row, so
	 * duplicates are kept; null when none match.
	 */
	public String[] getKeyIds(String AAID, String APPID) {
		Cursor cursor = null;
		try {
			int count;
			String[] keyIds;
			String filter;

			filter = "aaid = ? and appid = ?";
			String[] filterArgs = new String[] {String.valueOf(AAID), String.valueOf(APPID)};
			cursor = m_db.query("kica_registerinfotbl", null, filter, filterArgs, null, null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
				keyIds = new String[count];
			}
			else
				return null;
			count = 0;

			do {
				keyIds[count] = CursorReader.readKeyId(cursor);
				count++;
			} while (cursor.moveToNext());
			return keyIds;
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Collects the non-null signing certificates of every registration under one aaid. It returns
	 * null when no row matches or when every matching row has a null certificate.
	 */
	public String[] getSignCertList(String AAID) {

		Cursor cursor = null;
		try {
			String filter;
			filter = "aaid = ?";
			cursor = m_db.query("kica_registerinfotbl", null, filter, new String[] {String.valueOf(AAID)}, null, null, null);
			if (cursor.moveToFirst()) {
				String[] signcertList;
				signcertList = new String[cursor.getCount()];
				int index = 0;

				do {
					String signcert = CursorReader.readSignCert(cursor);
					// Rows without a signcert are skipped, so index counts only the certificates
					// actually stored.
					if (signcert != null) {
						signcertList[index] = signcert;
						index++;
					}
				} while (cursor.moveToNext());

				if (index == 0)
					return null;
				else
					return signcertList;
			}
			else
				return null;

		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Looks up the signing certificate for an aaid, app and key handle.
	 */
	public String getSignCerts(String AAID, String APPID, String KeyHandle) {
		Cursor cursor = null;
		try {
			String filter;

			filter = "aaid = ? and appid = ? and keyhandle = ?";
			String[] filterArgs = new String[] {String.valueOf(AAID), String.valueOf(APPID), String.valueOf(KeyHandle)};
			cursor = m_db.query("kica_registerinfotbl", null, filter, filterArgs, null, null, null);
			// Only the first matching row is read; other rows that match are ignored.
			if (cursor.moveToFirst()) {
				String signcert = CursorReader.readSignCert(cursor);
				return signcert;
			}
			else
				return null;

		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Reads the uvtoken column from the single config row, returning null when the row count is
	 * not one or the read fails.
	 */
	public byte[] getUVToken() {
		Cursor cursor = null;
		try {
			cursor = m_db.query("kica_configtbl", null, null, null, null, null, null);
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				return RegistrationProcessor.getUvToken(cursor);
			}
			Logger2.warn("KICA_ASM", "getASMConfig : asmconfig 정보가 없음");
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Returns the aaid stored by the latest getKFIDODelCert call that found a match, or null if
	 * none has.
	 */
	public String getdeleteAAID() {
		return m_delAAID;
	}

	public String getdeleteKeyID() {
		return m_delKeyID;
	}

	/**
	 * Writes a new authenticator row. A duplicate aaid breaks the primary key and makes
	 * insertOrThrow throw, which ends up here as false.
	 */
	public boolean insertASMAuthenticator(Authenticator authInfo) {
		ContentValues contVals = new ContentValues();
		contVals.put("aaid", authInfo.getAaid());
		contVals.put("authenticatorindex", authInfo.getAuthenticatorIndex());
		contVals.put("asmversions", authInfo.getAsmVersions());
		boolean userEnrolled = authInfo.isUserEnrolled();
		// Booleans are written as 1 or 0 so that the == 1 checks in the row reader restore them.
		if (userEnrolled)
			contVals.put("isuserenrolled", Integer.valueOf(1));
		else
			contVals.put("isuserenrolled", Integer.valueOf(0));
		boolean hasSetting = authInfo.isHasSettings();
		if (hasSetting)
			contVals.put("hassettings", Integer.valueOf(1));
		else
			contVals.put("hassettings", Integer.valueOf(0));
		contVals.put("assertionscheme", authInfo.getAssertionScheme());
		contVals.put("authenticationalg", authInfo.getAuthenticationAlg());
		contVals.put("attestationtypes", authInfo.getAuthenticatorTypes());
		contVals.put("userverification", authInfo.getUserVerification());
		contVals.put("keyprotection", authInfo.getKeyProtection());
		contVals.put("matcherprotection", authInfo.getMatcherProtection());
		contVals.put("attachmenthint", authInfo.getAttachmentHint());
		boolean secondFactorOnly = authInfo.isSecondFactorOnly();
		if (secondFactorOnly)
			contVals.put("issecondfactoronly", Integer.valueOf(1));
		else
			contVals.put("issecondfactoronly", Integer.valueOf(0));
		boolean roamingAuthenticator = authInfo.isRoamingAuthenticator();
		if (roamingAuthenticator)
			contVals.put("isroamingauthenticator", Integer.valueOf(1));
		else
			contVals.put("isroamingauthenticator", Integer.valueOf(0));
		contVals.put("supportedextensionids", authInfo.getSupportedExtensionIds());
		contVals.put("tcdisplay", authInfo.getTcDisplay());
		contVals.put("tccontenttype", authInfo.getContentType());
		contVals.put("tcpngs", authInfo.getTcPngs());
		contVals.put("title", authInfo.getTitle());
		contVals.put("description", authInfo.getDescription());
		contVals.put("icon", authInfo.getIcon());
		try {
			// insertOrThrow reports failure by throwing, so the -1 check only covers a return
			// value and the catch covers constraint errors.
			long ret = m_db.insertOrThrow("kica_authenticatorinfotbl", null, contVals);
			if (ret == -1L)
				return false;
			return true;

		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Adds a registration row. Its aaid must already exist in the authenticator table, because the
	 * foreign key is enforced and a violation is caught and returned as false.
	 */
	public boolean insertRegisterInfo(RegisterInfo registerInfo) {
		ContentValues contVals = new ContentValues();
		contVals.put("aaid", registerInfo.getAaid());
		contVals.put("callerid", registerInfo.getCallerId());
		contVals.put("personaid", registerInfo.getPersonaId());
		contVals.put("appid", registerInfo.getAppId());
		contVals.put("keyhandle", registerInfo.getKeyHandle());
		contVals.put("keyid", registerInfo.getKeyId());

		long currentTimeStamp = registerInfo.getCurrentTimeStamp();
		contVals.put("currenttimestamp", Long.valueOf(currentTimeStamp));

		String signCert = registerInfo.getSignCert();
		// kmcert is stored only together with a signcert; when signcert is null both columns are
		// left empty.
		if (signCert != null) {
			contVals.put("signcert", signCert);

			String kmCert = registerInfo.getKmCert();
			if (kmCert != null) {
				contVals.put("kmcert", kmCert);
			}
		}

		try {
			if (m_db.insertOrThrow("kica_registerinfotbl", null, contVals) == -1L) {
				return false;
			}
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Same as deleteASMRegisterInfo but matches on aaid instead of appid, removing every
	 * registration with that aaid and keyid.
	 */
	public boolean kFIDODelASMRegisterInfo(String AAID, String keyId) {
		try {
			String filter;
			if (AAID == null) {
				Logger2.warn("KICA_ASM", "deleteASMRegisterInfo : AAId가 null임");
				return false;
			}

			if (keyId == null) {
				Logger2.warn("KICA_ASM", "deleteASMRegisterInfo : keyId가 null임");
				return false;
			}
			filter = "aaid = ? and keyid = ?";

			m_db.delete("kica_registerinfotbl", filter, new String[] {AAID, keyId});
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs once when the database file is first created. It builds the authenticator table, the
	 * registration table with its cascade link and indexes, and the config table, then seeds the
	 * config row.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		Logger2.info("KICA_ASM", "ASM DB onCreate");
		sqLiteDatabase
			.execSQL("CREATE TABLE kica_authenticatorinfotbl ( aaid TEXT NOT NULL, authenticatorindex SHORT NOT NULL, asmversions TEXT NOT NULL, isuserenrolled INTEGER NOT NULL, hassettings INTEGER NOT NULL, assertionscheme TEXT NOT NULL, authenticationalg SHORT NOT NULL, attestationtypes TEXT NOT NULL, userverification INTEGER NOT NULL, keyprotection SHORT NOT NULL, matcherprotection SHORT NOT NULL, attachmenthint SHORT NOT NULL, issecondfactoronly INTEGER NOT NULL, isroamingauthenticator INTEGER NOT NULL, supportedextensionids TEXT, tcdisplay SHORT NOT NULL, tccontenttype TEXT, tcpngs TEXT, title TEXT, description TEXT, icon TEXT, CONSTRAINT sqlite_autoindex_authenticatortbl_1 PRIMARY KEY (aaid));");
		// ON DELETE CASCADE removes registrations along with their authenticator, but only while
		// the connection has foreign keys turned on.
		sqLiteDatabase
			.execSQL("CREATE TABLE kica_registerinfotbl ( aaid TEXT NOT NULL CONSTRAINT aaid_foreignkey REFERENCES kica_authenticatorInfotbl(aaid) ON DELETE CASCADE, callerid TEXT NOT NULL, personaid TEXT NOT NULL, appid TEXT NOT NULL, keyhandle TEXT, keyid TEXT, currenttimestamp INTEGER NOT NULL, signcert TEXT, kmcert TEXT);");

		// Index the two columns most lookups filter on, aaid and appid.
		sqLiteDatabase.execSQL("CREATE INDEX [aaid_idx] ON [kica_registerinfotbl] ([aaid]);");
		sqLiteDatabase.execSQL("CREATE INDEX [appid_idx] ON [kica_registerinfotbl] ([appid]);");

		// authindex defaults to 1, so a row inserted without that column starts at index 1.
		sqLiteDatabase.execSQL("CREATE TABLE kica_configtbl ( asmtoken BLOB(32), authindex INTEGER DEFAULT 1, uvtoken BLOB);");

		// The seeding statement comes from RegistrationProcessor and must leave exactly one row,
		// because every config reader and updater here expects a count of one.
		sqLiteDatabase.execSQL(RegistrationProcessor.buildInsertTokenSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS kica_authenticatorinfotbl");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS kica_registerinfotbl");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS kica_configtbl");
		this.onCreate(sqLiteDatabase);
	}

	/**
	 * Marks the open transaction for commit; without this call endTransaction rolls the work back.
	 */
	public void setTransactionSuccessful() {
		m_db.setTransactionSuccessful();
	}

	/**
	 * Sets a new authenticatorindex for one aaid. It returns true only when exactly one row
	 * changed, so an unknown aaid gives false.
	 */
	public boolean updateAuthenticatorIndex(String aaid, short index) {
		try {
			ContentValues contVals = new ContentValues();
			String filter = "aaid = ?";
			contVals.put("authenticatorindex", index);
			int ret = m_db.update("kica_authenticatorinfotbl", contVals, filter, new String[] {String.valueOf(aaid)});
			if (ret == 1)
				return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Overwrites authindex in every config row with no filter; success means exactly one row was
	 * updated, as the single-row layout requires.
	 */
	public boolean updateNextAuthIndex(short authIndex) {
		try {
			ContentValues contVals = new ContentValues();
			contVals.put("authindex", Short.valueOf(authIndex));
			int ret = m_db.update("kica_configtbl", contVals, null, null);
			if (ret == 1)
				return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Replaces uvtoken in the config table the same way, and is true only when exactly one row was
	 * changed.
	 */
	public boolean updateUVToken(byte[] uvToken) {
		try {
			ContentValues contVals = new ContentValues();
			contVals.put("uvtoken", uvToken);
			int ret = m_db.update("kica_configtbl", contVals, null, null);
			if (ret == 1)
				return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return false;
	}
}
