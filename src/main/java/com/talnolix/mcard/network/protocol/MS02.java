/*
 * Sends a header-only request and parses a key-exchange reply. The reply holds a 2-character hex
 * key version, a 4-wide length, an encrypted hex block of that length, and 6 trailing characters.
 * The block is decrypted with the processor's VICCCipher and re-encoded as hex, and the trailing
 * characters are appended unchanged. The combined string and the version are stored in the one
 * KeyInfo that getKeyInfo returns.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.KeyInfo;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.lormeria.crypto.HexUtils;

import java.io.IOException;

/**
 * Key Exchange MS02
 *
 */
public class MS02 extends AbstractProtocol {
	protected KeyInfo keyInfo; // 응답 값은 KeyInfo 하나임

	/**
	 * 생성자입니다.
	 * @param networkProcessor
	 */
	public MS02(NetworkProcessor networkProcessor) {
		super(networkProcessor, 0); // 보내는 값은 header 뿐이라 request data 없음
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		int availableBegin = reader.available();
		keyInfo = new KeyInfo();
		// Only the first decoded byte is kept as the version, e.g. "0A" becomes the byte 10.
		keyInfo.setKeyVersion(HexUtils.hexStringToByteArray(reader.read(2))[0]);
		// The 4-wide field gives the length of the encrypted hex string that follows, so the next
		// read takes exactly that many characters.
		String encKeyInfo = reader.read(reader.readIntZero(4));

		byte[] decKeyInfo = networkProcessor.getVICCCipher().decryptLocal(HexUtils.hexStringToByteArray(encKeyInfo));

		String decKeyInfoStr = HexUtils.ByteArrayToHexString(decKeyInfo, decKeyInfo.length);

		// These 6 characters must be read after the encrypted block; reading them earlier would
		// take them from inside the block.
		String leftKeyInfo = reader.read(6); // 남은 6자리

		String totalKeyInfo = decKeyInfoStr + leftKeyInfo;

		keyInfo.setKeyInfo(totalKeyInfo);

		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "==========================  Response data.");
			Logger.log("com.example.mcard", "keyVersion:"	 + (int) keyInfo.getKeyVersion());
			Logger.log("com.example.mcard", "==============================================");
		}

		int availableEnd = reader.available();

		return availableBegin - availableEnd;
	}

	/**
	 * 프로토콜의 응답값을 반환합니다.
	 * @return KeyInfo 입니다.
	 */
	public KeyInfo getKeyInfo() {
		return keyInfo;
	}
}
