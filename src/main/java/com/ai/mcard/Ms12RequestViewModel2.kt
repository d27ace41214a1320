/*
 * Sends an MS12 request for a customer and account number and reports the outcome through
 * BaseViewModel, with isSuccess on success and setException on error, keeping the subscription in
 * compositeDisposable.
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.retrofit.service.MS12Service
import com.talnolix.mcard.ui.BaseViewModel

/**********************************************************************************************************************
 * MARK: - Request MS12 ViewModel.
 */

class Ms12RequestViewModel2(application: Application) : BaseViewModel(application) {
    private val ms12Service = MS12Service()

    fun requestMs12(custNo : String, acctNo : String) {
        compositeDisposable.add(ms12Service.requestMS12(custNo, acctNo).subscribe(
            {
                // The response content is not inspected. Any emitted value counts as success, and
                // the value comes from PaymentAuthRepository.xorDecode.
                isSuccess.value = PaymentAuthRepository.xorDecode("")
            },
            {
                setException(it)
            }
        ))
    }
}
