/*
 * Runs the settings screen: it builds the view, wires every row and button to onClick, and keeps
 * the push, ad-push, quick-menu and version controls in step with local flags and server replies.
 * onCreateView registers a broadcast receiver on the host activity, which onDestroyView
 * unregisters. It also creates an AppVersionViewModel, whose error and success LiveData feed
 * onError and handleMenuAction, and starts the push-agreement and app-version requests. A push
 * toggle sets pushAgreed or adPushEnabled and sends the choice through requestMS04 or requestMS05;
 * the string the view model then reports is routed by handleMenuAction to a dialog that copies the
 * flag onto its checkbox. Quick-menu state is read from the Uri returned by an insert at
 * HomeActivity.HOME_URI, then inverted and mirrored in the static HomeActivity.quickMenuEnabled
 * and the toggle image.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.IntroActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.join.TermLayout;
import com.talnolix.mcard.menu.MenuActivity;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.quickmenu.QuickMenuService;
import com.talnolix.mcard.setting.SettingCloseMembershipActivity;
import com.talnolix.mcard.setting.SettingLockPasswordActivity;
import com.talnolix.mcard.setting.SettingSignManagementActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SettingFragment extends NetworkFragment implements TermLayout.OnSelectTermListener, View.OnClickListener {

    private RelativeLayout signManagementLayout;

    private RelativeLayout passwordLayout;
    private RelativeLayout closeMembershipLayout;

    private Button updateAppButton;
    String stateText = "";
    /**
     * Last push choice made on this screen, set by setPushEnabled; showPushDialog copies it onto
     * pushCheckBox before choosing which message to show.
     */
    boolean pushAgreed;
    /**
     * Ad-push counterpart of pushAgreed, set by setAdPushEnabled and copied onto adPushCheckBox by
     * showAdPushDialog.
     */
    boolean adPushEnabled;
    CheckBox pushCheckBox;
    CheckBox adPushCheckBox;
    /**
     * Built in onCreateView from entry 3 of the term arrays; the btAg click passes it to
     * onTermDetailClicked, which opens its URL.
     */
    public TermLayout termLayout;
    public Handler handler = new ClearTextHandler(this);
    public View.OnTouchListener touchListener = new HoldTouchListener(this);
    /**
     * Image for the quick-menu toggle, redrawn by onResume, setQuickMenuToggle and the
     * rlPaymentTouch click so it matches the current state.
     */
    public ImageView quickMenuToggle;
    private View rootView;
    private Activity activity;
    /**
     * Filled by showVersion; updateVersionButton compares its versionCode with the server value
     * and skips the comparison while it is null.
     */
    private PackageInfo packageInfo;
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroyView; the two calls
     * must stay paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private NetworkStateReceiver statusReceiver;
    private AppVersionViewModel viewModel;
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    private final int overlayRequestCode  = 3001;
    /**
     * Set in onCreateView from the package manager's system-feature check, and it gates the NFC
     * adapter lookup there.
     */
    public boolean nfcSupported = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        Log.e(StringDecoder2.decode(""), GAManager.decode(""));
        // The receiver is registered on the host activity rather than on the fragment, so it keeps
        // running until onDestroyView removes it.
        statusReceiver = new NetworkStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder2.decode(""));
        filter.addAction(GAManager.decode(""));
        filter.addAction(StringDecoder2.decode(""));
        getActivity().registerReceiver(statusReceiver, filter);
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // ViewModelProvider(this) scopes the model to this fragment, and observing with
        // getViewLifecycleOwner stops delivery once the view is destroyed, so callbacks never
        // touch a dead rootView.
        viewModel = new ViewModelProvider(this).get(AppVersionViewModel.class);
        viewModel.getShowError().observe(getViewLifecycleOwner(), this::onError);
        viewModel.isSuccess().observe(getViewLifecycleOwner(), this::handleMenuAction);

        quickMenuToggle = rootView.findViewById(R.id.ivOnTouch);
        updateAppButton = rootView.findViewById(R.id.btUpdateApp);
        passwordLayout = rootView.findViewById(R.id.rlSettingPassword);
        signManagementLayout = rootView.findViewById(R.id.rlSignManagement);
        closeMembershipLayout = rootView.findViewById(R.id.rlCloseMemberShip);
        updateAppButton.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        signManagementLayout.setOnClickListener(this);
        closeMembershipLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rlMemberShipManagement).setOnClickListener(this);
        rootView.findViewById(R.id.btnCsCenter).setOnClickListener(this);
        rootView.findViewById(R.id.btnPush).setOnClickListener(this);
        rootView.findViewById(R.id.btnAdPush).setOnClickListener(this);
        rootView.findViewById(R.id.btAg).setOnClickListener(this);
        rootView.findViewById(R.id.rlPaymentTouch).setOnClickListener(this);
        // The title and URL both come from index 3 of their string arrays, so each array needs at
        // least four entries; the URL also gets a decoded prefix.
        termLayout = new TermLayout(getActivity(), getResources().getStringArray(R.array.term_title_service)[3], GAManager.decode("") + getResources().getStringArray(R.array.term_url_service)[3], true, this);
        Log.e(StringDecoder2.decode(""), GAManager.decode(""));

        pushCheckBox = rootView.findViewById(R.id.cbPushOnOff);
        adPushCheckBox = rootView.findViewById(R.id.cbAdPushOnOff);

        // Asks the server for the customer's current push agreement; the reply is handled
        // asynchronously by PushAgreeResponseCallback.
        requestPushAgree(Preference.getCustNo(getContext()));
        // Fills the installed version label and also starts the latest-version request whose
        // answer reaches updateVersionButton.
        showVersion();
        if(Build.VERSION.SDK_INT >= 9){
            nfcSupported = activity.getPackageManager().hasSystemFeature(StringDecoder2.decode(""));
        }
        if(nfcSupported){
            NfcAdapter nfcAdapter = null;
            nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            // getDefaultAdapter returns null when the device has no NFC adapter, so this branch
            // covers both a missing adapter and a disabled one.
            if(nfcAdapter==null || !nfcAdapter.isEnabled()){
                // queries the adapter state by reflection; the result is not used
                try {
                    ((Integer) NfcAdapter.class.getMethod(GAManager.decode("")).invoke(nfcAdapter)).intValue();
                } catch (Exception e) {}
            }
        }
        IntroActivity.isNfcSupported(getActivity());
        // The insert returns a Uri whose second path segment is parsed as a boolean;
        // Boolean.parseBoolean gives true only for "true" in any case, so any other text reads as
        // false. The same pattern is used in onClick and onActivityResult.
        Uri uri = HomeActivity.HOME_URI;
        Uri result = activity.getContentResolver().insert(uri, new ContentValues());
        List<String> values = result.getPathSegments();
        boolean nfcEnabled = Boolean.parseBoolean(values.get(1));
        return rootView;
    }


    /**
     * Sets the shared static flag and the image only; nothing is sent to QuickMenuService here.
     */
    public void setQuickMenuToggle(boolean state){
        if(state) {
            HomeActivity.quickMenuEnabled = true;
            quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on));
        }else{
            HomeActivity.quickMenuEnabled = false;
            quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_off));
        }
    }
    @Override
    public void onResume() {
        // Each resume fetches the push agreement again and redraws the toggle from
        // Preference.isEnabledQuickMenu, so a state changed elsewhere shows up when the user
        // returns.
        super.onResume();
        requestPushAgree(Preference.getCustNo(getContext()));
        if (Preference.isEnabledQuickMenu(activity))
            quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on));
        else
            quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_off));
        sendScreenLog();
    }
    @Override
    public void onDestroyView() {
        // Must mirror the registerReceiver call in onCreateView, since each view creation
        // registers a new receiver.
        getActivity().unregisterReceiver(statusReceiver);
        super.onDestroyView();
    }

    /**
     * packageInfo is cleared before the lookup, so if the package lookup throws,
     * updateVersionButton's null check skips the comparison.
     */
    public void showVersion() {
        TextView tvCurrentVersion = (TextView) rootView.findViewById(R.id.tvCurrentVersion);
        packageInfo = null;
        viewModel.requestAppVersion();
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvCurrentVersion.setText(packageInfo.versionName);
    }

    /**
     * Dispatches on the clicked view's ID; IDs not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAg:
                onTermDetailClicked(termLayout);  // 약관 내용 보기
                break;
            case R.id.btUpdateApp:
                sendEventLog(StringDecoder2.decode(""), updateAppButton.getText().toString());
                openAppSettings(getActivity());
                break;
            case R.id.btnAdPush:
                // Only members may toggle; the new value is the inverse of the checkbox, and the
                // checkbox itself is updated later by showAdPushDialog once the server reply
                // arrives.
                if (MenuActivity.checkMember(getActivity()))
                    setAdPushEnabled(!adPushCheckBox.isChecked());
                break;
            case R.id.btnCsCenter:
                sendEventLog(StringDecoder2.decode(""), GAManager.decode(""));
                // Button index 0 is cancel and index 1 is OK, so the listener's which == 1 means
                // the user confirmed.
                String[] btArrNm = {
                        getActivity().getResources().getString(R.string.btn_cancel),
                        getActivity().getResources().getString(R.string.btn_ok)
                };
                HDialog.show(getActivity(),
                        getActivity().getResources().getString(R.string.dialog_title_notice),
                        getActivity().getResources().getString(R.string.call_center_confirm),
                        2, btArrNm, (dialog, which) -> {
                            if (which ==1) {
                                callCenterWithPermission();
                            }
                        }, null);
                break;
            case R.id.btnPush:
                if (MenuActivity.checkMember(getActivity()))
                    setPushEnabled(!pushCheckBox.isChecked());
                break;

            case R.id.rlCloseMemberShip:
                sendEventLog(StringDecoder2.decode(""), GAManager.decode(""));
                if (MenuActivity.checkCardAccess(getActivity()))
                    startActivity(new Intent(getActivity(), SettingCloseMembershipActivity.class));
                break;
            case R.id.rlPaymentTouch:
                // On API 23 and above the quick menu needs overlay permission; without it a dialog
                // is shown and the click ends here. Older versions toggle directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if(!Settings.canDrawOverlays(getActivity())){
                        showQuickMenuPermissionDialog();
                        return;
                    }else{
                        Uri uri = HomeActivity.HOME_URI;
                        Uri result = getActivity().getContentResolver().insert(uri, new ContentValues());

                        List<String> values = result.getPathSegments();
                        // The current state is read from the provider and inverted; for example, a
                        // segment "true" gives enabled false, which stores off and shows the off
                        // image.
                        boolean enabled = !Boolean.parseBoolean(values.get(1));
                        QuickMenuService.setQuickMenuEnabled(getActivity(), enabled);
                        if(enabled) {
                            Toast.makeText(getActivity(), R.string.toast_desc_enabled_quickmode, Toast.LENGTH_SHORT).show();
                            HomeActivity.quickMenuEnabled = true;
                            quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on));
                        }else{
                            HomeActivity.quickMenuEnabled = false;
                            quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_off));
                        }

                    }
                }else{
                    Uri uri = HomeActivity.HOME_URI;
                    Uri result = getActivity().getContentResolver().insert(uri, new ContentValues());
                    List<String> values = result.getPathSegments();
                    boolean enabled = !Boolean.parseBoolean(values.get(1));
                    QuickMenuService.setQuickMenuEnabled(getActivity(), enabled);
                    if(enabled) {
                        Toast.makeText(getActivity(), R.string.toast_desc_enabled_quickmode, Toast.LENGTH_SHORT).show();
                        HomeActivity.quickMenuEnabled = true;
                        quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on));
                    }else{
                        HomeActivity.quickMenuEnabled = false;
                        quickMenuToggle.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_off));
                    }
                }
                break;
            case R.id.rlSettingPassword:
                sendEventLog(GAManager.decode(""), StringDecoder2.decode(""));
                Intent intent = new Intent(getActivity(), SettingLockPasswordActivity.class);
                // Opens the lock-password screen with the integer 2 under a decoded extra key.
                intent.putExtra(GAManager.decode(""), 2);
                getActivity().startActivity(intent);
                break;
            case R.id.rlSignManagement:
                sendEventLog(StringDecoder2.decode(""), GAManager.decode(""));
                if (MenuActivity.checkCardAccess(getActivity()))
                    startActivity(new Intent(getActivity(), SettingSignManagementActivity.class));
                break;

        }
    }


    /**
     * Maps the boolean to one of two decoded flag strings and sends it with the device UUID and
     * customer number through requestMS04.
     */
    public void sendPushAgreement(boolean enabled) {
        String pushYn = enabled?StringDecoder2.decode(""):GAManager.decode("");
        viewModel.requestMS04(Preference.getUUID(getContext()), Preference.getCustNo(getContext()), pushYn);
    }

    public void sendAdPushAgreement(boolean enabled) {
        String pushYn = enabled?StringDecoder2.decode(""):GAManager.decode("");
        viewModel.requestMS05(Preference.getUUID(getContext()), Preference.getCustNo(getContext()), pushYn);
    }

    /**
     * Syncs pushCheckBox to pushAgreed, then shows a message that starts with the current time,
     * formatted with a decoded pattern. OK in either case opens the app's system settings.
     */
    public void showPushDialog(){
        Date mDate = new Date();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(StringDecoder2.decode(""));
        String sDate = mSimpleDateFormat.format(mDate);
        String[] btArrNm = new String[]{
                getActivity().getResources().getString(R.string.btn_cancel),
                getActivity().getResources().getString(R.string.btn_ok)
        };
        pushCheckBox.setChecked(pushAgreed);
        if (pushAgreed)
            HDialog.show(getActivity(), getActivity().getResources().getString(R.string.dialog_title_hwallet), sDate + getActivity().getResources().getString(R.string.dialog_desc_push_ok), 2, btArrNm, (dialog,which)->{
                if (which == 1) {
                    openAppSettings((Context) getActivity());
                        }
                dialog.dismiss();
                    }, null);
        else
            HDialog.show(getActivity(), getActivity().getResources().getString(R.string.dialog_title_hwallet), sDate + getActivity().getResources().getString(R.string.dialog_desc_push_cancel), 2, btArrNm, (dialog, which)->{
                if (which == 1) {
                    openAppSettings((Context) getActivity());
                }
                dialog.dismiss();
            }, null);
    }

    /**
     * Works like showPushDialog for ad push, except that when ad push is off, OK opens
     * HomeActivity instead of the settings.
     */
    public void showAdPushDialog(){
        Date mDate = new Date();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(GAManager.decode(""));
        String sDate = mSimpleDateFormat.format(mDate);
        String[] btArrNm = new String[]{
                getActivity().getResources().getString(R.string.btn_cancel),
                getActivity().getResources().getString(R.string.btn_ok)
        };

        adPushCheckBox.setChecked(adPushEnabled);
        if (adPushEnabled)
            HDialog.show(getActivity(), getActivity().getResources().getString(R.string.dialog_title_hwallet), sDate + getActivity().getResources().getString(R.string.dialog_desc_adpush_ok), 2, btArrNm, (dialog, which)->{
                if (which ==1) {
                    openAppSettings((Context) getActivity());
                        }
                dialog.dismiss();
                    }, null);
        else
            HDialog.show(getActivity(), getActivity().getResources().getString(R.string.dialog_title_hwallet), sDate + getActivity().getResources().getString(R.string.dialog_desc_adpush_cancel), 2, btArrNm, (dialog, which)->{
                if (which ==1) {
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }
                dialog.dismiss();
            }, null);
    }

    /**
     * If the permission is already granted it dials at once; otherwise request code 1004 makes
     * onRequestPermissionsResult continue the call.
     */
    final void callCenterWithPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), GAManager.decode("")) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { StringDecoder2.decode("") }, 1004);
        } else {
            dialCallCenter();
        }
    }

    /**
     * The server value is trimmed and parsed; a null or non-numeric value is caught and leaves 0,
     * which always hides the button. Example: installed versionCode 41 and server text "42 " give
     * 42, so the button is shown and enabled.
     */
    public void updateVersionButton(String version) {
        int latestVersion = 0;
        try {
            latestVersion = Integer.parseInt(version.trim());
        } catch (Exception e) {
        }

        if (packageInfo != null && packageInfo.versionCode < latestVersion) {
            rootView.findViewById(R.id.btUpdateApp).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btUpdateApp).setEnabled(true);
        } else {
            rootView.findViewById(R.id.btUpdateApp).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares the view model's success string with decoded constants to choose the push dialog,
     * the ad-push dialog or the version check; a string that matches none does nothing.
     */
    public void handleMenuAction(String action) {
        if (action.equals(StringDecoder2.decode(""))) {
            showPushDialog();
        } else if (action.equals(GAManager.decode(""))) {
            showAdPushDialog();
        } else if (action.equals(StringDecoder2.decode(""))) {
            updateVersionButton(viewModel.text);
        }
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.title_10;
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);

    }

    /**
     * Runs the base error handling first, then dismisses any progress dialog still showing.
     */
    @Override
    public void onError(IProtocol protocol, MCardException e) {
        super.onError(protocol, e);
        hideProgressDialog();
    }
    /**
     * Enabling registers the customer's number and name with PushRegistrar and disabling
     * unregisters them; both paths then report the choice to the server and log an event.
     */
    public void setPushEnabled(boolean enabled) {
          pushAgreed = enabled;
        if (enabled) {
            new PushRegistrar().register(getActivity(), Preference.getCustNo(getActivity()), Preference.getCustName(getActivity()));
            sendPushAgreement(true);
            sendEventLog(GAManager.decode(""), StringDecoder2.decode(""));
        } else {
            new PushRegistrar().unregister(activity, Preference.getCustNo(getActivity()), Preference.getCustName(getActivity()));
            sendPushAgreement(false);
            sendEventLog(GAManager.decode(""), StringDecoder2.decode(""));
        }

    }

    /**
     * Unlike setPushEnabled, ad push involves no registrar: only the event log and the server
     * request depend on the flag.
     */
    public void setAdPushEnabled(boolean enabled) {
        adPushEnabled = enabled;

        if(adPushEnabled) sendEventLog(GAManager.decode(""), StringDecoder2.decode(""));
        else sendEventLog(GAManager.decode(""), StringDecoder2.decode(""));
        Log.e(GAManager.decode(""), String.valueOf(adPushEnabled));
        sendAdPushAgreement(adPushEnabled);
    }

    /**
     * Static so other code can reuse it; it starts an activity with a decoded action, limited to a
     * decoded package, whose data Uri is a decoded prefix followed by this app's package name.
     */
    public static void openAppSettings(Context context) {
        Intent appSettingsIntent = new Intent(StringDecoder2.decode(""));
        appSettingsIntent.setData(Uri.parse(GAManager.decode("") + context.getPackageName()));
        appSettingsIntent.setPackage(StringDecoder2.decode(""));
        context.startActivity(appSettingsIntent);
    }

    @Override
    public void onTermChecked(TermLayout termLayout) {

    }

    /**
     * Passes the host BaseActivity's title image only when it is nonzero, plus the integer 5 and
     * the term's URL, in one bundle to WebAddInfoActivity.
     */
    @Override
    public void onTermDetailClicked(TermLayout termLayout) {
        Intent intent = new Intent(getActivity(), WebAddInfoActivity.class);
        Bundle extldb = new Bundle();
        if(getActivity() instanceof BaseActivity) {
            int imgTitle = ((BaseActivity)getActivity()).getImageTitle();
            if(imgTitle !=0)
                extldb.putInt(GAManager.decode(""), imgTitle);
        }
        extldb.putInt(StringDecoder2.decode(""), 5);
        extldb.putString(GAManager.decode(""), termLayout.getURL());
        intent.putExtras(extldb);
        getActivity().startActivity(intent);
    }

    /**
     * MarketLaunchListener receives this fragment and handles the dialog's buttons.
     */
    private void showQuickMenuPermissionDialog(){
    HDialog.show(getActivity(), StringDecoder2.decode(""),
    GAManager.decode(""),
    new MarketLaunchListener(this));
    }

    /**
     * Below API 23 result stays false, so the failure toast is shown. On success the state is
     * toggled as in onClick, but the image and the static flag are not touched here; onResume
     * redraws the image from Preference.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == overlayRequestCode) {
            boolean result = false;
            if (Build.VERSION.SDK_INT >= 23) {
                result = Settings.canDrawOverlays(getActivity());
            }
            if(result){
                Uri uri = HomeActivity.HOME_URI;
                Uri insert = getActivity().getContentResolver().insert(uri, new ContentValues());

                List<String> values = insert.getPathSegments();
                boolean enabled = !Boolean.parseBoolean(values.get(1));
                QuickMenuService.setQuickMenuEnabled(getActivity(), enabled);
                if(enabled) Toast.makeText(getActivity(), R.string.toast_desc_enabled_quickmode, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), StringDecoder2.decode(""), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts an activity with a decoded intent action and a decoded Uri, and is reached only once
     * the phone permission check has passed.
     */
    public void dialCallCenter() {
        startActivity(new Intent(GAManager.decode(""), Uri.parse(StringDecoder2.decode(""))));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 1004 from callCenterWithPermission is handled; on denial a notice dialog is
        // shown, closed through DialogDismissListener2.
        if (requestCode == 1004) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted.
                dialCallCenter();

            } else {

                HDialog.show(getActivity(),
                        GAManager.decode(""),
                        StringDecoder2.decode(""),
                        new DialogDismissListener2(this));
            }
        }
    }



    /**
     * Enqueues the Retrofit call asynchronously, so the UI keeps its current state until
     * PushAgreeResponseCallback receives the reply for this fragment.
     */
    private void requestPushAgree(String custNo) {
        RetrofitBuilder.createApi().getPushAgree(custNo).enqueue(new PushAgreeResponseCallback(this));
    }

    /**
     * Shows the generic error dialog with the c10001 message; its only button just dismisses the
     * dialog.
     */
    final void showNetworkError() {
        HDialog.show(getContext(), getResources().getString(R.string.dialog_title_error), getResources().getString(R.string.c10001), (dialog,which)->{
            dialog.dismiss();
        });
    }


    /**
     * Logs a screen view under the card_setting title, and onResume calls it again on every
     * resume.
     */
    private void sendScreenLog() {
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.card_setting), "", "", "");
    }

    /**
     * Every event on this screen shares the card_setting category and a decoded action; only the
     * event and label vary, and the trailing fields stay empty.
     */
    private void sendEventLog(String eventName, String labelName) {
        GAManager.getInstance(getContext()).sendEventDataLogin(getResources().getString(R.string.card_setting), GAManager.decode(""), eventName, labelName, "", "", "");
    }


}
