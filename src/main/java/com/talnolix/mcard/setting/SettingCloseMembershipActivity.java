/*
 * A membership-closing settings screen sends a request through Ms12RequestViewModel2 once the user
 * confirms, then shows a notice and resets the session. The confirm button takes one of two paths.
 * If HomeActivity.hasOwnerCard() is true, it opens a transkey screen, and a RESULT_OK for request
 * code 1001 sends the request. Otherwise, the OK button of a two-button dialog sends it. The view
 * model's success LiveData opens the closing notice, and its error LiveData goes to onError.
 */
package com.talnolix.mcard.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.DateUtil;
import com.ai.mcard.Ms12RequestViewModel2;
import com.ai.mcard.SettingsFragment2;
import com.ai.mcard.SessionManager;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;

/**
 * 고객탈퇴
 */
public class SettingCloseMembershipActivity extends NetworkBaseActivity {
    /**
     * Set in createContentView; the button listeners set up in onContentViewSet call
     * requestOverlayPermission, which needs it to be non-null.
     */
    private Ms12RequestViewModel2 viewModel;

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_setting_close_membership, null);
        // Observers use this activity as lifecycle owner, so they get updates only while it is
        // started and are dropped when it is destroyed.
        viewModel = new ViewModelProvider(this).get(Ms12RequestViewModel2.class);
        viewModel.getShowError().observe(this, this::onError);
        // The emitted value is not inspected, so every emission opens the closing notice.
        viewModel.isSuccess().observe(this, result -> {
            showCloseNotice();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the transkey screen, so the analytics
        // event can be sent more than once per visit.
        sendCancelLog();
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.settings_titlebar_cancel);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeActivity.hasOwnerCard()) {
                    // The result comes back through onActivityResult with request code 1001
                    SettingsFragment2.startTranskeyFragment(SettingCloseMembershipActivity.this, 1001);
                } else {
                    HDialog.show(SettingCloseMembershipActivity.this, getResources().getString(R.string.dialog_title_notice),
                            getResources().getString(R.string.dialog_desc_confirm_close_customer), 2,
                            new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_ok)},
                            (dialog, which) -> {
                                dialog.dismiss();
                                // Buttons are indexed in array order, so 0 is cancel and 1 is OK;
                                // only OK sends the request.
                                if (which == 1) {
                                    requestOverlayPermission();
                                }
                            }, null);
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a cancelled transkey screen, only reach super and send nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            requestOverlayPermission();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showCloseNotice() {
        HDialog.showNotice(SettingCloseMembershipActivity.this, R.string.dialog_desc_close_customer,
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SettingCloseMembershipActivity.this.requestLog(DateUtil.decodeXor(""),
                                SimpleItem.fromString(""));

                        // The log request is issued before stored data is cleared, and clearing
                        // comes before the restart.
                        SessionManager.clearData(SettingCloseMembershipActivity.this);
                        SessionManager.restart(SettingCloseMembershipActivity.this);
                    }
                });

    }

    private void requestOverlayPermission() {
        // Sends the stored UUID and customer number as the request's two arguments.
        viewModel.requestMs12(Preference.getUUID(this), Preference.getCustNo(this));
    }

    private void sendCancelLog() {
        GAManager.getInstance(this).sendDataLogin(getResources().getString(R.string.card_cancel), "", "", "");
    }

}
