/*
 * Holds an event count as text, a mutable event list and a URL; the count is stored on its own,
 * not computed from eventList.
 */
package com.talnolix.mcard.network.retrofit.res

import java.util.ArrayList

data class MS13Response(
    var giftEventCount: String,
    var eventList: ArrayList<GiftEventItem>,
    var directUrl: String
)
