/*
 * Requests the server public key through MS02Service for a device uuid and passes the response
 * data to the service's parseData with the NetworkProcessor. Success is posted as "MS02" on
 * isSuccess, and failures of the call or of parsing go to setException.
 */
package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.KeyInfo
import com.talnolix.mcard.network.NetworkProcessor
import com.talnolix.mcard.network.retrofit.service.MS02Service
import com.talnolix.mcard.ui.BaseViewModel

/**
 * Downloads the server public key (MS02). isSuccess gets "MS02" once getServerKey() holds it.
 */
class CardViewModel(application: Application, val networkProcessor: NetworkProcessor) : BaseViewModel(application) {
    private val ms02Service = MS02Service()

    fun requestServerKey(uuid: String) {
        compositeDisposable.add(ms02Service.requestMS02(uuid).subscribe({
            try {
                // A null body throws at !! and is reported by the catch, just like a parse error.
                ms02Service.parseData(networkProcessor, it.body()!!.responseData)
                isSuccess.value = "MS02"
            } catch (e: Exception) {
                setException(e)
            }
        }, {
            setException(it)
        }))
    }

    /**
     * Reads the service's keyInfo, so it is meaningful only after isSuccess has received "MS02".
     */
    fun getServerKey(): KeyInfo = ms02Service.keyInfo
}
