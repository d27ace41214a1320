/*
 * Shows a three-column grid of waiting stores from WaitingStoreViewModel and opens a tapped item's
 * URL through an Intent. createContentView inflates the binding, wires the adapter and its click
 * listener, then starts the load and observes waitingStores, passing each emitted list to the
 * adapter; if waitingStores is null, no observer is attached and the grid stays empty. onError
 * shows a dialog, and views found by ID are cached in a map until clearViewCache empties it.
 */
package com.talnolix.mcard.smartwaiting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.mcard.PaymentAuthRepository
import com.ai.mcard.SmartWaitingAdapter
import com.ai.mcard.SmartWaitingRepository
import com.ai.mcard.WaitingStoreViewModel
import com.talnolix.mcard.GA.GAManager
import com.talnolix.mcard.databinding.ActivitySmartwaitingListBinding
import com.talnolix.mcard.network.retrofit.res.McardResponse
import com.talnolix.mcard.ui.NetworkAPIActivity
import com.talnolix.mcard.ui.dialog.HDialog

import org.json.JSONObject

class SmartWaitingActivity : NetworkAPIActivity() {

    private lateinit var viewModel: WaitingStoreViewModel
    private lateinit var adapter: SmartWaitingAdapter
    private lateinit var recyclerView: RecyclerView

    // ID별로 찾은 뷰를 보관하는 캐시
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun createContentView(inflater: ViewGroup, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<ActivitySmartwaitingListBinding>(
            layoutInflater,
            com.talnolix.mcard.R.layout.activity_smartwaiting_list,
            inflater,
            false
        ).apply {
            activity = this@SmartWaitingActivity

            setShowClose(false)
            setShowNavigation(true, true, true)

            // RecyclerView 설정
            recyclerView = rvSmartWaiting
            recyclerView.layoutManager = GridLayoutManager(this@SmartWaitingActivity, 3)
            recyclerView.setHasFixedSize(true)

            adapter = SmartWaitingAdapter()
            // Must run after the adapter is assigned, because it registers on the lateinit
            // adapter; calling it earlier throws on first access.
            setRecyclerItemListener()
            recyclerView.adapter = adapter

            // ViewModel 설정
            viewModel = ViewModelProvider(this@SmartWaitingActivity).get(WaitingStoreViewModel::class.java)

            // 데이터 로드
            viewModel.loadWaitingStores()

            // LiveData 감지 후 어댑터 목록 갱신
            viewModel.waitingStores?.observe(this@SmartWaitingActivity, Observer { list ->
                adapter.setItems(list)
            })
        }
        return binding.root
    }

    private fun setRecyclerItemListener() {
        // The first callback argument is ignored; the Intent action is whatever
        // PaymentAuthRepository.xorDecode returns, and url is converted with toString before
        // parsing.
        adapter.setOnItemClickListener { _, url ->
            val intentCardHome = Intent(PaymentAuthRepository.xorDecode(""))
            intentCardHome.data = Uri.parse(url.toString())
            // Throws ActivityNotFoundException if no installed activity handles this action and
            // URI.
            startActivity(intentCardHome)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the analytics call is repeated each time the screen returns to
        // the foreground.
        requestOverlayPermission()
    }

    override fun onContentViewSet() {
        super.onContentViewSet()
        setImageTitle(com.talnolix.mcard.R.drawable.title_32)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onSuccess(protocol: JSONObject) {
        super.onSuccess(protocol)
    }

    override fun onError(error: McardResponse<*>?) {
        // Does not call super; the progress dialog is hidden first, and a null error or a null
        // errorMsg falls back to the c10001 string resource.
        hideProgressDialog()
        HDialog.showError(this, error?.errorMsg ?: resources.getString(com.talnolix.mcard.R.string.c10001), null)
    }

    private fun requestOverlayPermission() {
        // Sends the smartwaiting title string to sendDataLogin with the other three arguments
        // empty.
        GAManager.getInstance(this).sendDataLogin(this.resources.getString(com.talnolix.mcard.R.string.smartwaiting), "", "", "")
    }

    fun getCachedView(id: Int): View? {
        // Only non-null findViewById results are stored, so a missing ID is searched again on
        // every call; stored views stay until clearViewCache runs, even if the layout changes.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view
        }
        return view
    }

    fun clearViewCache(){
        viewCache.clear()
    }
}
