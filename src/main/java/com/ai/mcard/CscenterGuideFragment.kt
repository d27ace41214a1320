/*
 * Shows the customer-center screen: a list of store names and phone numbers from two resource
 * arrays, plus a call button and a talk button. Each store tap or call tap stores a number in
 * dialNumber, then dialOrRequestPermission either dials at once or asks for the runtime
 * permission. onRequestPermissionsResult then dials that same stored number after a grant, or
 * shows a dialog after a denial. The talk button asks a Retrofit API for a chatbot token for the
 * saved customer number, and ChatbotTokenCallback handles the reply. Analytics events go out on
 * each tap and each resume. With no HomeActivity instance, the no-password layout replaces the
 * store list and onBackPressed returns false.
 */
package com.ai.mcard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talnolix.mcard.GA.GAManager
import com.talnolix.mcard.Preference
import com.talnolix.mcard.R
import com.talnolix.mcard.home.HomeActivity
import com.talnolix.mcard.network.retrofit.RetrofitBuilder
import com.talnolix.mcard.ui.BaseFragment
import com.talnolix.mcard.ui.dialog.HDialog

class CscenterGuideFragment : BaseFragment() {
    /**
     * Set to the host activity at the end of onCreateView and cast to Activity when requesting the
     * permission, so it is null before the view is created.
     */
    private var context: Context? = null

    companion object {
        private const val REQUEST_CALL_PERMISSION = 112

        @JvmField
        val permissionHelper = PermissionHelper(null)
    }

    private lateinit var callButton: ImageView
    private lateinit var talkButton: ImageView
    private lateinit var storeList: RecyclerView
    private var storeAdapter: CsCenterGuideAdapter? = null
    private lateinit var storeNumbersLayout: ConstraintLayout
    private lateinit var noPasswordLayout: LinearLayout

    private lateinit var storeNames: Array<String>
    private lateinit var storePhones: Array<String>
    /**
     * Written by each click handler just before dialOrRequestPermission, so the asynchronous
     * permission result dials the number chosen by the last tap.
     */
    private var dialNumber: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_cscenter_guide, container, false)

        storeList = view.findViewById<RecyclerView>(R.id.rvStoreNumbers)!!
        callButton = view.findViewById<ImageView>(R.id.ivCall)!!
        talkButton = view.findViewById<ImageView>(R.id.ivTalk)!!
        storeNumbersLayout = view.findViewById<ConstraintLayout>(R.id.clStoreNumbers)!!
        noPasswordLayout = view.findViewById<LinearLayout>(R.id.llNoPassword)!!

        // The two arrays are read by the same index, so entry i of the names must match entry i of
        // the phones.
        storeNames = resources.getStringArray(R.array.cscenter_store_name)
        storePhones = resources.getStringArray(R.array.cscenter_store_phone)

        //layout
        val context = getContext()
        storeList.layoutManager = LinearLayoutManager(context)

        //data
        storeAdapter =
            CsCenterGuideAdapter(storeNames, storePhones)

        // Runs after the adapter is built because setupAdapter dereferences storeAdapter with !!.
        setupAdapter()

        storeList.adapter = storeAdapter

        if (HomeActivity.currentActivity == null) {
            noPasswordLayout.visibility = View.VISIBLE
            storeNumbersLayout.visibility = View.GONE
        }

        this.context = getActivity()

        bindClickListeners()

        return view
    }

    private fun bindClickListeners() {
        //call button
        callButton.setOnClickListener {
            sendGaEvent(PaymentAuthRepository.xorDecode(""), CouponInfo.decodeString(""))
            dialNumber = PaymentAuthRepository.xorDecode("")
            dialOrRequestPermission()
        }

        //talk button
        talkButton.setOnClickListener {
            sendGaEvent(PaymentAuthRepository.xorDecode(""), CouponInfo.decodeString(""))

            val custNo = Preference.getCustNo(getContext())

            fetchChatbotToken(custNo)
        }
    }

    private fun setupAdapter() {
        // The clicked item is turned into its string form and parsed as the index, so an item of 2
        // selects storeNames[2] for the event label and storePhones[2] for the dial number.
        storeAdapter!!.clickListener = { _, item ->
            val position: Int = item.toString().toInt()
            val action = CouponInfo.decodeString("")
            sendGaEvent(action, storeNames[position])

            dialNumber = "" + storePhones[position]
            dialOrRequestPermission()
        }
    }

    private fun fetchChatbotToken(custNo: String) {
        val api = RetrofitBuilder.createApi()
        val call = api.getChatbotToken(custNo)

        // The call is enqueued, so it runs asynchronously and its result reaches
        // ChatbotTokenCallback, which is handed this fragment.
        call.enqueue(ChatbotTokenCallback(this@CscenterGuideFragment))
    }

    private fun dialOrRequestPermission() {
        // Runtime permissions exist only from API 23 (M); older versions dial directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf<String>(PaymentAuthRepository.xorDecode(""))
            if (!PermissionHelper.hasPermissions(permissionHelper, context, *permissions)) {
                //no call permission then ask for permission
                ActivityCompat.requestPermissions(
                    (context as Activity),
                    permissions,
                    REQUEST_CALL_PERMISSION
                )
            } else {
                //permission granted then call
                isTrackClassName(dialNumber)
            }
        } else {
            isTrackClassName(dialNumber)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 전화 걸기
                isTrackClassName(dialNumber)
            } else {
                //show dialog for permission denial
                HDialog.show(
                    getActivity() as Context?,
                    CouponInfo.decodeString(""),
                    PaymentAuthRepository.xorDecode(""))
                { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            }
        }
    }

    /**
     * Starts an activity for the decoded action, with dialNumber parsed as its Uri.
     */
    private fun isTrackClassName(dial: String?) {
        val activityAction: String = CouponInfo.decodeString("")
        val intent = Intent(activityAction, Uri.parse(dial))
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        sendSupportLogin()
    }

    override fun onBackPressed(): Boolean {
        // Without a HomeActivity instance it returns false instead of delegating to the base
        // class.
        if (HomeActivity.currentActivity == null) {
            return false
        }
        return super.onBackPressed()
    }

    override fun getTitleImageResId() = R.drawable.cscenter_titlebar

    /**
     * Logs under the support category with a fixed decoded second argument, the given action and
     * label, and three empty trailing fields.
     */
    private fun sendGaEvent(action: String?, label: String?) {
        GAManager.getInstance(getContext())
            .sendEventDataLogin(
                getResources().getString(R.string.support),
                PaymentAuthRepository.xorDecode(""),
                action, label, "", "", ""
            )
    }

    private fun sendSupportLogin() {
        GAManager.getInstance(getContext())
            .sendDataLogin(getResources().getString(R.string.support), "", "", "")
    }
}
