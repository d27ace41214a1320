/*
 * Sends a device log entry, with log type, error code and description, to the server through
 * sendDeviceLog and returns the reply as a Single. The call and its check run on the io scheduler,
 * and results arrive on the Android main thread.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MS99Request
import com.talnolix.mcard.network.retrofit.res.McardResponse

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.HttpException
import retrofit2.Response

class MS99Service {

    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMS99(uuid: String, custNo: String, logType: String, errorCode: String, description: String): Single<Response<McardResponse<String>>> {
        return retrofitApi.sendDeviceLog(
            MS99Request("1", uuid, custNo, logType, errorCode, description)
        )
            .subscribeOn(Schedulers.io())
            .map {
                checkSuccess(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Throws HttpException for a null response, a non-2xx code, a null body or any status other
     * than "true", so callers see each of these as the Single's error.
     */
    private fun checkSuccess(response: Response<McardResponse<String>>?): Response<McardResponse<String>> {
        if (null != response && response.isSuccessful && "true" == response.body()?.status)
            return response

        throw HttpException(response)
    }


}
