/*
 * Sends a customer's useAdvPush flag to the server through setAdvPush and returns the reply as a
 * Single. Subscription runs the call and checkSuccess on the io scheduler, and observers receive
 * the outcome on the Android main thread.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MS05Request
import com.talnolix.mcard.network.retrofit.res.McardResponse

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.HttpException
import retrofit2.Response

class MS05Service {

    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMS05(uuid: String, custNo: String, useAdvPush: String): Single<Response<McardResponse<String>>> {
        return retrofitApi.setAdvPush(
            MS05Request("1", uuid, custNo, useAdvPush)
        )
            .subscribeOn(Schedulers.io())
            .map {
                checkSuccess(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Rejects a null response, a non-2xx code, or a body status other than exactly "true" by
     * throwing HttpException, which map passes on as the Single's error.
     */
    private fun checkSuccess(response: Response<McardResponse<String>>?): Response<McardResponse<String>> {
        if (null != response && response.isSuccessful && "true" == response.body()?.status)
            return response

        throw HttpException(response)
    }


}
