package com.ai.mcard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talnolix.mcard.network.data.SmartWaitingStore

/**
 * Network 로직을 담당하는 ViewModel
 * - UI 데이터를 라이프사이클에 따라 저장 및 관리 처리
 */
class WaitingStoreViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = SmartWaitingRepository()

    var waitingStores: MutableLiveData<ArrayList<SmartWaitingStore>>? = null
        private set

    // 리포지토리 데이터를 fetch 하는 함수
    fun loadWaitingStores() {
        waitingStores = repository.fetchSmartWaitingList()
    }
}
