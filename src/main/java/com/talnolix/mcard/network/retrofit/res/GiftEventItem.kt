/*
 * Holds one gift event entry as four mutable strings, with dates left unparsed.
 */
package com.talnolix.mcard.network.retrofit.res

data class GiftEventItem(
    var eventCode: String, // 이벤트코드
    var eventName: String, // 이벤트명
    var eventEndDate: String, // 이벤트종료일자
    var receiptStatus: String, // 수령가능상태
    )
