/*
 * Groups seven mutable string fields; amounts, counts and dates all stay unparsed text.
 */
package com.talnolix.mcard.network.retrofit.res

data class MR01Response (
    var mbrGrade: String,
    var mbrGradeName: String,
    var billAmt: String,
    var billDt: String,
    var cnt: String,
    var amt: String,
    var limitAmt: String
)
