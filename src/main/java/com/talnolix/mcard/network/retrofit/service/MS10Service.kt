/*
 * Registers a customer with the server and turns the reply into a Customer plus stored
 * renewal-popup preferences. requestMS10 posts an MS10Request via joinService, checks the reply on
 * the io scheduler and emits on the Android main thread. parseData then fills the customer object
 * in place, decrypting the name with the processor's VICC cipher, and writes two Preference values
 * when the reply carries them.
 */
package com.talnolix.mcard.network.retrofit.service

import android.app.Application

import com.talnolix.mcard.Environment
import com.talnolix.mcard.Preference
import com.talnolix.mcard.log.Logger
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.data.Customer
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MS10Request
import com.talnolix.mcard.network.retrofit.res.MS10Response
import com.talnolix.mcard.network.retrofit.res.McardResponse
import com.lormeria.crypto.HexUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.nio.charset.Charset

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.ShortBufferException

import retrofit2.HttpException
import retrofit2.Response

class MS10Service {

    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    /**
     * The setter is private and the shown code never reassigns it; parseData updates this same
     * Customer's fields.
     */
    var customer = Customer()
        private set

    fun requestMS10(
        uuid: String,
        custNo: String,
        usePush: String,
        useAdvPush: String
    ): Single<Response<McardResponse<MS10Response>>> {
        return retrofitApi.joinService(
            MS10Request("1", uuid, custNo, usePush, useAdvPush, "")
        )
            .subscribeOn(Schedulers.io())
            .map {
                checkSuccess(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fails any reply that is null, non-2xx, or whose body status is not exactly "true", by
     * throwing HttpException into the Single's error path.
     */
    private fun checkSuccess(response: Response<McardResponse<MS10Response>>?): Response<McardResponse<MS10Response>> {
        if (null != response && response.isSuccessful && "true" == response.body()?.status)
            return response

        throw HttpException(response)
    }

    @Throws(BadPaddingException::class, IllegalBlockSizeException::class, ShortBufferException::class)
    fun parseData(networkProcessor: NetworkProcessor, application: Application, ms10Response: MS10Response) {
        // custType must be a decimal integer string, or toInt throws NumberFormatException.
        customer.customerType = ms10Response.custType.toInt()
        customer.custNo = ms10Response.custNo.trim()
        val decryptedName = networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(ms10Response.custName))
        // The decrypted bytes are read as EUC-KR text.
        customer.name = String(decryptedName, Charset.forName("euc-kr"))

        // An empty field skips the write, so a previously stored value stays in place.
        if(ms10Response.renewPopupYn.isNotEmpty()) {
            Preference.setPopupRenewal(application, ms10Response.renewPopupYn)
        }
        if(ms10Response.currentExpDt.isNotEmpty()) {
            Preference.setPopupRenewalCardExpDate(application, ms10Response.currentExpDt.toInt())
        }
        printLog(ms10Response)
    }

    private fun printLog(data: MS10Response) {
        if (Environment.USE_NETWORK_LOG) {
            Logger.log(
                "com.talnolix.mcard",
                "==========================  Response data."
            )
            Logger.log("com.talnolix.mcard", "customer:$customer")
            Logger.log("com.talnolix.mcard", "renewalPopup:${data.renewPopupYn}")
            Logger.log("com.talnolix.mcard", "renewalPopupCardExpDate:${data.currentExpDt}")
            Logger.log(
                "com.talnolix.mcard",
                "=============================================="
            )
        }
    }
}
