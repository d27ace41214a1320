/*
 * Creates a PaymentAuthViewModel bound to one customer number for any requested modelClass, so the
 * unchecked cast holds only where that view model is the one asked for.
 */
package com.ai.mcard

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**********************************************************************************************************************
 * MARK: - PaymentAuth with custNo factory
 */

class CustNoViewModelFactory(val application: Application,
                                      val custNo: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentAuthViewModel(application, custNo) as T
}
