/*
 * Turns MC15 coupons into CouponInfo display items, keeping only coupons of one type in their
 * original order and reformatting each coupon's date string into expiry text.
 */
package com.ai.mcard

import com.talnolix.mcard.network.protocol.MC15
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic

object CouponMapper {
    @JvmStatic
    fun toCouponItems(list: ArrayList<MC15.Coupon>): ArrayList<CouponInfo> = arrayListOf<CouponInfo>().apply {
        list.forEach{
            if (it.type == StringDecoder.decode("")) {  // 지정된 타입의 쿠폰만 변환한다.
                val useArea = it.useArea
                val cpnNm = it.cpnNm
                val phrases = it.phrases
                val bgColor = it.bgColor
                var exp = ""
                try {
                    // cpnDt is trimmed, parsed with one pattern and formatted with another, both
                    // in the default locale. If parsing fails, exp is cleared and the coupon is
                    // still added.
                    val dateFormat = SimpleDateFormat(StringDecoder.decode(""))
                    val date = dateFormat.parse(it.cpnDt.trim())
                    exp = java.text.SimpleDateFormat(StringDecoder.decode("")).format(date)
                    exp = "" + exp + ""
                } catch (e1: ParseException) {
                    exp = ""
                    e1.printStackTrace()
                }

                add(CouponInfo(useArea, cpnNm, phrases, exp, bgColor))
            }
        }
    }
}
