package com.talnolix.mcard.network.retrofit.req

/**
 * FIDO registration request (api/ma/MA15), with the fields of the binary MA15.
 */
data class MA15Request(
    var os: String,
    var uuid: String,
    var custNo: String,
    var type: String,
    var sessionId: String
)
