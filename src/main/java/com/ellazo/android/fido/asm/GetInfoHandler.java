/*
 * Answers an information query with a GetInfoCmdResp that has API version 1, status 0 and one
 * AuthenticatorInfo2 per stored authenticator record. The input bytes are only validated, not read
 * for parameters, so the reply depends solely on the database. buildAuthenticators copies each
 * record's fields, picks attestation types from two flags, and attaches PNG descriptors with
 * palettes fetched by AAID and sequence number. A validation or encoding failure yields the
 * status-1 reply from buildInfoError instead.
 */
package com.ellazo.android.fido.asm;

import android.content.Context;

import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.authenticator.db.AuthenticatorRecord;
import com.ellazo.android.fido.authenticator.db.PaletteEntry;
import com.ellazo.android.fido.authenticator.db.PngInfo;
import com.ellazo.android.fido.uaf.auth.common.AuthConst;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;

public class GetInfoHandler {
	/**
	 * Builds the status-1 reply shared by both failure paths of getInfo; if even this encoding
	 * throws, it logs and returns null, which the callers then log and return unchanged.
	 */
	private static byte[] buildInfoError() {
		GetInfoCmdResp resp = new GetInfoCmdResp();
		resp.setStatusCode((short) 1);
		byte[] outputBytes = null;
		try {
			outputBytes = resp.toBytes();
		} catch (AuthException e) {
			AuthLogger.error("KICA_AUTH", "정보조회 에러 응답 객체 인코딩에 실패함");
			outputBytes = null;
		}
		return outputBytes;
	}	
	
