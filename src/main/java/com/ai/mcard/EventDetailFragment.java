/*
 * Shows one event notification taken from the fragment arguments: its title, a formatted start–end
 * period, an action button and the description page loaded into a WebView. Which button appears
 * depends on the end date: a still-open event gets the event link, a finished one gets the winner
 * link, and neither shows if the date fails to parse or the link is blank. While building the view
 * it also stores a share URL and the event URL in Preference and writes the notification back
 * through HDbHelper. All work happens in onCreateView; the click listeners and the web client each
 * receive this fragment instance.
 */
package com.ai.mcard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventDetailFragment extends BaseFragment {

	public NotificationData notification = null;
	public String mUrl = null;
	/**
	 * Stays 0 when there are no arguments; with arguments but no such key, getInt returns -1,
	 * which takes the last tracking branch below.
	 */
	public int mode = 0;

	@Override
	public int getTitleImageResId() {
		return R.drawable.event_titlebar_event;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setProgressCancelable(true);
		View v = inflater.inflate(R.layout.fragment_event, container, false);
		
		
		Bundle bundle = getArguments();
		if(bundle != null){
			notification = (NotificationData) bundle.getSerializable("");
			mode = bundle.getInt(StringDecoderA.decodeString(""), -1);
		}
		
		if(notification != null){
			String move_Str = getResources().getString(R.string.label_date_period);
			// weconvert parses the raw date strings held by the notification, and dateformat
			// renders them for display inside the label_date_period template.
			SimpleDateFormat weconvert = new SimpleDateFormat(StringDecryptor.decrypt(""));
			SimpleDateFormat dateformat = new SimpleDateFormat(StringDecoderA.decodeString(""));
			

			TextView title = (TextView) v.findViewById(R.id.tvTitle);
			title.setText(notification.getTitle());
			
			TextView date = (TextView) v.findViewById(R.id.tvDate);
			Date endDate = null;
			try{
				// endDate is assigned before the start date is parsed, so if only the start date
				// fails, the button logic below still runs while the date text stays unset.
				endDate = weconvert.parse(notification.getEvtEndDt());
				date.setText(String.format(move_Str, dateformat.format(weconvert.parse(notification.getEvtStartDt())), dateformat.format(endDate)));
				
			} catch (Exception e) {
			}
			

			LinearLayout llEventContainer = (LinearLayout) v.findViewById(R.id.llEvent);
			Button btnEventButton = (Button) v.findViewById(R.id.btnEvent);

			if (endDate != null) {
				Date currentTime = Calendar.getInstance().getTime();
				// compareTo >= 0 means the end is at or after now, so the event counts as open
				// right up to and including its end instant.
				if (endDate.compareTo(currentTime) >= 0) {
					if (notification.getEvtURL() != null && notification.getEvtURL().trim().length() > 0) {
						llEventContainer.setVisibility(View.VISIBLE);
						
						btnEventButton.setVisibility(View.VISIBLE);
						btnEventButton.setOnClickListener(new EventUrlClickListener(this));
						
					} 
				} else {
					if(notification.getEvtWinnerURL() !=null && notification.getEvtWinnerURL().trim().length() > 0){
						llEventContainer.setVisibility(View.VISIBLE);
						
						btnEventButton.setVisibility(View.VISIBLE);
						btnEventButton.setText(R.string.btn_event_winner);
						btnEventButton.setOnClickListener(new WinnerUrlClickListener(this));
					}
				}
			}
			
			
			// mUrl is the page loaded below and is also read by isTrackClassName for a query
			// parameter, so it must be set before tracking runs.
			mUrl = StringUtils.joinUrl(Environment.HTTP_URL, notification.getDesURL());
			String newsShareUrl = null;
			
			// Share URL; falls back to appending the whole description URL
			try{
				if(notification.getEvtWinnerURL() == null || notification.getEvtWinnerURL().equals(StringDecryptor.decrypt(""))){
					notification.setEvtWinnerURL("");
				}
				// split takes a regular expression and index 1 is the text after the first match;
				// with no match the index throws and the catch appends the whole description URL
				// instead.
				newsShareUrl = Environment.NEWSHARE_URL + notification.getDesURL().split(StringDecoderA.decodeString(""))[1];
				
				newsShareUrl = newsShareUrl.replaceAll(StringDecryptor.decrypt(""), StringDecoderA.decodeString(""));
			}catch(Exception e){
				newsShareUrl = Environment.NEWSHARE_URL + StringDecryptor.decrypt("") + notification.getDesURL();
			}
			Preference.setShareUrl(getActivity().getApplicationContext(), newsShareUrl);
			
			WebView web = (WebView)v.findViewById(R.id.webView);

			WebSettings settings = web.getSettings();
			settings.setLoadWithOverviewMode(true);
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			web.setWebViewClient(new UrlWebViewClient(this, web));
			
			// Scale 1 together with the wide viewport and overview mode makes the page open zoomed
			// out to fit the screen width.
			web.setInitialScale(1);

			web.getSettings().setUseWideViewPort(true);
			web.getSettings().setLoadWithOverviewMode(true);

			// zoom
			web.getSettings().setBuiltInZoomControls(true);
			web.getSettings().setSupportZoom(true);
			web.loadUrl(mUrl);

			Preference.setEventUrl(getActivity().getApplicationContext(), mUrl);
			
			
			// The helper is opened for a single update and closed at once, so no database handle
			// outlives this call.
			HDbHelper db = new HDbHelper(getActivity());
			db.updateNotification(notification);
			db.close();
		}

		// Mode 0 tracks the alarm label, mode 1 tracks nothing, and any other value tracks the
		// event-detail label followed by the notification title.
		if (mode == 0) {
			isTrackClassName(getResources().getString(R.string.alert_alarm)); // -------track--------

		} else if (mode == 1) {

		} else {

			isTrackClassName(getResources().getString(R.string.events_detail) + notification.getTitle()); // -------track--------
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	/**
	 * Wraps contents in an intent extra and starts it through a system chooser, so the user picks
	 * the receiving app.
	 */
	public void shareText(String contents) {

		Intent intent = new Intent(StringDecoderA.decodeString(""));
		intent.setType(StringDecryptor.decrypt(""));
		intent.putExtra(StringDecoderA.decodeString(""), contents);
		startActivity(Intent.createChooser(intent, StringDecryptor.decrypt("")));
	}

	/**
	 * Sends the given name plus one query parameter taken from mUrl to GAManager.sendDataLogin.
	 */
	private void isTrackClassName(String name) {
		GAManager.getInstance(getContext()).sendDataLogin(name, "",Uri.parse(mUrl).getQueryParameter(StringDecoderA.decodeString("")), "");
	}

}
