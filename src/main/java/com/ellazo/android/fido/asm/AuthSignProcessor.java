/*
 * Handles an authenticator sign command. It parses the TLV and loads the authenticator record,
 * then decrypts the record's wrap key with an AES key from the Android Keystore. It checks the
 * user verification token and unwraps each supplied key handle, keeping those whose access token
 * matches. One match yields an assertion signed by buildAssertion, which then increments and
 * stores the key's sign counter; two or more yield the user name and key handle pairs for the
 * caller to pick from, and none yields an error. Most failures return an encoded response that
 * holds only a status code, but keystore failures are thrown as an exception.
 */
package com.ellazo.android.fido.asm;

import android.content.Context;

import com.ellazo.android.fido.authenticator.db.AuthConfig;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthenticatorRecord;
import com.ellazo.android.fido.authenticator.db.KeyInfo2;
import com.ellazo.android.fido.authenticator.kernel.KernelUtil;
import com.ellazo.android.fido.asm.util.AuthenticatorKeyHelper;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

public final class AuthSignProcessor {
	private static byte[] cachedHash;

	/**
	 * Builds and signs the assertion for one unwrapped key handle. Every failure before signing
	 * returns a response with status 1 and no assertion, and in those cases the stored sign
	 * counter is left unchanged.
	 */
	private static SignCmdResponse buildAssertion(SignCmd signCmd, AuthDBHelper dbHelper, AuthenticatorRecord authenticator,
			RawKeyHandle rawKeyHandle, byte[] uPrivKey){
		SignCmdResponse signCmdRespTlv = new SignCmdResponse();
		String errmsg;
		// Populate AuthAssertion
		KeyInfo2 keyInfo = dbHelper.getKeyInfo(authenticator.getAAID(), rawKeyHandle.getKeyId());
		// The key record is looked up by AAID and key ID; without it there is no sign counter to
		// put in the assertion, so the method stops here.
		if (keyInfo == null) {
			errmsg = "KeyInfo가 조회되지 않음";
			AsmLogger.error("KICA_AUTH", errmsg);
			signCmdRespTlv.setStatusCode((short) 1);
			return signCmdRespTlv;
		}
		AuthAssertion assertion = new AuthAssertion();
		assertion.setAAID(authenticator.getAAID());
		assertion.setAuthenticatorVersion(authenticator.getAuthenticatorVersion());
		// With no transaction content the mode is user-verified and no hash is set; otherwise the
		// mode is transaction confirmation and the SHA-256 of the content goes into the assertion.
		if (signCmd.getTransactionContent() == null) {
			assertion.setAuthenticationMode(Tags.Value_User_Explicitly_Verified);
			assertion.setTrContentHash(null);
		}
		else {
			assertion.setAuthenticationMode(Tags.Value_User_Explicitly_Confirm_Tranaction_Content);
			errmsg = "트랜잭션 해시에 실패함";
			byte[] hash;
			try {
				hash = (cachedHash = CryptoHelper.hashWithSHA256(signCmd.getTransactionContent()));
			}
			catch (AuthException e) {
				AsmLogger.error("KICA_AUTH", errmsg);
				signCmdRespTlv.setStatusCode((short) 1);
				return signCmdRespTlv;
			}
			assertion.setTrContentHash(hash);
		}
		assertion.setSignatureAlgAndEncoding(authenticator.getAuthenticationAlg());
		// A fresh 20-byte random nonce is made for each assertion, and a failure to generate it
		// aborts the signing.
		byte [] nonce = new byte[20];
		errmsg = "Nonce 생성에 실패함";
		try {
			CryptoHelper.generateRandom(nonce);
		}
		catch (AuthException e) {
			AsmLogger.error("KICA_AUTH", errmsg);
			signCmdRespTlv.setStatusCode((short) 1);
			return signCmdRespTlv;
		}
		assertion.setAuthnrNonce(nonce);
		assertion.setFinalChallenge(signCmd.getFinalChallenge());
		assertion.setKeyId(rawKeyHandle.getKeyId());
		// The assertion carries the counter as it is now stored; the stored value is raised only
		// after signing succeeds, so an assertion with counter 5 leaves 6 in the database.
		assertion.setSignCounter(keyInfo.getSignCounter());
		// sign
		errmsg = "서명 생성에 실패함";
		byte[] sig;
		try {
			// The signed data is encoded only after every field above has been set, so new fields
			// must be set before this point; the authenticator's algorithm decides both how the
			// raw private key bytes are parsed and how they sign.
			byte[] signedData = assertion.encode_SignedData();
			if(cachedHash == null){
				cachedHash = signedData;
			}
			short algorithm = authenticator.getAuthenticationAlg();
			PrivateKey privKey = CryptoHelper.getPrivateKeyfromBytes(uPrivKey, algorithm);
			sig = CryptoHelper.sign(privKey, signedData, algorithm);
		}
		catch (Exception e1) {
			AsmLogger.error("KICA_AUTH", errmsg);
			signCmdRespTlv.setStatusCode((short) 1);
			return signCmdRespTlv;
		}
		assertion.setSignature(sig);
		signCmdRespTlv.setStatusCode((short) 0); //SUCCESS
		signCmdRespTlv.setAuthAssertion(assertion);
		//increment DB counter
		keyInfo.setSignCounter(keyInfo.getSignCounter() + 1);

		// If the counter update fails, the status becomes 1 but the signed assertion stays
		// attached to the response.
		if (!dbHelper.updateKeyInfo(keyInfo)) {
			errmsg = "서명 카운터 정보를 DB에 갱신하는데 실패함 : " + keyInfo.toString();
			AsmLogger.error("KICA_AUTH", errmsg);
			signCmdRespTlv.setStatusCode((short) 1);
		}

		return signCmdRespTlv;
	}

