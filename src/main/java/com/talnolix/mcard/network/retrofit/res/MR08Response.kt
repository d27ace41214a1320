/*
 * Holds a read-only count, BillItem list and Int-keyed map of BillEncryptVO values.
 */
package com.talnolix.mcard.network.retrofit.res

data class MR08Response(val count: Int,
                        val list: ArrayList<BillItem>,
                        val encryptMap: Map<Int, BillEncryptVO>)
