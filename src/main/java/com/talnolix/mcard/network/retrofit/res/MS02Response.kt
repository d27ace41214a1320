/*
 * Carries keyVersion, keyInfo and exponent as three mutable strings, none parsed here.
 */
package com.talnolix.mcard.network.retrofit.res

data class MS02Response(
    var keyVersion: String,
    var keyInfo: String,
    var exponent: String
)
