package com.talnolix.mcard.network.retrofit.res

import java.io.Serializable

/**
 * Implements Serializable so an item can be passed whole between screens; every field type here is
 * itself serializable. Amounts are whole numbers except salePoint, which is a Double.
 */
data class CardUseListItem(
    var busDt: String, // 이용일자
    var payMth: String, // 할부개월
    var useStore: String, // 이용가맹점명
    var useStoreCd: String,// 가맹점코드
    var brandNm: String, // 카드사명
    var cardNo: String, // 카드번호
    var tansTy: String, // 거래유형
    var useAmt: Long, // 이용금액
    var salePoint: Double, // 할인액
    var netAmt: Long, // 실제결제금액
    var eppFee: Long, // 수수료
    var interestAmt: Long, // 이자금액
    var eppJan: String,
    var aprvNo: String, // 승인번호
    var recetNo: String, // 영수증발행번호
    var posNo: String, // POS 번호
    var cardGu: Int, // 카드 구분
    var kornNm: String, // 회원명
    var eppYn: Int,  // 할부거래 여부
    var delayAmt: String, // 지연이자
    var billPrncp: String, // 청구원금
    var billEppInt: String, // 청구이자
    var eppFeeYn: Int, // 청구이자 발생여부
    var encryptIndex: Int, // 암호화 Index
    var payTotalAmount: Long // 결제총액
) : Serializable
