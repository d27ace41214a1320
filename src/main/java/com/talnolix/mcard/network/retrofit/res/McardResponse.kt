/*
 * Generic wrapper pairing status and error strings with a payload of caller-chosen type T.
 */
package com.talnolix.mcard.network.retrofit.res

data class McardResponse<T>(
    var status: String,
    var errorCode: String,
    var errorMsg: String,
    var responseData: T
)
