/*
 * Parses one mobile coupon record into fields inherited from ECoupon and reports kind code 8.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class MobileSCoupon extends ECoupon {

    /**
     * Reads 83 bytes, trimming number, name and condition but not kind or the dates, then skips
     * reamer minus 83 bytes; reamer 100 leaves a 17-byte skip.
     */
    public static MobileSCoupon newInstance(StreamReader reader, int reamer) throws IOException {
        MobileSCoupon item = new MobileSCoupon();
        int readLen = reader.available() - reamer;

        item.setNumber(reader.read(16).trim());  // 발급번호

        item.setKind(reader.read(1));			// 쿠폰구분
        item.setName(reader.read(40).trim());	// 쿠폰명
        item.setCondition(reader.read(10).trim());

        item.setRegDt(reader.read(8));	// 발급일자
        item.setExpDt(reader.read(8));	// 유효기간

        readLen = (reader.available() - readLen);
        reader.readTemp(readLen);  // stream 으로 읽고 남은 길이를 무시함.

        return item;
    }

    @Override
    public int getCardType() {
        return 8;
    }
}
