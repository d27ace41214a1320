package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;

/**
 * Registers a card identified by cardId with the given card password.
 */
public class MC06 extends AbstractProtocol {
	protected String custNo;
	protected String cardPwd;
	protected String cardId;
	
	protected int errorCount;
	protected String cardNo;
	protected String cardExpire;
	protected String cardBrand;
	protected String cardTextColor;

	public MC06(NetworkProcessor np, String cardPwd, String cardId) {
		super(np, 3);
		custNo = Preference.getCustNo(np.getContext());
		this.cardPwd = cardPwd;
		this.cardId = cardId;

		if (Environment.USE_NETWORK_LOG) {
			Logger.log( "com.talnolix.mcard", "==========================  MC06 Request data.");
			Logger.log( "com.talnolix.mcard", "custNo:" + custNo);
			Logger.log( "com.talnolix.mcard", "cardPwd:****");
			Logger.log( "com.talnolix.mcard", "cardId:" + this.cardId);
			Logger.log( "com.talnolix.mcard", "==============================================" );
		}
		
	}

	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		sw.write(32, cardId);
		// The password is sent as a three-character length followed by the text itself, so its
		// length must stay below 1000.
		sw.write(3, cardPwd.length());
		sw.write(cardPwd);
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		int originBufferSize = sr.available();
		// The reply is fixed width: 16 + 6 + 6 + 1 = 29 characters.
		cardNo = sr.read(16);
		cardExpire = sr.read(6);
		cardBrand = sr.read(6);
		cardTextColor = sr.read(1);
		return originBufferSize - sr.available();
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardExpire() {
		return cardExpire;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public String getCardTextColor() {
		return cardTextColor;
	}
	
	@Override
	protected int parseErrorData(StreamReader sr) throws IOException {
		errorCount = sr.readInt(1);
		return 1;
	}
}
