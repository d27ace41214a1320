/*
 * Shows one notice, all from onCreateView. It reads a NotificationData from the fragment
 * arguments, fills in the title and a reformatted date, and loads the notice page into a
 * JavaScript-enabled WebView. It then sends an analytics log and marks the notice as read in the
 * local database. With no arguments or no notification, the inflated layout is returned unfilled.
 * notificationUrl is assigned before sendNoticeLog runs, because that method reads it.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.BaseFragment;

import java.text.SimpleDateFormat;

public class NoticeDetailFragment extends BaseFragment {
    /**
     * 공지사항 데이터
     */
    public NotificationData notification;

    public String notificationUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setProgressCancelable(true);
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        // 공지사항 데이터 불러옴
        Bundle bundle = getArguments();
        // The serializable argument is cast to NotificationData. Without a bundle, the field keeps
        // its current value.
        if (bundle != null) { this.notification = (NotificationData)bundle.getSerializable(""); }
        if (notification != null) {
            SimpleDateFormat startDf = new SimpleDateFormat(GAManager.decodeString(""));
            SimpleDateFormat endDf = new SimpleDateFormat(PointMapper.decodeXorString(""));
            // 제목 표출
            TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
            tvTitle.setText(notification.getTitle().trim());

            // 날짜 표출
            TextView tvDate = (TextView)view.findViewById(R.id.tvDate);
            try {
                // The open date string is parsed with one pattern and printed with another. A
                // parse failure is swallowed, which leaves the date view as laid out.
                tvDate.setText(endDf.format(startDf.parse(notification.getOpenDt())));
            } catch(Exception e) {}
            // 웹뷰 HTML 처리
            WebView wv = (WebView)view.findViewById(R.id.webView);
            WebSettings webSettings = wv.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Add a webViewClient
            wv.setWebViewClient(new WebPageClient(this));
            // 공지사항 url 로딩
            notificationUrl = StringUtils.joinUrl(Environment.HTTP_URL, notification.getDesURL());
            // The URL joins Environment.HTTP_URL with the notice's own path. It is kept in a field
            // so the analytics log can send it.
            wv.loadUrl(notificationUrl);

            sendNoticeLog();

            // 공지사항 확인 처리
            HDbHelper dbHelper = new HDbHelper(getActivity());
            // A helper is opened just for this single update and is closed right after.
            dbHelper.updateNotification(notification);
            dbHelper.close();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void sendNoticeLog() {
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.alert_notice), notificationUrl, "", "");
    }

    @Override
    public int getTitleImageResId() { return R.drawable.event_titlebar_notice; }
}
