package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.BaseFragment;

import java.text.SimpleDateFormat;

/**
 * Shows one push notification. The NotificationData comes from the fragment arguments, its title
 * and reformatted open date are filled into the layout, its banner is rendered in a WebView
 * through a body that isTrackClassName builds, and the notification record is then updated in the
 * local database. Without arguments or data, the empty layout is returned unchanged.
 */
public class NotificationDetailFragment extends BaseFragment {
    public NotificationData notificationData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the user cancel the progress indicator.
        setProgressCancelable(true);
        View view = inflater.inflate(R.layout.fragment_push, container, false);
        Bundle arg = getArguments();
        if (arg != null) {
            // The notification arrives as a Serializable argument, and any other type would fail
            // the cast.
            this.notificationData = (NotificationData) arg.getSerializable("");
        }
        // Title, date, web content and the database update all depend on the data being present.
        if (this.notificationData != null) {
            // The open date is parsed with the first pattern and written out with the second one.
            SimpleDateFormat sdf = new SimpleDateFormat(Device.decrypt(""));
            SimpleDateFormat sdf2 = new SimpleDateFormat(WebAppInterface.decodeString(""));
            ((TextView) view.findViewById(R.id.tvTitle)).setText(this.notificationData.getTitle().trim());
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            try {
                // A null title would throw here, before the try block.
                tvDate.setText(sdf2.format(sdf.parse(this.notificationData.getOpenDt())));
            } catch (Exception e) {
            }
            WebView wv = (WebView) view.findViewById(R.id.webView);
            WebSettings ws = wv.getSettings();
            // Overview mode, a wide viewport and an initial scale of 1 make the page zoom out to
            // fit the screen width.
            ws.setLoadWithOverviewMode(true);
            ws.setJavaScriptEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setUseWideViewPort(true);
            // Page navigation is handled by ExternalLinkWebViewClient, which gets this fragment.
            wv.setWebViewClient(new ExternalLinkWebViewClient(this));
            // The joined URL is only logged, and the page below is built separately from the
            // banner URL.
            String source = StringUtils.joinUrl(Device.decrypt(""), this.notificationData.getBannderURL());
            Logger.log(WebAppInterface.decodeString(""), Device.decrypt("") + source);
            wv.setInitialScale(1);
            // A null base URL means the generated text is loaded with no origin of its own. The
            // third and fourth arguments are the MIME type and encoding.
            wv.loadDataWithBaseURL(null, isTrackClassName(WebAppInterface.decodeString("") + this.notificationData.getBannderURL()), Device.decrypt(""), WebAppInterface.decodeString(""), null);
            // The helper is closed right after the update, so no connection stays open with the
            // view.
            HDbHelper dbh = new HDbHelper(getActivity());
            dbh.updateNotification(this.notificationData);
            dbh.close();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wraps the given body between fixed text pieces in a StringBuffer, logs the result and
     * returns it for the WebView.
     */
    public String isTrackClassName(String htmlBody) {
        StringBuffer sb = new StringBuffer(Device.decrypt(""));
        sb.append(WebAppInterface.decodeString(""));
        sb.append(Device.decrypt(""));
        sb.append(WebAppInterface.decodeString(""));
        sb.append(Device.decrypt("") + htmlBody + WebAppInterface.decodeString(""));
        sb.append(Device.decrypt(""));
        sb.append(WebAppInterface.decodeString(""));
        Logger.log(Device.decrypt(""), WebAppInterface.decodeString("") + sb.toString());
        return sb.toString();
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.event_titlebar_noticecenter;
    }
}
