/*
 * Sends the MA15 request through the Rx Retrofit API's requestAuthFido call and returns the raw
 * Retrofit response. An unsuccessful HTTP status or a body status other than "true" becomes an
 * HttpException.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MA15Request
import com.talnolix.mcard.network.retrofit.res.McardResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class MA15Service {
    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMA15(ma15Request: MA15Request): Single<Response<McardResponse<String>>> {
        // Network work runs on the IO scheduler. Both the response and any error are observed on
        // the Android main thread.
        return retrofitApi.requestAuthFido(ma15Request)
                .subscribeOn(Schedulers.io())
                .map { response ->
                    if(response.isSuccessful) {
                        val baseResponse = response.body()
                        if(baseResponse?.status.equals("true")) {
                            response }
                        else {
                            throw HttpException(response)
                        }
                    }
                    else {
                        throw HttpException(response)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
