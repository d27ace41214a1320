/*
 * Carries a single read-only string; data class equality compares only that value.
 */
package com.talnolix.mcard.network.retrofit.res

data class MA02Response(val requestNumber: String) // 요청번호
