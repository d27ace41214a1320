/*
 * Mutable holder of four non-null strings; usePush is kept as text, not as a Boolean.
 */
package com.talnolix.mcard.network.retrofit.req

data class MS04Request(
    var os:String,
    var uuid:String,
    var custNo:String,
    var usePush:String
)
