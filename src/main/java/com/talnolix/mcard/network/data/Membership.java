/*
 * Parses one membership card record from a StreamReader: a consent flag, a card kind code,
 * identifiers, a trimmed name and a point balance. The caller passes the record length as reamer.
 * After the fields are read, the rest of the record is skipped so the reader ends at the next
 * record.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class Membership extends AbstractCardData {
    /**
     * These are the expected values for gubun, but readIntZero stores whatever two-digit number
     * arrives, so other values are not rejected here.
     */
    public static final int  GUBUN_U = 1;
    public static final int  GUBUN_I	= 2;
    public static final int  GUBUN_OUTLET	= 3;

    protected String         id; // 카드고유번호
    protected boolean        isRegister; // 포인트멤버십 동의여부
    protected int            gubun; // 카드구분 (GUBUN_U, GUBUN_I, GUBUN_OUTLET)
    protected String         number; // 카드번호
    protected String         joinCD; // 제휴사코드
    protected String         name; // 카드명
    protected float          point;  // 포인트

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public int getGubun() {
        return gubun;
    }

    public void setGubun(int gubun) {
        this.gubun = gubun;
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

    public void setPoint(float point) {
        this.point = point;
    }

    public static Membership newInstance(StreamReader reader, int reamer) throws IOException {
        Membership item = new Membership();

        int readLen = reader.available() - reamer;
        // 97 bytes precede the point field: 1 for the flag, 2 for the kind, 32 for the id, 16 for
        // the number, 6 for the code and 40 for the name.
        item.setRegister(reader.readYN(1));
        item.setGubun(reader.readIntZero(2));
        item.setId(reader.read(32));
        item.setNumber(reader.read(16));
        item.setJoinCD(reader.read(6));
        item.setName(reader.read(40).trim());

        // 포인트
        try {
            // The 20-byte point field is read with a 0.01 factor. If the read throws, the
            // exception is dropped and point stays at the float default of 0.0.
            item.setPoint(reader.readFloat(20, 0.01f));
        } catch (Exception e) {
            // 포인트를 읽지 못하면 기본값으로 둠
        }
        // The skip count is reamer minus the bytes actually consumed, so the reader still ends at
        // the record boundary even if the point read failed part-way. With reamer 117 and a full
        // read, the skip is 0.
        readLen = (reader.available() - readLen);
        reader.readTemp(readLen);  // 수신스트림(reader)의 남은 길이를 무시함

        return item;
    }

    /**
     * Kind code 2 identifies this class among the AbstractCardData types.
     */
    @Override
    public int getCardType() {
        return 2;
    }
}
