/*
 * Builds an MC05 request for a customer's cards and parses the reply into a list of card data
 * objects. The constructor stores the customer number, card-type value and regType. It swaps in
 * Environment.DEVELOP_TEST_CUSTOMER_NUMBER as the customer number whenever that value is set and
 * non-empty. generateBodyData writes custNo, cardType and regType in that order. parseData reads a
 * two-character count and then that many records, each led by a two-character type code that picks
 * the data class which parses it; the result is read back through getReceiveData.
 */
package com.talnolix.mcard.network.protocol;

import android.util.Log;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.ECoupon;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.network.data.SCoupon;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.lormeria.crypto.HexUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MC05 extends AbstractProtocol {
	public static final int REG_TYPE_NONE = 1;
	public static final int REG_TYPE_REGTRATION = 2;
	public static final int REG_TYPE_ALL = 3;
			
	protected String custNo;
	// 카드 타입  1:Card, 2:Membership, 4:ECoupon, 8:MobileSCoupon, 16:SCoupon
	protected int cardType;
	// regType  1:NONE 2: 카드등록 3: 카드등록/쿠폰등록
	protected int regType;
	protected ReceiveData receiveData;

	public class ReceiveData {
		public int numOfCard = 0;
		public ArrayList<AbstractCardData> cardList = new ArrayList<AbstractCardData>();
	};

	public MC05(NetworkProcessor np, String custNo, int cardType, int regType) {
		super(np, 3);
		this.custNo = custNo;
		this.cardType = cardType;
		this.regType = regType;
		
		if(Environment.DEVELOP_TEST_CUSTOMER_NUMBER != null && !Environment.DEVELOP_TEST_CUSTOMER_NUMBER.isEmpty()){
			this.custNo = Environment.DEVELOP_TEST_CUSTOMER_NUMBER;
		}
	}
	
	@Override
	public byte[] generateBodyData() {
		StreamWriter sw = new StreamWriter();
		sw.write(9, custNo);
		// cardType goes through HexUtils.toHexString with width 2, the same hex form that
		// parseData decodes from each record's type code.
		sw.write(2, HexUtils.toHexString(cardType, 2));
		sw.write(1, regType);

		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "==========================  MC05 Request data.");
			Logger.log("com.talnolix.mcard", "mc05 custNo:" + custNo);
			Logger.log("com.talnolix.mcard", "mc05 cardType:" + cardType);
			Logger.log("com.talnolix.mcard", "mc05 regType:" + regType);
			Logger.log("com.talnolix.mcard", "==============================================");
		}
		
		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		// The value returned is the number of characters consumed, taken as the drop in
		// sr.available() from here to the end.
		int originBufferSize = sr.available();
		receiveData = new ReceiveData();
		
		// 보유카드 총 건수
		receiveData.numOfCard = sr.readInt(2);
		Log.e("##", "-- numOfCard : " + receiveData.numOfCard);
		int type = 0;
		for (int i = 0; i < receiveData.numOfCard; i++) {
			AbstractCardData d = null;
			String typeStr = sr.read(2);
			try {
				// The code is decoded as hex and only its first byte is kept, so "10" gives 16 and
				// selects SCoupon, while "08" gives 8 and selects MobileSCoupon; a value matching
				// no case leaves d null, so nothing is added.
				type = HexUtils.hexStringToByteArray(typeStr)[0];
				Log.e("##", "-- type : " + type + " // typeStr : " + typeStr); 
				switch (type) {
				case 1: // 카드
					d = Card.newInstance(sr, 140);
				break;
				case 2: // 멤버쉽카드
					d = Membership.newInstance(sr, 140);
				break;
				case 4: // E 쿠폰
					d = ECoupon.newInstance(sr, 170);
				break;
				case 8: // 모바일 S 쿠폰
					d = MobileSCoupon.newInstance(sr, 140);
				break;
				case 16: // S 쿠폰
					d = SCoupon.newInstance(sr, 140);
				break;
				}
			} catch (Exception e) {
				// When the type code cannot be decoded or a newInstance call throws, 140
				// characters are read and discarded before the loop moves to the next record.
				sr.read(140);
			}

			if (d != null) {
				receiveData.cardList.add(d);
			}

		}
		
		return originBufferSize - sr.available();
	}
	
	public ReceiveData getReceiveData() {
		return receiveData;
	}
}
