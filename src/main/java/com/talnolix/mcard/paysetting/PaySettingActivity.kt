/*
 * Shows the quick-payment and biometric-payment settings as two checkboxes and keeps them in step
 * with the payment authorization data held by PaymentAuthViewModel. The view model is built and
 * loaded in createContentView and reloaded on every onResume. Its observer sets both boxes from
 * the useFastPayment and useBioCert values. Checking quick payment starts a registration screen,
 * and an OK result sends the on state with a true flag. Checking biometric payment runs
 * fingerprint hardware and enrolment checks before opening FingerPrintActivity, while unchecking
 * either box asks for confirmation and cancelling restores the tick.
 */
package com.talnolix.mcard.paysetting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.ai.mcard.CustNoViewModelFactory
import com.ai.mcard.PaymentAuthViewModel
import com.ai.mcard.SettingsFragment2
import com.ai.mcard.StringDecoder
import com.talnolix.mcard.Preference
import com.talnolix.mcard.R
import com.talnolix.mcard.databinding.ActivityPaySettingBinding
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity
import com.talnolix.mcard.home.HomeActivity
import com.talnolix.mcard.network.retrofit.res.PaymentAuth
import com.talnolix.mcard.newjoin.FingerPrintActivity
import com.talnolix.mcard.ui.NetworkBaseActivity
import com.talnolix.mcard.ui.dialog.HDialog

class PaySettingActivity : NetworkBaseActivity() {

    /**
     * Created in createContentView; onResume, the dialog callback and onActivityResult dereference
     * it with !!, so they rely on that having run first.
     */
    private var viewModel: PaymentAuthViewModel? = null
    private lateinit var quickCheckBox: CheckBox
    private lateinit var bioCheckBox: CheckBox
    /**
     * Read from the launch intent; onBackPressed uses it to choose between returning to
     * HomeActivity and the default back behaviour.
     */
    private var launchedFromHome = false

    override fun createContentView(viewSub: ViewGroup, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<ActivityPaySettingBinding>(
            layoutInflater, R.layout.activity_pay_setting, viewSub, false
        )
        setShowClose(false)
        setShowNavigation(true, true, true)
        setImageTitle(R.drawable.pay_setting_titlebar)

        quickCheckBox = binding.cbQuick
        bioCheckBox = binding.cbBio
        launchedFromHome = intent.getBooleanExtra(StringDecoder.decode(""), false)

        viewModel = ViewModelProvider(
            this,
            CustNoViewModelFactory(application, Preference.getCustNo(this))
        ).get(PaymentAuthViewModel::class.java)

        // Starts a load at once; the observer below applies each value paymentAuth emits, and only
        // while this activity is at least started.
        viewModel!!.loadPaymentAuth()
        // The safe call attaches no observer if paymentAuth is null, and a null emitted value is
        // skipped, so the boxes keep their current state.
        viewModel!!.paymentAuth?.observe(this) { data: PaymentAuth? ->
            if (data != null) {
                // Each box is ticked only when its field equals the decoded marker, so any other
                // value, null included, unticks it.
                quickCheckBox.isChecked = data.useFastPayment == StringDecoder.decode("")
                bioCheckBox.isChecked = data.useBioCert == StringDecoder.decode("")
            }
        }

        return binding.root
    }

    /**
     * A CheckBox toggles before the click is delivered, so isChecked is already the new state
     * here; unchecking leads to a dialog that can reverse it.
     */
    fun onCheckboxClicked(view: View) {
        if (view is CheckBox) {
            val checked = view.isChecked
            when (view.id) {
                R.id.cbBio -> {
                    /**
                     * 생체인증결제
                     */
                    if (checked) {
                        requestOverlayPermission() // 생체인증 설정 진입
                    } else {
                        // 생체인증결제 해제 → 확인 다이얼로그 표시
                        val msg = resources.getString(R.string.fingerprint_dialog)
                        showConfirmDialog("", msg, view)
                    }
                }
                R.id.cbQuick -> {
                    if (checked) {
                        /**
                         * 간편결제 등록
                         */
                        if (viewModel?.isUseBioCert() == true) {
                            val i = Intent(this, FingerPrintAuthActivity::class.java).apply {
                                putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                                putExtra(StringDecoder.decode(""), 2)
                            }
                            startActivityForResult(i, REQUEST_QUICK_PAY)
                        } else {
                            SettingsFragment2.startTranskeyFragmentSimple(this, REQUEST_QUICK_PAY)
                        }
                    } else {
                        // 간편결제 해제 → 확인 다이얼로그 표시
                        val msg = resources.getString(R.string.quick_pay_dialog)
                        showConfirmDialog("", msg, view)
                    }
                }
            }
        }
    }

