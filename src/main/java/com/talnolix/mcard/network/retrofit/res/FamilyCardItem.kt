package com.talnolix.mcard.network.retrofit.res

import com.talnolix.mcard.network.data.AbstractCardData
import com.google.gson.annotations.SerializedName

class FamilyCardItem : AbstractCardData() {
    /**
     * Always returns 1, marking this data as a family card.
     */
    override fun getCardType(): Int {
        return 1
    }
    lateinit var cardNm: String // 가족 카드명

    /**
     * Read from the JSON key "cardIndex" rather than the property name.
     */
    @SerializedName("cardIndex")
    lateinit var cardIdx: String // 가족 카드 인덱스

    lateinit var familyGu: String // 가족 카드 구분
    lateinit var cardNo: String // 가족 카드 번호
    lateinit var paymentDt: String // 가족 청구서일
    lateinit var kornNm: String // 가족회원명
    lateinit var custNo: String // 고객번호
    lateinit var joinCd: String // 회원구분
    /**
     * Defaults to -1 when the response omits the value.
     */
    var encryptIndex: Int = -1 // 암호화 Index
}
