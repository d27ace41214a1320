package com.talnolix.mcard.network.retrofit.req

/**
 * A (family) card in MR07Request.cardList: its card index and owner's customer number.
 */
data class CardItem(
    var cardIdx: Int,
    var custNo: String
)
