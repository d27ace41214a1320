/*
 * Immutable holder of three strings; change a value only by making a new instance with copy.
 */
package com.talnolix.mcard.network.retrofit.req

data class MR08Request(
    val custNo:String,
    val uuid:String,
    val os:String
)
