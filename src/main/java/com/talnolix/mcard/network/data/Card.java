/*
 * Holds one card record parsed from a fixed-width stream, plus point values that are set
 * elsewhere. newInstance reads the fields in a fixed order, tolerates bad point and color fields,
 * and defaults the owner flag when the record ends early. It then skips ahead so that exactly
 * rfuLength units of the stream are used for the record.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class Card extends AbstractCardData {
	protected String index;      // 2, 인덱스
	protected String id;         // 32, 카드명
	protected boolean isRegister;// 1, 등록여부
	protected String number;     // 16, 카드번호
	protected String joinCD;     // 6, 제휴사코드
	protected String name;       // 40, 카드고객명
	protected float point;     // 20, 카드포인트
	protected int textColor;     // 1, 카드문구 색상
	protected String status;     // 1, 카드상태
	protected boolean isOwner;
	protected int jMoneyPoint;
	
	protected int hpoint;	// hpoint
	
	public int getjMoneyPoint() {
		return jMoneyPoint;
	}

	public void setjMoneyPoint(int jMoneyPoint) {
		this.jMoneyPoint = jMoneyPoint;
	}

	/**
	 * -1 is reported as 0, and any other value, including other negatives, is returned unchanged.
	 */
	public int getHpoint() {
		if (hpoint == -1)
			return 0;
		else
			return hpoint;
	}

	public void setHpoint(int hpoint) {
		this.hpoint = hpoint;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getJoinCD() {
		return joinCD;
	}

	public void setJoinCD(String joinCD) {
		this.joinCD = joinCD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPoint() {
		return point;
	}

	public void setPoint(float num) {
		this.point = num;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public static Card newInstance(StreamReader reader, int rfuLength) throws IOException {
		Card card = new Card();

		// temp is the available count the stream should show once this record is consumed. For
		// example, with rfuLength 140 and 1000 units available, temp is 860; the named fields use
		// 2 + 1 + 32 + 16 + 6 + 40 + 20 + 1 + 1 + 1 = 120 units, leaving 880, so 20 are skipped at
		// the end.
		int temp = reader.available() - rfuLength; // rfu의 정확한 크기를 체크하기 위해 필요.
		card.setIndex(reader.read(2).trim());
		card.setRegister(reader.readYN(1));
		card.setId(reader.read(32).trim());
		card.setNumber(reader.read(16).trim());
		card.setJoinCD(reader.read(6).trim());
		card.setName(reader.read(40).trim());
		// The exception is swallowed, point keeps its default 0, and reading continues with the
		// next field.
		try {
			card.setPoint(reader.readInt(20));
		} catch (Exception e) {
		}
		try {
			card.setTextColor(reader.readIntZero(1));
		} catch (Exception e) {
		}
		card.setStatus(reader.read(1));
		// A record that ends before the owner digit marks the card as owned; otherwise only the
		// digit 1 means owned.
		if (reader.available() >= 1) {
			card.setOwner(reader.readIntZero(1) == 1 ? true : false);
		} else {
			card.setOwner(true);
		}
		reader.readTemp(reader.available() - temp); // rfu를 정확하게 건너뜀.
		return card;
	}

	@Override
	public int getCardType() {
		return CARD_TYPE_CARD;
	}

}
