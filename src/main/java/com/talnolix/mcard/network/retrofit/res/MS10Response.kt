/*
 * Mutable data holder for five customer string fields, compared by value.
 */
package com.talnolix.mcard.network.retrofit.res

data class MS10Response(
    var custNo: String,
    var custName: String,
    var custType: String,
    var renewPopupYn: String,
    var currentExpDt: String
)
