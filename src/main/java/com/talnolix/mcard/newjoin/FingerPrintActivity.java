/*
 * Runs a fingerprint registration screen. On creation it builds a KICARegistration bound to
 * fidoCallback and checks that it is usable. Tapping the next layout runs checkFingerprint, which
 * may open SmsActivity. Each onResume asks the server through Retrofit whether biometric
 * certification is already on and closes the screen if it is. Alerts go through AlertDlg started
 * for a result, and the request code passed to showAlert decides whether pressing OK in
 * onActivityResult closes the screen.
 */
package com.talnolix.mcard.newjoin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ai.mcard.BaseItem;
import com.ai.mcard.SessionManager;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.fingerprint.AlertDlg;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.res.PaymentAuth;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.google.zxing.client.android.Intents;
import com.ellazo.android.fido.rp.api.KICACallback;
import com.ellazo.android.fido.rp.api.KICARegistration;
import com.ellazo.android.fido.rp.api.KICAResult;
import com.ellazo.android.fido.rp.api.exception.KICARPException;
import com.nortevia.xecure.util.XActivityIDs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FingerPrintActivity extends NetworkBaseActivity {

    public View fingerprintView;
    public Activity hostActivity;

    public LinearLayout nextLayout;
    /**
     * Stays null until createContentView runs; every registration result reaches fidoCallback.
     */
    private KICARegistration registration = null;

    /**
     * Alerts sent with this code close the screen on OK, because onActivityResult lists 4 among
     * its finishing codes.
     */
    private final int requestCodeAlert = 4;
    private final int requestCodeSms = 5;

    /**
     * Set only from the server reply in requestBioCert; a true value closes the screen at once.
     */
    private boolean useBioCert = false;

    public FingerPrintActivity() {
    }

    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
        fingerprintView = getLayoutInflater().inflate(R.layout.activity_finger_print, null);
        nextLayout = fingerprintView.findViewById(R.id.llNext);

        setShowClose(true);
        setShowNavigation(true, true, false);

        // Kept so checkFingerprint can fetch the fingerprint system service through it.
        hostActivity = this;

        if(SessionManager.isRealServer){
            registration = new KICARegistration(this, fidoCallback, Intents.decodeString(""), CustomMembership.decryptText(""));
        }else{
            registration = new KICARegistration(this, fidoCallback, Intents.decodeString(""), CustomMembership.decryptText(""));
        }
        registration.setNetworkTimeout(30000, 30000);
        registration.setVerifyFullScreenMode(true);

        // An unavailable or failing availability check shows an alert with requestCodeAlert, so
        // dismissing it with OK ends the screen; a thrown error also appends its message to the
        // alert text.
        try {
            if(!registration.isAvailableFIDO())
            {
                showAlert(Intents.decodeString(""), requestCodeAlert);
            }
        } catch (KICARPException e) {
            showAlert(CustomMembership.decryptText("") + e.getMessage(), requestCodeAlert);
        }

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFingerprint(fingerprintView);
            }
        });

        return fingerprintView;
    }

    /**
     * Despite the name, this only starts SmsActivity with an int extra of 2.
     */
    public void requestOverlayPermission() {
        Intent intent = new Intent(this, SmsActivity.class);
        intent.putExtra(Intents.decodeString(""), 2);
        startActivity(intent);
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.title_22);
    }

    /**
     * Handles only type 177. Each alert uses the error code as its request code, so whether OK
     * closes the screen depends on onActivityResult's list. For example, code 0 shows the
     * completion alert with request code 0, which is not listed, so the screen stays open. Codes
     * 999, 2001 and 4001 are silent here. In the default branch, only a code of 3006 would close
     * the screen.
     */
    private KICACallback fidoCallback = new KICACallback() {
        @Override
        public void onFIDOResult(int type,
                                 boolean result,
                                 final KICAResult resInfo) {

            // 177: registration result
            if (type == 177) {
                switch (resInfo.getErrorCode()) {
                    case 0:
                        // Sends a completion event to GAManager before showing the success alert.
                        isTrackedClass(getResources().getString(R.string.password_change_bio_completed));
                        showAlert(getString(R.string.fingerprint_complete), resInfo.getErrorCode());
                        break;
                    case 999:
                        break;
                    case 5000:
                        showAlert(BaseItem.decodeString("") + resInfo.getErrorCode() + SimpleItem.decode(""), resInfo.getErrorCode());
                        break;
                    case 2001:
                        break;
                    case 4001:
                        break;
                    default:
                        showAlert(resInfo.getDescription() + BaseItem.decodeString("") + resInfo.getErrorCode() + SimpleItem.decode(""), resInfo.getErrorCode());
                        break;
                }
            }

        }
    };

    /**
     * The message goes into the intent extra that AlertDlg reads; requestCode comes back unchanged
     * in onActivityResult.
     */
    private void showAlert(String message, int requestCode) {
        Intent intent = new Intent(FingerPrintActivity.this, AlertDlg.class);
        intent.putExtra(CustomMembership.decryptText(""), message);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a back press on the dialog, leaves the screen
        // open.
        if (resultCode == RESULT_OK ) {
            if(requestCode == requestCodeAlert || requestCode == 3006 || requestCode == 999 || requestCode == 4001 || requestCode == 2001)
                finish();
        }
    }

    /**
     * The view argument is not read. If the permission is already granted, this goes straight to
     * SmsActivity. Otherwise, on Android M and later, it needs both fingerprint hardware and at
     * least one enrolled fingerprint, and it returns silently if either is missing. Below M with
     * no permission, nothing happens.
     */
    private void checkFingerprint(View v) {
        if (ContextCompat.checkSelfPermission(this, Intents.decodeString("")) == PackageManager.PERMISSION_GRANTED) {
            requestOverlayPermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fpManager = hostActivity.getSystemService(FingerprintManager.class);
                if(!fpManager.isHardwareDetected()){
                    return;
                }

                if(!fpManager.hasEnrolledFingerprints()){
                    return;
                }

                requestOverlayPermission();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from SmsActivity or an alert checks the server again.
        requestBioCert(Preference.getCustNo(FingerPrintActivity.this));

        //GA 연동 로깅
        logFingerprintLogin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only request code 0 is handled; other codes are ignored.
        switch (requestCode) {
            case 0: {
                int deny = 0;

                for (int i = 0; i < permissions.length; i++) {

                    // The length test comes first, so an empty grantResults array is never
                    // indexed; each permission then counts as denied. Any denial shows an alert
                    // that closes the screen on OK.
                    if (grantResults.length <= 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deny++;
                    }
                }

                // Handle result
                if (deny > 0) {
                    showAlert(Intents.decodeString(""), requestCodeAlert);
                }

                break;
            }

            default: {
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes to home instead of popping to the previous activity.
        SessionManager.goHome((Context) FingerPrintActivity.this);
    }

    /**
     * Enqueued asynchronously; Retrofit on Android delivers the callback on the main thread, so
     * finish() can be called directly. Unsuccessful responses and failures are ignored, and the
     * screen stays as it is.
     */
    private void requestBioCert(String mbrNo) {
        Call<PaymentAuth> call;

        call = RetrofitBuilder.createApi().getPaymentAuth(mbrNo);

        call.enqueue(new Callback<PaymentAuth>() {
            @Override
            public void onResponse(Call<PaymentAuth> call, Response<PaymentAuth> response) {
                if (response.isSuccessful()){
                    String useYn = response.body().getUseBioCert();
                    // The flag is true only when the returned value equals the fixed comparison
                    // string exactly.
                    useBioCert = useYn.equals(XActivityIDs.decodeString(""));
                    if(useBioCert){
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentAuth> call, Throwable t) {

            }
        });
    }

    /**
     * Logs a login-type event named by the password_change_bio string each time the screen
     * resumes.
     */
    private void logFingerprintLogin() {
        String itemName = getResources().getString(R.string.password_change_bio);
        GAManager.getInstance(this).sendDataLogin(itemName,"", "", "");
    }

    private void isTrackedClass(String item) {
        GAManager.getInstance(this).sendDataLogin(item, "", "", "");
    }
}
