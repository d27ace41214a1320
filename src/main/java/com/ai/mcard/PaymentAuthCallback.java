/*
 * Retrofit callback for the payment-auth reply. It stores in owner.flagPending whether the
 * fast-payment flag equals a decoded marker, and shows the owner's payment settings layout only
 * when it does not.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.network.retrofit.res.PaymentAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentAuthCallback implements Callback<PaymentAuth> {
	public final SettingsFragment2 owner;

	public PaymentAuthCallback(SettingsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(Call<PaymentAuth> call, Response<PaymentAuth> response) {
		if (response.isSuccessful()) {
			PaymentAuth pa = response.body();
			String fastYn = pa.getUseFastPayment();
			this.owner.flagPending = fastYn.equals(StringDecryptor.decrypt(""));
			if (!owner.flagPending) {
				this.owner.paymentSettingLayout.setVisibility(View.VISIBLE);
			} else {
				this.owner.paymentSettingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A failed call leaves the flag and the layout unchanged.
	 */
	@Override
	public void onFailure(Call<PaymentAuth> call, Throwable t) {

	}
}
