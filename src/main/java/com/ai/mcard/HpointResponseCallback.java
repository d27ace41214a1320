/*
 * Stores the available point balance from the server on the shared owner card and shows it,
 * formatted, in the auth screen's point label. Transport failures and unsuccessful responses leave
 * both untouched.
 */
package com.ai.mcard;

import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.retrofit.res.ResHpoint;
import com.nortevia.xecure.util.XActivityIDs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HpointResponseCallback implements Callback<ResHpoint> {
    public final AuthFragment banner;

    public HpointResponseCallback(AuthFragment authFragment) {
        this.banner = authFragment;
    }

    @Override
    public void onResponse(Call<ResHpoint> call, Response<ResHpoint> response) {
        if (response.isSuccessful()) {
            ResHpoint hpoint = response.body();
            try {
                String hpointStr = hpoint.getAvalPnt();
                HomeActivity.ownerCard.setHpoint(Integer.parseInt(hpointStr));
                Logger.log(ServerRequest.decryptString(""), XActivityIDs.decodeString("") + hpointStr);
            } catch (Exception ignored) {
            }
            // Reads back from ownerCard rather than the raw string; for example, "1500" is parsed
            // to 1500 and then formatted from that int.
            this.banner.tvHPoint.setText(TextUtil.formatNumberParts(Integer.toString(HomeActivity.ownerCard.getHpoint())));
        }
    }

    @Override
    public void onFailure(Call<ResHpoint> call, Throwable t) {

    }
}
