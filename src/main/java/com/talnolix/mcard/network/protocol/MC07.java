/*
 * Requests a customer's cards like MC05, with the same three request fields and the same
 * test-number override. The reply parsed into receiveData starts with a header: renewTarget,
 * expDate, reIssue, applNo and issueResult. A card count and the card records follow the header.
 * Here the record type codes are read as decimal rather than hex, and type 32 adds EppCoupon
 * records.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.ECoupon;
import com.talnolix.mcard.network.data.EppCoupon;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.data.MobileSCoupon;
import com.talnolix.mcard.network.data.SCoupon;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;
import com.lormeria.crypto.HexUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MC07 extends AbstractProtocol {
	public static final int REG_TYPE_NONE = 1;
	public static final int REG_TYPE_REGTRATION = 2;
	public static final int REG_TYPE_ALL = 3;

	protected String custNo;
	// 카드 타입  1:Card, 2:Membership, 4:ECoupon, 8:MobileSCoupon, 16:SCoupon, 32:EPPCoupon
	protected int cardType;
	// regType  1:NONE 2: 카드등록 3: 카드등록/쿠폰등록
	protected int regType;
	
	protected ReceiveData receiveData;

	public class ReceiveData {
		public String renewTarget;
		public String expDate;
		public String reIssue;
		public String applNo;
		public String issueResult;
		public int numOfCard = 0;
		public ArrayList<AbstractCardData> cardList = new ArrayList<AbstractCardData>();
	};

	public MC07(NetworkProcessor np, String custNo, int cardType, int regType) {
		super(np, 1);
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
		// The same hex form as the MC05 request is used, although this reply's type codes are
		// parsed as decimal.
		sw.write(2, HexUtils.toHexString(cardType, 2));
		sw.write(1, regType);
		
		if (Environment.USE_NETWORK_LOG) {
			Logger.log("com.talnolix.mcard", "==========================  MC07 Request data.");
			Logger.log("com.talnolix.mcard", "mc07 custNo:" + custNo);
			Logger.log("com.talnolix.mcard", "mc07 cardType:" + cardType);
			Logger.log("com.talnolix.mcard", "mc07 regType:" + regType);
			Logger.log("com.talnolix.mcard", "==============================================");
		}

		return sw.toByteArray();
	}

	@Override
	protected int parseData(StreamReader sr) throws IOException {
		int originBufferSize = sr.available();
		receiveData = new ReceiveData();

		// The header takes 1+6+1+17+2 = 27 characters, and the two-character count brings the
		// offset of the first record to 29.
		receiveData.renewTarget = sr.read(1);
		receiveData.expDate = sr.read(6);
		receiveData.reIssue = sr.read(1);
		receiveData.applNo = sr.read(17);
		receiveData.issueResult = sr.read(2);
		// 보유카드 총 건수
		receiveData.numOfCard = sr.readInt(2);
		
		
		Logger.log("##", "MC07 -- renewTarget : " + receiveData.renewTarget); 
		Logger.log("##", "MC07 -- expDate : " + receiveData.expDate); 
		Logger.log("##", "MC07 -- reIssue : " + receiveData.reIssue); 
		Logger.log("##", "MC07 -- numOfCard : " + receiveData.numOfCard); 
		
		
		int type = 0;
		for (int i = 0; i < receiveData.numOfCard; i++) {
			AbstractCardData d = null;
			String typeStr = sr.read(2);
			try {
				// The decimal parse means "16" selects SCoupon and "32" selects EppCoupon, while
				// "10" gives 10, matches no case and leaves d null. A non-numeric code such as
				// "0A" throws NumberFormatException, which the catch below handles.
				type = Integer.parseInt(typeStr);
				Logger.log("##", "-- type : " + type + " // typeStr : " + typeStr); 
				switch (type) {
				case 1: // 카드
					// The length passed to newInstance is chosen per type here: 120 for cards, 170
					// for E coupons, 830 for EPP coupons and 140 for the rest.
					d = Card.newInstance(sr, 120);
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
				case 32: // EPP쿠폰
					d = EppCoupon.newInstance(sr, 830);
					break;
				}
			} catch (Exception e) {
				// On any failure, 140 characters are skipped whatever the record's type was.
				sr.read(140);
			}

			if (d != null) {
				receiveData.cardList.add( d );
			}

		}

		return originBufferSize - sr.available();
	}
	
	public ReceiveData getReceiveData() {
		return receiveData;
	}
}
