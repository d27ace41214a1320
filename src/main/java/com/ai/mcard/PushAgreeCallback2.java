/*
 * Retrofit callback for the push-agreement lookup. A successful response with a body becomes an
 * MS10 request that carries the customer number and both push flags, and a progress dialog is then
 * shown. A failed call or a null body shows an error dialog, while an unsuccessful HTTP status
 * does nothing.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.protocol.MS10;
import com.talnolix.mcard.network.retrofit.res.ResPushAgree;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushAgreeCallback2 implements Callback<ResPushAgree> {

    public final PasswordSetupFragment screen;

    public PushAgreeCallback2(PasswordSetupFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onResponse(Call<ResPushAgree> call, Response<ResPushAgree> response) {
        if (response.isSuccessful()) {
            ResPushAgree body = response.body();
            if (body != null) {
                // Each flag is true only when the body's value equals a fixed string, so a null
                // getUsePush or getUseAdvPush throws here.
                MS10 protocol = new MS10(PasswordSetupFragment.getNetworkProcessor(this.screen), this.screen.customer.getCustNo(), body.getUsePush().equals(
                        ActivityKeyboardHelper.decode("")), "", body.getUseAdvPush().equals(ReflectionUtils.xorDecode("")));
                this.screen.request(protocol, false);
                this.screen.showProgressDialog();
                return;
            }
            this.screen.showErrorDialog();
        }
    }

    @Override
    public void onFailure(Call<ResPushAgree> call, Throwable t) {
        this.screen.showErrorDialog();
    }
}
