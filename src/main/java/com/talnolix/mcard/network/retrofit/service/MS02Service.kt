/*
 * Fetches key data from the server and stores the decrypted result in this instance's keyInfo.
 * requestMS02 sends the request on the io scheduler, validates the reply in checkSuccess on that
 * same thread, and emits on the Android main thread. A caller then hands the reply body to
 * parseData, which writes keyInfo in place and logs it when network logging is on.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.Environment
import com.talnolix.mcard.log.Logger
import com.talnolix.mcard.network.KeyInfo
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MS02Request
import com.talnolix.mcard.network.retrofit.res.MS02Response
import com.talnolix.mcard.network.retrofit.res.McardResponse
import com.lormeria.crypto.HexUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.HttpException
import retrofit2.Response

class MS02Service {

    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    /**
     * The setter is private and the shown code never reassigns it; parseData writes into this same
     * KeyInfo object, so it holds defaults until the first parseData call.
     */
    var keyInfo = KeyInfo()
        private set

    fun requestMS02(uuid: String): Single<Response<McardResponse<MS02Response>>> {
        return retrofitApi.updateKey(
            MS02Request(uuid, "1")
        )
            .subscribeOn(Schedulers.io())
            .map {
                checkSuccess(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only a non-null, 2xx response whose body status is exactly "true" passes; anything else,
     * including a null body, is thrown as HttpException, which map delivers as the Single's error.
     */
    private fun checkSuccess(response: Response<McardResponse<MS02Response>>?): Response<McardResponse<MS02Response>> {
        if (null != response && response.isSuccessful && "true" == response.body()?.status)
            return response

        throw HttpException(response)
    }

    fun parseData(networkProcessor: NetworkProcessor, ms02Response: MS02Response) {
        val keyVersion = HexUtils.hexStringToByteArray(ms02Response.keyVersion)
        // Keeps only the first byte, so keyVersion must convert to at least one byte or this index
        // throws.
        this.keyInfo.keyVersion = keyVersion[0]
        val keyInfo = HexUtils.hexStringToByteArray(ms02Response.keyInfo)

        val decryptedKeyInfo = networkProcessor.getVICCCipher().decryptLocal(keyInfo)
        // HexUtils.ByteArrayToHexString(byte[] buffer, int length)
        this.keyInfo.keyInfo = ("${HexUtils.ByteArrayToHexString(decryptedKeyInfo, decryptedKeyInfo.size)}${ms02Response.exponent}")

        printLog()
    }

    private fun printLog() {
        if (Environment.USE_NETWORK_LOG) {
            Logger.log("com.talnolix.mcard", "==========================  Response data.")
            Logger.log("com.talnolix.mcard", "keyVersion:${keyInfo.keyVersion}")
            Logger.log("com.talnolix.mcard", "keyInfo:${keyInfo.keyInfo}")
            Logger.log("com.talnolix.mcard", "==============================================")
        }
    }

}
