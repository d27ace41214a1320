/*
 * Sends an MS12 request with a company code and coupon number through MS12Service. On success it
 * posts a decoded status value to isSuccess, and on error it passes the throwable to setException.
 * The subscription is kept in compositeDisposable.
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.retrofit.service.MS12Service
import com.talnolix.mcard.ui.BaseViewModel
import io.reactivex.rxjava3.disposables.Disposable

class Ms12RequestViewModel(application: Application) : BaseViewModel(application) {
    private val ms12Service = MS12Service()

    fun submitMs12(compCd: String, couponNo: String) {
        val disposable: Disposable =
            ms12Service
                .requestMS12(compCd, couponNo)
                .subscribe(
                    { result -> isSuccess.setValue(SmartWaitingRepository.decodeText("")) },
                    { error -> setException(error) }
                )
        compositeDisposable.add(disposable)
    }
}
