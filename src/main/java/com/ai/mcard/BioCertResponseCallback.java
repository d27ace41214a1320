/*
 * Handles the payment-auth response. When the server's bio-cert flag matches the expected value,
 * the password area is hidden; otherwise it is shown and the keypad opens. Transport failures and
 * unsuccessful responses change nothing on screen.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.retrofit.res.PaymentAuth;
import com.talnolix.mcard.ui.blur.Blur;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BioCertResponseCallback implements Callback<PaymentAuth> {
    public final PaymentConfirmFragment fragment;

    public BioCertResponseCallback(PaymentConfirmFragment paymentConfirmFragment) {
        this.fragment = paymentConfirmFragment;
    }

    @Override
    public void onResponse(Call<PaymentAuth> call, Response<PaymentAuth> response) {
        if (response.isSuccessful()) {
            String useBioCert = response.body().getUseBioCert();
            // The result is stored on the fragment rather than kept in a local, so other fragment
            // code can read the chosen mode.
            this.fragment.fingerprintEnabled = useBioCert.equals(Blur.decode(""));
            if (this.fragment.fingerprintEnabled) {
                // 8 is View.GONE, 0 is View.VISIBLE.
                this.fragment.passwordArea.setVisibility(8);
            } else {
                this.fragment.passwordArea.setVisibility(0);
                this.fragment.showKeypad();
            }
        }
    }

    @Override
    public void onFailure(Call<PaymentAuth> call, Throwable t) {

    }
}
