/*
 * Pairs an integer count with a store list; the count is kept separately, not derived from the
 * list's size.
 */
package com.talnolix.mcard.network.retrofit.res

import com.talnolix.mcard.network.data.SmartWaitingStore
import java.util.ArrayList

data class SmartWaitingStoreList(
    var count: Int,
    var list: ArrayList<SmartWaitingStore>
)
