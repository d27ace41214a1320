/*
 * Turns an encoded Auth_Register command into an encoded Auth_Register response.
 * processRegistration parses the command and loads the authenticator record from AuthDBHelper. It
 * decrypts the record's wrap key with a keystore AES key, reinstalling the authenticator when that
 * key is missing, and recovers the attestation private key. It then checks the configuration, the
 * user-verification token and the attestation type, generates a key pair, builds the assertion
 * through generateRegAssertion and encrypts a raw key handle. Finally it encodes the response,
 * then raises the registration counter and stores the key info. Most failures return an encoded
 * error response (codes 1, 2 or 7), but a keystore-stage failure throws instead.
 */
package com.ellazo.android.fido.asm;

import android.content.Context;
import android.database.Cursor;

import com.ellazo.android.fido.authenticator.db.AuthConfig;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthenticatorRecord;
import com.ellazo.android.fido.authenticator.db.KeyInfo2;
import com.ellazo.android.fido.authenticator.kernel.KernelUtil;
import com.ellazo.android.fido.asm.util.AuthenticatorKeyHelper;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;

import java.security.KeyPair;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

/**
 * Processes the UAF Auth_Register command and builds its response.
 */
public class RegistrationProcessor {
	/**
	 * Fills a RegAssertion from the record and the command, chooses a random 32-byte KeyId,
	 * encodes the KRD and signs it. Precondition: for attestation type 15879,
	 * authRecord.getAttestPrivKey must already be set, which processRegistration does before
	 * calling. Every AuthException is rethrown as a new AuthException with a step-specific message
	 * prefix.
	 */
	private static RegAssertion generateRegAssertion(AuthDBHelper db, RegisterCmd regCmd, AuthenticatorRecord authRecord, KeyPair regKeyPair) throws AuthException {
		RegAssertion regAssertion;
		AsmLogger.info("KICA_ASM", "Generate regAssertion [Start]");

		regAssertion = new RegAssertion();
		regAssertion.setAAID(authRecord.getAAID());
		regAssertion.setAuthenticatorVersion((short) 1);
		regAssertion.setAuthenticationMode(Tags.Value_User_Explicitly_Verified);
		regAssertion.setPublicKeyAlgAndEncoding(authRecord.getPublicKeyAlgandEncoding());
		regAssertion.setSignatureAlgAndEncoding(authRecord.getAuthenticationAlg());
		regAssertion.setFinalChallenge(regCmd.getFinalChallenge());
		//.keyId
		byte[] keyId = new byte[32];
		try {
			CryptoHelper.generateRandom(keyId);
		} catch (AuthException e) {
			AsmLogger.error("KICA_AUTH", "Failed to generate KeyId: " + e.getMessage());
			throw new AuthException("Failed to generate KeyId: " + e.getMessage());
		}
		// Regenerates into the same array until the database reports no existing key with this id
		// under the AAID, so each KeyId is unique per authenticator.
		while(db.isKeyIdAlreadlyExist(authRecord.getAAID(), keyId)) {
			try {
				CryptoHelper.generateRandom(keyId);
			} catch (AuthException e) {
				AsmLogger.error("KICA_AUTH", "Failed to generate KeyId (KeyIdAlreadlyExist): " + e.getMessage());
				throw new AuthException("Failed to generate KeyId: " + e.getMessage());
			}
		}
		regAssertion.setKeyId(keyId);

		// The assertion carries the current counter; processRegistration stores counter + 1 only
		// after the response has been encoded.
		regAssertion.setRegCounter(authRecord.getRegCounter());
		regAssertion.setSignCounter(0);
		byte[] pubKey;
		try {
			pubKey = CryptoHelper.getPublicKeyBytesfromPublicKey(regKeyPair.getPublic(), authRecord.getPublicKeyAlgandEncoding(), authRecord.getAuthenticationAlg());
		} catch (AuthException e) {
			AsmLogger.error("KICA_AUTH", "Failed to generate public key: " + e.getMessage());
			throw new AuthException("Failed to generate public key: " + e.getMessage());
		}
		regAssertion.setPublicKey(pubKey);

		try {
			// The KRD is encoded only after the KeyId, counters and public key are set, because
			// the signature is computed over these encoded bytes.
			byte[] KRD = regAssertion.encode_KRD();
			short authAlg = authRecord.getAuthenticationAlg();

			// 15879 (0x3E07): basic full attestation
			if(regCmd.getAttestationType() == 15879) {
				AsmLogger.debug("KICA_ASM", "Generate Tag_Attestation_Basic_Full");
				regAssertion.setAttestationBasicFull(true);

				// Full attestation signs the KRD with the stored attestation private key and
				// attaches the AAID's attestation certificates.
				PrivateKey privKey = CryptoHelper.getPrivateKeyfromBytes(authRecord.getAttestPrivKey(), authAlg);
				byte[] sign = CryptoHelper.sign(privKey, KRD, authAlg);

				regAssertion.setSignature(sign);
				byte[][] x5c = db.getAttestationCerts(authRecord.getAAID());
				regAssertion.setCertificates(x5c);
			}
			else {
				// Surrogate attestation: the KRD is signed with the new registration private key
				// itself and no certificates are attached; from processRegistration only type
				// 15880 reaches this branch.
				regAssertion.setAttestationBasicFull(false);
				byte[] sign = CryptoHelper.sign(regKeyPair.getPrivate(), KRD, authAlg);
				regAssertion.setSignature(sign);
			}
		} catch (AuthException e) {
			AsmLogger.error("KICA_AUTH", "Failed to generate signatrue value: " + e.getMessage());
			throw new AuthException("Failed to generate signatrue value: " + e.getMessage());
		}

		AsmLogger.info("KICA_AUTH", "Generate regAssertion [End]");

		return regAssertion;
	}

