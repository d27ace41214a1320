/*
 * Bundles a count, FamilyCardItem list and Int-keyed EncryptVO map as read-only properties.
 */
package com.talnolix.mcard.network.retrofit.res

data class MR05Response(val count: Int,
                        val list: ArrayList<FamilyCardItem>,
                        val encryptMap: Map<Int, EncryptVO>)
