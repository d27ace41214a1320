/*
 * Describes one card bill as Gson reads it from JSON. Each annotated property is filled from the
 * key named in its @SerializedName. The type is Serializable, so a parsed instance can be written
 * out through Java serialization.
 */
package com.talnolix.mcard.network.retrofit.res

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * bankInfo and accountInfo have no annotation, so Gson matches them by their own property names,
 * and because they are var they can be replaced after parsing. billAmount arrives as a String,
 * while the other amounts are Long.
 */
data class BillItem(
    @SerializedName("billGb") val billType      : String                    //청구타입
    , @SerializedName("billDt") val billMonth   : String                    //청구월
    , @SerializedName("pyAmt") val billAmount   : String                    //청구금액
    , @SerializedName("sttlDt") val payMonth    : String                    //결제월
    , var bankInfo                              : String                    //결제은행
    , var accountInfo                           : String                    //결제계좌
    , @SerializedName("billWorkDt") val writeDt : String                    //작성일자
    , @SerializedName("delayAmt") val unpaidAmount  : Long                  //미납금액
    , @SerializedName("useAmt") val thisMonth       : Long                  //이번달청구
    , @SerializedName("prncpAmt") val orgAmount     : Long                  //원금금액
    , @SerializedName("fee") val commission         : Long                  //수수료
    , @SerializedName("ovrPyAmt") val overAmount    : Long                  //초과금액
    , @SerializedName("pyAmtTot") val totalAmount   : Long                  //총결제금액
    , @SerializedName("pyUseCnt") val numOfStatement: Int                  //명세서
    , @SerializedName("saleStDt") val beginUseDate  : String                //사용기간 시작일
    , @SerializedName("saleEndDt") val endUseDate   : String                //사용기간 종료일
    , @SerializedName("encryptIndex") val encryptIndex : Int                //암호화 인덱스
) : Serializable
