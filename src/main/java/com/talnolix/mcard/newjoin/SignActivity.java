/*
 * Captures a handwritten signature and links into the sign-up and fingerprint steps. Two intent
 * extras are read into signData and secondExtra, and both are forwarded to AgreeActivity once a
 * non-empty signature is saved. A separate network chain in onSuccess moves from MS10 to MC11 to
 * MS14 and ends in startSigning. startSigning checks a permission and the fingerprint state, then
 * shows dialogs that route the user home or into FingerPrintAuthActivity. Those dialogs share
 * state with other screens through HomeActivity's static fields pendingStepStatic and
 * sessionActive.
 */
package com.talnolix.mcard.newjoin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.DateUtil;
import com.ai.mcard.PushNotifier;
import com.ai.mcard.SessionManager;
import com.ai.mcard.StringDecoder2;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.talnolix.mcard.fingerprint.AlertDlg;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC11;
import com.talnolix.mcard.network.protocol.MS10;
import com.talnolix.mcard.network.protocol.MS14;
import com.talnolix.mcard.ui.DrawSignView;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.util.ArrayList;

public class SignActivity extends NetworkBaseActivity {

    public Activity hostActivity;

    public View rootView;
    private Button cancelButton;
    private Button saveButton;
    private ImageView signImage;
    private DrawSignView signView;
    private TextView descText;

    /**
     * Filled from the launching intent; it stays null if the extra is absent, and it is passed to
     * MC11 and onward screens.
     */
    public String signData;
    /**
     * Defaults to an empty string, so MC11 gets a one-element list holding "" when no extra was
     * supplied.
     */
    public String secondExtra = "";
    public int state = 0;

    public SignActivity()
    {
    }


    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(R.layout.activity_sign, null);

        setShowClose(true);
        setShowNavigation(false, true, false);

        // Each value is read only when the intent has the key being checked; otherwise the field
        // keeps its default.
        if(getIntent().hasExtra(WebAppInterface.decodeString(""))){
            signData    =   getIntent().getStringExtra(TextUtil.xorDecode(""));
        }

        if(getIntent().hasExtra(WebAppInterface.decodeString(""))){
            secondExtra =   getIntent().getStringExtra(TextUtil.xorDecode(""));
        }

