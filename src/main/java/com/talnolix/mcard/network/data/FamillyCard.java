/*
 * Builds a card record from fixed-width stream fields, extending Card with a customer number,
 * customer name, payment date and product code. Both factories share the same leading 81-byte
 * layout. One also reads a 20-byte customer name and a 1-byte owner flag and stops there. The
 * other stops after the product code and skips the rest of a record whose length the caller passes
 * as reamer.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class FamillyCard extends Card {
    protected String                custNo;                      //고객번호
    protected String                custName;                    //고객명
    protected String                payDate;                     //결제일
    protected String                productCode;                 //제휴상품코드

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }
    
    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Consumes exactly 102 bytes and leaves the reader right after them; owner is true only when
     * the last byte reads as 1.
     */
    public static FamillyCard newInstance(StreamReader reader) throws IOException {
        FamillyCard item = new FamillyCard();

        item.setIndex(reader.read(2));                       //인덱스
        item.setCustNo(reader.read(9));                      //고객번호
        item.setName(reader.read(40));                       //고객명(카드명)
        item.setNumber(reader.read(16));                     //카드번호
        item.setPayDate(reader.read(8));                     //결제일
        item.setProductCode(reader.read(6));                 //제휴상품코드
        item.setCustName(reader.read(20));                   //고객명
        item.setOwner(reader.readInt(1) == 1);

        return item;
    }

    /**
     * Leaves custName and owner unset because only the first 81 bytes are parsed; for reamer 120
     * the trailing skip is 39 bytes.
     */
    public static FamillyCard newInstance(StreamReader reader, int reamer) throws IOException {
        FamillyCard item = new FamillyCard();

        int readLen = reader.available() - reamer;

        item.setIndex(reader.read(2));                       //인덱스
        item.setCustNo(reader.read(9));                      //고객번호
        item.setName(reader.read(40));                       //고객명(카드명)
        item.setNumber(reader.read(16));                     //카드번호
        item.setPayDate(reader.read(8));                     //결제일
        item.setProductCode(reader.read(6));                 //제휴상품코드

        // The skip is reamer minus the bytes consumed above, so the reader ends at the record
        // boundary.
        readLen = (reader.available() - readLen);
        reader.readTemp(readLen);  // stream 으로 읽고 남은 길이를 무시함.

        return item;
    }

}
