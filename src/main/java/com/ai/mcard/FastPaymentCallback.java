/*
 * Retrofit callback that applies a PaymentAuth response to an AuthFragment. On success it toggles
 * the static quick-payment setting view and the fragment's isPaymentPending flag together, and
 * sets useFingerprint. On an unsuccessful response it only shows the setting view.
 */
package com.ai.mcard;

import android.view.View;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.network.retrofit.res.PaymentAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FastPaymentCallback implements Callback<PaymentAuth> {

    public final AuthFragment paymentFragment;

    public FastPaymentCallback(AuthFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onResponse(Call<PaymentAuth> call, Response<PaymentAuth> response) {
        if (response.isSuccessful()) {
            // The flag is compared against a decoded constant, so only an exact string match
            // counts as set.
            String useFastPayment = response.body().getUseFastPayment();

            // Hide the quick payment setting when fast payment is already in use
            if(useFastPayment.equals(AmountFormat.xorDecode(""))){
                AuthFragment.ivQuickPaymentSetting.setVisibility(View.GONE);
                paymentFragment.isPaymentPending = true;
            }
            else {
                AuthFragment.ivQuickPaymentSetting.setVisibility(View.VISIBLE);
                paymentFragment.isPaymentPending = false;
            }

            String useBioCert = response.body().getUseBioCert();
            // useFingerprint is true only when the bio-cert flag equals the decoded constant; any
            // other value clears it.
            paymentFragment.useFingerprint = useBioCert.equals(GAManager.decodeString(""));

        } else {
            // Only visibility changes here; isPaymentPending and useFingerprint keep their earlier
            // values.
            AuthFragment.ivQuickPaymentSetting.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<PaymentAuth> call, Throwable t) {

    }


}
