/*
 * Builds view models by reflection, calling the requested class's public constructor that takes an
 * Application and a NetworkProcessor. If a class has no such constructor, getConstructor throws
 * NoSuchMethodException.
 */
package com.ai.mcard

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.talnolix.mcard.network.NetworkProcessor

class ViewModelFactory(val application: Application, val networkProcessor: NetworkProcessor) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(Application::class.java, NetworkProcessor::class.java).newInstance(application, networkProcessor)
    }
}
