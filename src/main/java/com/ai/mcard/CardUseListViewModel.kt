/*
 * Loads card-usage and bill lists and keeps the raw responses and parsed items in lateinit fields,
 * which the UI reads once isSuccess is set. Each request subscribes to a service call and stores
 * the response body's responseData. The service's parseData then turns the list and its encryptMap
 * into display items, using the injected NetworkProcessor. Reading newStatements or billItems
 * before the matching request has succeeded throws, because they are lateinit.
 */
package com.ai.mcard

import android.app.Application

import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.data.NewStatement
import com.talnolix.mcard.network.retrofit.req.MR07Request
import com.talnolix.mcard.network.retrofit.req.MR08Request
import com.talnolix.mcard.network.retrofit.res.BillItem
import com.talnolix.mcard.network.retrofit.res.MR07Response
import com.talnolix.mcard.network.retrofit.res.MR08Response
import com.talnolix.mcard.network.retrofit.service.MR07Service
import com.talnolix.mcard.network.retrofit.service.MR08Service
import com.talnolix.mcard.ui.BaseViewModel

/**
 * ViewModelFactory looks up this exact (Application, NetworkProcessor) constructor by reflection,
 * so changing the parameters breaks creation through that factory.
 */
class CardUseListViewModel(application: Application, val networkProcessor: NetworkProcessor) : BaseViewModel(application) {
    lateinit var cardUseResponse: MR07Response
    lateinit var billResponse: MR08Response
    lateinit var newStatements: ArrayList<NewStatement>
    lateinit var billItems: ArrayList<BillItem>

    private val cardUseService = MR07Service()
    private val billService = MR08Service()

    fun requestCardUseList(request: MR07Request) {
        compositeDisposable.add(cardUseService.requestMR07(request).subscribe({ it ->
            if(it.isSuccessful) {
                // The !! throws inside the subscriber if the body or its responseData is null.
                cardUseResponse = it.body()?.responseData!!
                if(cardUseResponse.count > 0) {
                    // payTotalAmount is filled in before parsing, so parseData sees the total. For
                    // example, netAmt 10000, eppFee 300 and interestAmt 200 give 10500.
                    cardUseResponse.list.forEach { it.payTotalAmount = it.netAmt + it.eppFee + it.interestAmt }
                    newStatements = cardUseService.parseData(networkProcessor, cardUseResponse.list, cardUseResponse.encryptMap)
                } else {
                    // With a count of zero the field is still assigned an empty list, so later
                    // reads of newStatements do not fail.
                    newStatements = arrayListOf()
                }
                isSuccess.value = SmartWaitingRepository.decodeText("")
            }
        }, {
            setException(it)
        }))
    }

    fun requestBillList(request: MR08Request) {
        // The response is not checked with isSuccessful here, so an error response without a body
        // throws at the !!.
        compositeDisposable.add(billService.requestMR08(request).subscribe({
            billResponse = it.body()?.responseData!!
            if(billResponse.count > 0) {
                billItems = billService.parseData(networkProcessor, billResponse.list, billResponse.encryptMap)
            } else {
                billItems = arrayListOf()
            }
            isSuccess.value = SmartWaitingRepository.decodeText("")
        }, {
            setException(it)
        }))
    }
}
