/*
 * Carries two push setting values as strings, compared by value as a data class.
 */
package com.talnolix.mcard.network.retrofit.res

data class ResPushAgree(
    var usePush: String,
    var useAdvPush: String
)