	/**
	 * Decrypts each key handle with the wrap key and the IV from KernelUtil, and keeps those whose
	 * access token equals tokenVal; Arrays.equals also counts two nulls as equal. Entries in the
	 * two output arrays share the same index. If any handle fails to decrypt, the whole result is
	 * null, even when other handles matched; an empty input gives empty arrays.
	 */
	private KeyHandleSet findRawKeyHandles(Context aContext, byte[] wrapKey, byte[][] keyHandles, byte[] tokenVal) {
		int keyHandleCount = keyHandles.length;
		List<RawKeyHandle> rawKeyHandles = new ArrayList();
		List<UserNameKeyHandle> uned = new ArrayList();

		int matchCount = 0;
		try {
			for (int i = 0; i < keyHandleCount; i++) {
				KernelUtil knl = new KernelUtil(aContext);
				byte[] iv = knl.readAttestationIv();

				RawKeyHandle temp = RawKeyHandle.decryptAndParse(wrapKey, keyHandles[i], iv);
				if (Arrays.equals(temp.getKHAccessToken(), tokenVal)) {
					rawKeyHandles.add(temp);
					uned.add(new UserNameKeyHandle(temp.getUserName(), keyHandles[i]));
					matchCount++;
				}
			}
		}
		catch (AuthException e) {
			return null;
		}
		// matchCount equals the size of both lists, so toArray fills each array exactly.
		RawKeyHandle[] unpacked = new RawKeyHandle[matchCount];
		rawKeyHandles.toArray(unpacked);
		UserNameKeyHandle[] unameKeyHandles = new UserNameKeyHandle[matchCount];
		uned.toArray(unameKeyHandles);
		KeyHandleSet set = new KeyHandleSet();
		set.setRawKeyHandles(unpacked);
		set.setUserNameKeyHandles(unameKeyHandles);
		return set;
	}

