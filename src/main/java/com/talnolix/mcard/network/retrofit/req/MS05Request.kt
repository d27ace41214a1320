/*
 * Same four-string mutable shape as MS04Request, differing only in having useAdvPush instead of
 * usePush.
 */
package com.talnolix.mcard.network.retrofit.req

data class MS05Request(
    var os:String,
    var uuid:String,
    var custNo:String,
    var useAdvPush:String
)
