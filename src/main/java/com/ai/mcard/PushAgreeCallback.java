/*
 * Retrofit callback that registers for push with PushRegistrar, using the stored customer number
 * and name, when the push-agreement reply's usage flag matches a decoded marker.
 */
package com.ai.mcard;

import android.app.Activity;

import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.retrofit.res.ResPushAgree;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushAgreeCallback implements Callback<ResPushAgree> {
	public final Activity activity;

	public PushAgreeCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Call<ResPushAgree> call, Response<ResPushAgree> response) {
		if (response.isSuccessful()) {
			ResPushAgree push = response.body();
			// A null body skips registration. When a body is present, getUsePush must not return
			// null.
			if (push != null && push.getUsePush().equals(TextUtil.xorDecode(""))) {
				new PushRegistrar().register(this.activity, Preference.getCustNo(this.activity), Preference.getCustName(this.activity));
			}
		}
	}

	@Override
	public void onFailure(Call<ResPushAgree> call, Throwable t) {
	}
}
