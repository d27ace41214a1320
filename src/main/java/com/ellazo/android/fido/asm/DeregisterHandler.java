/*
 * Handles a deregistration command. It decodes the request, finds the authenticator record by
 * index, and looks up the stored key info by that record's AAID and the request's key ID. It then
 * checks the access token and deletes the key info. Each failure returns an encoded
 * DeregisterCmdResp with a non-zero status, success returns status 0, and requests and replies are
 * logged as hex.
 */
package com.ellazo.android.fido.asm;

import android.content.Context;

import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthenticatorRecord;
import com.ellazo.android.fido.authenticator.db.KeyInfo2;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;

import java.util.Arrays;

public class DeregisterHandler {
	/**
	 * Never throws for a bad command: decode errors become a status-1 reply like the other
	 * failures.
	 */
	public static byte[] deregister(Context context, byte[] inputBytes) {
		AuthLogger.info("KICA_AUTH", "Auth_Deregister 요청 메시지: " + ByteHelper.byteArrayToHexString(inputBytes));
		
		// 요청 메시지 파싱
		DeregisterCmd request;
		try {
			request = DeregisterCmd.decode(inputBytes);
		} catch(AuthException e) {
			byte[] outputBytes = buildErrorResponse((short) 1);
			AuthLogger.error("KICA_AUTH", "Auth_Deregister 응답 메시지(명령어 디코딩이 실패하였음): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}

		// 파라메터를 이용하여 Auth 장치를 구한다
		AuthDBHelper authDbHelper = AuthDBHelper.getInstance(context);
		// The boxed index is narrowed to a byte, so only its low 8 bits select the authenticator.
		AuthenticatorRecord authRecord = authDbHelper.getAuthenticator(request.getAuthenticatorIndex().byteValue());
		if (authRecord == null) {
			byte[] outputBytes = buildErrorResponse((short) 1);
			AuthLogger.error("KICA_AUTH", "Auth_Deregister 응답 메시지(" + request.getAuthenticatorIndex() + "인증장치가 존재하지 않음): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}

		// keyID로 KeyInfo를 구한다
		KeyInfo2 keyInfo = authDbHelper.getKeyInfo(authRecord.getAAID(), request.getKeyId());
		if (keyInfo == null) {
			byte[] outputBytes = buildErrorResponse((short) 1);
			AuthLogger.error("KICA_AUTH", "Auth_Deregister 응답 메시지(KeyInfo가 null임): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}

		// KeyID가 0x07 0x02이면 KeyID가 없다는 값으로 보고 그대로 반환한다
		if (keyInfo.getKeyId().length == 2) {
			if (keyInfo.getKeyId()[0] == 0x07 && keyInfo.getKeyId()[1] == 0x02) {
				AuthLogger.info("KICA_AUTH", "데이터에 해당 KeyID가 없다고 전달 받기 때문에 ASM에 KeyID가 없다고 전달");
				// Returns the stored two key ID bytes as they are instead of an encoded
				// DeregisterCmdResp, so the caller gets no status code on this path.
				return keyInfo.getKeyId();
			}
		}
		
		// KeyInfo에 기록된 KHAccessToken을 받았던 KHAccessToken과 비교
		if (!Arrays.equals(request.getKHAccessToken(), keyInfo.getKHAccessToken())) {
			// Status 2 is used only for a token mismatch; because this check comes before the
			// delete, a wrong token leaves the key info in place.
			byte[] outputBytes = buildErrorResponse((short) 2);
			AuthLogger.error("KICA_AUTH", "Auth_Deregister 응답 메시지(명령어의 KHAccessToken이 KeyInfo의 KHAccessToken과 동일하지 않음): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}
		
		// KeyInfo 삭제
		boolean r = authDbHelper.deleteKeyInfo(authRecord.getAAID(), request.getKeyId());
		// The delete uses the same AAID and request key ID as the lookup, so false means the row
		// found above could not be removed.
		if (!r) {
			byte[] outputBytes = buildErrorResponse((short) 1);
			AuthLogger.error("KICA_AUTH", "Auth_Deregister 응답 메시지(KeyInfo 삭제에 실패함): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}
		
		DeregisterCmdResp resp = new DeregisterCmdResp();
		resp.setStatusCode((short) 0);
		byte[] outputBytes;
		try {
			outputBytes = resp.encode();
		} catch (AuthException e) {
			outputBytes = buildErrorResponse((short) 1);
			AuthLogger.error("KICA_AUTH", "Auth_Deregister 응답 메시지(응답 메시지 생성에 실패함): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}
		AuthLogger.info("KICA_AUTH", "Auth_Deregister 응답 메시지(성공): " + ByteHelper.byteArrayToHexString(outputBytes));
		return outputBytes;
	}	
	/**
	 * If encoding throws, the exception is swallowed and null is returned, so every caller may
	 * pass null back up.
	 */
	private static byte[] buildErrorResponse(short statusCode) {
		DeregisterCmdResp resp = new DeregisterCmdResp();
		resp.setStatusCode(statusCode);
		byte[] outputBytes = null;
		try {
			outputBytes = resp.encode();
		} catch (AuthException e) {
		}
		return outputBytes;
	}
}
