/*
 * Packs a device log entry into a fixed-width body: logType, custNo, errorCode and desc, written
 * in that order with widths 1, 9, 6 and 500, 516 positions in total. The constructor stores its
 * arguments unchanged, and no response parsing is defined here.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;

public class MS99 extends AbstractProtocol {
	public static final int LOG_TYPE_INFO = 0x01;
	public static final int LOG_TYPE_ERROR = 0x02;

	protected int logType;
	protected String custNo;
	protected String errorCode;
	protected String desc;

	public MS99(NetworkProcessor networkProcessor, int logType, String custNo,
			String errorCode, String desc) {
		super(networkProcessor, 3);

		this.logType = logType;
		this.custNo = custNo;
		this.errorCode = errorCode;
		this.desc = desc;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(1, logType); // logType 1
		sw.write(9, custNo);  // custNo 9
		sw.write(6, errorCode); // errorCode 6
		sw.write(500, desc); // desc 500

		byte[] result = sw.toByteArray();

		return result;
	}
}
