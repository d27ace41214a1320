/*
 * Sends one 1-wide field holding the push setting, converted by Utils.boolToInt. parseData is not
 * overridden here, so the reply is handled as AbstractProtocol does by default.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;
import com.talnolix.mcard.util.Utils;

/**
 * Push Toggle
 *
 */
public class MS04 extends AbstractProtocol {
	protected boolean usePush;

	/**
	 * 생성자입니다.
	 * @param networkProcessor
	 * @param usePush
	 */
	public MS04(NetworkProcessor networkProcessor, boolean usePush) {
		super(networkProcessor, 0);
		
		this.usePush = usePush;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(1, Utils.boolToInt(usePush));
		return writer.toByteArray();
	}
}
