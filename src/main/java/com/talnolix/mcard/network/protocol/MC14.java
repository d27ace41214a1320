/*
 * Sends only the customer number. ReceiveData is a static holder for one card's fields: ID, name,
 * number, type, index, registration flag, partner code, points, RFU and text colour. It is filled
 * entirely through its constructor. parseData consumes no characters, and isSuccess reports the
 * success flag of respHeader.
 */
package com.talnolix.mcard.network.protocol;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.network.util.StreamWriter;

import java.io.IOException;
import java.util.ArrayList;

public class MC14 extends AbstractProtocol {
	protected String custNo;

	protected ArrayList<ReceiveData> renewalInfo;

	/**
	 * Every field is a public String, and only isRegister also has a getter and setter.
	 */
	public static class ReceiveData {

		/**
		 * 카드ID
		 */
		public String cardId;
		/**
		 * 카드명
		 */
		public String cardName;
		/**
		 * 카드번호
		 */
		public String cardNo;
		/**
		 * 카드타입
		 */
		public String cardType;
		/**
		 * 각 카드 array 별 Index.
		 */
		public String index;
		/**
		 * 카드등록 여부.
		 */
		public String isRegister;
		/**
		 * 제휴코드
		 */
		public String joinCD;
		/**
		 * 카드 Point.
		 */
		public String point;
		/**
		 * RFU
		 */
		public String rfu;
		/**
		 * 글꼴 색상 정보
		 */
		public String textColor;


		public ReceiveData(String cardId, String cardName, String cardNo,
						   String cardType, String index, String isRegister, String joinCD,
						   String point, String rfu, String textColor) {
			this.cardId = cardId;
			this.cardName = cardName;
			this.cardNo = cardNo;
			this.cardType = cardType;
			this.index = index;
			this.isRegister = isRegister;
			this.joinCD = joinCD;
			this.point = point;
			this.rfu = rfu;
			this.textColor = textColor;
		}

		public String getIsRegister() {
			return isRegister;
		}

		public void setIsRegister(String isRegister) {
			this.isRegister = isRegister;
		}



	}

	public MC14(NetworkProcessor np, String custNo) {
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
		// Nothing is read between the two available() calls, so this always returns 0.
		return originBufferSize - sr.available();
	}

	public boolean isSuccess() {
		// respHeader is never assigned in this class; the call relies on whatever value
		// AbstractProtocol holds.
		return respHeader.isSuccess();
	}
}
