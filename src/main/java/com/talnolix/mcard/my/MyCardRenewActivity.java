/*
 * Lets a user renew a card. On creation it requests MA44 to prefill the name, phone, expiry and
 * family views, and a consent checkbox gates the button that sends those values in MA41. The
 * transaction id from the MA41 response is kept in txid and passed to an external app launched by
 * an implicit intent, and that app replies through a deep link handled in onNewIntent. A usable
 * key from the link is stored in kakaoKey and triggers MA42; MA42 success triggers MA43 with both
 * txid and kakaoKey, and MA43 success ends the activity and restarts the session. MA42 and MA43
 * therefore depend on an earlier MA41 response having set txid.
 */
package com.talnolix.mcard.my;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.DateUtil;
import com.ai.mcard.SessionManager;
import com.ai.mcard.StringCodec;
import com.ai.mcard.StringDecoder;
import com.ai.mcard.TransKeyIntents;
import com.ai.mcard.XorCipher;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA41;
import com.talnolix.mcard.network.protocol.MA42;
import com.talnolix.mcard.network.protocol.MA43;
import com.talnolix.mcard.network.protocol.MA44;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyCardRenewActivity extends NetworkBaseActivity {
	private Activity act;
	private LinearLayout nameArea;
	private TextView phoneView, targetView;
	private TextView nameAllView, nameView, descNameView;
	private TextView limitView;
	private TextView dateView, buttonView;
	private EditText birthEdit;
	private ImageView checkImage, nameButton;
	/**
	 * Consent state toggled by the checkbox; the submit button does nothing while it is false.
	 */
	private boolean checked = false;
	private boolean nameAreaVisible = false;
	
	/**
	 * Transaction id from the latest MA41 response; null until then, and sent with MA42, MA43 and
	 * in the launch URI.
	 */
	private String txid;
	/**
	 * Key taken from the deep link; empty until onNewIntent receives a usable one, then sent in
	 * MA43.
	 */
	private String kakaoKey = "";

	/**
	 * Static accessor that lets the submit listener's anonymous class reach the inherited
	 * networkProcessor.
	 */
	public static NetworkProcessor getNetworkProcessor(MyCardRenewActivity activity) {
		return activity.networkProcessor;
	}

	@Override
	public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.activity_my_card_renew, null);
	    setShowClose(true);
	    setShowNavigation(false, true, false);
	    
	    act = this;
	    checkImage = (ImageView) view.findViewById(R.id.ivCheck);
	    nameButton = (ImageView) view.findViewById(R.id.ivNameBtn);
	    nameArea = (LinearLayout) view.findViewById(R.id.llNameArea);
	    dateView = (TextView) view.findViewById(R.id.tvDate);
	    buttonView = (TextView) view.findViewById(R.id.tvBtn);
	    nameAllView = (TextView) view.findViewById(R.id.tvNameAll);
	    nameView = (TextView) view.findViewById(R.id.tvName);
	    targetView = (TextView) view.findViewById(R.id.tvTarget);
	    limitView = (TextView) view.findViewById(R.id.tvLimit);
	    phoneView = (TextView) view.findViewById(R.id.tvPhone);
	    birthEdit = (EditText) view.findViewById(R.id.etBirth);
	    descNameView = (TextView) view.findViewById(R.id.tvDescName);
	    
	    dateView.setText(DateUtil.formatNow(StringDecoder.decode("")));
	    // Starts the MA44 lookup; onSuccess fills the views from its result, so the fields stay
	    // blank until it returns.
	    request(new MA44(networkProcessor));
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		// deeplink로 들어왔을 경우
		Uri uri = intent.getData();
		if (uri != null) {
			uri.getQueryParameter(StringDecoder.decode(""));
			String key = uri.getQueryParameter(StringDecoder.decode(""));
			// A present key that does not equal the decoded sentinel counts as success; the MA42
			// request reuses txid from the earlier MA41 response.
			if((key != null) && (!key.equalsIgnoreCase(StringDecoder.decode("")))) {
				kakaoKey = key;
				request(new MA42(networkProcessor, txid));
			} else {
				// Otherwise the link is read as a failure. If no code matches, message stays empty
				// and the error dialog is still shown; any exception here, such as a missing error
				// parameter leaving errorCode null, is swallowed and no dialog appears.
				try {
					String errorCode = uri.getQueryParameter(StringDecoder.decode(""));
					String message = "";
					// 오류 코드별 메시지
					if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					} else if (errorCode.equals(StringDecoder.decode(""))) {
						message = StringDecoder.decode("");
					}
					HDialog.showError(this, message, null);
				} catch (Exception e) {}
			}
		}
	}
	
	public void isTrackedClass(String txid) {
		// Launches an external app through an implicit intent whose data URI carries txid and the
		// URL-encoded module URI, which is appended twice; the reply is expected back through
		// onNewIntent.
		String moduleUri = StringDecoder.decode("");
		try {
			String encodeState = URLEncoder.encode(moduleUri, StringDecoder.decode(""));
            Intent i = new Intent();
            i.setAction(StringDecoder.decode(""));
            i.setData(Uri.parse(new StringBuilder().insert(0, StringDecoder.decode("")).append(txid).append(StringDecoder.decode("")).append(encodeState).append(StringDecoder.decode("")).append(encodeState).toString()));
            startActivity(i);
        }catch (UnsupportedEncodingException | ActivityNotFoundException e){
            // An encoding failure, or no app able to handle the intent, shows an error dialog
            // whose button only dismisses it, leaving the user on this screen with txid already
            // set.
            HDialog.showError(act, StringDecoder.decode(""), new HDialog.OnHDialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}
			});
            e.printStackTrace();
        }
	}

	@Override
	public void onContentViewSet() {
		setImageTitle(R.drawable.title_25);
		checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the checkbox image and the button colour together, so the button looks
				// enabled only while checked is true.
				if(checked) {
					checkImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_off));
					buttonView.setBackgroundColor(getResources().getColor(R.color.main_gray_89));
				} else {
					checkImage.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_on));
					buttonView.setBackgroundColor(getResources().getColor(R.color.point));
				}
				checked = !checked;
			}
		});
		nameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the family name area; it starts hidden because nameAreaVisible starts
				// false.
				if(nameAreaVisible) {
					nameArea.setVisibility(View.GONE);
				} else {
					nameArea.setVisibility(View.VISIBLE);
				}
				nameAreaVisible = !nameAreaVisible;
			}
		});
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checked) {
					String custPhone = phoneView.getText().toString();
					String custName = nameView.getText().toString();
					String custBirthday = birthEdit.getText().toString();
					// Every match of the decoded pattern is removed from the displayed expiry, so
					// the value sent is the shown text minus those matches.
					String custExpire = limitView.getText().toString().replaceAll(TransKeyIntents.decodeXorString(""), "");
					String custFamily = nameAllView.getText().toString();
					// Values are read from the views as displayed, so this relies on MA44 having
					// filled them; repeated taps send repeated MA41 requests.
					MA41 ma = new MA41(getNetworkProcessor(MyCardRenewActivity.this), custPhone, custName, custBirthday, custExpire, custFamily);
					request(ma);
				}
			}
		});
	}

	@Override
	public void onSuccess(IProtocol resObj) {
		// Each branch handles one step of the chain MA44, MA41, MA42, MA43; any other protocol
		// type gets only the base handling.
		super.onSuccess(resObj);
		if(resObj instanceof MA41) {
			MA41 ma = (MA41)resObj;
			// Overwrites txid on every MA41 success, so a later MA42 and MA43 use the newest
			// transaction.
			txid = ma.getResponseTxid();
			isTrackedClass(txid);
		} else if(resObj instanceof MA42) {
			MA42 ma = (MA42)resObj;
			ma.getKakao();
			// MA43 needs kakaoKey, which onNewIntent set before it sent MA42.
			request(new MA43(networkProcessor, txid, kakaoKey));
		} else if(resObj instanceof MA43) {
			MA43 ma = (MA43)resObj;
			HDialog.showError(this, getString(R.string.renew_complete), new HDialog.OnHDialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flow ends only when this dialog's button is pressed; until then the
					// activity stays open.
					dialog.dismiss();
					finish();
					SessionManager.restart(MyCardRenewActivity.this);
				}
			});
		} else if(resObj instanceof MA44) {
			MA44 ma = (MA44) resObj;
			nameView.setText(ma.getCustName());
			// Expiry is shown as its first four characters, a decoded separator, then characters
			// five and six, so 202612 becomes 2026, the separator, then 12. An expiry shorter than
			// six characters throws.
			limitView.setText(new StringBuilder().insert(0, ma.getCustExpire().substring(0, 4)).append(StringDecoder.decode("")).append(ma.getCustExpire().substring(4, 6)).toString());
			phoneView.setText(ma.getCustPhone());
			nameAllView.setText(ma.getCustFamily());
			descNameView.setText(new StringBuilder().insert(0, ma.getCustName().trim()).append(StringDecoder.decode("")).toString());
			targetView.setText(ma.getCustName());
			// The family toggle appears only when the family text is non-blank after trimming;
			// nothing here hides it again.
			if(ma.getCustFamily().trim().length() > 0) {
				nameButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onError(IProtocol resObj, MCardException e) {
		// Adds nothing to the base handling, and no further request is sent after a failure, so
		// the chain stops at the failed step.
		super.onError(resObj, e);
	}
}
