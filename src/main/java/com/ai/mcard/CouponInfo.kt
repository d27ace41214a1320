/*
 * Holds one coupon's display fields as mutable strings, and its companion offers a static string
 * decoder that XORs each character with one of two keys, chosen by its distance from the end of
 * the string.
 */
package com.ai.mcard

data class CouponInfo(
    var useArea: String,
    var title: String,
    var phrases: String,
    var expDt: String,
    var color: String,
) {
    companion object {
        // 마지막 문자부터 거꾸로 진행하며 XOR 키 0x02 / 0x1C 를 번갈아 적용
        @JvmStatic
        fun decodeString(encoded: Any): String {
            // An argument that is not a String throws ClassCastException here.
            val str = encoded as String
            val chars = CharArray(str.length)
            var i = str.length - 1
            while (i >= 0) {
                chars[i] = (str[i].code xor 0x02).toChar()
                val next = i - 1
                if (next < 0) {
                    break
                }
                // Each pass moves two indices, so for length 5 the indices 4, 2 and 0 get 0x02 and
                // the indices 3 and 1 get 0x1C.
                i = next - 1
                chars[next] = (str[next].code xor 0x1C).toChar()
            }
            return String(chars)
        }
    }
}
