/*
 * Shows a web page in a WebView with JavaScript and DOM storage enabled, loading a URL built from
 * a decoded string. Page alerts and confirms go to WebAlertChromeClient, which shows them through
 * HDialog using the context field set here. A database helper is opened in onCreateView and closed
 * in onDestroyView, so each created view has one matching helper.
 */
package com.ai.mcard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.data.CustomerEvent;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.ui.NetworkFragment;

public class CustomerEventFragment extends NetworkFragment {
    private HDbHelper dbHelper;
    private StringBuffer urlBuffer;
    private CustomerEvent customerEvent = null;
    private WebView webView = null;
    private boolean cleanupPending = false;
    /**
     * Set in onCreateView; WebAlertChromeClient reads it to show dialogs, so it is null until the
     * view has been created.
     */
    Context context = null;
    public final String defaultText = "";

    private String title = "";

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onSuccess(IProtocol iProtocol) {
        super.onSuccess(iProtocol);
    }

    @Override
    public void onDestroyView() {
        if (this.cleanupPending) {
            release();
        }
        super.onDestroyView();
        // Closed after super.onDestroyView; a fresh helper is created on every onCreateView,
        // keeping open and close paired per view lifecycle.
        this.dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.dbHelper = new HDbHelper(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_customer_event2, container, false);
        this.context = getActivity();
        this.webView = (WebView) rootView.findViewById(R.id.webSC);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // An initial scale of 1 percent together with the wide viewport makes the page open zoomed
        // out to fit the screen width.
        this.webView.setInitialScale(1);
        this.webView.setWebChromeClient(new WebAlertChromeClient(this));
        this.webView.setWebViewClient(new CustomerEventWebClient(this));

        getArguments();
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(NetworkHelper.decodeString(""));
        this.webView.loadUrl(urlBuffer.toString());
        return rootView;
    }
    
    private void release() {
    }

	@Override
	public int getTitleImageResId() {
		return R.drawable.event_titlebar_today;
	}
}
