/*
 * Retrieves the card list for a custNo and uuid, then decrypts the cardNo and kornNm values that
 * each list item points to by index. requestMR05 wraps the Retrofit call with the IO and
 * main-thread schedulers and rejects replies that are unsuccessful or lack status "true".
 * parseData first decrypts every entry of the encrypted map, then fills each card item from the
 * entry keyed by its encryptIndex.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.Environment
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MR05Request
import com.talnolix.mcard.network.retrofit.res.EncryptVO
import com.talnolix.mcard.network.retrofit.res.FamilyCardItem
import com.talnolix.mcard.network.retrofit.res.MR05Response
import com.talnolix.mcard.network.retrofit.res.McardResponse
import com.lormeria.crypto.HexUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.charset.Charset
import retrofit2.HttpException
import retrofit2.Response

class MR05Service {
    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMR05(custNo: String, uuid: String): Single<Response<McardResponse<MR05Response>>> {
        val mr05Request = MR05Request(custNo, uuid, "1")
        return retrofitApi.getAllCardList(mr05Request)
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

    fun parseData(networkProcessor: NetworkProcessor, cardList:ArrayList<FamilyCardItem> , encryptMap: Map<Int, EncryptVO> ): ArrayList<FamilyCardItem> {
        val decryptMap = HashMap<Int, EncryptVO>()
        // Every map entry is decrypted up front, even entries no card refers to. cardNo is decoded
        // with the default charset and kornNm with EUC-KR.
        encryptMap.forEach{
            decryptMap.put(it.key, EncryptVO(
                    String(networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(it.value.cardNo))),
                    String(networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(it.value.kornNm)), Charset.forName("euc-kr"))
            ))
        }

        val decryptList = ArrayList<FamilyCardItem>()
        cardList.forEach{
            // A negative encryptIndex marks an item with no encrypted data, so its fields are set
            // to empty text. Otherwise, index 2 takes the pair stored under key 2, and getValue
            // throws NoSuchElementException if that key is absent.
            if(it.encryptIndex >= 0) {
                val decryptInfo = decryptMap.getValue(it.encryptIndex)
                it.cardNo = decryptInfo.cardNo
                it.kornNm = decryptInfo.kornNm
            }
            else {
                it.cardNo = ""
                it.kornNm = ""
            }
            // Items are mutated in place, so the returned list holds the same objects as cardList,
            // in the same order.
            decryptList.add(it)
        }
        return decryptList
    }
}
