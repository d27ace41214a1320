/*
 * Sends an MA02 request. encryptData runs on the request first, and then the request is sent. The
 * response's request number is passed through parseData into key, and only then is isSuccess set
 * to "MA02", so an observer of that value can already read key.
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.req.MA02Request
import com.talnolix.mcard.network.retrofit.service.MA02Service
import com.talnolix.mcard.ui.BaseViewModel

/**
 * Sends the SMS identity check (MA02). isSuccess gets "MA02" once key holds the decrypted request
 * number.
 */
class SmsAuthViewModel(application: Application, val networkProcessor: NetworkProcessor) : BaseViewModel(application) {
    private val ma02Service = MA02Service()

    @JvmField
    var key: String? = null

    fun send(request: MA02Request) {
        try {
            ma02Service.encryptData(networkProcessor, request)
        } catch (e: Exception) {
            setException(e)
            return
        }
        compositeDisposable.add(ma02Service.requestMA02(request).subscribe({
            key = ma02Service.parseData(networkProcessor, it.body()!!.responseData.requestNumber)
            isSuccess.value = "MA02"
        }, {
            setException(it)
        }))
    }
}
