/*
 * Keeps a single MutableLiveData of PaymentAuth and updates it from asynchronous Retrofit calls. A
 * fetch replaces the held value with the response body, while the biometric and quick-payment
 * updates change one flag on the value already held. All three public calls return the same
 * LiveData, so observers see every change through one object. An update takes effect only after a
 * fetch has stored a value, because its callback returns early while the value is null.
 */
package com.ai.mcard

import androidx.lifecycle.MutableLiveData
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.network.retrofit.res.PaymentAuth
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * MARK: #4 Repository
 */
class PaymentAuthRepository {
    private val paymentAuthLiveData = MutableLiveData<PaymentAuth>()

    // #4.1 function fetchPaymentAuth
    fun fetchPaymentAuth(custNo: String)= RetrofitBuilder.createApi()
        .getPaymentAuth(custNo)      // API 콜
        .run {
            // enqueue does not block, so the returned LiveData can still hold the previous value
            // until onResponse assigns the body.
            enqueue(FetchPaymentAuthCallback(this@PaymentAuthRepository))    // 등록한다
            paymentAuthLiveData
        }

    // #4.3 function Update Bio
    fun updateBio2(custNo: String, bio: Boolean) = RetrofitBuilder.createApi()
        .updateBio(custNo, bio.run{ if(bio) "1" else "0" } )
        .run {
            enqueue(UpdateBioCallback(this@PaymentAuthRepository))
            paymentAuthLiveData
        }

    // #4.4 function Update QuickPayment
    fun updateQuickPayment2(custNo: String, quickPayment: Boolean) = RetrofitBuilder.createApi()
        .updateQuickPayment(custNo, quickPayment.run{ if(quickPayment) "1" else "0" } )
        .run {
            enqueue(PaymentAuthCallback2(this@PaymentAuthRepository))
            paymentAuthLiveData
        }

    // #4.5 Auth Callback
    private class FetchPaymentAuthCallback(private val paymentAuthRepository: PaymentAuthRepository) : Callback<PaymentAuth> {
        override fun onResponse(call: Call<PaymentAuth>, response: Response<PaymentAuth>) {
            // A missing body, as Retrofit gives for a non-2xx response, stores null, and later
            // update callbacks then skip.
            paymentAuthRepository.paymentAuthLiveData.value = response.body()
        }

        override fun onFailure(call: Call<PaymentAuth>?, t: Throwable?){
        }
    }

    // #4.6 Bio  Callback
    private class UpdateBioCallback(private val paymentAuthRepository: PaymentAuthRepository) : Callback<PaymentAuth> {
        override fun onResponse(call:Call<PaymentAuth>, response:Response<PaymentAuth>) {
            val old = paymentAuthRepository.paymentAuthLiveData.value ?: return
            // The new flag is not read from the response body. It comes from the request URL's
            // last path segment.
            old.useBioCert = call.request().url.pathSegments.last()
            paymentAuthRepository.paymentAuthLiveData.value = old
        }

        override fun onFailure(call: Call<PaymentAuth>, t: Throwable?){
        }
    }

    // #4.7 Quick Pay Callback
    private class PaymentAuthCallback2(private val paymentAuthRepository: PaymentAuthRepository) : Callback<PaymentAuth> {
        override fun onResponse(call: Call<PaymentAuth>, response:Response<PaymentAuth>) {
            val old = paymentAuthRepository.paymentAuthLiveData.value ?: return
            // The flag comes from the request URL's last path segment, as in UpdateBioCallback.
            // Reassigning the same object still notifies observers.
            old.useFastPayment = call.request().url.pathSegments.last()
            paymentAuthRepository.paymentAuthLiveData.value = old
        }

        override fun onFailure(call: Call<PaymentAuth>, t: Throwable?){
        }
    }

    fun getPaymentAuthLiveData() = paymentAuthLiveData

    companion object{
        // 뒤에서부터 두 글자씩 0x4b, 0x32 와 XOR 하여 복원한다.
        @JvmStatic
        fun xorDecode(src: Any): String {
            // A non-String argument fails this cast with ClassCastException.
            val dst = src as String
            val len = dst.length
            val chars = CharArray(len)
            // For example, with length 5, indices 4, 2 and 0 are XORed with 0x4b and indices 3 and
            // 1 with 0x32, and the loop breaks when next reaches -1. With length 4, index 0 takes
            // 0x32 and i becomes -2. Empty input returns an empty string.
            var i = len - 1
            while (i >= 0) {
                val next = i - 1
                chars[i] = (dst[i].code xor 0x4b).toChar()
                if (next < 0) {
                    break
                }
                i = next - 1
                chars[next] = (dst[next].code xor 0x32).toChar()
            }
            return String(chars)
        }
    }
}
