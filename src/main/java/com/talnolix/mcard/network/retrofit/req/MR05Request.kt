package com.talnolix.mcard.network.retrofit.req

/**
 * Family card list request (api/mr/MR05).
 */
data class MR05Request(
    val custNo: String,
    val uuid: String,
    val os: String
)
