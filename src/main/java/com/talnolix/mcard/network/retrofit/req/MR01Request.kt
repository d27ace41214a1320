package com.talnolix.mcard.network.retrofit.req

/**
 * Member info request (api/mr/MR01).
 */
data class MR01Request(
    var os: String,
    var uuid: String,
    var custNo: String
)
