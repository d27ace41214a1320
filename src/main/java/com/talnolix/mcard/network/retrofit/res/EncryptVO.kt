/*
 * Pairs cardNo and kornNm as read-only strings, with generated equality and copy.
 */
package com.talnolix.mcard.network.retrofit.res

data class EncryptVO(
    val cardNo: String,
    val kornNm: String
)
