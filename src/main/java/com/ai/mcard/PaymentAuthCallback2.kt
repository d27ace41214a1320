package com.ai.mcard

import com.talnolix.mcard.network.retrofit.res.PaymentAuth
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentAuthCallback2(
    @JvmField val repository: PaymentAuthRepository
) : Callback<PaymentAuth> {

    override fun onResponse(call: Call<PaymentAuth>, response: Response<PaymentAuth>) {
        if (response.isSuccessful) {
            // LiveData 값 업데이트
            repository.getPaymentAuthLiveData().value = response.body()!!
        } else {
            // API 호출 실패 시 LiveData에 null 값 설정
            repository.getPaymentAuthLiveData().value = null
        }
    }

    override fun onFailure(call: Call<PaymentAuth>, t: Throwable) {
        // API 호출 실패 시 LiveData에 null 값 설정
        repository.getPaymentAuthLiveData().value = null
    }
}
