/*
 * Serves as a process-wide singleton bridge whose @JavascriptInterface methods let WebView script
 * run block ciphers, hashing, CMS signing, enveloping, certificate request, reissue, renewal and
 * revocation, and file envelope, upload and download. Most interactive methods reset the error in
 * XCoreUtil and may show a confirm window. They then open a certificate or input window through
 * BlockerActivityUtil, read extras from the stored BlockerActivityResult, and pass them to
 * SignEnvelopMgr, CMPMgr, CertMgr or a file activity. That stored result is replaced by each new
 * window, so extras are read before the next one opens. Errors stay in XCoreUtil for LastErrCode
 * and LastErrMsg.
 */
package com.nortevia.xecure;

import android.content.Context;
import android.content.Intent;
import android.nfc.tech.IsoDep;
import android.webkit.JavascriptInterface;

import com.ai.mcard.TextUtil;
import com.google.zxing.client.android.encode.BarcodeEncoder;
import com.nortevia.xecure.crypto.BlockMgr;
import com.nortevia.xecure.crypto.CMPMgr;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.crypto.SignEnvelopMgr;
import com.nortevia.xecure.crypto.XSFileEnvelope;
import com.nortevia.xecure.keypad.RequestCertificateWithXK;
import com.nortevia.xecure.keypad.XecureSmartInputVIDWithXK;
import com.nortevia.xecure.ui.crypto.CMPProgressDialog;
import com.nortevia.xecure.ui.crypto.EnvelopInputPassword;
import com.nortevia.xecure.ui.crypto.PKCS11Password;
import com.nortevia.xecure.ui.crypto.RequestCertificate;
import com.nortevia.xecure.ui.crypto.SignCertSelectWindow;
import com.nortevia.xecure.ui.crypto.SignMessageConfirm;
import com.nortevia.xecure.ui.crypto.XecureSmartFileDeenvelopWithCert;
import com.nortevia.xecure.ui.crypto.XecureSmartFileDeenvelopWithPasswd;
import com.nortevia.xecure.ui.crypto.XecureSmartFileDownload;
import com.nortevia.xecure.ui.crypto.XecureSmartFileEnvelopWithCert;
import com.nortevia.xecure.ui.crypto.XecureSmartFileEnvelopWithPEM;
import com.nortevia.xecure.ui.crypto.XecureSmartFileEnvelopWithPasswd;
import com.nortevia.xecure.ui.crypto.XecureSmartFileSign;
import com.nortevia.xecure.ui.crypto.XecureSmartFileUpload;
import com.nortevia.xecure.ui.crypto.XecureSmartInputVID;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XSLog;
import com.nortevia.xecure.util.XUtil;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Holds one set of managers and one session ID for the whole process, and getInstance is the only
 * way to build it. Apart from getInstance no method is synchronized. The interactive methods share
 * the mBlockerActivityResult field between their steps.
 */
public class XecureSmart {
	// constants
	// a flag to set whether showing sign confirm dialog with sign message or not
	private static final int XW_FVIEW_SIGNDATA_CONFIRM = 0x00000001;
	/**
	 * Bits of the int flag word that the signing and enveloping methods test. CERT_LOGIN makes
	 * them take the media ID and RDN that SessionMgr holds for the common name. It also narrows
	 * the certificate window with filter 14 instead of 20.
	 */
	private static final int XW_FVIEW_CERT_LOGIN = 0x00000002;
	/**
	 * When set, SignDataWithVID and SignDataWithVID_Serial call envelopIdNum after signing, and
	 * the value that call returns is ignored.
	 */
	private static final int XW_FVIEW_CREATE_VID_FROM_IDN = 0x00000004;
	/**
	 * FROM_WEB or NO_IDN skips the ID number input window in SignDataWithVID and
	 * SignDataWithVID_Serial. With FROM_WEB alone those methods make no setIdNum call at all.
	 */
	private static final int XW_FVIEW_CREATE_VID_FROM_WEB = 0x00000008;
	/**
	 * NO_IDN instead calls setIdNum with an empty string, and the method returns an empty result
	 * if that call returns nonzero.
	 */
	private static final int XW_FVIEW_CREATE_VID_NO_IDN = 0x00000010;
	private static final int XW_FVIEW_ENCODING_BASE64 = 0x00000100;
	/**
	 * Added to the caller's padding word in SignDataCMSWithSerial before signing. For example,
	 * padding 0x1 becomes 0x201.
	 */
	private static final int XW_FVIEW_INCLUDE_SIGNATT = 0x00000200;
	private static final int XW_FVIEW_NO_CMS_ENCODING = 0x00010000;
	private static final int XW_FVIEW_USE_CERT_SERIAL = 0x00020000;
	private static final int XW_FVIEW_USE_DATA_EX = 0x00040000;
	private static final int XW_FVIEW_USE_DATA_EX2 = 0x00080000;

	// Boolean value for result when XecureSmart API is performed
	private static final boolean RESULT = false;

	// Session ID
	private long mSessionID = 0L;

	// Singleton instance
	private static volatile XecureSmart mUniqueXecureSmartInstance;

	// application context instance
	private Context mGlobalContext = null;

	/**
	 * Result of the most recent blocking window. showCertSelectWindow and most methods assign it,
	 * then read getResultCode and getData from it on the following lines. Starting another window
	 * overwrites it, so every extra a method needs from one window is copied out before the next
	 * window starts.
	 */
	private BlockerActivityResult mBlockerActivityResult;

	/**
	 * Computed once when the class loads, and public and static, so it can be read without the
	 * singleton.
	 */
	public static final String mVidKey = BarcodeEncoder.decodeString("");
	/**
	 * Media ID for methods that do not select their own media, such as DeleteCertificate,
	 * DeleteCertificateWithSubjectDN and FileDeEnvelop. It is static and set by the constructor:
	 * 101 when EnvironmentConfig.mSDCardOnlyUse is true, otherwise 1401.
	 */
	public static int mDefaultMediaID = 1401;

	// Wrong Password Certificate SubjectDN
	public static String mWrongPWCertSubjectDN = "";

	// For NFC IC Card Usage
	private static int mICCertificateIndex = 0;
	/** The m token. */
	private static IsoDep mToken;

	/**
	 * Plain string properties exposed to script through the getters and setters at the end of the
	 * class. No other method here reads them.
	 */
	private String mCSPProviders;
	private String mCertLocation;
	private String mFuncLicense;
	private String mLanguage;
	private String mLimitPinNum;
	private String mP11Providers;
	private String mSecContext;
	private String mSecDesc;
	private String mSecKeyStroke;
	private String mSecOption;

	/**
	 * Sets the NFC token and the IC certificate index.
	 *
	 * @param isoDep the iso dep
	 * @param certIndex the cert index
	 */
	public static void setmToken(final IsoDep isoDep, final int certIndex) {
		// Both values are static, so a later call replaces the card handle and index for every
		// user of the class.
		mToken = isoDep;
		mICCertificateIndex = certIndex;
	}

	// ******************************************************
	//
	// Constructor
	//
	// ******************************************************

	/**
	 * Private constructor to apply the singleton pattern.
	 */
	private XecureSmart() {
		// The context comes from XApplication, not from a caller, so every window started later is
		// launched from the application context.
		this.mGlobalContext = XApplication.getContext();
		// The identity hash of this single instance, widened to long, is the session ID. It stays
		// the same for the instance's life. It is passed to BlockMgr, XSFileEnvelope and the
		// XCoreUtil attribute store, and to many window intents.
		this.mSessionID = this.hashCode();

		// The field declarations with = null further down are initializers, and Java runs them
		// before this constructor body, so these assignments are the values the methods see.
		// BlockMgr, CertMgr and SessionMgr come from getInstance; CMPMgr, SignEnvelopMgr and
		// XCoreUtil are created new.
		this.mBlockMgr = BlockMgr.getInstance();

		this.mCMPMgr = new CMPMgr();

		this.mCertMgr = CertMgr.getInstance();

		// File Envelope Manager
		this.mFileEnvelope = new XSFileEnvelope(this.mSessionID);

		// Envelope Manager
		this.mSignEnvelopMgr = new SignEnvelopMgr();

		// session manager
		this.mSessionMgr = SessionMgr.getInstance();

		// core util
		this.mCoreUtil = new XCoreUtil();

		// Set the security context depending on the keypad in use
		if (EnvironmentConfig.mNfilterUsage) {
			// Needs mCoreUtil, so it stays after the XCoreUtil is created. At most one attribute
			// is written. mNfilterUsage takes precedence over mMTransKeyUsage, which takes
			// precedence over mXecureKeypadEncryptionUsage. With none of the three set, nothing is
			// written.
			this.SetAttribute(TextUtil.xorDecode(""), BarcodeEncoder.decodeString(""));
		} else if (EnvironmentConfig.mMTransKeyUsage) {
			this.SetAttribute(TextUtil.xorDecode(""), BarcodeEncoder.decodeString(""));
		} else if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			this.SetAttribute(TextUtil.xorDecode(""), BarcodeEncoder.decodeString(""));
		}

