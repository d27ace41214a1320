/*
 * Asks whether a customer is registered. It sends only the customer number and reads a single Y/N
 * character into isReg, which getIsReg returns.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

public class MC08 extends AbstractProtocol {
	protected String custNo;
	protected String isReg;

	public MC08(NetworkProcessor np, String custNo) {
		super(np, 0);
		this.custNo = custNo;
	}
	
	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		int originBufferSize = sr.available();
		// 회원등록여부 Y/N
		isReg = sr.read(1);
		// A complete reply consumes exactly one character, so this returns 1.
		return originBufferSize - sr.available();
	}

	public String getIsReg() {
		return isReg;
	}
}