        hostActivity    =   this;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //GA 연동 로그아웃
        logSignOut();
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.settings_titlebar_signature);

        signImage = (ImageView)     findViewById(R.id.ivSign);
        signView  = (DrawSignView)  findViewById(R.id.drawSignView);

        // Clears any earlier bitmap so only the live drawing view shows a signature.
        signImage.setImageBitmap(null);
        cancelButton    =   (Button)        findViewById(R.id.btnCancel);
        saveButton      =   (Button)        findViewById(R.id.btnSave);

        descText        =   (TextView)      findViewById(R.id.tvDesc);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only wipes the drawing; the screen stays open for another attempt.
                signView.eraseDraw();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A length below 1 means nothing was drawn, so a notice is shown and nothing is
                // saved or forwarded.
                if(signView.getLength() < 1){
                    HDialog.showNotice(SignActivity.this, R.string.sign_input_alert, null);
                    return;
                }
                else{
                    signView.saveImage();
                }

                // Both fields are read again from the intent just before forwarding, so the intent
                // values win over any change made since creation.
                if(getIntent().hasExtra(StringDecoder2.decode(""))){
                    signData    =   getIntent().getStringExtra(DateUtil.decodeXor(""));
                }

                if(getIntent().hasExtra(StringDecoder2.decode(""))){
                    secondExtra =   getIntent().getStringExtra(DateUtil.decodeXor(""));
                }

                Intent intent   =   new Intent(SignActivity.this, AgreeActivity.class);

                // AgreeActivity receives both values, which may be null or "" if they were never
                // supplied.
                intent.putExtra(StringDecoder2.decode(""),signData);
                intent.putExtra(DateUtil.decodeXor(""), secondExtra);

                startActivity(intent);
            }
        });
    }

    /**
     * Entry point called after the MS14 step of the network chain succeeds.
     */
    public void startSigning() {
        checkSignPermission();
    }

    private void checkSignPermission() {
        // Without the permission, two permissions are requested with code 0. The result handler
        // does not resume this flow, so the fingerprint checks below run only on a later call.
        if (ContextCompat.checkSelfPermission(this, WebAppInterface.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{TextUtil.xorDecode(""), WebAppInterface.decodeString("")}, 0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fpManager = getSystemService(FingerprintManager.class);
                // With no fingerprint hardware, the pending home step is set to 2 and the user
                // goes straight home without a dialog.
                if(!fpManager.isHardwareDetected()) {
                    HomeActivity.pendingStepStatic    =   2;
                    SessionManager.goHome((Context) SignActivity.this);
                    return;
                }
                // Hardware exists but nothing is enrolled, so the user is prompted through the
                // need_fingerprint dialog.
                if(!fpManager.hasEnrolledFingerprints()){
                    requestOverlayPermission();

                    return;
                }

                // Reached only when hardware is present and at least one fingerprint is enrolled.
                showFingerprintDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 0: {
                // Reads each grant value but acts on none of them.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults.length > 0) {
                        int grantResult = grantResults[i];
                    }
                }

                break;
            }

            default: {
                break;
            }
        }

    }

    /**
     * Results of these alerts reach onActivityResult, which only calls super, so they trigger
     * nothing here.
     */
    private void showAlert(String message, int requestCode) {
        Intent intent = new Intent(SignActivity.this, AlertDlg.class);
        intent.putExtra(WebAppInterface.decodeString(""), message);
        startActivityForResult(intent, requestCode);
    }

    private void showFingerprintDialog() {
        HDialog.showNoticeWithTitle(SignActivity.this,
                getResources().getString(R.string.join_complete_title),
                getResources().getString(R.string.btn_fingerprint),
                getResources().getString(R.string.btn_ok),
                getResources().getString(R.string.join_complete_desc),
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if(HomeActivity.pendingStepStatic == 33){
                            HomeActivity.sessionActive  = true;
                        }
                        else {
                            HomeActivity.pendingStepStatic    =   2;
                        }

                        SessionManager.goHome((Context) hostActivity);

                        if (which == 1) {
                            return;
                        }

                        Intent intent   =   new Intent(SignActivity.this, FingerPrintAuthActivity.class);
                        intent.putExtra(PushNotifier.decode(""), DateUtil.decodeXor(""));
                        intent.putExtra(PushNotifier.decode(""), signData);
                        startActivity(intent);
                    }
                },
                null);
    }

    /**
     * Despite the name, this shows the need_fingerprint notice. Any button other than 1 passes
     * hostActivity to ActivityKeyboardHelper.startActivityById, and both buttons dismiss the
     * dialog.
     */
    private void requestOverlayPermission() {
        HDialog.showNoticeWithTitle(SignActivity.this,
                getResources().getString(R.string.join_complete_title),
                getResources().getString(R.string.btn_fingerprint),
                getResources().getString(R.string.btn_ok),
                getResources().getString(R.string.need_fingerprint),
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which != 1) {
                            ActivityKeyboardHelper.startActivityById(hostActivity);
                        }

                        dialog.dismiss();
                    }
                },
                null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        if (protocol instanceof MS10) {
            String ti   =   secondExtra;
            ArrayList<String> terminalIds = new ArrayList<>();
            terminalIds.add(ti);
            request(new MC11(networkProcessor, signData, false, terminalIds), false);
        } else if (protocol instanceof MC11) {
            request(new MS14(networkProcessor), false);
        } else if (protocol instanceof MS14) {
            startSigning();
        }
    }

    /**
     * Sends a logout-type event named by the appregister_signature string on each resume.
     */
    private void logSignOut() {
        String itemName = getResources().getString(R.string.appregister_signature);
        GAManager.getInstance(this).sendDataLogout(itemName, "");
    }
}
