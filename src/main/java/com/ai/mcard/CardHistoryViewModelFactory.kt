/*
 * Builds a CardHistoryViewModel from the stored application and NetworkProcessor for whatever
 * modelClass is requested, so the unchecked cast holds only when that class is asked for.
 */
package com.ai.mcard

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talnolix.mcard.network.NetworkProcessor

class CardHistoryViewModelFactory(val application: Application,
                                  val networkProcessor: NetworkProcessor) : ViewModelProvider.Factory {
	@Suppress("unchecked_cast")
	override fun <T : ViewModel> create(modelClass: Class<T>): T = CardHistoryViewModel(application, networkProcessor) as T
}
