/*
 * Sends only the customer number in a 9-wide field. parseData is not overridden, so the reply is
 * handled as AbstractProtocol does by default.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;

/**
 * 회원 탈퇴
 *
 */
public class MS12 extends AbstractProtocol {
	protected String custNo;

	public MS12(NetworkProcessor networkProcessor, String custNo) {
		super(networkProcessor, 0);
		
		this.custNo = custNo;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(9, custNo);
		return writer.toByteArray();
	}
}
