/*
 * Builds a SmsAuthViewModel from the given application and network processor for any requested
 * class. Because the cast is unchecked, asking for another class fails only where the result is
 * used.
 */
package com.ai.mcard

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talnolix.mcard.network.NetworkProcessor

class SmsAuthViewModelFactory(val application: Application, val networkProcessor: NetworkProcessor) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SmsAuthViewModel(application, networkProcessor) as T
}
