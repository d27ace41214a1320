/*
 * AndroidViewModel base that gathers RxJava subscriptions in one CompositeDisposable and exposes
 * errors and success values through public LiveData.
 */
package com.talnolix.mcard.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import io.reactivex.rxjava3.disposables.CompositeDisposable

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    var showError: MutableLiveData<Throwable?> = MutableLiveData<Throwable?>()
    var isSuccess: MutableLiveData<String?> = MutableLiveData<String?>()

    /**
     * RxJava Error 받아 처리하기 (MutableLiveData)
     */
    fun setException(throwable: Throwable) {
        // postValue works from any thread; several posts before the main thread runs deliver only
        // the last one.
        showError.postValue(throwable)
    }

    /**
     * Clear RxJava subscriptions
     */
    fun clearCompositeDisposable() {
        // Disposes current subscriptions but leaves the container reusable, unlike dispose below,
        // after which added disposables are disposed immediately.
        compositeDisposable.clear()
    }

    /**
     * Dispose from RxJava subscriptions
     */
    public override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
