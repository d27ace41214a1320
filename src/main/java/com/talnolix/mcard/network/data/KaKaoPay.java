/*
 * Parses a transfer-status record of five fixed-width string fields from a StreamReader.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

/**
 * KaKaoPay
 * 10byte 송금상태
 * 13byte 송금요청
 * 13byte 송금조회
 * 13byte 입금완료
 * 13byte 송금종료
 */
public class KaKaoPay extends AbstractData {
    protected String                rcvStatus;				// 송금상태
    protected String                rcvSignReq;				// 송금요청
    protected String                rcvSignRead;				// 송금조회
    protected String                rcvSignComplete;			// 입금완료
    protected String                rcvSignEnd;								// 송금종료

    /**
     * Reads 62 bytes in total, 10 for the status and 13 for each of the other four, in declared
     * order and with no trailing skip. Only rcvStatus has a getter, so the other four are
     * reachable only from this package or subclasses.
     */
    public static KaKaoPay newInstance(StreamReader reader) throws IOException {
        KaKaoPay item = new KaKaoPay();
        item.rcvStatus = reader.read(10);
        item.rcvSignReq = reader.read(13);
        item.rcvSignRead = reader.read(13);
        item.rcvSignComplete = reader.read(13);
        item.rcvSignEnd = reader.read(13);
        return item;
    }

    public String getRcvStatus() {
        return rcvStatus;
    }
}
