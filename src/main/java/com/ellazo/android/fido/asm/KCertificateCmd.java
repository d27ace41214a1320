/*
 * Encodes a certificate delivery command as nested tag-length-value bytes. setFromCertificate
 * fills the fields from a KCertificate, either as a certificate path (delivery type 1) or as a
 * Base64URL-decoded signing certificate and key with an optional key-agreement pair (type 2).
 * toBytes then sizes the buffer with calculateLength and writes the outer header, the delivery
 * type and the chosen branch. The fields must be set before toBytes is called, and its final check
 * compares the last written offset with the computed total.
 */
package com.ellazo.android.fido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;
import com.ellazo.android.fido.asm.util.Logger2;

import java.util.Arrays;

public class KCertificateCmd {
	private short deliveryType;
	private byte[] certPath;
	private byte[] signCert;
	private byte[] signPri;
	private byte[] kmCert;
	private byte[] kmPri;
	
	/**
	 * Checks the fields and returns the full encoded size. The starting 10 counts the outer header
	 * (4) plus the delivery-type element (4-byte header and 2-byte value). For example, type 1
	 * with a 20-byte path gives 10 + 24 = 34. The sum is kept in a short, so it only holds totals
	 * up to 32767 bytes.
	 */
	private short calculateLength() throws AuthException {
		// header(2byte) + len(2byte) + value

		// 전송 타입 체크 (1: certPath, 2: 인증서/개인키 직접 전달)
		if (deliveryType != 1 && deliveryType != 2) {
			Logger2.error("KICA_ASM", "알 수 없는 전송(" + (int) deliveryType + ")타입 임");
			throw new AuthException("알 수 없는 전송(" + (int) deliveryType + ")타입 임");
		}

		if (deliveryType == 1 && certPath == null) {
			Logger2.error("KICA_ASM", "certPath가 null 임");
			throw new AuthException("certPath가 null 임");
		}

		short totalLen = 0;

		// certDeliveryType 길이 (2byte)
		//  header(2byte) + len(2byte) + value
		totalLen += 10;

		// certPath
		if (deliveryType == 1)
			totalLen += (4 + certPath.length);
		else {
			// Type 2 needs both signing items. The key-agreement pair is counted only when kmCert
			// is set, and kmPri's length is then read as well.
			if (signCert == null) {
				Logger2.error("KICA_ASM", "signCert가 null 임");
				throw new AuthException("signCert가 null 임");
			}
			if (signPri == null) {
				Logger2.error("KICA_ASM", "signPri가 null 임");
				throw new AuthException("signPri가 null 임");
			}

			// KCertPair필드의 길이 
			totalLen += 4;

			// signCert 길이
			//  header(2byte) + len(2byte) + value
			totalLen += (4 + signCert.length);

			// signPri 길이
			//  header(2byte) + len(2byte) + value
			totalLen += (4 + signPri.length);

			// 약정용 키, 인증서는 optional이므로 이 값이 null일 경우 길이 계산에서 제외시킨다.
			if (kmCert != null) {
				// kmCert 길이
				//  header(2byte) + len(2byte) + value
				totalLen += (4 + kmCert.length);

				// kmPri 길이
				//  header(2byte) + len(2byte) + value
				totalLen += (4 + kmPri.length);
			}
		}

		return totalLen;
	}


	
	public final void setFromCertificate(KCertificate cert) {
		deliveryType = cert.getDeliveryType();
		
		// For type 1, the path string's bytes in the platform default charset are stored.
		// Otherwise the signing certificate and key are Base64URL-decoded.
		if(deliveryType == 1) {
			certPath = cert.getCertPath().getBytes();
		} else {
			signCert = Base64URLHelper.decode(cert.getSignCert());
			signPri = Base64URLHelper.decode(cert.getSignPri());
			
			// The key-agreement pair is decoded only when both strings are non-empty, so kmCert
			// and kmPri are set together.
			if(cert.getKmCert().length() > 0 && cert.getKmPri().length() > 0) {
				kmCert = Base64URLHelper.decode(cert.getKmCert());
				kmPri = Base64URLHelper.decode(cert.getKmPri());			
			}
		}
	}


