/*
 * Applies the server's push-consent settings to the settings screen: each flag is compared with an
 * expected value, stored on the fragment and shown in its checkbox. A missing body or a transport
 * failure shows a network error; an unsuccessful HTTP response does neither.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.retrofit.res.ResPushAgree;
import com.talnolix.mcard.ui.SimpleItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushAgreeResponseCallback implements Callback<ResPushAgree> {
    public final SettingFragment fragment;

    public PushAgreeResponseCallback(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onResponse(Call<ResPushAgree> call, Response<ResPushAgree> response) {
        if (response.isSuccessful()) {
            ResPushAgree resPushAgree = response.body();
            if (resPushAgree != null) {
                this.fragment.pushAgreed = resPushAgree.getUsePush().equals(SimpleItem.decode(""));
                this.fragment.adPushEnabled = resPushAgree.getUseAdvPush().equals(TextUtil.xorDecode(""));
                // The fields are set before the checkboxes, so both agree by the time this
                // returns.
                this.fragment.pushCheckBox.setChecked(this.fragment.pushAgreed);
                this.fragment.adPushCheckBox.setChecked(this.fragment.adPushEnabled);
                return;
            }
            this.fragment.showNetworkError();
        }
    }

    @Override
    public void onFailure(Call<ResPushAgree> call, Throwable t) {
        this.fragment.showNetworkError();
    }
}
