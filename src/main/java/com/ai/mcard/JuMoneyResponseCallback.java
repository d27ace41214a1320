/*
 * Saves the money balance from the server on the shared owner card and shows it, formatted, in the
 * auth screen's pocket label. Transport failures and unsuccessful responses change nothing.
 */
package com.ai.mcard;

import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.retrofit.res.ResJuMoney;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JuMoneyResponseCallback implements Callback<ResJuMoney> {
    public final AuthFragment banner;

    public JuMoneyResponseCallback(AuthFragment authFragment) {
        this.banner = authFragment;
    }

    @Override
    public void onResponse(Call<ResJuMoney> call, Response<ResJuMoney> response) {
        if (response.isSuccessful()) {
            ResJuMoney resJuMoney = response.body();
            try {
                String pointStr = resJuMoney.getTdsAmt();
                HomeActivity.ownerCard.setjMoneyPoint(Integer.parseInt(pointStr));
                Logger.log(AmountFormat.xorDecode(""), ImageSaver.decodeString("") + pointStr);
            } catch (Exception e) {
            }
            // Formats from the stored int, not the response string.
            this.banner.tvPocket.setText(TextUtil.formatNumberParts(Integer.toString(HomeActivity.ownerCard.getjMoneyPoint())));
        }
    }

    @Override
    public void onFailure(Call<ResJuMoney> call, Throwable t) {

    }
}