	public final byte[] toBytes() throws AuthException {
		try {
			// 인코딩할 TLV의 크기 계산
			short encodedLen = calculateLength();
			byte[] encodedBytes = new byte[encodedLen];

			// Tag_KCertificate
			TLVHelper.setTag((short) 0x4101, encodedBytes, 0);
			// The outer length leaves out its own 4-byte header, so a 34-byte total stores 30.
			TLVHelper.setLength((short) (encodedLen - 4), encodedBytes, 2);

			// certDeliveryType
			TLVHelper.setTag((short) 0x4111, encodedBytes, 4);
			TLVHelper.setLength((short) 2, encodedBytes, 6);
			TLVHelper.setShortValue(deliveryType, encodedBytes, 8);

			int nextOffset = 0;
			
			if (deliveryType == 1) {
				// certPath
				TLVHelper.setTag((short) 0x4112, encodedBytes, 10);
				TLVHelper.setLength((short) certPath.length, encodedBytes, 12);
				TLVHelper.setValue(certPath, encodedBytes, 14);

				// nextOffset marks the end of the written data. With a 20-byte path it reaches 14
				// + 20 = 34, which equals encodedLen.
				nextOffset = 14 + certPath.length;
				
			} else {
				TLVHelper.setTag((short) 0x4113, encodedBytes, 10);
				
				// certPairLen covers the pair's value only, without its own header. For a 100-byte
				// certificate and a 50-byte key it is 8 + 150 = 158, and with the 14 leading bytes
				// the total is 172.
				short certPairLen = 0;
				
				// This check always holds here, because calculateLength has already rejected any
				// type other than 1 or 2.
				if(deliveryType == 2) {
					// 전자서명용 키-인증서
					certPairLen += (4 + 4 + signCert.length + signPri.length);
					// 약정용 -키 인증서
					if(kmCert != null)
						certPairLen += (4 + 4 + kmCert.length + kmPri.length);
				}
				
				TLVHelper.setLength((short) (certPairLen), encodedBytes, 12);
				
				
				// 전자서명용 인증서
				TLVHelper.setTag((short) 0x4A01, encodedBytes, 14);
				TLVHelper.setLength((short) signCert.length, encodedBytes, 16);
				TLVHelper.setValue(signCert, encodedBytes, 18);

				nextOffset = 18 + signCert.length;
				
				// 전자서명용 개인키
				TLVHelper.setTag((short) 0x4A02, encodedBytes, nextOffset);
				TLVHelper.setLength((short) signPri.length, encodedBytes, nextOffset + 2);
				TLVHelper.setValue(signPri, encodedBytes, nextOffset + 4);
				
				nextOffset += (4 + signPri.length);
				
				if(kmCert != null) {
					// 약정용 인증서
					TLVHelper.setTag((short) 0x4A03, encodedBytes, nextOffset);
					TLVHelper.setLength((short) kmCert.length, encodedBytes, nextOffset + 2);
					TLVHelper.setValue(kmCert, encodedBytes, nextOffset + 4);
					
					nextOffset += (4 + kmCert.length);
					
					// 약정용 개인키
					TLVHelper.setTag((short) 0x4A04, encodedBytes, nextOffset);
					TLVHelper.setLength((short) kmPri.length, encodedBytes, nextOffset + 2);
					TLVHelper.setValue(kmPri, encodedBytes, nextOffset + 4);

					nextOffset += (4 + kmPri.length);

				} 
			}

			// 버퍼를 다 채우지 않았을 경우 오류 처리
			if (nextOffset != encodedLen) {
				Logger2.error("KICA_ASM", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}

			return encodedBytes;
		} catch (IndexOutOfBoundsException e) {
			// A write past the end of the buffer shows up as IndexOutOfBoundsException and is
			// rethrown as AuthException.
			Logger2.error("KICA_ASM", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}

	@Override
	public String toString() {
		// The returned text includes the raw bytes of signPri and kmPri.
		return "KCertificateCmd [certDeliveryType=" + deliveryType + ", certPath="
				+ Arrays.toString(certPath) + ", signCert="
				+ Arrays.toString(signCert) + ", signPri="
				+ Arrays.toString(signPri) + ", kmCert="
				+ Arrays.toString(kmCert) + ", kmPri="
				+ Arrays.toString(kmPri) + "]";
	}
}
