/*
 * Mutable data holder for one request; every field is a settable var, and cardList alone may be
 * null.
 */
package com.talnolix.mcard.network.retrofit.req

data class MR07Request(
    var os:String,
    var uuid:String,
    var custNo:String,
    var useGb:String,
    var index :Int,
    var billDt:String,
    var busDtFr:String,
    var busDtTo:String,
    var payMth:String,
    var inquryYn:String,
    var cardList: ArrayList<CardItem>?
)
