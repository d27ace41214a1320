/*
 * Retrofit callback that stores the fetched store list in the repository's LiveData. A failed call
 * stores null there.
 */
package com.ai.mcard

import com.talnolix.mcard.network.retrofit.res.SmartWaitingStoreList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Puts the smart-waiting branches into the repository's LiveData; null when the call fails.
 */
class SmartWaitingCallback(private val repository: SmartWaitingRepository) : Callback<SmartWaitingStoreList> {
    override fun onResponse(call: Call<SmartWaitingStoreList>, response: Response<SmartWaitingStoreList>) {
        // Retrofit gives no body for an error response, so that case also stores null, the same as
        // onFailure.
        SmartWaitingRepository.getSmartWaitingListLive(repository).value = response.body()?.list
    }

    override fun onFailure(call: Call<SmartWaitingStoreList>, t: Throwable) {
        SmartWaitingRepository.getSmartWaitingListLive(repository).value = null
    }
}
