/*
 * Builds a body of one 1-wide field holding the push flag converted by Utils.boolToInt, the same
 * layout as MS04. The constructor writes an error-level log entry each time an instance is
 * created.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamWriter;
import com.talnolix.mcard.util.Utils;

/**
 *  Push Toggle MS05
 *
 */
public class MS05 extends AbstractProtocol {
	protected boolean usePush;

	/**
	 * 생성자입니다.
	 * @param networkProcessor
	 * @param usePush
	 */
	public MS05(NetworkProcessor networkProcessor, boolean usePush) {
		super(networkProcessor, 0);
		Log.e("MS05", "MS05 DADADADADA!!!!!!!");
		this.usePush = usePush;
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(1, Utils.boolToInt(usePush));
		return writer.toByteArray();
	}
}
