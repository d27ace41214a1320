/*
 * View model that sends the card number, phone number and birth date through MS13Service, stores
 * the response data on success and reports errors through setException.
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.retrofit.res.MS13Response
import com.talnolix.mcard.network.retrofit.service.MS13Service
import com.talnolix.mcard.ui.BaseViewModel

class MS13ViewModel(application: Application) : BaseViewModel(application) {
    private val service : MS13Service = MS13Service()
    /**
     * lateinit, so reading it before a successful request throws
     * UninitializedPropertyAccessException.
     */
    lateinit var response: MS13Response

    fun requestMS13(mcardNo: String, hpNo: String, birthDate: String) {
        val disposable = service.requestMS13(mcardNo, hpNo, birthDate)
            .subscribe({
                response = it.body()?.responseData!!
                // isSuccess is set only after response is assigned, so observers of isSuccess can
                // read response.
                isSuccess.value = CouponInfo.decodeString("")
            }, {
                setException(it)
            })

        // The subscription is kept in the base class's composite disposable with the view model's
        // other subscriptions.
        this@MS13ViewModel.compositeDisposable.add(disposable)
    }
}
