/*
 * Requests gift event data for a customer and store code via getGiftEvent and returns the typed
 * MS13Response reply as a Single. Subscription runs the call and checkSuccess on the io scheduler,
 * and observers get the result or error on the Android main thread.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MS13Request
import com.talnolix.mcard.network.retrofit.res.MS13Response
import com.talnolix.mcard.network.retrofit.res.McardResponse

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.HttpException
import retrofit2.Response

class MS13Service {

    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMS13(uuid: String, custNo: String, storeCode: String): Single<Response<McardResponse<MS13Response>>> {
        return retrofitApi.getGiftEvent(
            MS13Request("1", uuid, custNo, storeCode)
        )
            .subscribeOn(Schedulers.io())
            .map {
                checkSuccess(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The body status must equal "true" exactly, case included; a failed check throws
     * HttpException, which map turns into the Single's error.
     */
    private fun checkSuccess(response: Response<McardResponse<MS13Response>>?): Response<McardResponse<MS13Response>> {
        if (null != response && response.isSuccessful && "true" == response.body()?.status)
            return response

        throw HttpException(response)
    }


}