    /**
     * 해제 시 확인 다이얼로그
     */
    private fun showConfirmDialog(title: String, msg: String, view: View) {
        // The label array puts cancel at index 0 and OK at index 1, which the callback tests as i
        // == 1.
        HDialog.show(this, title, msg,
            2,
            arrayOf(
                resources.getString(R.string.btn_cancel),
                resources.getString(R.string.btn_ok)
            ),
            { dialog: DialogInterface, i: Int ->
                if (i == 1) {
                    // OK leaves the box unticked and sends the off state: quick payment through
                    // loadPaymentAuthWithFlag(false), biometric payment through
                    // refreshPaymentAuth(false).
                    when (view.id) {
                        R.id.cbQuick -> //quick binding
                            viewModel!!.loadPaymentAuthWithFlag(false)
                        R.id.cbBio -> //biometric flag
                            viewModel!!.refreshPaymentAuth(false)
                    }
                } else {
                    // Cancel re-ticks the box the user's tap already cleared, so the screen keeps
                    // showing the setting as on.
                    when (view.id) {
                        R.id.cbQuick -> quickCheckBox.isChecked = true
                        R.id.cbBio -> bioCheckBox.isChecked = true
                    }
                }

                dialog.dismiss()
            }, null)
    }

    /**
     * 생체인증 권한 확인
     * 생체인증 설정 시 권한 확인 후 FingerPrintActivity 진입
     */
    private fun requestOverlayPermission() {
        val context: Context = this
        // Both branches run the same two checks, hardware first and then enrolment, each ending
        // with a notice and no FingerPrintActivity if it fails.
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(""))
            != PackageManager.PERMISSION_GRANTED) {
            // The FingerprintManager checks in this branch run only on API 23 and above.
            if (Build.VERSION.SDK_INT >= 23) {
                // A null system service is turned into a NullPointerException instead of a notice.
                val fingerprintManager = (context.getSystemService(FingerprintManager::class.java)
                    ?: throw NullPointerException(StringDecoder.decode(""))) as FingerprintManager

                // 하드웨어 존재 여부 체크
                if (!fingerprintManager.isHardwareDetected) {
                    HDialog.showNotice(context, StringDecoder.decode(""), null)
                    return
                }

                // 지문 등록 여부 체크
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    HDialog.showNotice(context, StringDecoder.decode(""), null)
                    return
                }

                // Started without a result request, so nothing comes back to onActivityResult;
                // onResume reloads the payment data on return.
                val intent = Intent(context, FingerPrintActivity::class.java)
                intent.putExtra(StringDecoder.decode(""), 2)
                startActivity(intent)
                return
            }
        } else {
            // =========================================
            // 이미 권한이 있는 경우
            // =========================================
            val fingerprintManager = (context.getSystemService(FingerprintManager::class.java)
                ?: throw NullPointerException(StringDecoder.decode(""))) as FingerprintManager

            // 하드웨어 존재 여부 체크
            if (!fingerprintManager.isHardwareDetected()) {
                HDialog.showNotice(
                    context, StringDecoder.decode(""),
                    null
                )
                return
            }

            // 지문 등록 여부 체크
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                HDialog.showNotice(
                    context, StringDecoder.decode(""),
                    null
                )
                return
            }

            val intent = Intent(context, FingerPrintActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), 2)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful quick-payment registration is handled; a cancelled or failed one
        // changes nothing here.
        if (requestCode == REQUEST_QUICK_PAY && resultCode == RESULT_OK) {
            HDialog.showNotice(this, R.string.quick_pay_complete,
                { d: DialogInterface, which: Int -> d.dismiss() })
            // Sends the on state right after the notice is shown; the notice's button only
            // dismisses it.
            viewModel!!.loadPaymentAuthWithFlag(true)
        }
    }

    /**
     * Reloads whenever the activity returns to the foreground, including after the registration
     * and fingerprint screens close.
     */
    override fun onResume() {
        super.onResume()
        viewModel!!.loadPaymentAuth()
    }

    /**
     * 뒤로가기 - 홈에서 진입한 경우 홈으로 복귀
     */
    override fun onBackPressed() {
        if (launchedFromHome) {
            val intent = Intent(this, HomeActivity::class.java)
            // If HomeActivity is already in the task, CLEAR_TOP finishes the activities above it,
            // this one included, and SINGLE_TOP hands the intent to that instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Set before startActivity so the value is already in place when HomeActivity is
            // brought forward.
            HomeActivity.pendingStepStatic = 11
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Request code shared by both quick-payment registration paths and matched in
         * onActivityResult.
         */
        private const val REQUEST_QUICK_PAY = 222
    }
}
