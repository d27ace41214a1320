package com.ai.mcard

import android.app.Application
import com.talnolix.mcard.network.retrofit.res.MR01Response
import com.talnolix.mcard.network.retrofit.service.MR01Service
import com.talnolix.mcard.ui.BaseViewModel

/**
 * Reads the member's grade and bill summary (MR01). isSuccess gets "MR01" once response is set.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {
    private val mr01Service = MR01Service()
    /**
     * Reading this before isSuccess becomes "MR01" throws UninitializedPropertyAccessException.
     */
    lateinit var response: MR01Response

    fun requestLogin(uuid: String, custNo: String) {
        compositeDisposable.add(mr01Service.requestMR01(uuid, custNo).subscribe({
            // Assigned before isSuccess so that observers find it already set.
            response = it.body()!!.responseData
            isSuccess.value = "MR01"
        }, {
            setException(it)
        }))
    }
}
