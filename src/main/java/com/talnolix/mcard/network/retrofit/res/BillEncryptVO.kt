/*
 * Pairs two strings, sttlAcntNo and bnk, in an immutable value holder.
 */
package com.talnolix.mcard.network.retrofit.res

data class BillEncryptVO(
    val sttlAcntNo: String,
    val bnk: String
)
