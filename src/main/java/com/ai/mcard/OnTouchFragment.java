/*
 * Shows a screen for switching an NFC-based OnTouch setting on or off. On creation it checks
 * whether the device has the NFC feature. Without the feature, the stored OnTouch preference is
 * forced off. With it, the toggle follows the stored preference, or, when the adapter is missing
 * or disabled, a state value read by reflection. setToggleState swaps the toggle image and saves
 * the preference together, and onResume reapplies the stored value. A broadcast receiver is
 * registered in onCreateView and unregistered in onDestroy.
 */
package com.ai.mcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.join.TermLayout;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.lang.reflect.Method;

/**
 * OnTouch 화면
 */
public class OnTouchFragment extends NetworkFragment  implements TermLayout.OnSelectTermListener, View.OnClickListener {

    private final int requestCodeOn = 3001;
    private final int requestCodeOff = 3002;
    private View fragmentView;
    Activity activity;

    private NfcAdapter nfcAdapter;

    public ImageView toggleImage; // OnTouch on,off 이미지
    public boolean nfcSupported = false; // OnTouch 지원 여부 (NFC 지원 여부)
    public TermLayout termLayout; // OnTouch 이용약관
    public Context context; // getContext

    /**
     * The receiver is created in the constructor so it already exists when onCreateView registers
     * it and when onDestroy unregisters it.
     */
    public OnTouchFragment(){
        stateReceiver=new OnTouchPreferenceReceiver(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        Log.e(GAManager.decodeString(""), ReflectionUtils.xorDecode(""));

        fragmentView = inflater.inflate(R.layout.fragment_ontouch, container, false);

        // OnTouch 버튼
        View paymentTouchBtn = fragmentView.findViewById(R.id.rlPaymentTouch);
        paymentTouchBtn.setOnClickListener(this);

        // OnTouch 버튼 이미지
        toggleImage = (ImageView) fragmentView.findViewById(R.id.ivOnTouch);

        nfcAdapter= NfcAdapter.getDefaultAdapter(activity);

		// NFC 지원 여부 확인
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            nfcSupported = activity.getPackageManager().hasSystemFeature(GAManager.decodeString(""));
        }

        if(nfcSupported){
            NfcAdapter nfcDefaultAdapter = NfcAdapter.getDefaultAdapter(activity);
            if(nfcDefaultAdapter==null || !nfcDefaultAdapter.isEnabled()){
                Logger.log(ReflectionUtils.xorDecode(""),GAManager.decodeString(""));
                try {
                    Method method = NfcAdapter.class.getMethod(ReflectionUtils.xorDecode(""));
                    int state = (Integer) method.invoke(nfcDefaultAdapter);
                    Logger.log(GAManager.decodeString(""), ReflectionUtils.xorDecode("") + state);

                    // STATE_ON, STATE_TURNING_ON and the value 5 count as on; any other state sets
                    // the toggle and preference to off.
                    if(state == NfcAdapter.STATE_ON || state == 5 || state == NfcAdapter.STATE_TURNING_ON){
                        setToggleState(true);

                    }else{
                        setToggleState(false);
                    }
                }catch (Exception ex){
                    Logger.log(GAManager.decodeString(""), ReflectionUtils.xorDecode("") + ex.toString());
                }
            }else{
                // With NFC present and enabled, the toggle simply shows the stored preference.
                setToggleState(Preference.isEnabledOntouch(activity));
            }
            
        }else{
            // Only the preference is set here; the off image is applied later, when onResume calls
            // setToggleState.
            Preference.setEnabledOntouch(activity,false);
        }


        context = getContext();
        // Registered with a broadcast permission, so only senders holding that permission reach
        // the receiver; the context is kept so onDestroy unregisters on the same one.
        context.registerReceiver(stateReceiver, new IntentFilter(GAManager.decodeString("")), ReflectionUtils.xorDecode(""), null);

        return fragmentView;
    }

    /**
     * OnTouch 버튼 세팅
     * @param isEnabled true : on / false : off
     */
    public void setToggleState(boolean isEnabled){
        // Each call also writes the preference, so showing a state persists it as well.
        if (isEnabled) {
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_on));
            Preference.setEnabledOntouch(activity, true);
        } else {
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_toggle_off));
            Preference.setEnabledOntouch(activity, false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved value each time the screen comes back, picking up changes made while
        // it was hidden.
        boolean isEnabled = Preference.isEnabledOntouch(activity);
        setToggleState(isEnabled);
    }

    @Override
    public int getTitleImageResId() {
       return R.drawable.ontouch01;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
    }

    @Override
    public void onError(IProtocol protocol, MCardException e) {
        super.onError(protocol, e);
    }

    /**
     * 약관 보기 버튼 이벤트 처리
     * @param term 약관 정보
     */
    @Override
    public void onTermDetailClicked(TermLayout term) {
        // Opens WebAddInfoActivity for the term's URL; the host's title image id is added only
        // when the host is a BaseActivity and the id is nonzero, alongside a fixed int of 5.
        Intent intent = new Intent(getActivity(), WebAddInfoActivity.class);
        Bundle b = new Bundle();
        if(getActivity() instanceof BaseActivity) {
            int imageId = ((BaseActivity)getActivity()).getImageTitle();
            if(imageId != 0) {
                b.putInt(GAManager.decodeString(""),imageId);
            }
        }
        b.putInt(ReflectionUtils.xorDecode(""), 5);
        b.putString(GAManager.decodeString(""), term.getURL());
        intent.putExtras(b);
        getActivity().startActivity(intent);
    }

    @Override
    public void onTermChecked(TermLayout term) {
    }

    /**
     * NFC 기능이 꺼져 있을때, NFC 설정 안내 dialog
     */
    private void showNfcOffDialog(){
        final String cancel = getResources().getString(R.string.btn_cancel);
        String goToSetting = getResources().getString(R.string.btn_ok);
        String text = getResources().getString(R.string.dialog_desc_nfc_turn_on);
        // SettingsDialogListener gets this fragment to act on the confirm button.
        HDialog.showNotice(getActivity(), cancel, goToSetting, text, new SettingsDialogListener(this), null);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Any exception from unregistering, such as for a receiver that is not registered, is
        // swallowed so teardown continues.
        try {
            if(stateReceiver!=null){
                context.unregisterReceiver(stateReceiver);
            }
        } catch (Exception ex) {}
    }

    private BroadcastReceiver stateReceiver;
}
