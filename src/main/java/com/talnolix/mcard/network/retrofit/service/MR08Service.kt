/*
 * Retrieves a bill list and fills each bill's accountInfo and bankInfo from decrypted values.
 * requestMR08 sends the request on the IO scheduler and observes on the main thread. It turns an
 * unsuccessful reply or a body status other than "true" into an HttpException. parseData decrypts
 * the index-keyed map once, then matches every bill to its entry by encryptIndex.
 */
package com.talnolix.mcard.network.retrofit.service

import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.req.MR08Request
import com.talnolix.mcard.network.retrofit.res.BillEncryptVO
import com.talnolix.mcard.network.retrofit.res.BillItem
import com.talnolix.mcard.network.retrofit.res.MR08Response
import com.talnolix.mcard.network.retrofit.res.McardResponse
import com.lormeria.crypto.HexUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.charset.Charset
import retrofit2.HttpException
import retrofit2.Response

class MR08Service {
    private val retrofitApi = RetrofitBuilder.getRetrofitRxApi()

    fun requestMR08(mr08Request: MR08Request): Single<Response<McardResponse<MR08Response>>> {
        return retrofitApi.getBillList(mr08Request)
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

    fun parseData(networkProcessor: NetworkProcessor, billList:ArrayList<BillItem> , encryptMap: Map<Int, BillEncryptVO> ): ArrayList<BillItem> {
        val decryptMap = HashMap<Int, BillEncryptVO>()
        // sttlAcntNo is decoded with the default charset and bnk with EUC-KR, so the two fields
        // must keep their separate charsets.
        encryptMap.forEach{
            decryptMap.put(it.key, BillEncryptVO(
                    String(networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(it.value.sttlAcntNo))),
                    String(networkProcessor.getVICCCipher().decrypt(HexUtils.hexStringToByteArray(it.value.bnk)), Charset.forName("euc-kr"))
            ))
        }

        val decryptList = ArrayList<BillItem>()
        billList.forEach{
            // Each bill must have a matching key, because there is no negative-index fallback as
            // in MR05Service. A missing key makes getValue throw NoSuchElementException. For
            // example, a bill with encryptIndex 0 gets the values decrypted from entry 0.
            val decryptInfo = decryptMap.getValue(it.encryptIndex)
            it.accountInfo = decryptInfo.sttlAcntNo
            it.bankInfo = decryptInfo.bnk
            // BillItem objects are mutated in place and returned in their original order, so
            // billList and the result share the same items.
            decryptList.add(it)
        }
        return decryptList
    }
}
