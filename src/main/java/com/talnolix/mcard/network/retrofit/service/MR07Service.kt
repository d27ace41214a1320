/*
 * Retrieves a card usage list and converts its items into NewStatement objects after decrypting
 * their cardNo and kornNm. requestMR07 runs the Retrofit call on the IO scheduler and observes on
 * the main thread. It throws HttpException for an unsuccessful reply or a body status other than
 * "true". parseData decrypts every entry of the index-keyed map first, then resolves each usage
 * item through its encryptIndex.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.Environment
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.data.NewStatement
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MR07Request
import com.talnolix.mcard.network.retrofit.res.CardUseListItem
import com.talnolix.mcard.network.retrofit.res.EncryptVO
import com.talnolix.mcard.network.retrofit.res.MR07Response
import com.talnolix.mcard.network.retrofit.res.McardResponse
import com.lormeria.crypto.HexUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.charset.Charset
import retrofit2.HttpException
import retrofit2.Response

class MR07Service {
    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMR07(mr07Request: MR07Request): Single<Response<McardResponse<MR07Response>>> {
        return retrofitApi.getCardUseList(mr07Request)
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

    private fun printLog() {
        if(Environment.USE_NETWORK_LOG) {

        }
    }

    fun parseData(networkProcessor: NetworkProcessor, cardUseList: ArrayList<CardUseListItem>, encryptMap: java.util.HashMap<Int, EncryptVO>): ArrayList<NewStatement> {
        val decryptMap = HashMap<Int, EncryptVO>()
        // cardNo is decoded with the default charset and kornNm with EUC-KR, the same as in
        // MR05Service.
        encryptMap.forEach{
            decryptMap.put(it.key, EncryptVO(
                    String(networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(it.value.cardNo))),
                    String(networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(it.value.kornNm)), Charset.forName("euc-kr"))
            ))
        }

        val decryptList = ArrayList<NewStatement>()
        cardUseList.forEach{
            // Unlike MR05Service, there is no negative-index branch. Every item needs a key
            // present in the map, or getValue throws NoSuchElementException and the whole parse
            // stops.
            val value = decryptMap.getValue(it.encryptIndex)
            // The source item is updated in place before it is passed to NewStatement.newInstance,
            // so cardUseList itself also ends up holding the decrypted values.
            it.cardNo = value.cardNo
            it.kornNm = value.kornNm
            decryptList.add(NewStatement.newInstance(it))
        }
        return decryptList
    }
}
