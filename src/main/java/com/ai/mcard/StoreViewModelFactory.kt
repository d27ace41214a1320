/*
 * ViewModel factory that passes the application and network processor to a new JoinViewModel on
 * each create call.
 */
package com.ai.mcard

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talnolix.mcard.network.NetworkProcessor

class StoreViewModelFactory(val application: Application, val networkProcessor : NetworkProcessor) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, and because modelClass is never read, every requested class
        // receives a JoinViewModel.
        @Suppress("UNCHECKED_CAST")
        return JoinViewModel(application, networkProcessor) as T
    }
}
