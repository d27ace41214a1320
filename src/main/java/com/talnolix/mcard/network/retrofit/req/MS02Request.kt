/*
 * Mutable two-string request holder; as a data class it gives value equality, copy and toString.
 */
package com.talnolix.mcard.network.retrofit.req

data class MS02Request(
    var uuid:String,
    var os:String
)