	/**
	 * Encodes a response that carries only the status code; if encoding throws, null is returned.
	 */
	private static byte[] errorResponse(short reason) {
		byte[] resp = null;
		SignCmdResponse signCmdRespTlv = new SignCmdResponse();
		signCmdRespTlv.setStatusCode(reason);
		try {
			resp = signCmdRespTlv.encode();
		}
		catch (AuthException e) {}

		return resp;
	}

	/**
	 * AuthenticatorSignの処理
	 *
	 * @param context		Context
	 * @param cmdTlv		Authenticator Sign Command TLV
	 * @param isExistMultipleRawkey	when set, a single matching raw key handle returns a status instead of a signature
	 * @return				Authenticator Sign Response TLV
	 * @throws Exception
	 * KeyStore 처리에 실패한 경우
	 */
	public final byte[] processSignCommand(Context context, byte[] cmdTlv, boolean isExistMultipleRawkey) throws Exception {
		// the command carries the user verification token, so only its size is logged
		AsmLogger.info("KICA_AUTH", "Auth_Sign 요청 메시지: " + (cmdTlv == null ? 0 : cmdTlv.length) + " bytes");

		byte[] resp = null;
		SignCmd signCmd = null;

		try {
			// A command that cannot be parsed gets status 1 at once, before any database access.
			signCmd = SignCmd.parse(cmdTlv); }
		catch (AuthException e) {
			resp = errorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(명령어 디코딩에 실패함): " + ByteHelper.byteArrayToHexString(resp));
			return resp;
		}

		SignCmdResponse signCmdRespTlv = new SignCmdResponse();

		AuthDBHelper dbHelper = AuthDBHelper.getInstance(context);
		AuthenticatorRecord authenticator = dbHelper.getAuthenticator(signCmd.getAuthenticatorIndex().byteValue());
		if (authenticator == null) {
			resp = errorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "SignCmdTask 응답 메시지 " + signCmd.getAuthenticatorIndex() + " 인증장치가 존재하지 않음): " + ByteHelper.byteArrayToHexString(resp));
			return resp;
		}

		//[PREPROCESS] 6.0 Android Key Store를 이용하여 복호화
		try{
			// The stored wrap key is ciphertext; it is decrypted with the AES key whose alias is
			// the AAID string, and the plaintext is set only on the in-memory record.
			if (AuthenticatorKeyHelper.isKeyChainSupported()) { //AndroidKeystore를 지원함
				String keyAlias = new String(authenticator.getAAID());
				AuthenticatorKeyHelper asmKeyHelper = new AuthenticatorKeyHelper(context);

				AsmLogger.info("KICA_AUTH", "=====================[PRE_REG_UPPER]복호화 시작==========================");
				SecretKey aesKey = AuthenticatorKeyHelper.loadAesKey(keyAlias);
				// If the AES key is missing, the authenticator is unregistered and registered
				// again, then an exception is thrown; the catch below turns it, and any decrypt
				// failure, into "ErrorKeyStore".
				if (aesKey == null) {
					AsmLogger.info("KICA_AUTH", "//pre 1) 전체 삭제");
					AuthenticatorKeyHelper.unregisterAuthenticator( context );
					AsmLogger.info("KICA_AUTH", "/pre 2) 다시 Auth 설치");
					AuthenticatorKeyHelper.registerAuthenticator( context );
					AsmLogger.info("KICA_AUTH", "/pre 3) Authenticator 재설정");
					throw new Exception("Try to reinstall app, because of keystore error");
				}

				byte[] encWrapKey = authenticator.getWrapKey();
				byte[] newWrapKey = asmKeyHelper.decrypt(aesKey, encWrapKey, keyAlias);
				AsmLogger.info("KICA_AUTH", "=====================[PRE_REG_UPPER]복호화 끝==========================");
				AsmLogger.info("KICA_AUTH", "[PreProcess] 6.0 Android Key Store를 이용하여 복호화");

				authenticator.setWrapKey(newWrapKey);
			}
			else {
				resp = errorResponse((short) 1);
				AsmLogger.error("KICA_AUTH", "AndroidKeystore 를 지원하지 않는 단말.");
				return resp;
			}
		}catch(Exception e){
			throw new Exception("ErrorKeyStore");
		}

