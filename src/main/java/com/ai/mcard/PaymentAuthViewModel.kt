/*
 * View model that holds a customer's payment authorisation as LiveData from PaymentAuthRepository,
 * loads it or changes the biometric and quick-payment settings, and reads those two flags back.
 */
package com.ai.mcard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talnolix.mcard.network.retrofit.res.PaymentAuth

/**
 * Network 로직을 담당하는 ViewModel
 * - UI 데이터를 라이프사이클에 따라 저장 및 관리 처리
 */
class PaymentAuthViewModel(application: Application, val custNo: String) : AndroidViewModel(application) {

    private val repository = PaymentAuthRepository()
    /**
     * Each load or update call replaces this with the LiveData the repository returns, so
     * observers must attach to the new object after every call; it stays null until the first
     * call.
     */
    var paymentAuth: MutableLiveData<PaymentAuth>? = null
        private set

    // 리포지토리 데이터를 load 하는 함수
    fun loadPaymentAuth() {
        paymentAuth = repository.fetchPaymentAuth(custNo)
        paymentAuth!!.value
    }
    fun refreshPaymentAuth(useBioCert: Boolean) {
        paymentAuth = repository.updateBio2(custNo, useBioCert)
        paymentAuth!!.value
    }


    fun loadPaymentAuthWithFlag(flag: Boolean) {
        paymentAuth = repository.updateQuickPayment2(custNo, flag)
        paymentAuth!!.value
    }

    /**
     * Before any call, or before the LiveData holds a value, the left side is null, and the result
     * is true only if xorDecode also gives null.
     */
    fun isUseFastPayment(): Boolean {
        return paymentAuth?.value?.useFastPayment == PaymentAuthRepository.xorDecode("")
    }

    fun isUseBioCert(): Boolean {
        return paymentAuth?.value?.useBioCert == PaymentAuthRepository.xorDecode("")
    }
}
