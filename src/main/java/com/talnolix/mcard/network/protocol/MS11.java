/*
 * Sends the customer number (9), push flag (1) and push id (256), without the ad push flag that
 * MS10 adds. It parses customer type (1), trimmed customer number (9) and untrimmed name (20) into
 * a Customer that getCustomer returns, and stores nothing in Preference.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.talnolix.mcard.util.Utils;

import java.io.IOException;

/**
 * 정회원 전환
 *
 */
public class MS11 extends AbstractProtocol {
	protected String custNo;
	protected boolean usePush;
	protected String pushId;
	protected Customer customer;

	public MS11(NetworkProcessor networkProcessor, String custNo, boolean usePush, String pushId) {
		super(networkProcessor, 3);
		
		this.custNo = custNo;
		this.usePush = usePush;
		this.pushId = pushId;

		Log.e("usePush >>>>>>", String.valueOf(usePush));
	}

	public Customer getCustomer() {
		return customer;
	}
	
	@Override
	public byte[] generateBodyData() {
		StreamWriter writer = new StreamWriter();
		writer.write(9, custNo);
		writer.write(1, Utils.boolToInt(usePush));
		writer.write(256, pushId);
		
		return writer.toByteArray();
	}

	@Override
	protected int parseData(StreamReader reader) throws IOException {
		int availableBegin = reader.available();

		customer = new Customer();
		customer.setCustomerType(reader.readInt(1));
		customer.setCustNo(reader.read(9).trim());
		customer.setName(reader.read(20));

		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.example.mcard", "==========================  Response data.");
			Logger.log("com.example.mcard", "customer:"	+ customer);
			Logger.log("com.example.mcard", "==============================================");
		}

		// With only three fields read, the difference is 30 when available() counts in the same
		// units as the read widths (1 + 9 + 20).
		int availableEnd = reader.available();

		return availableBegin - availableEnd;
	}
}