	/**
	 * Produces a 32-byte random token and returns an INSERT statement that writes its hex form as
	 * a blob literal into the asmtoken column; returns null if random generation fails.
	 */
	public static String buildInsertTokenSql() {
		byte[] token = new byte[32];

		try {
			CryptoHelper.generateRandom(token);
		} catch (AuthException e) {
			return null;
		}

		return "INSERT INTO kica_configtbl (asmtoken) VALUES (x\'" + ByteHelper.byteArrayToHexString(token) + "\');";
	}

	/**
	 * Reads the asmtoken blob from the cursor's current row, so the cursor must already be
	 * positioned on a row that has this column.
	 */
	public static byte[] getAsmToken(Cursor c) {
		return c.getBlob(c.getColumnIndex("asmtoken"));
	}


	/**
	 * Encodes a RegisterResponse2 carrying only the given error code; an AuthException from
	 * encoding is swallowed and null is returned.
	 */
	private static byte[] buildErrorResponse(short errNo) {
		byte[] response = null;
		RegisterResponse2 tmpRegResp = new RegisterResponse2();
		tmpRegResp.setErrorCode(errNo);
		try {
			response = tmpRegResp.encode();
		}catch(AuthException e1)
		{
		}
		return response;
	}

	public static short getAuthIndex(Cursor c) {
		return c.getShort(c.getColumnIndex("authindex"));
	}

	public static byte[] getUvToken(Cursor c) {
		return c.getBlob(c.getColumnIndex("uvtoken"));
	}

	/**
	 * Holds the record re-read after the authenticator is reinstalled; it is set only in the
	 * missing-AES-key branch and cleared once it replaces authRecord.
	 */
	private AuthenticatorRecord pendingAuthenticator = null;