		// Same 101 or 1401 rule that most methods below repeat for their own local mediaID before
		// a window may replace it.
		if (EnvironmentConfig.mSDCardOnlyUse) {
			mDefaultMediaID = 101;
		} else {
			mDefaultMediaID = 1401;
		}
	}

	/**
	 * Gets the single instance of XecureSmart.
	 *
	 * @return single instance of XecureSmart
	 */
	public synchronized static XecureSmart getInstance() {
		// Lazy creation under the class lock. The first caller builds every manager and runs the
		// constructor's attribute setup.
		if (XecureSmart.mUniqueXecureSmartInstance == null) {
			XecureSmart.mUniqueXecureSmartInstance = new XecureSmart();
		}
		return XecureSmart.mUniqueXecureSmartInstance;
	}

	// ******************************************************
	//
	// Block Crypto Module instance
	//
	// ******************************************************
	private BlockMgr mBlockMgr = null;

	/**
	 * Block encryption.
	 *
	 * @return Base64 encoded data
	 */
	@JavascriptInterface
	public String BlockEnc(final String sKey, final String plain, final String plainType, final String padding) {
		// Resets the error and forwards with an empty mode, so BlockEnc(k, p, t, pad) equals
		// BlockEncEx(k, p, t, pad, ""), which resets the error again.
		this.mCoreUtil.resetError();
		return this.BlockEncEx(sKey, plain, plainType, padding, "");
	}

	/**
	 * Block encryption with a cipher mode.
	 *
	 * @return Base64 encoded data
	 */
	@JavascriptInterface
	public String BlockEncEx(final String sKey, final String plain, final String plainType, final String padding, final String mode) {
		this.mCoreUtil.resetError();
		// Encryption passes the session ID to BlockMgr, while the decryption methods below call it
		// without one.
		return this.mBlockMgr.blockEncEx(this.mSessionID, sKey, plain, plainType, padding, mode);
	}

	/**
	 * Block encryption of binary data.
	 *
	 * @return Base64 encoded data
	 */
	@JavascriptInterface
	public String BlockEncBin(final String sKey, final String bKey, final byte[] plain, final int plainSize, final String padding, final String mode) {
		this.mCoreUtil.resetError();
		// The binary variant passes a string key, a binary key and the byte count on to BlockMgr
		// without checking them.
		return this.mBlockMgr.blockEncBin(this.mSessionID, sKey, bKey, plain, plainSize, padding, mode);
	}

	/**
	 * Block decryption.
	 *
	 * @param sKey
	 *          Symmetric key
	 * @param cipher
	 *          Base64 encoded data
	 * @return Plain data
	 */
	@JavascriptInterface
	public String BlockDec(final String sKey, final String cipher) {
		this.mCoreUtil.resetError();
		// Behaves as BlockDecEx with an empty mode.
		return this.mBlockMgr.blockDecEx(sKey, cipher, "");
	}

	/**
	 * Block decryption with a cipher mode.
	 *
	 * @param sKeyString
	 *          sKeyString
	 * @param encString
	 *          encString
	 * @param mode
	 *          mode
	 * @return String string : plain data.
	 */
	@JavascriptInterface
	public String BlockDecEx(final String sKeyString, final String encString, final String mode) {
		this.mCoreUtil.resetError();
		return this.mBlockMgr.blockDecEx(sKeyString, encString, mode);
	}

	/**
	 * Block decryption to binary data.
	 *
	 * @param sKeyString
	 *          sKeyString
	 * @param encString
	 *          encString
	 * @return byte[] byte[] : plain data.
	 */
	@JavascriptInterface
	public byte[] BlockDecBin(final String sKeyString, final String encString) {
		this.mCoreUtil.resetError();
		return this.mBlockMgr.blockDecBin(sKeyString, encString);
	}

	/**
	 * Hash.
	 *
	 * @param plain
	 *          Plain data
	 * @param algorithm
	 *          hash algorithm type
	 * @return hashed data
	 */
	@JavascriptInterface
	public String HashData(final String plain, final int algorithm) {
		this.mCoreUtil.resetError();
		// The algorithm code goes to BlockMgr as given. No range check is made here.
		return this.mBlockMgr.hashData(plain, algorithm);
	}

	// ******************************************************
	//
	// Block Crypto End
	//
	// ******************************************************

	private CMPMgr mCMPMgr = null;

	private CertMgr mCertMgr = null;
	// File Envelope Manager
	private XSFileEnvelope mFileEnvelope;
	// Sign Envelope Manager
	private SignEnvelopMgr mSignEnvelopMgr;
	// Session Manager
	private SessionMgr mSessionMgr;
	// Util Manager
	private XCoreUtil mCoreUtil;

	/**
	 * Sign data.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String SignDataCMS(final String commonName, final String convertedRDN, final String plain, final int plainType, final String padding, final int flag) {
		// Thin wrapper over SignDataCMSWithSerial with an empty serial and select type 1. The
		// arguments shift roles: plainType becomes that method's int flag word, padding becomes
		// its optData, and flag becomes the index argument of the certificate window.
		return this.SignDataCMSWithSerial(commonName, convertedRDN, "", 1, plain, plainType, padding, flag);
	}

	// util function to check whether SelectCertWindow will be shown or not;
	// it is skipped only when the option attribute has 0x200 set and cached data exists.
	private boolean isShowSelectCertWindow(final long sessionID, final String commonName) {

		// The mask here is 0x200, unlike XW_FVIEW_SIGNDATA_CONFIRM, which is 0x1. The method
		// returns false, which skips the window, only when the attribute's leading number has bit
		// 0x200 set and CertMgr reports cached data with exactly 1. A null or empty attribute, a
		// non-decimal prefix such as "0x200", or a clear bit each give true. Example: "512:x"
		// parses to 512, 512 & 0x200 is nonzero, so the cache is consulted.
		final int FVIEW_SIGNDATA_CONFIRM = 0x00000200;
		String att = this.mCoreUtil.getAttribute(this.mSessionID, TextUtil.xorDecode(""));

		XSLog.d(this.getClass().getName() + BarcodeEncoder.decodeString("") + att);
		if ((att == null) || "".equals(att)) { return !XecureSmart.RESULT; }
		// Only the text before the first colon is parsed; an attribute with no colon is parsed
		// whole.
		String tmp = att.indexOf(':') < 0 ? att : att.substring(0, att.indexOf(':'));
		try {
			if ( (tmp.length() != 0) && ((Integer.valueOf(tmp) & FVIEW_SIGNDATA_CONFIRM) != 0) ) {
				XSLog.d(this.getClass().getName() + TextUtil.xorDecode("") + att);
				// Only a return of exactly 1 counts as cached; any other value keeps the window.
				if (this.mCertMgr.hasCachedData(this.mSessionID, commonName) == 1) {
					XSLog.d(this.getClass().getName() + BarcodeEncoder.decodeString("") + att);
					return XecureSmart.RESULT;
				}
			}
		} catch (final NumberFormatException e) {
			return !XecureSmart.RESULT;
		}
		return !XecureSmart.RESULT;
	}

	// util function to show SelectCertWindow
	private void showCertSelectWindow(final String selectWindowType, final long sessionID, final String commonName, final int mediaID, final int certType, final int certUsage, final String convertedRDN, final String pathPrefix, final int certIndex, final String plainData, final int certLocation) {
		// Packs ten extras for SignCertSelectWindow and leaves its outcome in
		// mBlockerActivityResult for the caller to read right away. Callers treat code 0 as cancel
		// and code 2 as the subject-DN case, and read getData() only otherwise. The index and
		// final int parameters receive different inputs from different callers, such as an option
		// value or the flag word.
		final Intent certSelectIntent = new Intent(this.mGlobalContext, SignCertSelectWindow.class);
		certSelectIntent.putExtra(TextUtil.xorDecode(""), sessionID);
		certSelectIntent.putExtra(BarcodeEncoder.decodeString(""), commonName);
		certSelectIntent.putExtra(TextUtil.xorDecode(""), mediaID);
		certSelectIntent.putExtra(BarcodeEncoder.decodeString(""), certType);
		certSelectIntent.putExtra(TextUtil.xorDecode(""), certUsage);
		certSelectIntent.putExtra(BarcodeEncoder.decodeString(""), convertedRDN);
		certSelectIntent.putExtra(TextUtil.xorDecode(""), pathPrefix);
		certSelectIntent.putExtra(BarcodeEncoder.decodeString(""), selectWindowType);
		certSelectIntent.putExtra(TextUtil.xorDecode(""), plainData);
		certSelectIntent.putExtra(BarcodeEncoder.decodeString(""), certLocation);

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, certSelectIntent);
	}

	/**
	 * SignFileInfoWithVID
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String SignFileInfoWithVID(final String commonName, String convertedRDN, final String hashPrefix, final String hashData, final int padding, final String flag, final int optData, final String optLen, final String userKeyStroke, final String idData) {
		this.mCoreUtil.resetError();

		// Local media choice mirrors mDefaultMediaID. The selection window may replace it.
		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		Intent signMessageConfirmIntent = null;
		Intent xecureSmartIntent = null;

		// show sign message confirm window
		if ((padding & XecureSmart.XW_FVIEW_SIGNDATA_CONFIRM) != 0) {
			// Bit 0x1 of padding shows SignMessageConfirm with a null message. Only result code 0
			// aborts, with error 10000006.
			signMessageConfirmIntent = new Intent(this.mGlobalContext, SignMessageConfirm.class);
			signMessageConfirmIntent.putExtra(TextUtil.xorDecode(""), (String) null);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signMessageConfirmIntent);
			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
		}

		// Certificate window with type 2 and filter 20. optData is the index argument and padding
		// is the final int.
		this.showCertSelectWindow(BarcodeEncoder.decodeString(""), this.mSessionID, commonName, mediaID, 2, 20, convertedRDN, null, optData, null, padding);

		// Code 0 means cancel. Code 2 keeps the returned subject DN in the static field that
		// GetSubjectDNWithWrongPWD returns. Any other code, including -1, falls through to read
		// the selection.
		if (this.mBlockerActivityResult.getResultCode() == 0) {
			this.mCoreUtil.setError(10000006);
			return "";
		} else if (this.mBlockerActivityResult.getResultCode() == 2) {
			this.mCoreUtil.setError(10000013);
			XecureSmart.mWrongPWCertSubjectDN = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
			return "";
		}

		// All selection extras are copied here, before the ID input window below replaces
		// mBlockerActivityResult. mediaID falls back to 1 when its extra is missing.
		mediaID = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), 1);
		convertedRDN = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
		final String sn = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
		final String refNum = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
		final String envelopRDN = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

		byte[] optLenConverted = null;
		String nfilterInitVector = null;
		byte[] iniVectorContainsSecSet1Key = null; // Encrypted Inital vector

		// Encrypted-keypad mode yields encrypted bytes plus an IV string. Otherwise a single byte
		// array is read and the IV stays null. The same flag later chooses the matching
		// signFileInfo and envelopIdNum overloads.
		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {

			iniVectorContainsSecSet1Key = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
			nfilterInitVector = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

		} else {
			optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
			nfilterInitVector = null;
		}

		// The hash to sign is looked up by the reference number from the selection. A null or
		// empty lookup ends the call with an empty string and sets no new error code.
		String convertedHashData = XUtil.getSearchHashValue(refNum, hashData);
		if ( (convertedHashData == null) || (convertedHashData.length() <= 0) ) { return ""; }

		// The caller's prefix is joined to the looked-up hash with a fixed separator before
		// signing.
		convertedHashData = hashPrefix + BarcodeEncoder.decodeString("") + convertedHashData;

		// check whether to show IDN input window or not
		if ( (optLen != null) && (optLen.length() > 1) ) {
			// set idn number
			byte[] b = new byte[optLen.length()];
			// Reached when optLen is longer than one character, so the ID number comes from optLen
			// and no input window appears. A null, empty or one-character optLen opens the window
			// instead: "1" opens it, "12" does not. The pre-sized array is discarded, and getBytes
			// uses the platform default charset.
			b = optLen.getBytes();
			this.mSignEnvelopMgr.setIdNum(b);
		} else {
			// The plain input window is used when mBasicKeyUsage is set or when no keypad view
			// flag is set. Either keypad view flag selects the WithXK window.
			if (EnvironmentConfig.mBasicKeyUsage) {
				xecureSmartIntent = new Intent(this.mGlobalContext, XecureSmartInputVID.class);
			} else if (EnvironmentConfig.mXecureKeypadFullViewUsage || EnvironmentConfig.mXecureKeypadNormalViewUsage) {
				xecureSmartIntent = new Intent(this.mGlobalContext, XecureSmartInputVIDWithXK.class);
			} else {
				xecureSmartIntent = new Intent(this.mGlobalContext, XecureSmartInputVID.class);
			}

			xecureSmartIntent.putExtra(TextUtil.xorDecode(""), convertedHashData);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, xecureSmartIntent);

			// Only RESULT_OK (-1) continues. Cancel and every custom code end with error 10000006.
			if (this.mBlockerActivityResult.getResultCode() != -1) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				// encryption IDN
				final byte[] b = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
				final String iniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));

				this.mSignEnvelopMgr.setIdNum(b, iniVectorPtr);

			} else {
				// normal IDN
				final byte[] b = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
				this.mSignEnvelopMgr.setIdNum(b);
			}
		}

		// Signs first, then envelops the ID number with the envelope RDN from the selection. The
		// envelope call's return is ignored, and only the signature is returned. The non-encrypted
		// path passes the constant 14.
		String szResult = "";
		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			szResult = this.mSignEnvelopMgr.signFileInfo(this.mSessionID, commonName, mediaID, convertedRDN, sn, iniVectorContainsSecSet1Key, nfilterInitVector, convertedHashData, padding);
			this.mSignEnvelopMgr.envelopIdNum(this.mSessionID, commonName, mediaID, envelopRDN, iniVectorContainsSecSet1Key, nfilterInitVector, userKeyStroke);

		} else {
			szResult = this.mSignEnvelopMgr.signFileInfo(this.mSessionID, commonName, mediaID, convertedRDN, sn, optLenConverted, convertedHashData, padding);
			this.mSignEnvelopMgr.envelopIdNum(this.mSessionID, commonName, mediaID, envelopRDN, optLenConverted, 14, userKeyStroke);
		}

		return szResult;
	}

	/**
	 * SignFileInfo
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String SignFileInfo(final String commonName, final String convertedRDN, final String hashPrefix, final String hashData, final int padding, final String flag, final int optData, final String optLen) {
		// Runs the same steps as SignFileInfoWithVID without the ID number: confirm, select a
		// certificate, look up the hash by reference number, then sign once.
		this.mCoreUtil.resetError();
		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		if ((padding & XecureSmart.XW_FVIEW_SIGNDATA_CONFIRM) != 0) {
			final Intent signMessageConfirmIntent = new Intent(this.mGlobalContext, SignMessageConfirm.class);
			signMessageConfirmIntent.putExtra(TextUtil.xorDecode(""), (String) null);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signMessageConfirmIntent);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
		}

		final String sCommonName = commonName;
		String sRDN = convertedRDN;
		String sIssuerName = null;

		this.showCertSelectWindow(BarcodeEncoder.decodeString(""), this.mSessionID, sCommonName, mediaID, 2, 20, sRDN, null, optData, null, padding);

		if (this.mBlockerActivityResult.getResultCode() == 0) {
			this.mCoreUtil.setError(10000006);
			return "";
		} else if (this.mBlockerActivityResult.getResultCode() == 2) {
			this.mCoreUtil.setError(10000013);
			XecureSmart.mWrongPWCertSubjectDN = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
			return "";
		}

		mediaID = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), 1);
		sRDN = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
		// The issuer name from the selection fills the argument position that SignFileInfoWithVID
		// fills with sn.
		sIssuerName = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

		String convertedHashData;
		// The reference number extra is read inline for the hash lookup.
		convertedHashData = XUtil.getSearchHashValue(this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode("")), hashData);

		if ( (convertedHashData == null) || (convertedHashData.length() <= 0) ) { return ""; }

		convertedHashData = hashPrefix + BarcodeEncoder.decodeString("") + convertedHashData;

		byte[] iniVectorContainsSecSet1Key = null; // Encrypted Inital vector

		byte[] optLenConverted = null;
		String nfilterInitVector = null;

		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {

			iniVectorContainsSecSet1Key = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
			nfilterInitVector = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

		} else {
			optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
		}

		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			return this.mSignEnvelopMgr.signFileInfo(this.mSessionID, sCommonName, mediaID, sRDN, sIssuerName, iniVectorContainsSecSet1Key, nfilterInitVector, convertedHashData, padding);
		} else {
			return this.mSignEnvelopMgr.signFileInfo(this.mSessionID, sCommonName, mediaID, sRDN, sIssuerName, optLenConverted, convertedHashData, padding);
		}

	}

	/**
	 * MultiSignFileInfo
	 *
	 * @return the signatures, each followed by the separator
	 */
	@JavascriptInterface
	public String MultiSignFileInfo(final String commonName, final String convertedRDN, final String hashPrefix, final String hashData, final int padding, final String flag, final String optData, final String optLen, final int certIndex, final String savePath) {
		// optData doubles as the separator between entries of both hashData and hashPrefix, and
		// between signatures in the result.
		String separator = optData;
		this.mCoreUtil.resetError();
		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}
		String result = "";

		if ((padding & XecureSmart.XW_FVIEW_SIGNDATA_CONFIRM) != 0) {
			final Intent signMessageConfirmIntent = new Intent(this.mGlobalContext, SignMessageConfirm.class);
			signMessageConfirmIntent.putExtra(BarcodeEncoder.decodeString(""), (String) null);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signMessageConfirmIntent);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
		}

		final String tmpCommonName = commonName;
		String nfilterInitVector = null;

		// One certificate selection serves every entry of the loop below. certIndex is passed as
		// the window's index argument.
		this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, tmpCommonName, mediaID, 2, 20, convertedRDN, null, certIndex, null, padding);
		if (this.mBlockerActivityResult.getResultCode() == 0) {
			this.mCoreUtil.setError(10000006);
			return "";
		} else if (this.mBlockerActivityResult.getResultCode() == 2) {
			this.mCoreUtil.setError(10000013);
			XecureSmart.mWrongPWCertSubjectDN = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			return "";
		}

		mediaID = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), 1);
		final String tmpRDN = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
		final String tmpIssuerName = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
		final String tmpRefNum = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

		// separators that have a special meaning in a regular expression are escaped
		if ( optData.equals(TextUtil.xorDecode("")) ||
				optData.equals(BarcodeEncoder.decodeString("")) ||
				optData.equals(TextUtil.xorDecode("")) ||
				optData.equals(BarcodeEncoder.decodeString("")) ||
				optData.equals(TextUtil.xorDecode("")) ||
				optData.equals(BarcodeEncoder.decodeString("")) ||
				optData.equals(TextUtil.xorDecode("")) ||
				optData.equals(BarcodeEncoder.decodeString("")) ) {
			// String.split takes a regular expression, so these separators get the decoded prefix
			// in front before splitting.
			separator = TextUtil.xorDecode("") + optData;
		}

		// A NullPointerException anywhere in this block, such as from a null hashData, hashPrefix
		// or missing extra, is caught. The method then returns an empty string and drops any
		// signatures already built.
		try {
			final String splitData[] = hashData.split(separator);
			final String addMsg[] = hashPrefix.split(separator);

			byte[] optLenConverted = null;

			byte[] iniVectorContainsSecSet1Key = null;

			String signed = "";
			int ii = 0;

			// optLen is parsed on every pass. It must be a decimal count no larger than the number
			// of pieces in both split arrays. Example: hashData "h1;h2", hashPrefix "p1;p2" and
			// optLen "2" sign p1 with h1, then p2 with h2.
			while (ii < Integer.parseInt(optLen)) {
				String convertedHashData;
				convertedHashData = XUtil.getSearchHashValue(tmpRefNum, splitData[ii]);

				// An empty lookup stops early and returns the signatures made so far, each already
				// followed by the separator.
				if ( (convertedHashData == null) || (convertedHashData.length() < 1) ) { return signed; }

				convertedHashData = addMsg[ii] + BarcodeEncoder.decodeString("") + convertedHashData;

				// Key material is reread from the same selection result on each pass. Nothing in
				// the loop starts a window, so the values stay the same.
				if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {

					iniVectorContainsSecSet1Key = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
					nfilterInitVector = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

				} else {
					optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
				}
				String signature;
				if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
					signature = this.mSignEnvelopMgr.signFileInfo(this.mSessionID, tmpCommonName, mediaID, tmpRDN, tmpIssuerName, iniVectorContainsSecSet1Key, nfilterInitVector, convertedHashData, padding);
				} else {
					signature = this.mSignEnvelopMgr.signFileInfo(this.mSessionID, tmpCommonName, mediaID, tmpRDN, tmpIssuerName, optLenConverted, convertedHashData, padding);
				}
				ii++;
				// Every signature, the last one included, is followed by the separator: two
				// entries give sig1, sep, sig2, sep.
				signed = signed + signature + separator;
			}
			result = signed;
		} catch (final NullPointerException ex) {
		}

		return result;
	}

	/**
	 * GetVidInfo
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String GetVidInfo() {
		this.mCoreUtil.resetError();
		return this.mSignEnvelopMgr.getVidInfo();
	}

	/**
	 * Sign data with vid.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String SignDataWithVID(final String commonName, final String convertedRDN, final String plain, final String padding, final int flag, final String optData, final int optLen) {
		this.mCoreUtil.resetError();
		String buttCIDN = "";
		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		// The confirm window shows plain itself, and in this method flag carries the option bits.
		if ((flag & XecureSmart.XW_FVIEW_SIGNDATA_CONFIRM) != 0) {
			final Intent signMessageConfirmIntent = new Intent(this.mGlobalContext, SignMessageConfirm.class);
			signMessageConfirmIntent.putExtra(BarcodeEncoder.decodeString(""), plain);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signMessageConfirmIntent);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
		}
		String sRDN;
		int sFilter;

		// CERT_LOGIN reuses the media and RDN stored by SessionMgr for this common name and uses
		// filter 14. Otherwise the caller's RDN and filter 20 are used.
		if ((flag & XecureSmart.XW_FVIEW_CERT_LOGIN) != 0) {
			mediaID = this.mSessionMgr.getSessionClientMedia(commonName);
			sRDN = this.mSessionMgr.getSessionClientRDN(commonName);
			sFilter = 14;
		} else {
			sRDN = convertedRDN;
			sFilter = 20;
		}

		byte[] optLenConverted = null;
		String nfilterInitVector = null;
		byte[] iniVectorContainsSecSet1Key = null;

		// When cached data makes isShowSelectCertWindow return false, no window opens. buttCIDN
		// then stays empty, the key arrays stay null, and signDataCMS receives those values.
		if (this.isShowSelectCertWindow(this.mSessionID, commonName)) {
			// optLen is the index argument, plain is the data shown and flag is the final int.
			this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, commonName, mediaID, 2, sFilter, sRDN, "", optLen, plain, flag);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			} else if (this.mBlockerActivityResult.getResultCode() == 2) {
				this.mCoreUtil.setError(10000013);
				XecureSmart.mWrongPWCertSubjectDN = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
				return "";
			}

			mediaID = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), 1);
			buttCIDN = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {

				iniVectorContainsSecSet1Key = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
				nfilterInitVector = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

			} else {
				optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
			}
		}

		// The ID input window opens unless FROM_WEB or NO_IDN is set, and it receives plain as its
		// extra.
		if ( ((flag & XecureSmart.XW_FVIEW_CREATE_VID_FROM_WEB) == 0) && ((flag & XecureSmart.XW_FVIEW_CREATE_VID_NO_IDN) == 0) ) {
			Intent xecureSmartIntent = null;
			if (EnvironmentConfig.mBasicKeyUsage) {
				xecureSmartIntent = new Intent(this.mGlobalContext, XecureSmartInputVID.class);
			} else if (EnvironmentConfig.mXecureKeypadFullViewUsage || EnvironmentConfig.mXecureKeypadNormalViewUsage) {
				xecureSmartIntent = new Intent(this.mGlobalContext, XecureSmartInputVIDWithXK.class);
			} else {
				xecureSmartIntent = new Intent(this.mGlobalContext, XecureSmartInputVID.class);
			}

			xecureSmartIntent.putExtra(BarcodeEncoder.decodeString(""), plain);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, xecureSmartIntent);

			// any result other than OK means cancel
			if (this.mBlockerActivityResult.getResultCode() != -1) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				final byte[] b = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
				final String iniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
				this.mSignEnvelopMgr.setIdNum(b, iniVectorPtr);
			} else {
				final byte[] idnnum = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
				this.mSignEnvelopMgr.setIdNum(idnnum);
			}
		} else if ((flag & XecureSmart.XW_FVIEW_CREATE_VID_NO_IDN) != 0 && this.mSignEnvelopMgr.setIdNum("") != 0) {
			return "";
		}

		String result = "";
		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			// Encrypted-keypad signing passes the IV. The other overload passes the constant 14
			// between plain and flag.
			result = this.mSignEnvelopMgr.signDataCMS(this.mSessionID, commonName, mediaID, buttCIDN, iniVectorContainsSecSet1Key, nfilterInitVector, plain, flag);
		} else {
			result = this.mSignEnvelopMgr.signDataCMS(this.mSessionID, commonName, mediaID, buttCIDN, optLenConverted, plain, 14, flag);
		}

		// FROM_IDN envelops the ID number after signing, with the caller's padding string as the
		// last argument. Its return is ignored.
		if ((flag & XecureSmart.XW_FVIEW_CREATE_VID_FROM_IDN) != 0) {
			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				this.mSignEnvelopMgr.envelopIdNum(this.mSessionID, commonName, mediaID, buttCIDN, iniVectorContainsSecSet1Key, nfilterInitVector, padding);

			} else {
				this.mSignEnvelopMgr.envelopIdNum(this.mSessionID, commonName, mediaID, buttCIDN, optLenConverted, 14, padding);
			}
		}

		return result;
	}

	/**
	 * Sign data with vid_serial.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String SignDataWithVID_Serial(final String commonName, final String convertedRDN, final String plain, final int padding, final String certSerial, final String optData, final int optLen,
			final String plantxt,
			final int option) {
		// Parameter roles differ from their names here. optLen carries the option bits. certSerial
		// is the text confirmed, given to the ID window and signed. plain is the path prefix for
		// the window, and option is its index argument.
		this.mCoreUtil.resetError();
		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		if ((optLen & XecureSmart.XW_FVIEW_SIGNDATA_CONFIRM) != 0) {
			final Intent signMessageConfirmIntent = new Intent(this.mGlobalContext, SignMessageConfirm.class);
			signMessageConfirmIntent.putExtra(BarcodeEncoder.decodeString(""), certSerial);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signMessageConfirmIntent);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
		}
		String sRDN;
		int sFilter;
		String optLenConverted;
		String optLenConvertedByValue;

		if ((optLen & XecureSmart.XW_FVIEW_CERT_LOGIN) != 0) {
			mediaID = this.mSessionMgr.getSessionClientMedia(commonName);
			sRDN = this.mSessionMgr.getSessionClientRDN(commonName);
			sFilter = 14;
		} else {
			sRDN = convertedRDN;
			sFilter = 20;
		}

		if (this.isShowSelectCertWindow(this.mSessionID, commonName)) {
			// plainData is empty and the final int is 0 here, unlike in SignDataWithVID.
			this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, commonName, mediaID, 2, sFilter, sRDN, plain, option, "", 0);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			} else if (this.mBlockerActivityResult.getResultCode() == 2) {
				this.mCoreUtil.setError(10000013);
				XecureSmart.mWrongPWCertSubjectDN = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
				return "";
			}

			mediaID = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), 1);
			// This extra is read and discarded. The next two strings from the selection are what
			// signing and enveloping receive.
			this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			optLenConverted = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
			optLenConvertedByValue = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));

		} else {
			// Without the window, both strings are empty.
			optLenConverted = "";
			optLenConvertedByValue = "";
		}

		if ( ((optLen & XecureSmart.XW_FVIEW_CREATE_VID_FROM_WEB) == 0) && ((optLen & XecureSmart.XW_FVIEW_CREATE_VID_NO_IDN) == 0) ) {
			// Unlike SignDataWithVID, this always uses XecureSmartInputVID whatever the keypad
			// flags are, and it reads the ID number as a String extra.
			final Intent xecureSmartIntent = new Intent(this.mGlobalContext, XecureSmartInputVID.class);
			xecureSmartIntent.putExtra(TextUtil.xorDecode(""), certSerial);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, xecureSmartIntent);

			// any result other than OK means cancel
			if (this.mBlockerActivityResult.getResultCode() != -1) {
				this.mCoreUtil.setError(10000006);
				return "";
			}

			final String idnnum = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			this.mSignEnvelopMgr.setIdNum(idnnum);
		} else if ((optLen & XecureSmart.XW_FVIEW_CREATE_VID_NO_IDN) != 0 && this.mSignEnvelopMgr.setIdNum("") != 0) {
			return "";
		}
		String result = "";

		// Signs with the two selection strings in the key-material positions, certSerial as the
		// data, the constant 14, and optLen as the flag word.
		result = this.mSignEnvelopMgr.signDataCMS(this.mSessionID, commonName, mediaID, optLenConverted, optLenConvertedByValue, certSerial, 14, optLen);

		if ((optLen & XecureSmart.XW_FVIEW_CREATE_VID_FROM_IDN) != 0) {
			// The envelope call receives optData as its last argument, and its return is ignored.
			this.mSignEnvelopMgr.envelopIdNum(this.mSessionID, commonName, mediaID, optLenConverted, optLenConvertedByValue, 14, optData);
		}

		return result;
	}

	/**
	 * Sets the idn num.
	 *
	 * @param serial
	 *          serial
	 * @return int
	 */
	@JavascriptInterface
	public int SetIDNum(final String serial) {
		this.mCoreUtil.resetError();
		return this.mSignEnvelopMgr.setIdNum(serial);
	}

	/**
	 * Sign data with string serialnumber.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String SignDataCMSWithSerial(final String commonName, final String convertedRDN, final String serial, final int selectType, final String plain, final int padding, final String optData, final int optLen) {
		this.mCoreUtil.resetError();
		int mediaID = 0;
		String buttCIDN = "";

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		if ((padding & XecureSmart.XW_FVIEW_SIGNDATA_CONFIRM) != 0) {
			final Intent signMessageConfirmIntent = new Intent(this.mGlobalContext, SignMessageConfirm.class);
			signMessageConfirmIntent.putExtra(TextUtil.xorDecode(""), plain);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signMessageConfirmIntent);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
		}

		String sRDN;
		int sFilter;

		byte[] optLenConverted = null;
		String nfilterInitVector = null;
		byte[] iniVectorContainsSecSet1Key = null;

		// Same CERT_LOGIN rule as SignDataWithVID: session media and RDN with filter 14, otherwise
		// the caller's RDN with filter 20.
		if ((padding & XecureSmart.XW_FVIEW_CERT_LOGIN) != 0) {

			mediaID = this.mSessionMgr.getSessionClientMedia(commonName);
			sRDN = this.mSessionMgr.getSessionClientRDN(commonName);
			sFilter = 14;

		} else {
			sRDN = convertedRDN;
			sFilter = 20;
		}

		if (this.isShowSelectCertWindow(this.mSessionID, commonName)) {
			// serial goes in the path-prefix slot, optLen is the index argument, plain is the data
			// shown and padding is the final int.
			this.showCertSelectWindow(BarcodeEncoder.decodeString(""), this.mSessionID, commonName, mediaID, 2, sFilter, sRDN, serial, optLen, plain, padding);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			} else if (this.mBlockerActivityResult.getResultCode() == 2) {
				this.mCoreUtil.setError(10000013);
				XecureSmart.mWrongPWCertSubjectDN = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
				return "";
			}
			mediaID = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), 1);
			buttCIDN = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));

			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				iniVectorContainsSecSet1Key = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
				nfilterInitVector = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
			} else {
				optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
			}
		}

		// INCLUDE_SIGNATT (0x200) is added to the caller's bits. For padding 0x3, the flag passed
		// on is 0x203.
		final int flag = padding + XecureSmart.XW_FVIEW_INCLUDE_SIGNATT;
		String result = "";
		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			result = this.mSignEnvelopMgr.signDataCMS(this.mSessionID, commonName, mediaID, buttCIDN, iniVectorContainsSecSet1Key, nfilterInitVector, plain, flag);
		} else {
			result = this.mSignEnvelopMgr.signDataCMS(this.mSessionID, commonName, mediaID, buttCIDN, optLenConverted, plain, 14, flag);
		}

		// Overwrite the key bytes for security reason.
		XUtil.resetByteArray(optLenConverted, iniVectorContainsSecSet1Key);
		return result;
	}

	/**
	 * Sign data add.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String SignDataAdd(final String commonName, final String convertedRDN, final String plain, final int padding, final String flag, final int optData) {
		this.mCoreUtil.resetError();
		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		if ((padding & XecureSmart.XW_FVIEW_SIGNDATA_CONFIRM) != 0) {
			String pureTxt[] = new String[1];
			String decUnsignedVIDTxt[] = new String[1];

			// getPlainData fills one-element arrays as output slots. A nonzero return is reported
			// as error 10000006 before any window opens. Only pureTxt[0] is shown for
			// confirmation.
			if (this.mSignEnvelopMgr.getPlainData(plain, pureTxt, decUnsignedVIDTxt) != 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}

			final Intent signMessageConfirmIntent = new Intent(this.mGlobalContext, SignMessageConfirm.class);
			signMessageConfirmIntent.putExtra(TextUtil.xorDecode(""), pureTxt[0]);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signMessageConfirmIntent);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			}
		}
		String sRDN;
		String certRDN;
		String sIssuerName;

		// CERT_LOGIN only swaps in the session media and RDN; the window filter stays 20 in this
		// method.
		if ((padding & XecureSmart.XW_FVIEW_CERT_LOGIN) != 0) {
			mediaID = this.mSessionMgr.getSessionClientMedia(commonName);
			sRDN = this.mSessionMgr.getSessionClientRDN(commonName);
		} else {
			sRDN = convertedRDN;
		}

		if (this.isShowSelectCertWindow(this.mSessionID, commonName)) {
			// optData is the index argument; the path prefix and plain data are empty, and the
			// final int is 0.
			this.showCertSelectWindow(BarcodeEncoder.decodeString(""), this.mSessionID, commonName, mediaID, 2, 20, sRDN, "", optData, "", 0);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000006);
				return "";
			} else if (this.mBlockerActivityResult.getResultCode() == 2) {
				this.mCoreUtil.setError(10000013);
				XecureSmart.mWrongPWCertSubjectDN = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
				return "";
			}
			mediaID = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), 1);
			// Read and discarded. certRDN and sIssuerName come from the next two extras.
			this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
			certRDN = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			sIssuerName = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));

		} else {
			// When cached data skips the window, empty strings are passed to signDataAdd.
			certRDN = "";
			sIssuerName = "";
		}
		// The constant 14 and the caller's padding bits follow the plain data.
		return this.mSignEnvelopMgr.signDataAdd(this.mSessionID, commonName, mediaID, certRDN, sIssuerName, plain, 14, padding);
	}

	/**
	 * Multi sign data.
	 *
	 * @return the signatures, each followed by the delimiter
	 */
	@JavascriptInterface
	public String MultiSignData(final String commonName, final String convertedRDN, final String origin, final String delimiter, final int plainType, final String padding, final int flag) {
		// Signs each token separately and joins the results. Two session attributes are written
		// before the loop and one after it, through SetAttribute and the same session ID that
		// isShowSelectCertWindow reads.
		String result = "";

		// Pre-requisite to login.
		this.SetAttribute(BarcodeEncoder.decodeString(""), TextUtil.xorDecode(""));
		this.SetAttribute(BarcodeEncoder.decodeString(""), TextUtil.xorDecode(""));

		// StringTokenizer treats each character of delimiter as a separator and skips empty
		// tokens. For example, origin "a||b" with "|" gives a and b.
		final StringTokenizer multiData = new StringTokenizer(origin, delimiter);

		while (multiData.hasMoreTokens()) {
			final String tmp = multiData.nextToken();
			// Each SignDataCMS call resets the error, so after the loop LastErrCode reflects only
			// the last token. A failed token contributes an empty string.
			result = result + this.SignDataCMS(commonName, convertedRDN, tmp, plainType, padding, flag);
			// The delimiter follows every result, the last included: two tokens give r1|r2|.
			result = result + delimiter;
		}

		// Post-requisite to login.
		this.SetAttribute(BarcodeEncoder.decodeString(""), TextUtil.xorDecode(""));

		// Cached data for commonName is cleared with type 0 once all tokens are signed.
		this.ClearCachedData(commonName, 0);

		return result;
	}

	/**
	 * Multi sign data; the last token is signed with VID.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String MultiSignDataVID(final String commonName, final String convertedRDN, final String origin, final String idnNumberRaw, final String idnNumberPlain, final String delimiter, final int plainType, final String padding,
			final int flag) {
		String result = "";

		// Pre-requisite to login.
		this.SetAttribute(BarcodeEncoder.decodeString(""), TextUtil.xorDecode(""));
		this.SetAttribute(BarcodeEncoder.decodeString(""), TextUtil.xorDecode(""));

		final StringTokenizer multiData = new StringTokenizer(origin, delimiter);
		// The token count is taken before the loop so the last token can be recognised. Tokens 1
		// to n-1 go through SignDataCMS with a delimiter after each. Token n goes through
		// SignDataWithVID with none after it. Three tokens give s1|s2|v3, one token runs only the
		// VID path, and no tokens give an empty result.
		final int dataCount = multiData.countTokens();
		int token = 1;

		while (multiData.hasMoreTokens()) {
			if (token < dataCount) {
				final String tmp = multiData.nextToken();
				result = result + this.SignDataCMS(commonName, convertedRDN, tmp, plainType, padding, flag);
				result = result + delimiter;

				XSLog.d(this.getClass().getName() + BarcodeEncoder.decodeString("") + result);
			} else if (token >= dataCount) {
				final String tmp = multiData.nextToken();
				// The plain ID number is stored just before the VID signing. This matters when the
				// flag word passed on has FROM_WEB without NO_IDN, because that path sets no ID
				// number itself.
				this.SetIDNum(idnNumberPlain);
				// Arguments shift here. idnNumberRaw becomes SignDataWithVID's padding string,
				// plainType its flag word, padding its optData, and flag its index argument.
				result = result + this.SignDataWithVID(commonName, convertedRDN, tmp, idnNumberRaw, plainType, padding, flag);
			}
			token++;
		}

		// Post-requisite to login.
		this.SetAttribute(TextUtil.xorDecode(""), BarcodeEncoder.decodeString(""));

		this.ClearCachedData(commonName, 0);

		return result;
	}

	/**
	 * Verify signed data.
	 *
	 * @param signedMessage
	 *          signedMessage
	 * @param flag
	 *          flag
	 * @param origin
	 *          origin
	 * @return String
	 */
	@JavascriptInterface
	public String VerifySignedData(final String signedMessage, final int flag, final String origin) {
		this.mCoreUtil.resetError();
		return this.mSignEnvelopMgr.verifySignedData(signedMessage, flag, origin);
	}

	/**
	 * Envelope data with a certificate, a PEM or a password.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String EnvelopData(final String commonName, final String convertedRDN, final String signedMessage, final int flag, final String envPassword, final String envelopedMessage, final String envelopedLdapName,
			final int certIndex,
			final String optData, final int optLen) {
		this.mCoreUtil.resetError();

		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}
		// A zero flag is treated as 2, which has bit 0x1 clear and so selects the password path;
		// flag 1 selects certificate or PEM. usedType, not flag, is what the manager receives.
		int usedType = flag;

		if (usedType == 0) {
			usedType = 2;
		}

		String password;
		String evIssuer;
		String evRdn;
		// 0: certificate, 1: PEM, 2: password
		int evType;

		// For Certificate or PEM usage
		if ( (usedType & 0x00000001) != 0) {
			// From PEM.
			if (envelopedMessage.length() > 0) {
				// A non-empty envelopedMessage is taken as the PEM, and no window opens.
				// envelopedMessage and envPassword are dereferenced without null checks, so script
				// must pass empty strings rather than null.
				password = envPassword;
				evIssuer = "";
				evRdn = "";
				evType = 1;
			}
			// From Certificate.
			else {
				String sRDN;
				int sFilter;

				// Bit 0x100 of usedType plays the CERT_LOGIN role here, taking media and RDN from
				// SessionMgr with filter 14.
				if ((usedType & 0x00000100) != 0) {
					mediaID = this.mSessionMgr.getSessionClientMedia(commonName);
					sRDN = this.mSessionMgr.getSessionClientRDN(commonName);
					sFilter = 14;
				} else {
					sRDN = convertedRDN;
					sFilter = 20;
				}
				// envelopedLdapName fills the path-prefix slot. Cancel and code 2 both end with
				// error 10000011, and no subject DN is stored.
				this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, commonName, mediaID, 2, sFilter, sRDN, envelopedLdapName, 0, "", 0);

				if (this.mBlockerActivityResult.getResultCode() == 0) {
					this.mCoreUtil.setError(10000011);
					return "";
				} else if (this.mBlockerActivityResult.getResultCode() == 2) {
					this.mCoreUtil.setError(10000011);
					return "";
				}

				// The int extra is turned into text, "-1" when missing, and passed as the issuer
				// argument.
				evIssuer = String.valueOf(this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), -1));
				evRdn = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
				evType = 0;
				password = envPassword;
			}
		}
		// For Envelop password type usage
		else {
			// An empty password opens EnvelopInputPassword, and anything but RESULT_OK ends with
			// 10000011.
			if (envPassword.length() == 0) {
				final Intent SignCertInputPasswordWindowIntent = new Intent(this.mGlobalContext, EnvelopInputPassword.class);
				this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, SignCertInputPasswordWindowIntent);
				if (this.mBlockerActivityResult.getResultCode() != -1) {
					this.mCoreUtil.setError(10000011);
					return "";
				}
				password = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			} else {
				password = envPassword;
			}
			evIssuer = "";
			evRdn = "";
			evType = 2;
		}

		// evType 1 is PEM and 2 is password; 0 reaches the default certificate branch.
		switch (evType) {
			case 1:
				return this.mSignEnvelopMgr.envelopeDataWithPEM(signedMessage, usedType, envelopedMessage);

			case 2:
				return this.mSignEnvelopMgr.envelopeDataWithPasswd(signedMessage, usedType, password);

			default:
				return this.mSignEnvelopMgr.envelopeDataWithCert(signedMessage, usedType, evIssuer, evRdn);
		}
	}

	/**
	 * De envelop data.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String DeEnvelopData(final String commonName, final String convertedRDN, final String envelopedMessage, final int flag, final String deEnvPassword, final String optData, final int optLen) {

		// One-element arrays act as output slots for getEnvelopeTypeAndCertSerial. Java zero-fills
		// typeBuf, so if nothing is written into it, the password path is taken.
		final int typeBuf[] = new int[1];
		final String serialBuf[] = new String[1];
		this.mCoreUtil.resetError();
		String rdn = "";
		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		this.mSignEnvelopMgr.getEnvelopeTypeAndCertSerial(envelopedMessage, typeBuf, serialBuf);

		if (typeBuf[0] == 1) {
			// Type 1 opens the window with the stored serial as path prefix and 3 as the index
			// argument. Cancel gives 10000011 and code 2 gives 10000013; neither stores a subject
			// DN.
			this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, commonName, mediaID, 2, 20, convertedRDN, serialBuf[0], 3, "", 0);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000011);
				return "";
			} else if (this.mBlockerActivityResult.getResultCode() == 2) {
				this.mCoreUtil.setError(10000013);
				return "";
			}
			// -1 when the window returns no index.
			final int certIndex = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), -1);
			rdn = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));

			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				final byte[] iniVectorAddress = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
				final String iniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
				return this.mSignEnvelopMgr.deEnvelopeDataWithCert(envelopedMessage, certIndex, rdn, iniVectorAddress, iniVectorPtr);
			} else {

				final byte[] optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
				return this.mSignEnvelopMgr.deEnvelopeDataWithCert(envelopedMessage, certIndex, rdn, optLenConverted);
			}

		} else {
			// Every type other than 1 is handled as password-enveloped, and an empty deEnvPassword
			// opens the password window.
			String pw = deEnvPassword;
			if (pw.length() == 0) {
				final Intent SignCertInputPasswordWindowIntent = new Intent(this.mGlobalContext, EnvelopInputPassword.class);
				this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, SignCertInputPasswordWindowIntent);
				if (this.mBlockerActivityResult.getResultCode() != -1) {
					this.mCoreUtil.setError(10000011);
					return "";
				}
				pw = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
			}
			return this.mSignEnvelopMgr.deEnvelopeDataWithPasswd(envelopedMessage, pw);
		}

	}

	/**
	 * Request certificate after input subject dn window.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String RequestCertificate(final int certDP, final String subjectDN, final String convertedRDN, final String RefNum, final int AuthCode) {
		// Forwards with certType 0 and empty optional data and message.
		return this.RequestCertificateEx(certDP, subjectDN, convertedRDN, RefNum, AuthCode, 0, "", "");
	}

	/**
	 * Request certificate ex.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String RequestCertificateEx(final int certDP, final String subjectDN, final String convertedRDN, final String RefNum, final int AuthCode, final int certType, final String optData, final String message) {
		int mediaID = 0;
		this.mCoreUtil.resetError();

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		Intent requestCertificateIntent = null;

		// The window choice follows the same keypad flags as the ID input window, and each class
		// is given the media ID.
		if (EnvironmentConfig.mBasicKeyUsage) {
			requestCertificateIntent = new Intent(this.mGlobalContext, RequestCertificate.class);
			requestCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), mediaID);
		} else if (EnvironmentConfig.mXecureKeypadFullViewUsage || EnvironmentConfig.mXecureKeypadNormalViewUsage) {
			requestCertificateIntent = new Intent(this.mGlobalContext, RequestCertificateWithXK.class);
			requestCertificateIntent.putExtra(TextUtil.xorDecode(""), mediaID);
		} else {
			requestCertificateIntent = new Intent(this.mGlobalContext, RequestCertificate.class);
			requestCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), mediaID);
		}

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, requestCertificateIntent);

		// Only RESULT_OK proceeds to the request. Any other outcome sets 10000010 and returns the
		// code-and-message text built in the else branch.
		if (this.mBlockerActivityResult.getResultCode() == -1) {
			int encMode = -1;

			// encMode stays -1 when the window returns none.
			encMode = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), -1);
			byte[] secSet1KeyAddress = null;
			byte[] cryptedVID = null;
			String iniVectorPtr = null;

			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				cryptedVID = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
				iniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			} else {
				secSet1KeyAddress = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
			}

			// PKCS#11 media
			if (encMode == 401) {
				// For encMode 401, the PKCS11Password window runs instead of the CMP request, and
				// the method returns right after it. That result goes to a local, so
				// mBlockerActivityResult still holds the first window's result. Result code 100
				// sets error 10000141.
				final Intent PKCSLoginIntent = new Intent(this.mGlobalContext, PKCS11Password.class);
				final BlockerActivityResult pkcsResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, PKCSLoginIntent);
				if (pkcsResult.getResultCode() == 100) {
					// Pkcs11 Disconnected
					XCoreUtil.getInstance().setError(10000141);
				}

				String m = "";
				if (pkcsResult.getResultCode() == -1) {
					m = "";
				} else {
					// On RESULT_OK the message is empty. Otherwise it is a fixed text when no
					// error code is set, and lastErrMsg when one is.
					m = this.mCoreUtil.lastErrCode() == 0 ? TextUtil.xorDecode("") : this.mCoreUtil.lastErrMsg();
				}

				// The reply text is a fixed prefix, the decimal error code, a fixed separator and
				// the message. The other certificate methods build the same shape.
				final String result = BarcodeEncoder.decodeString("") + Integer.toString(this.mCoreUtil.lastErrCode()) + TextUtil.xorDecode("") + m;

				return result;
			}

			final Intent certProgressIntent = new Intent(this.mGlobalContext, CMPProgressDialog.class);
			// The leading int extra selects the operation for CMPProgressDialog: 0 here, 2 in
			// ReissueCertificate and 1 in RenewCertificateEx.
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), 0);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), certDP);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), subjectDN);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), encMode);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), convertedRDN);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), RefNum);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), AuthCode);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), certType);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), optData);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), message);

			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), cryptedVID);
				certProgressIntent.putExtra(TextUtil.xorDecode(""), iniVectorPtr);

			} else {
				certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), secSet1KeyAddress);
			}

			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, certProgressIntent);

			int retCode = 0;
			String m = "";

			// The error code is read after the progress window closes. If that window did not end
			// with RESULT_OK and no code was set, -3 is reported, so a failed run never reads as
			// 0.
			retCode = this.mCoreUtil.lastErrCode();
			if (this.mBlockerActivityResult.getResultCode() == -1) {
				m = TextUtil.xorDecode("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
				if (m == null) {
					m = BarcodeEncoder.decodeString("");
				}
				if (retCode == 0) {
					retCode = -3;
				}

			}

			final String result = TextUtil.xorDecode("") + Integer.toString(retCode) + BarcodeEncoder.decodeString("") + m;

			if (encMode == 401) {
				this.mCertMgr.getMediaList(400, 0, 1);
			}
			// Overwrite the key bytes for security reason.
			XUtil.resetByteArray(secSet1KeyAddress, cryptedVID);
			return result;
		} else {
			// Sets 10000010 before lastErrCode is read for the reply.
			this.mCoreUtil.setError(10000010);
			String m = "";
			if (this.mCoreUtil.lastErrCode() == 0) {
				m = BarcodeEncoder.decodeString("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
			}
			return TextUtil.xorDecode("") + Integer.toString(this.mCoreUtil.lastErrCode()) + BarcodeEncoder.decodeString("") + m;
		}
	}

	/**
	 * Reissue certificate after input subject dn window.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String ReissueCertificate(final int certDP, final String subjectDN, final String idn, final String RefNum, final int AuthCode) {

		this.mCoreUtil.resetError();

		final boolean enablePem = EnvironmentConfig.mSDCardOnlyUse;

		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		// Always opens RequestCertificate, whatever the keypad flags are, and gives it the media
		// ID.
		final Intent reIssueWindowIntent = new Intent(this.mGlobalContext, RequestCertificate.class);
		reIssueWindowIntent.putExtra(TextUtil.xorDecode(""), mediaID);
		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, reIssueWindowIntent);

		if (this.mBlockerActivityResult.getResultCode() == -1) {
			// certType comes from the window's int extra, -1 when missing, and is passed on to the
			// progress window.
			final int certType = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), -1);

			byte[] cryptedVID = null;
			String iniVectorPtr = null;

			byte[] secSet1KeyAddress = null;

			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				cryptedVID = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
				iniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
			} else {
				secSet1KeyAddress = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
			}

			final Intent certProgressIntent = new Intent(this.mGlobalContext, CMPProgressDialog.class);
			// Operation 2 in the leading extra. idn and RefNum travel alongside the window's key
			// material.
			certProgressIntent.putExtra(TextUtil.xorDecode(""), 2);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), certDP);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), subjectDN);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), certType);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), idn);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), RefNum);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), AuthCode);

			if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
				certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), cryptedVID);
				certProgressIntent.putExtra(TextUtil.xorDecode(""), iniVectorPtr);
			} else {
				certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), secSet1KeyAddress);
			}

			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, certProgressIntent);

			// Unlike RequestCertificateEx, the progress window's result code is not checked. The
			// reply reports whatever lastErrCode holds, with a fixed message when it is 0.
			String m = "";
			if (this.mCoreUtil.lastErrCode() == 0) {
				m = TextUtil.xorDecode("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
			}
			final String result = BarcodeEncoder.decodeString("") + Integer.toString(this.mCoreUtil.lastErrCode()) + TextUtil.xorDecode("") + m;
			XUtil.resetByteArray(secSet1KeyAddress, cryptedVID);
			return result;
		} else {
			this.mCoreUtil.setError(10000010);
			String m = "";

			if (this.mCoreUtil.lastErrCode() == 0) {
				m = BarcodeEncoder.decodeString("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
			}
			return TextUtil.xorDecode("") + Integer.toString(this.mCoreUtil.lastErrCode()) + BarcodeEncoder.decodeString("") + m;
		}
	}

	/**
	 * Renew certificate after input subject dn window.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String RenewCertificate(final int certDP, final String subjectDN, final int authCode, final int optData) {
		// Forwards with conversionFlag 0.
		return this.RenewCertificateEx(certDP, subjectDN, 0, authCode, optData);
	}

	/**
	 * Renew certificate ex.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String RenewCertificateEx(final int certDP, final String subjectDN, final int conversionFlag, final int authCode, final int optData) {

		this.mCoreUtil.resetError();

		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}
		int sFilter = 0;

		// For special certificate renewal event.
		if (authCode == 101) {
			// authCode 101 switches the certificate window to filter 50; any other value leaves 0.
			sFilter = 50;
		}

		// No common name or RDN is given, so the window is not narrowed by name. optData is the
		// index argument.
		this.showCertSelectWindow(BarcodeEncoder.decodeString(""), this.mSessionID, "", mediaID, 2, sFilter, "", "", optData, "", 0);
		// Cancel gives 10000007 and code 2 gives 10000013, and each returns the code-and-message
		// reply at once.
		if (this.mBlockerActivityResult.getResultCode() == 0) {
			this.mCoreUtil.setError(10000007);
			String m = "";

			if (this.mCoreUtil.lastErrCode() == 0) {
				m = TextUtil.xorDecode("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
			}

			return BarcodeEncoder.decodeString("") + Integer.toString(this.mCoreUtil.lastErrCode()) + TextUtil.xorDecode("") + m;
		} else if (this.mBlockerActivityResult.getResultCode() == 2) {
			this.mCoreUtil.setError(10000013);
			String m = "";

			if (this.mCoreUtil.lastErrCode() == 0) {
				m = BarcodeEncoder.decodeString("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
			}
			return TextUtil.xorDecode("") + Integer.toString(this.mCoreUtil.lastErrCode()) + BarcodeEncoder.decodeString("") + m;
		}

		// The window returns media info and an ID number. With the encrypted keypad it also
		// returns two IV strings, otherwise two key arrays.
		final int mediaInfoResult = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), -1);
		final String idnnum = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
		byte[] secSet1KeyAddress = null;
		byte[] secSet2KeyAddress = null;
		byte[] cryptedVID = null;
		String iniVectorPtr = null;
		String secondIniVectorPtr = null;

		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			cryptedVID = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
			iniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			secondIniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
		} else {
			secSet1KeyAddress = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
			secSet2KeyAddress = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));
		}

		final Intent certProgressIntent = new Intent(this.mGlobalContext, CMPProgressDialog.class);

		// Operation 1, followed by subjectDN, the ID number, media info, authCode and
		// conversionFlag.
		certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), 1);
		certProgressIntent.putExtra(TextUtil.xorDecode(""), certDP);
		certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), subjectDN);
		certProgressIntent.putExtra(TextUtil.xorDecode(""), idnnum);
		certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), mediaInfoResult);
		certProgressIntent.putExtra(TextUtil.xorDecode(""), authCode);
		certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), conversionFlag);

		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			certProgressIntent.putExtra(TextUtil.xorDecode(""), cryptedVID);
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), iniVectorPtr);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), secondIniVectorPtr);
		} else {
			certProgressIntent.putExtra(BarcodeEncoder.decodeString(""), secSet1KeyAddress);
			certProgressIntent.putExtra(TextUtil.xorDecode(""), secSet2KeyAddress);
		}

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, certProgressIntent);

		String m = "";
		if (this.mCoreUtil.lastErrCode() == 0) {
			m = BarcodeEncoder.decodeString("");
		} else {
			m = this.mCoreUtil.lastErrMsg();
		}

		final String result = TextUtil.xorDecode("") + Integer.toString(this.mCoreUtil.lastErrCode()) + BarcodeEncoder.decodeString("") + m;
		// Both key arrays are overwritten after the reply text is built.
		XUtil.resetByteArray(secSet2KeyAddress, secSet1KeyAddress);
		return result;
	}

	/**
	 * Revoke certificate after input subject dn window.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String RevokeCertificate(final int certDP, final String subjectDN, final int optData, final int optLen, final int certIndex, final int authCode) {
		this.mCoreUtil.resetError();

		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}
		int sFilter = 0;

		// For special certificate revocation event.
		if (certIndex == 101) {
			// Here certIndex, not authCode, selects filter 50 when it equals 101. certIndex is
			// still passed on to CMPMgr unchanged.
			sFilter = 50;
		}

		// authCode is the window's index argument.
		this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, "", mediaID, 2, sFilter, "", "", authCode, "", 0);

		if (this.mBlockerActivityResult.getResultCode() == 0) {
			this.mCoreUtil.setError(10000007);
			String m = "";

			if (this.mCoreUtil.lastErrCode() == 0) {
				m = BarcodeEncoder.decodeString("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
			}

			return TextUtil.xorDecode("") + Integer.toString(this.mCoreUtil.lastErrCode()) + BarcodeEncoder.decodeString("") + m;
		} else if (this.mBlockerActivityResult.getResultCode() == 2) {
			this.mCoreUtil.setError(10000013);
			String m = "";

			if (this.mCoreUtil.lastErrCode() == 0) {
				m = TextUtil.xorDecode("");
			} else {
				m = this.mCoreUtil.lastErrMsg();
			}
			return BarcodeEncoder.decodeString("") + Integer.toString(this.mCoreUtil.lastErrCode()) + TextUtil.xorDecode("") + m;
		}

		final int idnEncryption = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), -1);
		final String idnnum = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));

		byte[] secSet1KeyAddress = null;
		byte[] cryptedVID = null;
		String iniVectorPtr = null;
		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			cryptedVID = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
			iniVectorPtr = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
		} else {
			secSet1KeyAddress = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));
		}

		final int ret;
		if (EnvironmentConfig.mXecureKeypadEncryptionUsage) {
			// Revocation runs through CMPMgr directly, without a progress window.
			ret = this.mCMPMgr.RevokeCertificate(certDP, subjectDN, idnnum, idnEncryption, optData, optLen, certIndex, cryptedVID, iniVectorPtr);
		} else {
			ret = this.mCMPMgr.RevokeCertificate(certDP, subjectDN, idnnum, idnEncryption, optData, optLen, certIndex, secSet1KeyAddress);
		}

		String m = "";
		// The message depends on CMPMgr's return value, while the code in the reply comes from
		// lastErrCode.
		if (ret == 0) {
			m = TextUtil.xorDecode("");
		} else {
			m = this.mCoreUtil.lastErrMsg();
		}

		return BarcodeEncoder.decodeString("") + Integer.toString(this.mCoreUtil.lastErrCode()) + TextUtil.xorDecode("") + m;

	}

	/**
	 * Gets the hw info.
	 *
	 * @param index
	 *          index
	 * @return String
	 */
	@JavascriptInterface
	public String GetHWInfo(final int index) {
		String ret = "";

		this.mCoreUtil.resetError();
		ret = XUtil.getHWInfo(this.mGlobalContext, index);

		return ret;
	}

	/**
	 * Gets the user hw info enveloped with the given PEM.
	 *
	 * @param index
	 *          index
	 * @param pem
	 *          pem
	 * @return String
	 */
	@JavascriptInterface
	public String GetUserHWInfo(final int index, final String pem) {
		// The second resetError clears any code left by GetHWInfo before the info is enveloped
		// with the PEM using type 1.
		final String hwinfo = this.GetHWInfo(index);
		final int type = 1;

		this.mCoreUtil.resetError();

		return this.mSignEnvelopMgr.envelopeDataWithPEM(hwinfo, type, pem);
	}

	/**
	 * Put cacert.
	 *
	 * @param base64Cert
	 *          base64Cert
	 * @param certSerial
	 *          certSerial
	 * @return int
	 */
	@JavascriptInterface
	public int PutCACert(final String base64Cert, final String certSerial) {
		this.mCoreUtil.resetError();
		// The first argument is fixed at 1.
		return this.mCertMgr.putCACert(1, base64Cert, certSerial);
	}

	/**
	 * Clear cached data.
	 *
	 * @param commonName
	 *          commonName
	 * @param certType
	 *          certType
	 * @return int
	 */
	@JavascriptInterface
	public int ClearCachedData(final String commonName, final int certType) {
		this.mCoreUtil.resetError();
		return this.mCertMgr.clearCachedData(commonName, certType);
	}

	/**
	 * Just want to check certificate exist or not.
	 *
	 * @param commonName
	 *          commonName
	 * @return boolean
	 */
	@JavascriptInterface
	public boolean HasCertificate(final String commonName) {
		this.mCoreUtil.resetError();
		return this.mCertMgr.hasCertificate(commonName);
	}

	/**
	 * Delete certificate.
	 *
	 * @param commonName
	 *          commonName
	 * @param RefNum
	 *          RefNum
	 * @return int
	 */
	@JavascriptInterface
	public int DeleteCertificate(final String commonName, final String RefNum) {
		this.mCoreUtil.resetError();
		// Uses the static mDefaultMediaID and type 2 rather than a selected media.
		return this.mCertMgr.deleteCertificate(XecureSmart.mDefaultMediaID, 2, commonName, RefNum);
	}

	/**
	 * Delete certificate with subject dn.
	 *
	 * @param subjectdn
	 *          subjectdn
	 * @return int
	 */
	@JavascriptInterface
	public int DeleteCertificateWithSubjectDN(final String subjectdn) {
		this.mCoreUtil.resetError();
		return this.mCertMgr.deleteCertificateWithSubjectDN(XecureSmart.mDefaultMediaID, 2, subjectdn);
	}

	/**
	 * Gets the external path.
	 *
	 * @return String
	 */
	public String GetExternalPath() {
		// Lacks @JavascriptInterface, and since API 17 only annotated methods are exposed to
		// script. A null or empty path is replaced by a fixed text. Otherwise XCoreUtil is asked a
		// second time, and that value is returned.
		final String path = this.mCoreUtil.getExternalPath();
		if ( (path == null) || "".equals(path) ) { return BarcodeEncoder.decodeString(""); }
		return this.mCoreUtil.getExternalPath();
	}

	/**
	 * Sets the external directory for SD card usage.
	 *
	 * @param extPath
	 *          extPath
	 */
	@JavascriptInterface
	public void SetExternalPath(String extPath) {
		// A null or empty argument is replaced by a fixed default before it is stored.
		// getMediaList is then called with 100, 0 and 1.
		if ( (extPath == null) || extPath.equals("") ) {
			extPath = TextUtil.xorDecode("");
		}
		this.mCoreUtil.setExternalPath(extPath);

		this.mCertMgr.getMediaList(100, 0, 1);
	}

	/**
	 * Gets the cert info.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String GetCertInfo(final String type, final int convertedRDN, final int certIndex) {
		this.mCoreUtil.resetError();
		return this.mSignEnvelopMgr.getCertInfoEx(type, "", convertedRDN, certIndex, 0);
	}

	/**
	 * File upload.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String FileUpload(final String srcPath, final String destPath, final String downUrl, final String encMessage, final int optData, final String optLen, final String storageType) {
		String result = "";

		this.mCoreUtil.resetError();

		// Null or empty srcPath, destPath, encMessage or optLen sets 10000111 and returns an empty
		// string. downUrl is not checked here.
		if ( (srcPath == null) || srcPath.equals("") ||
				(destPath == null) || destPath.equals("") ||
				(encMessage == null) || encMessage.equals("") ||
				(optLen == null) || optLen.equals("") ) {
			this.mCoreUtil.setError(10000111);
			return result;
		}

		// Length limits are 512 characters for srcPath, 1024 for destPath and 4096 for optLen and
		// storageType. A 513-character srcPath sets 10000112. storageType must be non-null because
		// its length is read.
		if ( (srcPath.length() > 512) || (destPath.length() > 1024) || (optLen.length() > 4096) || (storageType.length() > 4096) ) {
			this.mCoreUtil.setError(10000112);
			return result;
		}

		// blockEncEx receives the two paths and downUrl. Its non-empty output becomes the session
		// string handed to the upload window. A null or empty output returns an empty string
		// before the error is reset.
		final String sessionID = this.mBlockMgr.blockEncEx(this.mSessionID, srcPath, destPath, downUrl, BarcodeEncoder.decodeString(""), "");

		if ( (sessionID == null) || sessionID.equals("") ) { return result; }

		this.mCoreUtil.resetError();
		Intent encEnvelopePEMIntent = null;
		encEnvelopePEMIntent = new Intent(this.mGlobalContext, XecureSmartFileUpload.class);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), this.mSessionID);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), srcPath);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), destPath);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), downUrl);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), encMessage);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), optData);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), optLen);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), sessionID);

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, encEnvelopePEMIntent);
		// The upload window's string extra is returned only on RESULT_OK; otherwise the result is
		// an empty string.
		if (this.mBlockerActivityResult.getResultCode() == -1) {
			result = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));
		}

		return result;
	}

	/**
	 * File upload with an info message.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String FileUpload(final String srcPath, final String destPath, final String downUrl, final String encMessage, final int optData, final String optLen, final String storageType,
			final String infoMSG) {
		String result = "";

		this.mCoreUtil.resetError();

		if ( (srcPath == null) || srcPath.equals("") ||
				(destPath == null) || destPath.equals("") ||
				(encMessage == null) || encMessage.equals("") ||
				(optLen == null) || optLen.equals("") ) {
			this.mCoreUtil.setError(10000111);
			return result;
		}

		// This overload checks infoMSG against the 4096 limit instead of storageType and also
		// sends storageType to the window.
		if ( (srcPath.length() > 512) || (destPath.length() > 1024) || (optLen.length() > 4096) || (infoMSG.length() > 4096) ) {
			this.mCoreUtil.setError(10000112);
			return result;
		}

		final String sessionID = this.mBlockMgr.blockEncEx(this.mSessionID, srcPath, destPath, downUrl, BarcodeEncoder.decodeString(""), "");

		if ( (sessionID == null) || sessionID.equals("") ) { return result; }

		this.mCoreUtil.resetError();
		Intent encEnvelopePEMIntent = null;
		encEnvelopePEMIntent = new Intent(this.mGlobalContext, XecureSmartFileUpload.class);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), this.mSessionID);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), srcPath);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), destPath);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), downUrl);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), encMessage);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), optData);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), optLen);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), sessionID);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), storageType);

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, encEnvelopePEMIntent);
		if (this.mBlockerActivityResult.getResultCode() == -1) {
			result = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
		}

		return result;
	}

	/**
	 * File envelop with passwd.
	 *
	 * @param srcPath
	 *          srcPath
	 * @param destPath
	 *          destPath
	 * @return int
	 */
	@JavascriptInterface
	public int FileEnvelopWithPasswd(final String srcPath, final String destPath) {
		int result = -1;

		this.mCoreUtil.resetError();

		Intent EnvelopPasswordIntent = null;
		EnvelopPasswordIntent = new Intent(this.mGlobalContext, EnvelopInputPassword.class);
		// The password is always asked for through EnvelopInputPassword. Any result but RESULT_OK
		// sets 10000011 and returns -1.
		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, EnvelopPasswordIntent);
		if (this.mBlockerActivityResult.getResultCode() != -1) {
			this.mCoreUtil.setError(10000011);
			return result;
		}
		// Converted to bytes with the platform charset and sent to the envelope window as a byte
		// array.
		final byte[] bPassword = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode("")).getBytes();

		this.mCoreUtil.resetError();
		Intent encEnvelopePwdIntent = null;
		encEnvelopePwdIntent = new Intent(this.mGlobalContext, XecureSmartFileEnvelopWithPasswd.class);
		encEnvelopePwdIntent.putExtra(BarcodeEncoder.decodeString(""), this.mSessionID);
		encEnvelopePwdIntent.putExtra(TextUtil.xorDecode(""), srcPath);
		encEnvelopePwdIntent.putExtra(BarcodeEncoder.decodeString(""), destPath);
		encEnvelopePwdIntent.putExtra(TextUtil.xorDecode(""), bPassword);

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, encEnvelopePwdIntent);
		// The window's int extra, -1 when missing, becomes the return value, and the password
		// bytes are then overwritten.
		if (this.mBlockerActivityResult.getResultCode() == -1) {
			result = this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), -1);
			XUtil.resetByteArray(bPassword);
		}

		return result;
	}

	/**
	 * File envelop with cert.
	 *
	 * @return int
	 */
	@JavascriptInterface
	public int FileEnvelopWithCert(final String commonName, final String convertedRDN, final String srcPath, final String destPath, final int optData, final String certSerial) {
		int result = -1;

		this.mCoreUtil.resetError();

		int mediaID = 0;

		if (EnvironmentConfig.mSDCardOnlyUse) {
			mediaID = 101;
		} else {
			mediaID = 1401;
		}

		// The session's stored media for commonName replaces the value computed just above, and
		// its stored RDN is used with filter 14.
		mediaID = this.mSessionMgr.getSessionClientMedia(commonName);
		final String sRDN = this.mSessionMgr.getSessionClientRDN(commonName);

		// certSerial fills the path-prefix slot. Cancel and code 2 both give 10000011.
		this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, commonName, mediaID, 2, 14, sRDN, certSerial, 0, "", 0);
		if (this.mBlockerActivityResult.getResultCode() == 0) {
			this.mCoreUtil.setError(10000011);
			return result;
		} else if (this.mBlockerActivityResult.getResultCode() == 2) {
			this.mCoreUtil.setError(10000011);
			return result;
		}

		// Media info is passed on as text, "-1" when missing.
		final String mediaInfoResult = String.valueOf(this.mBlockerActivityResult.getData().getIntExtra(BarcodeEncoder.decodeString(""), -1));
		final String idnnum = this.mBlockerActivityResult.getData().getStringExtra(TextUtil.xorDecode(""));

		this.mCoreUtil.resetError();
		Intent encEnvelopeCertificateIntent = null;
		encEnvelopeCertificateIntent = new Intent(this.mGlobalContext, XecureSmartFileEnvelopWithCert.class);
		encEnvelopeCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), this.mSessionID);
		encEnvelopeCertificateIntent.putExtra(TextUtil.xorDecode(""), srcPath);
		encEnvelopeCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), destPath);
		encEnvelopeCertificateIntent.putExtra(TextUtil.xorDecode(""), mediaInfoResult);
		encEnvelopeCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), idnnum);

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, encEnvelopeCertificateIntent);
		if (this.mBlockerActivityResult.getResultCode() == -1) {
			result = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), -1);
		}

		return result;
	}

	/**
	 * File envelop with pem.
	 *
	 * @param srcPath
	 *          srcPath
	 * @param destPath
	 *          destPath
	 * @param encMessage
	 *          encMessage
	 * @param optData
	 *          optData
	 * @return int
	 */
	@JavascriptInterface
	public int FileEnvelopWithPEM(final String srcPath, final String destPath, final String encMessage, final String optData) {
		int result = -1;

		this.mCoreUtil.resetError();

		Intent encEnvelopePEMIntent = null;
		// No window asks for input. encMessage and optData go straight to
		// XecureSmartFileEnvelopWithPEM together with both paths.
		encEnvelopePEMIntent = new Intent(this.mGlobalContext, XecureSmartFileEnvelopWithPEM.class);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), this.mSessionID);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), srcPath);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), destPath);
		encEnvelopePEMIntent.putExtra(TextUtil.xorDecode(""), encMessage);
		encEnvelopePEMIntent.putExtra(BarcodeEncoder.decodeString(""), optData);

		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, encEnvelopePEMIntent);
		if (this.mBlockerActivityResult.getResultCode() == -1) {
			result = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), -1);
		}

		return result;
	}

	/**
	 * File de envelop.
	 *
	 * @return int
	 */
	@JavascriptInterface
	public int FileDeEnvelop(final String commonName, final String convertedRDN, final String srcPath, final int optData, final String optLen, final int certIndex) {
		int result = -1;
		// One-element arrays receive the cipher type, certificate serial and stored file name that
		// getEnvelopedFileInfo reads from the envelope.
		final int certType[] = new int[1];
		final String certSerial[] = new String[1];
		final String filename[] = new String[1];

		this.mCoreUtil.resetError();

		// only files below the app's files directory are accepted
		if (!srcPath.startsWith(XApplication.getContext().getFilesDir() + BarcodeEncoder.decodeString("")) || srcPath.contains(TextUtil.xorDecode(""))) { return -1; }

		// get upload file name and CipherType
		this.mFileEnvelope.getEnvelopedFileInfo(srcPath, certType, certSerial, filename);

		// The output is placed next to the enveloped file, under the name recorded in the
		// envelope.
		String destPath = new File(srcPath).getParent() + BarcodeEncoder.decodeString("") + filename[0];

		// the restored file has to stay in the folder of the enveloped file
		if (!isInsideFolder(new File(srcPath).getParent(), destPath)) { return result; }

		byte[] optLenConverted = null;

		// Type 1 needs a certificate. The window uses mDefaultMediaID, filter 20, the envelope's
		// serial as path prefix and 3 as index argument. Cancel gives 10000011 and code 2 gives
		// 10000013.
		if (certType[0] == 1) {
			this.showCertSelectWindow(TextUtil.xorDecode(""), this.mSessionID, commonName, XecureSmart.mDefaultMediaID, 2, 20, convertedRDN, certSerial[0], 3, "", 0);

			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000011);
				return result;
			} else if (this.mBlockerActivityResult.getResultCode() == 2) {
				this.mCoreUtil.setError(10000013);
				return result;
			}

			// Key bytes, certificate index and RDN are read before the decryption window replaces
			// the stored result.
			optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(BarcodeEncoder.decodeString(""));

			final int getCertIndex = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), -1);
			final String rdn = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			this.mCoreUtil.resetError();

			// Start Activity
			final Intent encEnvelopeCertificateIntent = new Intent(this.mGlobalContext, XecureSmartFileDeenvelopWithCert.class);
			encEnvelopeCertificateIntent.putExtra(TextUtil.xorDecode(""), this.mSessionID);
			encEnvelopeCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), srcPath);
			encEnvelopeCertificateIntent.putExtra(TextUtil.xorDecode(""), destPath);
			encEnvelopeCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), getCertIndex);
			encEnvelopeCertificateIntent.putExtra(TextUtil.xorDecode(""), rdn);
			encEnvelopeCertificateIntent.putExtra(BarcodeEncoder.decodeString(""), optLenConverted);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, encEnvelopeCertificateIntent);
			if (this.mBlockerActivityResult.getResultCode() == -1) {
				result = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), -1);
			}
		} else {
			final Intent inputPasswordintent = new Intent(this.mGlobalContext, EnvelopInputPassword.class);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, inputPasswordintent);

			// In the password path, a canceled password window returns -1 without setting an error
			// code.
			if (this.mBlockerActivityResult.getResultCode() != -1) {
				return result;
			}
			optLenConverted = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString("")).getBytes();

			this.mCoreUtil.resetError();
			final Intent encEnvelopePasswdIntent = new Intent(this.mGlobalContext, XecureSmartFileDeenvelopWithPasswd.class);
			encEnvelopePasswdIntent.putExtra(TextUtil.xorDecode(""), this.mSessionID);
			encEnvelopePasswdIntent.putExtra(BarcodeEncoder.decodeString(""), srcPath);
			encEnvelopePasswdIntent.putExtra(TextUtil.xorDecode(""), destPath);
			encEnvelopePasswdIntent.putExtra(BarcodeEncoder.decodeString(""), optLenConverted);

			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, encEnvelopePasswdIntent);
			if (this.mBlockerActivityResult.getResultCode() == -1) {
				result = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), -1);
			}
		}
		// Runs on both paths, overwriting either the certificate key bytes or the password bytes.
		XUtil.resetByteArray(optLenConverted);

		return result;

	}

	/**
	 * Resolves both paths canonically, which removes . and .. parts and follows symbolic links,
	 * then requires the target to begin with the base plus a separator. Example: base /d/in and
	 * path /d/in/../out/x become /d/in and /d/out/x, giving false. The base itself, or a sibling
	 * such as /d/input, also gives false. Any IOException gives false.
	 */
	private static boolean isInsideFolder(final String baseDir, final String path) {
		try {
			final String base = new File(baseDir).getCanonicalPath();
			final String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (final IOException e) {
			return false;
		}
	}

	/**
	 * File sign.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String FileSign(final String commonName, final String convertedRDN, final String prefixedHashData, final String srcPath, final int optData, final String destPath, final String certSerial,
			final int mediaId, final String optLen,
			final int certIndex) {
		// When cached data skips the window, mediaId is used as given, the ID number stays empty
		// and the key bytes stay null.
		int mediaInfoResult = mediaId;
		String idnnum = "";
		byte[] optLenConverted = null;
		String result = "";

		this.mCoreUtil.resetError();

		if (this.isShowSelectCertWindow(this.mSessionID, commonName)) {
			// certSerial is the path prefix and certIndex the index argument. Cancel gives
			// 10000011 and code 2 gives 10000013.
			this.showCertSelectWindow(BarcodeEncoder.decodeString(""), this.mSessionID, commonName, mediaId, 2, 20, convertedRDN, certSerial, certIndex, "", 0);
			if (this.mBlockerActivityResult.getResultCode() == 0) {
				this.mCoreUtil.setError(10000011);
				return result;
			} else if (this.mBlockerActivityResult.getResultCode() == 2) {
				this.mCoreUtil.setError(10000013);
				return result;
			}

			mediaInfoResult = this.mBlockerActivityResult.getData().getIntExtra(TextUtil.xorDecode(""), 1);
			idnnum = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
			optLenConverted = this.mBlockerActivityResult.getData().getByteArrayExtra(TextUtil.xorDecode(""));

		}

		this.mCoreUtil.resetError();

		final Intent signFileWindowIntent = new Intent(this.mGlobalContext, XecureSmartFileSign.class);
		signFileWindowIntent.putExtra(BarcodeEncoder.decodeString(""), this.mSessionID);
		signFileWindowIntent.putExtra(TextUtil.xorDecode(""), optData);
		signFileWindowIntent.putExtra(BarcodeEncoder.decodeString(""), commonName);
		signFileWindowIntent.putExtra(TextUtil.xorDecode(""), prefixedHashData);
		signFileWindowIntent.putExtra(BarcodeEncoder.decodeString(""), srcPath);
		signFileWindowIntent.putExtra(TextUtil.xorDecode(""), mediaInfoResult);
		signFileWindowIntent.putExtra(BarcodeEncoder.decodeString(""), idnnum);
		signFileWindowIntent.putExtra(TextUtil.xorDecode(""), optLenConverted);
		// The sign window gets the session ID, optData, common name, prefixed hash, source path,
		// media, ID number and key bytes. Its string extra is the result on RESULT_OK.
		this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, signFileWindowIntent);

		if (this.mBlockerActivityResult.getResultCode() == -1) {
			result = this.mBlockerActivityResult.getData().getStringExtra(BarcodeEncoder.decodeString(""));
		}
		XUtil.resetByteArray(optLenConverted);
		return result;
	}

	/**
	 * Sets the issuer convert table.
	 *
	 * @return int
	 */
	@JavascriptInterface
	public int SetIssuerConvertTable(final String commonName, final String Issuer, final String convertedRDN, final int serialNumber) {
		this.mCoreUtil.resetError();
		return this.mCertMgr.setIssuerConvertTable(commonName, Issuer, convertedRDN, serialNumber);
	}

	/**
	 * Last err code.
	 *
	 * @return int
	 */
	@JavascriptInterface
	public int LastErrCode() {
		// Does not reset the error, so it reports the code left by the last call that set one.
		return this.mCoreUtil.lastErrCode();
	}

	/**
	 * Last err msg.
	 *
	 * @return String
	 */
	@JavascriptInterface
	public String LastErrMsg() {
		return this.mCoreUtil.lastErrMsg();
	}

	/**
	 * End session.
	 *
	 * @param certPath
	 *          certPath
	 * @return int
	 */
	@JavascriptInterface
	public int EndSession(final String certPath) {
		return this.mCoreUtil.endSession(certPath);
	}

	/**
	 * Gets the attribute.
	 *
	 * @param key
	 *          key
	 * @return String
	 */
	@JavascriptInterface
	public String GetAttribute(final String key) {
		// Attributes are stored per session ID, in the same store that the constructor and
		// isShowSelectCertWindow use.
		return this.mCoreUtil.getAttribute(this.mSessionID, key);
	}

	/**
	 * Sets the attribute.
	 *
	 * @param key
	 *          key
	 * @param value
	 *          value
	 */
	@JavascriptInterface
	public void SetAttribute(final String key, final String value) {
		this.mCoreUtil.setAttribute(this.mSessionID, key, value);
	}

	/**
	 * Sets the host name.
	 *
	 * @param hostName
	 *          hostName
	 */
	@JavascriptInterface
	public void SetHostName(final String hostName) {
		this.mCoreUtil.setHostName(this.mSessionID, hostName);
	}

	@JavascriptInterface
	public String getVersion() {
		return XUtil.getVersion();
	}

	/**
	 * Plain property accessors for script. Values are only stored and returned, with null until a
	 * setter runs.
	 */
	@JavascriptInterface
	public String getLanguage() {
		return this.mLanguage;
	}

	@JavascriptInterface
	public void setLanguage(final String mLanguage) {
		this.mLanguage = mLanguage;
	}

	@JavascriptInterface
	public String getSecContext() {
		return this.mSecContext;
	}

	@JavascriptInterface
	public void setSecContext(final String mSecContext) {
		this.mSecContext = mSecContext;
	}

	@JavascriptInterface
	public String getCertLocation() {
		return this.mCertLocation;
	}

	@JavascriptInterface
	public void setCertLocation(final String mCertLocation) {
		this.mCertLocation = mCertLocation;
	}

	@JavascriptInterface
	public String getSecOption() {
		return this.mSecOption;
	}

	@JavascriptInterface
	public void setSecOption(final String mSecOption) {
		this.mSecOption = mSecOption;
	}

	@JavascriptInterface
	public String getSecDesc() {
		return this.mSecDesc;
	}

	@JavascriptInterface
	public void setSecDesc(final String mSecDesc) {
		this.mSecDesc = mSecDesc;
	}

	@JavascriptInterface
	public String getSecKeyStroke() {
		return this.mSecKeyStroke;
	}

	@JavascriptInterface
	public void setSecKeyStroke(final String mSecKeyStroke) {
		this.mSecKeyStroke = mSecKeyStroke;
	}

	@JavascriptInterface
	public String getFuncLicense() {
		return this.mFuncLicense;
	}

	@JavascriptInterface
	public void setFuncLicense(final String mFuncLicense) {
		this.mFuncLicense = mFuncLicense;
	}

	@JavascriptInterface
	public String getCSPProviders() {
		return this.mCSPProviders;
	}

	@JavascriptInterface
	public void setCSPProviders(final String mCSPProviders) {
		this.mCSPProviders = mCSPProviders;
	}

	@JavascriptInterface
	public String getP11Providers() {
		return this.mP11Providers;
	}

	@JavascriptInterface
	public void setP11Providers(final String mP11Providers) {
		this.mP11Providers = mP11Providers;
	}

	@JavascriptInterface
	public String getLimitPinNum() {
		return this.mLimitPinNum;
	}

	@JavascriptInterface
	public void setLimitPinNum(final String mLimitPinNum) {
		this.mLimitPinNum = mLimitPinNum;
	}

	/**
	 * Returns the identity-hash-based session ID set by the constructor.
	 */
	@JavascriptInterface
	public long getSessionID() {
		return this.mSessionID;
	}

	/**
	 * File download.
	 *
	 * @return 0 on success, -1 otherwise
	 */
	@JavascriptInterface
	public int FileDownload(final String srcPath, final String destPath, final String downUrl, final String encMessage, final int optData, final String optLen, final String storageType) {
		// downInfo is built from downUrl, a fixed separator and optLen, and goes both into
		// blockEncEx and to the download window. Unlike FileUpload, no arguments are checked for
		// null or length first.
		final String downInfo = downUrl + downUrl + TextUtil.xorDecode("") + optLen;
		// Returns 0 only when blockEncEx yields a non-empty string and the download window ends
		// with RESULT_OK; every other outcome returns -1.
		final String sessionID = this.mBlockMgr.blockEncEx(this.mSessionID, srcPath, destPath, downInfo, BarcodeEncoder.decodeString(""), "");
		if ( (sessionID != null) && !sessionID.equals("") ) {
			this.mCoreUtil.resetError();
			final Intent fileDownloadIntent = new Intent(this.mGlobalContext, XecureSmartFileDownload.class);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), this.mSessionID);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), srcPath);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), destPath);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), downInfo);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), encMessage);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), optData);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), optLen);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), storageType);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), sessionID);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, fileDownloadIntent);
			if (this.mBlockerActivityResult.getResultCode() == -1) {
				return 0;
			}
		}
		return -1;
	}

	/**
	 * File download with an info message.
	 *
	 * @return 0 on success, -1 otherwise
	 */
	@JavascriptInterface
	public int FileDownload(final String srcPath, final String destPath, final String downUrl, final String encMessage, final int optData, final String optLen, final String storageType,
			final String infoMSG) {
		// Same flow as the overload above, with infoMSG added as a final extra.
		final String downInfo = downUrl + downUrl + BarcodeEncoder.decodeString("") + optLen;
		final String sessionID = this.mBlockMgr.blockEncEx(this.mSessionID, srcPath, destPath, downInfo, TextUtil.xorDecode(""), "");
		if ( (sessionID != null) && !sessionID.equals("") ) {
			this.mCoreUtil.resetError();
			final Intent fileDownloadIntent = new Intent(this.mGlobalContext, XecureSmartFileDownload.class);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), this.mSessionID);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), srcPath);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), destPath);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), downInfo);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), encMessage);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), optData);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), optLen);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), storageType);
			fileDownloadIntent.putExtra(BarcodeEncoder.decodeString(""), sessionID);
			fileDownloadIntent.putExtra(TextUtil.xorDecode(""), infoMSG);
			this.mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(this.mGlobalContext, fileDownloadIntent);
			if (this.mBlockerActivityResult.getResultCode() == -1) {
				return 0;
			}
		}
		return -1;
	}

	@JavascriptInterface
	public String GetSubjectDNWithWrongPWD() {
		// No method in this class clears the static field. It keeps the subject DN from the last
		// result code 2, or the empty initial value if none has occurred.
		return XecureSmart.mWrongPWCertSubjectDN;
	}

	/**
	 * Sets the block mgr callers context; does nothing.
	 *
	 * @param context
	 *          context
	 */
	public void setBlockMgrCallersContext(final Context context) {
	}

}
