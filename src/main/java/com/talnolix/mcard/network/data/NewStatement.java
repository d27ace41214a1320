/*
 * Builds a statement line that adds carry-over, principal and fee fields on top of Statement. One
 * factory parses a fixed-width stream record and the other copies from a CardUseListItem. Both
 * fill the same fields in the same order and then derive payTotalAmount from three of them.
 */
package com.talnolix.mcard.network.data;

import com.talnolix.mcard.network.retrofit.res.CardUseListItem;
import com.talnolix.mcard.network.util.StreamReader;

import java.io.IOException;

public class NewStatement extends Statement{
    /**
     * These three stay strings in both factories, unlike amount, orgAmount, commission and
     * interest, which are read as numbers.
     */
    protected String                beforeAmount;                   // 전월 이월 금액
    protected String                thisCapital;                    // 이번 달 원금
    protected String                thisFee;

    public String getBeforeAmount() {
        return beforeAmount;
    }

    public String getThisCapital() {
        return thisCapital;
    }

    public String getThisFee() {
        return thisFee;
    }

    /**
     * Consumes 313 bytes with no reamer skip, so the reader must be positioned at a record of
     * exactly this layout.
     */
    public static NewStatement newInstance(StreamReader stream) throws IOException {
        NewStatement statement = new NewStatement();
        statement.payDt =                stream.read(14);	// 결제일
        statement.payMethod =    stream.read(1);	// 결제방법
        statement.useName =              stream.read(40);	//사용처
        statement.storeCd =          stream.read(10);    // 가맹점번호
        statement.storeName =        stream.read(40);    // 가맹점명
        statement.cardNumber =           stream.read(16);	//카드번호
        statement.payGubun =             stream.read(20);	//거래종류
        statement.amount =               stream.readLongZero(18);	//이용금액
        statement.point =                stream.readFloat(10, 0.01f);	//포인트
        statement.orgAmount =            stream.readLongZero(18);	//결제금액
        statement.commission =           stream.readLongZero(10);	//수수료
        statement.interest =             stream.readLongZero(10);	//이자
        // remainAmount keeps the raw 18-character text rather than a parsed number.
        statement.remainAmount =            stream.read(18);	//잔액
        statement.cardGubun =             stream.readInt(1);	//카드구분
        statement.customerName =            stream.read(20).trim() ;	// 고객명
        statement.approvedNumber =                stream.read(9);	// 승인번호
        statement.giveGubun =               stream.readInt(1);
        statement.receiptNo =                         stream.read(6);	//전표번호
        statement.posNo =                         stream.read(4);	// POS번호
        statement.beforeAmount =           stream.read(18); 	// 전월이월금액
        statement.thisCapital =          stream.read(18);	// 당월원금
        statement.thisFee =          stream.read(10);   		// 당월이자
        statement.eppGubun =          stream.readInt(1);

        // This is computed last because it needs the three parsed values; orgAmount 100000,
        // commission 1500 and interest 2300 give 103800. Moving it above those reads would sum
        // values not yet set.
        statement.payTotalAmount =statement.orgAmount + statement.commission + statement.interest;

        return statement;
    }

    /**
     * Maps the response getters onto the same fields: storeName comes from getBrandNm,
     * beforeAmount from getDelayAmt, thisCapital from getBillPrncp and thisFee from getBillEppInt.
     */
    public static NewStatement newInstance(CardUseListItem item) {
        NewStatement statement = new NewStatement();
        statement.payDt =                item.getBusDt();
        statement.payMethod =    item.getPayMth();
        statement.useName =              item.getUseStore();
        statement.storeCd =          item.getUseStoreCd();
        statement.storeName =        item.getBrandNm();
        statement.cardNumber =           item.getCardNo();
        statement.payGubun =             item.getTansTy();
        statement.amount =               item.getUseAmt();
        // The sale point is cast to float to fit the point field.
        statement.point =                (float) item.getSalePoint();
        statement.orgAmount =            item.getNetAmt();
        statement.commission =           item.getEppFee();
        statement.interest =             item.getInterestAmt();
        statement.remainAmount =            item.getEppJan();
        statement.cardGubun =             item.getCardGu();
        // trim() on a null name throws NullPointerException, so getKornNm must return a string
        // here.
        statement.customerName =            item.getKornNm().trim();
        statement.approvedNumber =                item.getAprvNo();
        statement.giveGubun =               item.getEppYn();
        statement.receiptNo =                         item.getRecetNo();
        statement.posNo =                         item.getPosNo();
        statement.beforeAmount =           item.getDelayAmt();
        statement.thisCapital =          item.getBillPrncp();
        statement.thisFee =          item.getBillEppInt();
        statement.eppGubun =          item.getEppFeeYn();

        // Same sum as the stream factory, taken after the three sources are copied.
        statement.payTotalAmount =statement.orgAmount + statement.commission + statement.interest;

        return statement;
    }
}
