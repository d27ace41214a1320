/*
 * Holds two payment setting strings; generated equality and copy use both fields.
 */
package com.talnolix.mcard.network.retrofit.res

data class PaymentAuth(
    var useFastPayment: String,
    var useBioCert: String
)
