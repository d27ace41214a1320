/*
 * Holds the stores registered for smart waiting in a LiveData and refreshes it from the network.
 * The companion also has a character-by-character XOR text decoder, which the view models call.
 * fetchSmartWaitingList enqueues the Retrofit call with a SmartWaitingCallback that is given this
 * repository, then returns the LiveData immediately, so the list arrives later.
 * getSmartWaitingListLive exposes the same LiveData.
 */
package com.ai.mcard

import androidx.lifecycle.MutableLiveData

import com.talnolix.mcard.network.data.SmartWaitingStore
import com.talnolix.mcard.network.retrofit.RetrofitBuilder

class SmartWaitingRepository() {
    private val smartWaitingList = MutableLiveData<ArrayList<SmartWaitingStore>>()

    companion object {
        @JvmStatic
        fun getSmartWaitingListLive(self: SmartWaitingRepository) = self.smartWaitingList

        // Walks the string from the end, XOR-ing characters alternately with 0x4c and 0x14.
        @JvmStatic
        fun decodeText(s: Any): String {
            // The cast throws ClassCastException for any argument that is not a String.
            val input = s as String
            val length = input.length
            val result = CharArray(length)

            // Pairs are taken from the end. With length 3, index 2 uses the first key, index 1 the
            // second, and index 0 the first again before the break.
            var i = length - 1
            while (i >= 0) {
                result[i] = (input[i].code xor 0x4c).toChar()
                val next = i - 1
                if (next < 0) {
                    break
                }
                result[next] = (input[next].code xor 0x14).toChar()
                i = next - 1
            }

            return String(result)
        }
    }

    fun fetchSmartWaitingList(): MutableLiveData<ArrayList<SmartWaitingStore>> {
        val call = RetrofitBuilder.createApi().getSmartWaitingList() //웨이팅 등록 매장 조회
        call.enqueue(SmartWaitingCallback(this))

        return smartWaitingList
    }
}