	public static byte[] getInfo(Context context, byte[] inputBytes) {

		AuthLogger.info("KICA_AUTH", "GetInfo 요청 메시지: " + ByteHelper.byteArrayToHexString(inputBytes));

		byte[] outputBytes;
		GetInfoCmdResp resp = new GetInfoCmdResp();

		// 입력 메시지를 파싱한다
		try {
			// Only checks that the bytes form a valid command; nothing from them feeds the
			// response.
			GetInfoCmd.validateGetInfoCmd(inputBytes);
		} catch(AuthException e) {
			outputBytes = buildInfoError();
			AuthLogger.error("KICA_AUTH", "GetInfo 요청 메시지(유효한 명령어가 아닙니다): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}

		// 인증장치 정보들을 조회한다.
		resp.setApiVersion((byte) 1);
		// This may be null when no authenticator records exist, and the reply is still marked with
		// status 0 below.
		resp.setAuthenticatorInfos(buildAuthenticators(context));
		resp.setStatusCode((short) 0);

		// 반환메시지를 인코딩한다
		try {
			outputBytes = resp.toBytes();
		} catch (AuthException e) {
			outputBytes = buildInfoError();
			AuthLogger.error("KICA_AUTH", "GetInfo 요청 메시지(정보조회 응답 객체 인코딩에 실패함): " + ByteHelper.byteArrayToHexString(outputBytes));
			return outputBytes;
		}

		AuthLogger.info("KICA_AUTH", "GetInfo 응답 메시지(성공): " + ByteHelper.byteArrayToHexString(outputBytes));
		return outputBytes;
	}

	/**
	 * Returns null when the database yields no record array. Otherwise it returns an array of the
	 * same length, with entries in record order.
	 */
	private static AuthenticatorInfo2[] buildAuthenticators(Context context) {

		// 자료가 없다면 null을 리턴
		AuthDBHelper dbHelper = AuthDBHelper.getInstance(context);
		AuthenticatorRecord[] authRecords = dbHelper.getAllAuthenticators(); 
		if (authRecords == null) {
			AuthLogger.error("KICA_AUTH", "인증장치가 설치되어 있지 않음");
			return null;
		}
		
		// 자료공간 할당
		AuthenticatorInfo2[] authInfos = new AuthenticatorInfo2[authRecords.length];

		// 정보 조립
		for (int i = 0; i < authRecords.length; i++) {
			authInfos[i] = new AuthenticatorInfo2();

			AuthenticatorRecord authRecord = authRecords[i];
			AuthenticatorInfo2 authInfo = authInfos[i];

			authInfo.setAuthenticatorIndex(authRecord.getAuthenticatorIndex());
			authInfo.setAaid(authRecord.getAAID());
			authInfo.setAuthenticatorType(authRecord.getAuthenticatorType());
			authInfo.setMaxKeyHandles(authRecord.getMaxKeyHandles());
			authInfo.setUserVerification(authRecord.getUserVerification());
			authInfo.setKeyProtection(authRecord.getKeyProtection());
			authInfo.setMatcherProtection(authRecord.getMatcherProtection());
			authInfo.setTransactionConfirmationDisplay(authRecord.getTCDisplay());
			authInfo.setAuthenticationAlg(authRecord.getAuthenticationAlg());
			authInfo.setDisplayContentType(authRecord.getContentType());

			// assertionType, attestationType 정보를 설정한다.
			authInfo.setAssertionScheme(AuthConst.Assertion_Scheme);
			boolean isAttestationFull = authRecord.isAttestationFull();
			boolean isAttestationSurrogate = authRecord.isAttestationSurrogate();
			// For example, a record with both flags true gets {15879, 15880}, one with only the
			// full flag gets {15879}, and one with neither flag gets no attestation type set at
			// all.
			if (isAttestationFull && isAttestationSurrogate)
				authInfo.setAttestationType(new Short[] { (short) 15879, (short) 15880 } );
			else if (isAttestationFull)
				authInfo.setAttestationType(new Short[] { (short) 15879 });
			else if (isAttestationSurrogate)
				authInfo.setAttestationType(new Short[] { (short) 15880 });

			// PNG, Pallette 정보를 설정한다
			PngInfo[] pngs = null;
			try {
				// A lookup error is logged and treated like having no PNGs, so the authenticator
				// is still reported, just without display characteristics.
				pngs = dbHelper.getPNGs(authInfos[i].getAaid());
			} catch (AuthException e) {
				pngs = null;
				AuthLogger.error("KICA_AUTH", "PNG 조회 명령 실행 중 에러가 발생함");
			}
			if (pngs != null) {
				DisplayPngCharacteristicsDescriptor[] pData = new DisplayPngCharacteristicsDescriptor[pngs.length];
				for (int j = 0; j < pngs.length; j ++) {
					pData[j] = new DisplayPngCharacteristicsDescriptor();
					pData[j].setWidth(pngs[j].getWidth());
					pData[j].setHeight(pngs[j].getHeight());
					pData[j].setBitDepth(pngs[j].getBitDepth());
					pData[j].setColorType(pngs[j].getColorType());
					pData[j].setCompression(pngs[j].getCompression());
					pData[j].setFilter(pngs[j].getFilter());
					pData[j].setInterlace(pngs[j].getInterlace());
					
					// Pallette 정보 설정
					PaletteEntry[] palettes = null;
					try {
						// Palettes are fetched by the PNG's own AAID and sequence number. An error
						// here drops only this PNG's palette and keeps the remaining PNGs.
						palettes = dbHelper.getPallettes(pngs[j].getAAID(), pngs[j].getSeq());
					} catch (AuthException e) {
						palettes = null;
						AuthLogger.error("KICA_AUTH", "Pallette 조회 명령 실행 중 에러가 발생함");
					}
					if (palettes != null) {
						RgbPaletteEntry[] rgbs = new RgbPaletteEntry[palettes.length];
						for (int k = 0; k < palettes.length; k ++) {
							rgbs[k] = new RgbPaletteEntry();
							rgbs[k].setRed(palettes[k].getRed());
							rgbs[k].setGreen(palettes[k].getGreen());
							rgbs[k].setBlue(palettes[k].getBlue());
							
						}
						// Only a successful palette query sets the palette; otherwise the
						// descriptor keeps its default.
						pData[j].setPlte(rgbs);
					}
				}
				
				// This is set only when the PNG query returned an array; an empty array still
				// yields an empty descriptor list rather than none.
				authInfo.setDisplayPngCharacteristics(pData);
			}

		}
		return authInfos;	
	}
}
