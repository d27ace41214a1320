/*
 * Shows an event page in a WebView. On view creation it turns on JavaScript, DOM storage and wide
 * viewport, extends the user agent, adds a JavaScript bridge and custom chrome and view clients,
 * then asks an MS13ViewModel for data using the stored UUID and customer number. The view model
 * sends errors to the NetworkFragment error handler and success strings to onIsSuccess, which
 * loads the response's direct URL into the WebView. A database helper is opened with the view and
 * closed when the view is destroyed.
 */
package com.ai.mcard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.res.MS13Response;
import com.talnolix.mcard.ui.NetworkFragment;
import com.google.zxing.client.android.Contents;


public class EventFragment extends NetworkFragment {

    Context context;
    private StringBuffer buffer;
    private WebView webView;
    private MS13Response response;

    private HDbHelper dbHelper;

    public final String TYPE_OBJ_CP_EVENT = "";

    private String mainEventUrl = "";

    private MS13ViewModel viewModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // It is opened here and closed in onDestroyView, so its lifetime matches the fragment's
        // view.
        dbHelper = new HDbHelper(getActivity());

        View view = null;

        view = inflater.inflate(R.layout.fragment_customer_event2, container, false);

        context = getActivity();

        viewModel = new ViewModelProvider(this).get(MS13ViewModel.class);
        // These observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed and are registered again on each onCreateView.
        viewModel.getShowError().observe(getViewLifecycleOwner(), e -> {
            EventFragment.super.onError(e);
        });

        viewModel.isSuccess().observe(getViewLifecycleOwner(), this::onIsSuccess);



        webView = (WebView) view.findViewById(R.id.webSC);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String existingUA = webSettings.getUserAgentString();
        // This keeps the platform's default user agent and appends an extra suffix instead of
        // replacing it.
        webSettings.setUserAgentString(existingUA + Contents.decodeString(""));

        webView.addJavascriptInterface(new WebAppInterface(getActivity()), Contents.decodeString(""));
        webView.setInitialScale(1);
        webView.setWebChromeClient(new WebDialogChromeClient(this));
        webView.setWebViewClient(new WebViewClientImpl(this));

        getArguments();

        // The request runs only after the WebView is configured, because a success result loads a
        // URL into it.
        requestData();

        return view;
    }

    @Override
    public void onDestroyView() {
        if (pendingCleanup) {
            releaseResources();
        }

        super.onDestroyView();
        dbHelper.close();
    }

    /**
     * 단말 백 버튼
     */
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private boolean pendingCleanup = false;

    private void requestData() {
        viewModel.requestMS13(
                Preference.getUUID(getContext()),
                Preference.getCustNo(getContext()),
                Contents.decodeString(""));
    }

    public void onIsSuccess(String s) {
        // The response is refreshed only when the status matches; otherwise the previously stored
        // response is used.
        if (s.equals(Contents.decodeString(""))) {
            response = viewModel.response;
        }

        String directUrl = response.getDirectUrl();


        StringBuffer sb = new StringBuffer();
        Logger.log(Contents.decodeString(""), new StringBuilder().insert(0, Contents.decodeString("")).append(directUrl).toString());

        // An empty or missing URL leaves the WebView on whatever it currently shows.
        if (directUrl == null || directUrl.length() == 0) {
            sb.append(Contents.decodeString(""));
            return;
        }

        webView.loadUrl(directUrl);
    }

    @Override
    public void onSuccess(IProtocol bean) {
        super.onSuccess(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void releaseResources() {
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.event_titlebar_today;
    }
}
