/*
 * Parses a coupon record of a given length into an ECoupon subtype, reading five fixed-width
 * fields and then consuming the rest of the record.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class SCoupon extends ECoupon {
	@Override
	public int getCardType() {
		// Overrides the card type reported by ECoupon with the fixed value 16 for this subtype.
		return 16;
	}

	public static SCoupon newInstance(StreamReader sr, int length)
			throws IOException {
		SCoupon coupon = new SCoupon();
		// Marks where the stream should stand once this record is consumed. For example, with 200
		// available and length 100, remain is 100, so after the 67 field characters the leftover
		// 33 are skipped.
		int remain = sr.available() - length;
		coupon.setKind(sr.read(1));
		coupon.setName(sr.read(40).trim());
		coupon.setCondition(sr.read(10).trim());
		coupon.setRegDt(sr.read(8));
		coupon.setExpDt(sr.read(8));
		// skip whatever is left of this record
		sr.readTemp(sr.available() - remain);
		return coupon;
	}
}
