/*
 * Issues three network requests for one screen: two reactive service calls, whose subscriptions go
 * into the inherited compositeDisposable, and one Retrofit call enqueued with a callback that is
 * handed this view model. A reactive success sets the inherited isSuccess value, and a failure is
 * passed to setException.
 */
package com.ai.mcard

import android.app.Application

import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.service.MS04Service
import com.talnolix.mcard.network.retrofit.service.MS05Service
import com.talnolix.mcard.ui.BaseViewModel

class AppVersionViewModel(application: Application) : BaseViewModel(application) {
    lateinit var text: String

    private val ms04Service = MS04Service()
    private val ms05Service = MS05Service()

    fun requestMS04(cid: String, pid: String, pName: String) {
        // The subscription is added to compositeDisposable so it can be disposed along with the
        // view model's other subscriptions.
        compositeDisposable.add(ms04Service.requestMS04(cid, pid, pName).subscribe({
            isSuccess.value = StringDecoderAlt.decodeString("")
        }, {
            setException(it)
        }))
    }

    fun requestMS05(cid: String, pid: String, pName: String) {
        compositeDisposable.add(ms05Service.requestMS05(cid, pid, pName).subscribe({
            isSuccess.value = StringDecoderAlt.decodeString("")
        }, {
            setException(it)
        }))
    }

    fun requestAppVersion() {
        val call = RetrofitBuilder.createApi().getAppVersion(StringDecoderAlt.decodeString(""))
        // The reply is handled asynchronously by AppVersionCallback, so this method returns before
        // the call completes.
        call.enqueue(AppVersionCallback(this))
    }
}