		AuthConfig authConfig = dbHelper.getAuthConfig();
		if (authConfig == null) {
			resp = errorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(authConfig를 조회하지 못 함): " + ByteHelper.byteArrayToHexString(resp));
			return resp;
		}
		// A token that is supplied must be valid now. A missing token is checked only later, in
		// the single-match path, so listing several user names needs no token.
		byte[] tokenVal = signCmd.getUserVerifyToken();
		if ((tokenVal != null) && (!UserVerificationChecker.isTokenValid(authConfig, tokenVal))) {
			resp = errorResponse((short) 2);
			AsmLogger.error("KICA_AUTH", "SignCmd 응답 메시지(UserVerificationToken 검증에 실패함): " + ByteHelper.byteArrayToHexString(resp));
			return resp;
		}
		byte[][] keyHandles = signCmd.getKeyHandles();
		KeyHandleSet set = findRawKeyHandles(context, authenticator.getWrapKey(), keyHandles, signCmd.getKHAccessToken());

		if (set == null) {
			resp = errorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(Raw Key Handle 복원에 실패함): " + ByteHelper.byteArrayToHexString(resp));
			return resp;
		}
		RawKeyHandle[] rawKeyHandles = set.getRawKeyHandles();
		int rawKeySize = rawKeyHandles.length;
		byte[] uPrivKey;
		// No matching handle gives status 2, the same code as a failed token check.
		if (rawKeySize == 0) {
			resp = errorResponse((short) 2);
			AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(조건에 맞는 Raw Key Handle이 없음): " + ByteHelper.byteArrayToHexString(resp));
			return resp;
		}
		if (rawKeySize == 1) {
			// With the flag set and exactly one match, two fixed raw bytes are returned instead of
			// an encoded TLV, and no signing happens; with two or more matches the flag has no
			// effect.
			if(isExistMultipleRawkey){
				AsmLogger.info("KICA_AUTH", "Multiple Rawkey 가 존재하지 않음. 인증 후 진행 할 것");
				byte[] result = new byte[2];
				result[0] = 16;
				result[1] = 4;

				return result;
			}

			// isTokenValid with a null token returns true only when user verification is turned
			// off in the config.
			if ((tokenVal == null) && (!UserVerificationChecker.isTokenValid(authConfig, null))) {
				resp = errorResponse((short) 2);
				AsmLogger.error("KICA_AUTH", "SignCmd 응답 메시지(UserVerificationToken 검증에 실패함): " + ByteHelper.byteArrayToHexString(resp));
				return resp;
			}

			uPrivKey = rawKeyHandles[0].getUPrivKey();
			signCmdRespTlv = buildAssertion(signCmd, dbHelper, authenticator, rawKeyHandles[0],uPrivKey);
		}
		else if (rawKeySize >= 2) {
			UserNameKeyHandle[] unameKeyHandles = set.getUserNameKeyHandles();
			signCmdRespTlv.setStatusCode((short) 0);
			signCmdRespTlv.setUserNameKeyHandles(unameKeyHandles);
		}

		try {
			// Failures inside buildAssertion already carry status 1 in signCmdRespTlv and are
			// encoded here, not by errorResponse.
			resp = signCmdRespTlv.encode();
		}
		catch (AuthException e) {
			resp = errorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(Auth_Sign_Response TLV 생성에 실패함): " + ByteHelper.byteArrayToHexString(resp));
			return resp;
		}

		if(signCmdRespTlv.getStatusCode() == 0){
			AsmLogger.info("KICA_AUTH", "Auth_Sign 응답 메시지(성공): " + ByteHelper.byteArrayToHexString(resp));
		}else{
			AsmLogger.info("KICA_AUTH", "Auth_Sign 응답 메시지(실패): " + ByteHelper.byteArrayToHexString(resp));
		}

		return resp;
	}
}
