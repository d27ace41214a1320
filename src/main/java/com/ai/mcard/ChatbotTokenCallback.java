/*
 * Retrofit callback for the chatbot token request. On a successful response with a body, it opens
 * Environment.CHATBOT_URL followed by the token as an ACTION_VIEW intent started from the
 * fragment.
 */
package com.ai.mcard;

import android.content.Intent;
import android.net.Uri;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.network.data.ChatbotToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Opens the chatbot page with the member's chatbot token once the CS centre has fetched it. */
public class ChatbotTokenCallback implements Callback<ChatbotToken> {
    public final CscenterGuideFragment fragment;

    public ChatbotTokenCallback(CscenterGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ChatbotToken> call, Response<ChatbotToken> response) {
        // Non-2xx responses and empty bodies are dropped with nothing shown to the user.
        if (response.isSuccessful() && response.body() != null) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Environment.CHATBOT_URL + response.body().getToken())));
        }
    }

    /**
     * Network failures are ignored too, so no page opens.
     */
    @Override
    public void onFailure(Call<ChatbotToken> call, Throwable t) {
    }
}