	/**
	 * Process registration data
	 *
	 * @param context - application context
	 * @param encRegisterCmdBytes - Auth_Register command bytes
	 * @return Auth_Register response for client
	 * @throws Exception - if the key store processing fails
	 */
	public final byte[] processRegistration(Context context, byte[] encRegisterCmdBytes) throws Exception {
		byte[] response;
		AsmLogger.info("KICA_AUTH", "Registration [Start]");

		// 1.TLV 생성
		RegisterCmd registerCmd;
		AuthenticatorRecord authRecord;
		KeyPair regKeyPair;
		RegAssertion regAssertion;
		try {
			// A parse failure returns error 1 before the database or keystore is touched.
			registerCmd = RegisterCmd.parse(encRegisterCmdBytes);
			AsmLogger.debug("KICA_AUTH", "Generate RegisterCMD: " + registerCmd.toString());
		} catch(AuthException e) {
			AsmLogger.error("KICA_AUTH", "Generate RegisterCMD error: " + e.getMessage());
			return buildErrorResponse((short) 1);
		}
		RegisterResponse2 tmpRegResp = new RegisterResponse2();

		AuthDBHelper db = AuthDBHelper.getInstance(context);

		// 2.authenticatorRecord 인증장치 정보를 가져옴
		authRecord = db.getAuthenticator(registerCmd.getAuthenticatorIndex());
		if (null == authRecord) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(" + registerCmd.getAuthenticatorIndex() + " 인증장치가 존재하지 않음)" + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		try {
			// Without keystore support no AES key can unwrap the wrap key, so error 1 is returned
			// here.
			if (!AuthenticatorKeyHelper.isKeyChainSupported()){
				response = buildErrorResponse((short) 1);
				AsmLogger.error("KICA_AUTH", "AndroidKeystore 를 지원하지 않는 단말.");
				return response;
			}
			String aaid = new String(authRecord.getAAID());
			AuthenticatorKeyHelper helper=new AuthenticatorKeyHelper(context);

			AsmLogger.debug("KICA_AUTH","=====================[PRE_REG_UPPER]복호화 시작==========================");
			SecretKey key= AuthenticatorKeyHelper.loadAesKey(aaid);
			byte[] pre_wrapKey=null;

			// No AES key exists for this AAID: the authenticators are unregistered and registered
			// again. The record is then re-read by AAID so the decrypted wrap key is the one
			// encrypted under the newly created AES key.
			if(key==null)
			{
				AsmLogger.debug("KICA_AUTH", "//pre 1) 전체 삭제");
				AuthenticatorKeyHelper.unregisterAuthenticator(context);

				AsmLogger.debug("KICA_AUTH", "/pre 2) 다시 Auth 설치");
				AuthenticatorKeyHelper.registerAuthenticator(context);

				AsmLogger.debug("KICA_AUTH","/pre 3) Authenticator 재설정");
				pendingAuthenticator=db.getAuthenticator(authRecord.getAAID());
				pre_wrapKey=helper.decrypt( AuthenticatorKeyHelper.loadAesKey(aaid),pendingAuthenticator.getWrapKey(), aaid);
			}
			else
			{
				pre_wrapKey=helper.decrypt(key, authRecord.getWrapKey(), aaid);
			}
			AsmLogger.debug("KICA_AUTH","=====================[PRE_REG_UPPER]복호화 끝==========================");


			AsmLogger.debug("KICA_AUTH", "[PreProcess] 6.0 Android Key Store를 이용하여 복호");
			// The reloaded record replaces the one fetched by index so later steps use its data;
			// the field is reset so the next call starts from the database again.
			if(pendingAuthenticator != null) {
				authRecord = pendingAuthenticator;
				pendingAuthenticator = null;
			}
			// From here the record holds the plaintext wrap key, used later to encrypt the key
			// handle. Any exception in this block surfaces as a thrown Exception("ErrorKeyStore")
			// rather than an error response.
			authRecord.setWrapKey(pre_wrapKey);
		}catch (Exception e)
		{
			throw new Exception("ErrorKeyStore");
		}
		try
		{
			// The first attestation certificate and the AAID are passed to KernelUtil to obtain
			// the attestation private key; any exception, including an empty certificate array,
			// gives error 1.
			byte[][] cert=db.getAttestationCerts(authRecord.getAAID());
			KernelUtil kernel_util;
			kernel_util = new KernelUtil(context);
			authRecord.setAttestPrivKey(kernel_util.getAttestationPrivateKey(cert[0], authRecord.getAAID()));
			AsmLogger.debug("KICA_AUTH", "Decryption by KeyStore");
		} catch (Exception e) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(Attestation Private Key를 복호화하는데 실패함): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		// 3.authConfig 인증장치 기본 설정정보를 가져옴
		AuthConfig authConfig = db.getAuthConfig();
		if (null == authConfig) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(authConfig를 조회하지 못 함): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}



		// 4.userVerificationToken 검증
		// check token
		if(registerCmd.getUserVerifyToken() != null)
		{
			byte[] uvToken = registerCmd.getUserVerifyToken();
			if (!UserVerificationChecker.isTokenValid(authConfig, uvToken)) {
				response = buildErrorResponse((short) 2);
				AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(UserVerificationToken 검증에 실패함): " + ByteHelper.byteArrayToHexString(response));
				return response;
			}
		}

		// 15879 (0x3E07): basic full, 15880 (0x3E08): surrogate
		short attestationType = registerCmd.getAttestationType();
		// For example, type 15879 requires isAttestationFull and 15880 requires
		// isAttestationSurrogate; any other value leaves this false and yields error 7.
		boolean bSupportAttestation = false;
		if(attestationType==15879){
			bSupportAttestation = authRecord.isAttestationFull();
		}else if (attestationType==15880){
			bSupportAttestation = authRecord.isAttestationSurrogate();
		}
		if(!bSupportAttestation){
			response = buildErrorResponse((short) 7);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(AttestationType이 지원되지 않음): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		try{
			// The key pair algorithm follows the record's authentication algorithm, which also
			// selects the signing algorithm in generateRegAssertion.
			regKeyPair = CryptoHelper.generateKeyPair(authRecord.getAuthenticationAlg());
		} catch(Exception e) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(키 쌍 생성에 실패함): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		// 4.RegAssertion을 생성
		try {
			regAssertion = generateRegAssertion(db, registerCmd, authRecord, regKeyPair);
		} catch (AuthException e) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(등록 assertion 생성에 실패함): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		//5.Key Store(RawKeyHandle)
		AsmLogger.info("KICA_AUTH", "Generate RawKeyHandle");
		// The raw key handle bundles the KHAccessToken, the encoded registration private key, the
		// user name and the KeyId; it is encrypted below with the plaintext wrap key and the IV
		// read through KernelUtil.
		RawKeyHandle rawKHData = new RawKeyHandle();
		byte[] keyHandle;
		rawKHData.setKHAccessToken(registerCmd.getKHAccessToken());
		rawKHData.setUPrivKey(regKeyPair.getPrivate().getEncoded());
		rawKHData.setUserName(registerCmd.getUserName());
		rawKHData.setKeyId(regAssertion.getKeyId());

		try {
			AsmLogger.info("KICA_AUTH", "Generate KeyHandle(Encrypted RawKeyHandle)");
			KernelUtil kernel_util = new KernelUtil(context);
			byte[] aes_iv = kernel_util.readAttestationIv();
			keyHandle = rawKHData.encrypt(authRecord.getWrapKey(),aes_iv);
		} catch (AuthException e) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(KeyHandle 생성에 실패함): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		//6.응답 메시지 생성
		tmpRegResp.setErrorCode((short) 0);
		tmpRegResp.setRegAssertion(regAssertion);
		tmpRegResp.setKeyHandle(keyHandle);
		try {
			response = tmpRegResp.encode();
		} catch (AuthException e) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(응답 TLV 생성에 실패함): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		//7.DB에 KHAccessToken, KeyId 등록
		boolean bSuccess = true;

		byte[] khAccessToken = registerCmd.getKHAccessToken();
		byte[] keyId = regAssertion.getKeyId();
		// The stored counter is the value placed in the assertion plus one; the key info is
		// inserted only if this update succeeds.
		if(!db.updateRegCounter(authRecord.getAAID(), authRecord.getRegCounter() + 1)) {
			bSuccess = false;
			AsmLogger.error("KICA_AUTH", "Failed to count(regcount 1): " + authRecord.getRegCounter());
		} else {
			// The new key starts with sign counter 0 and is found later by AAID, KHAccessToken and
			// KeyId.
			KeyInfo2 keyInfo = new KeyInfo2();
			keyInfo.setAAID(authRecord.getAAID());
			keyInfo.setKHAccessToken(khAccessToken);
			keyInfo.setKeyId(keyId);
			keyInfo.setSignCounter(0);
			if (!db.insertKeyInfo(keyInfo)) {
				bSuccess = false;
				AsmLogger.error("KICA_AUTH", "Failed to insert keyinfo: " + keyInfo.toString());
			}
		}

		if(!bSuccess) {
			response = buildErrorResponse((short) 1);
			AsmLogger.error("KICA_AUTH", "Auth_Register 응답 메시지(DB 정보 갱신에 실패함): " + ByteHelper.byteArrayToHexString(response));
			return response;
		}

		AsmLogger.info("KICA_AUTH", "Auth Register response [end]");

		return response;
	}
}
