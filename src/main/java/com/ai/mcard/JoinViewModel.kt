/*
 * Sends the terms agreement through MS10Service with the uuid, the customer number and the two
 * push choices, each converted by Utils.boolToInt and sent as a string. The response data goes to
 * parseData with the network processor and the application, after which isSuccess gets "MS10".
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.service.MS10Service
import com.talnolix.mcard.ui.BaseViewModel
import com.talnolix.mcard.util.Utils

/**
 * Joins the service with the push consents from the terms screen (MS10). isSuccess gets "MS10".
 */
class JoinViewModel(application: Application, val networkProcessor: NetworkProcessor) : BaseViewModel(application) {
    private val ms10Service = MS10Service()

    fun sendTermsAgreement(uuid: String, custNo: String, usePush: Boolean, useAdvPush: Boolean) {
        compositeDisposable.add(ms10Service.requestMS10(uuid, custNo,
                Utils.boolToInt(usePush).toString(), Utils.boolToInt(useAdvPush).toString()).subscribe({
            try {
                // A null body throws at !! and, like a parse error, goes to setException rather
                // than escaping the subscriber.
                ms10Service.parseData(networkProcessor, getApplication(), it.body()!!.responseData)
                isSuccess.value = "MS10"
            } catch (e: Exception) {
                setException(e)
            }
        }, {
            // Errors from the request itself arrive here.
            setException(it)
        }))
    }
}
