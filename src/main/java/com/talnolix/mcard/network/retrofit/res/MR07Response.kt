/*
 * Holds a count, CardUseListItem list and Int-keyed EncryptVO HashMap, all reassignable
 * properties.
 */
package com.talnolix.mcard.network.retrofit.res

data class MR07Response (
    var count: Int,
    var list: ArrayList<CardUseListItem>,
    var encryptMap: HashMap<Int, EncryptVO>
)
