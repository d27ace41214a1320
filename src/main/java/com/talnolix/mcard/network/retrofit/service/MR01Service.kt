/*
 * Fetches member info for a uuid and custNo through the Rx Retrofit API's getMemberInfo call. It
 * accepts only a successful HTTP reply whose body status is "true" and fails the Single with an
 * HttpException otherwise.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.Environment
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MR01Request
import com.talnolix.mcard.network.retrofit.res.MR01Response
import com.talnolix.mcard.network.retrofit.res.McardResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class MR01Service {
    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMR01(uuid: String, custNo: String): Single<Response<McardResponse<MR01Response>>> {
        // The fixed "1" goes first, then uuid, then custNo. MR01Request takes its arguments in a
        // different order from MR05Request, which takes custNo, uuid, "1".
        val mr01Request = MR01Request("1", uuid, custNo)
        return retrofitApi.getMemberInfo(mr01Request)
                .subscribeOn(Schedulers.io())
                .map { response ->
                    if(response.isSuccessful) {
                        val baseResponse = response.body()
                        // A missing body makes this comparison false, so it is handled the same
                        // way as a failed status.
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

    private fun printLog() {
        if(Environment.USE_NETWORK_LOG) {

        }
    }

    fun parseData(mr01Response: MR01Response) {
    }
}
