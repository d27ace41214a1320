/*
 * Retrofit callback for the app-version request: a successful HTTP response writes the returned
 * version into the view model's text, then sets isSuccess.
 */
package com.ai.mcard

import com.talnolix.mcard.network.retrofit.res.AppVersionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppVersionCallback(@JvmField val viewModel: AppVersionViewModel) :
    Callback<AppVersionResponse> {

    override fun onResponse(call: Call<AppVersionResponse>, response: Response<AppVersionResponse>) {
        if (response.isSuccessful) {
            // A missing body gives the string "null" here, because toString is called on a
            // nullable value.
            viewModel.text = response.body()?.version.toString()
            viewModel.isSuccess.value = CouponInfo.decodeString("")
        }
        // response unsuccessful but not failed
    }

    override fun onFailure(call: Call<AppVersionResponse>, t: Throwable) {
    }
}
