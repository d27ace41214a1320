/*
 * Sends the MA02 request through the Rx Retrofit API's sendSmsMessage call, and fails the Single
 * with an HttpException when the HTTP reply is unsuccessful or the body status is not "true". Two
 * helpers do the crypto through the given NetworkProcessor. encryptData rewrites the request's
 * userName, phoneNo and birthDate in place. parseData turns a hex-encoded value back into text
 * with the VICC cipher.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MA02Request
import com.talnolix.mcard.network.retrofit.res.MA02Response
import com.talnolix.mcard.network.retrofit.res.McardResponse
import com.lormeria.crypto.HexUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class MA02Service {
    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMA02(ma02Request: MA02Request): Single<Response<McardResponse<MA02Response>>> {
        // The call runs on the IO scheduler. Its result, or any error thrown in map, reaches the
        // subscriber on the Android main thread.
        return retrofitApi.sendSmsMessage(ma02Request)
                .subscribeOn(Schedulers.io())
                .map { response ->
                    if(response.isSuccessful) {
                        val baseResponse = response.body()
                        // A null body makes this comparison false. Only a body whose status is the
                        // string "true" lets the response through.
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

    fun parseData(networkProcessor: NetworkProcessor, requestNumber: String) : String{
        // The hex text becomes bytes, which are decrypted with the VICC cipher. The plain bytes
        // are then decoded with the platform default charset, not EUC-KR.
        val decryptBytes = networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(requestNumber))
        return String(decryptBytes)
    }

    fun encryptData(networkProcessor: NetworkProcessor, ma02Request: MA02Request): MA02Request {
        // 이름 암호화
        val encryptName = networkProcessor.encrypt(ma02Request.userName.toByteArray(charset("euc-kr")))
        val encryptNameText = String(encryptName)

        // 핸드폰번호 암호화
        val encryptPhoneNo = networkProcessor.encrypt(ma02Request.phoneNo.toByteArray(charset("euc-kr")))
        val encryptPhoneNoText = String(encryptPhoneNo)

        // 생년월일 암호화
        val encryptBirthDate = networkProcessor.encrypt(ma02Request.birthDate.toByteArray(charset("euc-kr")))
        val encryptBirthDateText = String(encryptBirthDate)

        // The same request object is mutated and returned, so calling encryptData twice would
        // encrypt values that are already encrypted.
        ma02Request.userName = encryptNameText
        ma02Request.phoneNo = encryptPhoneNoText
        ma02Request.birthDate = encryptBirthDateText

        return ma02Request
    }
}
