/*
 * Sends an MR08 bill request through MR08Service and turns the reply into a bill list for
 * observers. requestBills first stores the response data. It then fills billItems, parsing with
 * the shared NetworkProcessor when the count is positive and using an empty list otherwise, and
 * only after that signals isSuccess. Failures go to setException. Both response and billItems are
 * assigned only on success, so they must not be read before isSuccess fires.
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.req.MR08Request
import com.talnolix.mcard.network.retrofit.res.BillItem
import com.talnolix.mcard.network.retrofit.res.MR08Response
import com.talnolix.mcard.network.retrofit.service.MR08Service
import com.talnolix.mcard.ui.BaseViewModel

class BillViewModel(
    application: Application,
    val networkProcessor: NetworkProcessor
) : BaseViewModel(application) {
    private val mr08Service = MR08Service()
    lateinit var response: MR08Response
    lateinit var billItems: ArrayList<BillItem>

    /**
     * request bills
     *
     * @param request MR08Request
     */
    fun requestBills(request: MR08Request) {
        val disposable =
            mr08Service
                .requestMR08(request)
                .subscribe(
                    { result ->
                        response = result.body()!!.responseData
                        // A count of zero gives an empty list, so observers can read billItems
                        // after any successful reply.
                        if (response.count > 0) {
                            billItems =
                                mr08Service.parseData(
                                    networkProcessor,
                                    response.list,
                                    response.encryptMap
                                )
                        } else {
                            billItems = ArrayList()
                        }
                        isSuccess.setValue(CouponInfo.decodeString(""))
                    },
                    { error -> setException(error) }
                )
        compositeDisposable.add(disposable)
    }
}
