/*
 * Runs the service-terms agreement step of joining and the hand-off to push registration and
 * fingerprint setup. createContentView builds one row per term from resource arrays into an
 * essential and a selective section, and the three "agree all" boxes are kept in step with those
 * rows by the click handlers and onCheckChanged. Pressing Next requires every mandatory row to be
 * checked, then sends the agreement through the view model. A matching result starts a chain of
 * MC11, then MS14, then push register or unregister plus isTrackedClass, which ends in the
 * fingerprint checks and the move home. The fields custNo, applNo, mandatoryTermAgreed and
 * promotionAgreed carry state between these asynchronous steps, and nothing is sent unless custNo
 * is non-empty.
 */
package com.talnolix.mcard.newjoin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.JoinViewModel;
import com.ai.mcard.NetworkHelper;
import com.ai.mcard.ServerRequest;
import com.ai.mcard.SessionManager;
import com.ai.mcard.StoreViewModelFactory;
import com.ai.mcard.PushRegistrar;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.network.data.GADataHolder;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC11;
import com.talnolix.mcard.network.protocol.MS10;
import com.talnolix.mcard.network.protocol.MS14;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AgreeActivity extends NetworkBaseActivity implements
        AgreeTermLayout.OnSelectTermListener, View.OnClickListener
{
    private JoinViewModel viewModel;
    /**
     * Rows in resource-array order across both sections; onClick reads positions 2 and 3 as the
     * two flags it sends, so the array order decides which terms those are.
     */
    private ArrayList<AgreeTermLayout> termLayouts;
    private ScrollView termScrollView;
    private TextView essentialAgreeAllText;
    private CheckBox essentialAgreeAllBox;
    private TextView selectiveAgreeText;
    private CheckBox selectiveAgreeAllBox;
    /**
     * Checked only when every row is agreed; the click handlers and onCheckChanged set it, and
     * syncAllCheckBox can only turn it on.
     */
    public CheckBox allAgreeBox;
    public Context activityContext;
    /**
     * onActivityResult compares against the literal 101, so that literal must change together with
     * this value.
     */
    public final int fingerprintRequestCode = 101;
    /**
     * Set on Next from row 3; sent with the terms agreement.
     */
    private boolean promotionAgreed;
    /**
     * Set on Next from row 2; sent with the agreement and later picks push register (true) or
     * unregister (false) in startJoinFlow.
     */
    private boolean mandatoryTermAgreed;
    public String custNo;
    /**
     * Defaults to "" so the one-element list sent with MC11 holds "" when the intent has no such
     * extra.
     */
    public String applNo = "";
    private boolean fingerprintPending = false;


    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_join_agree, null);
        setShowClose(false);
        setShowNavigation(true, true, false);
        this.activityContext = this;


        // Each extra is read only when present; if the customer number is absent custNo stays null
        // and submitJoin later sends nothing.
        if (getIntent().hasExtra(Intents.decodeString(""))) {
            custNo = getIntent().getStringExtra(CustomMembership.decryptText(""));
        }

        if (getIntent().hasExtra(Intents.decodeString(""))) {
            this.applNo = getIntent().getStringExtra(CustomMembership.decryptText(""));
        }

        // The factory gives the view model this activity's networkProcessor; its error stream goes
        // to onError and its result string to onPaymentResult.
        viewModel = new ViewModelProvider(this, new StoreViewModelFactory(this.getApplication(), this.networkProcessor)).get(JoinViewModel.class);
        viewModel.getShowError().observe(this, this::onError);
        viewModel.isSuccess().observe(this, this::onPaymentResult);

        termLayouts = new ArrayList<>();

        termScrollView = view.findViewById(R.id.svTerm);
        view.findViewById(R.id.btnNext).setOnClickListener(this);

        view.findViewById(R.id.tvAgreeAll01).setOnClickListener(this);
        allAgreeBox = (CheckBox) view.findViewById(R.id.cbAllAgree01);
        allAgreeBox.setOnClickListener(this);

        essentialAgreeAllBox = (CheckBox) view.findViewById(R.id.cbEssentialAgreeAll);
        essentialAgreeAllText = (TextView) view.findViewById(R.id.tvEssentialAgreeAll);

        selectiveAgreeAllBox = (CheckBox) view.findViewById(R.id.cbSelectiveAgreeAll);
        selectiveAgreeText = (TextView) view.findViewById(R.id.tvSelectiveAgreeAll);

        essentialAgreeAllBox.setOnClickListener(this);
        essentialAgreeAllText.setOnClickListener(this);

        selectiveAgreeAllBox.setOnClickListener(this);
        selectiveAgreeText.setOnClickListener(this);

        // Must run after termLayouts is created above, since every built row is appended to it.
        addTermLayouts(view);
        Preference.setCardDataType(this, 2);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so the logout event is sent again when returning from a term detail
        // screen.
        sendGALogout();
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.others_titlebar_agreement);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnNext:
                // Stops at the first unchecked mandatory row in list order, shows a notice naming
                // its title, and leaves the flags and preferences untouched.
                for (AgreeTermLayout layout : termLayouts) {
                    if (layout.isMandatory()){
                        if (!layout.isChecked()) {
                            HDialog.showNotice(this, getResources().getString(
                                    R.string.dialog_desc_term_need_to_agree, layout.getTitle()), null);
                            return;
                        }
                    }
                }

                mandatoryTermAgreed = termLayouts.get(2).isChecked();
                promotionAgreed = termLayouts.get(3).isChecked();

                // The stored customer number is what submitJoin reads back, so it has to be saved
                // before the call; the stored application number is cleared to "".
                Preference.setCustNo(activityContext, custNo);
                Preference.setApplNo(activityContext, "");

                submitJoin();

                break;
            case R.id.cbAllAgree01:
                // The framework has already toggled the box on click, so its current state is the
                // new choice.
                setAllChecked(allAgreeBox.isChecked());
                break;
            case R.id.tvAgreeAll01:
                // Label taps toggle the box by hand first and then apply the same logic as a
                // direct box tap.
                allAgreeBox.setChecked(!allAgreeBox.isChecked());
                setAllChecked(allAgreeBox.isChecked());
                break;
            case R.id.cbEssentialAgreeAll:
                setEssentialChecked(essentialAgreeAllBox.isChecked());
                break;
            case R.id.tvEssentialAgreeAll:
                essentialAgreeAllBox.setChecked(!essentialAgreeAllBox.isChecked());
                setEssentialChecked(essentialAgreeAllBox.isChecked());
                break;
            case R.id.cbSelectiveAgreeAll:
                setSelectiveChecked(selectiveAgreeAllBox.isChecked());
                break;
            case R.id.tvSelectiveAgreeAll:
                selectiveAgreeAllBox.setChecked(!selectiveAgreeAllBox.isChecked());
                setSelectiveChecked(selectiveAgreeAllBox.isChecked());
        }

    }

    /**
     * Sets all three group boxes and every row to one value; the list scrolls to the bottom only
     * when checking.
     */
    public void setAllChecked(boolean checked){

        allAgreeBox.setChecked(checked);
        essentialAgreeAllBox.setChecked(checked);
        selectiveAgreeAllBox.setChecked(checked);

        for (AgreeTermLayout layout : termLayouts) {
            layout.setChecked(checked);
        }

        if (checked) {
            termScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }

    }

    /**
     * Unchecking clears the all box directly; checking turns the all box on only via
     * syncAllCheckBox when the selective box is also checked. Example: selective checked,
     * essential turned on gives all checked; essential turned off gives all unchecked.
     */
    public void setEssentialChecked(boolean checked){
        Log.e(Intents.decodeString(""), CustomMembership.decryptText(""));
        if(!checked){
            allAgreeBox.setChecked(checked);
        }
        essentialAgreeAllBox.setChecked(checked);

        for (AgreeTermLayout layout : termLayouts) {
            if(layout.isMandatory()){
                layout.setChecked(checked);
            }
        }

        syncAllCheckBox();

        if (checked) {
            termScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Mirror of setEssentialChecked for rows that are not mandatory.
     */
    public void setSelectiveChecked(boolean checked){
        Log.e(Intents.decodeString(""), CustomMembership.decryptText(""));
        if(!checked){
            allAgreeBox.setChecked(checked);
        }
        selectiveAgreeAllBox.setChecked(checked);

        for (AgreeTermLayout layout : termLayouts) {
            if(!layout.isMandatory()){
                layout.setChecked(checked);
            }
        }

        syncAllCheckBox();

        if (checked) {
            termScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
    /**
     * Only ever turns the all box on, never off; callers clear it themselves when unchecking.
     */
    public void syncAllCheckBox(){
        if(essentialAgreeAllBox.isChecked() && selectiveAgreeAllBox.isChecked())
            allAgreeBox.setChecked(true);
    }

    /**
     * Reads three arrays in parallel by title index, so the URL and flag arrays must be at least
     * as long as the title array.
     */
    private void addTermLayouts(View parentView) {
        LinearLayout llEssential = parentView.findViewById(R.id.llSectionEssential);
        LinearLayout llSelective = parentView.findViewById(R.id.llSectionSelective);

        String[] term_titles = getResources().getStringArray(R.array.term_title_service);
        String[] term_urls = getResources().getStringArray(R.array.term_url_service);
        int[] term_is_mandatory = getResources().getIntArray(R.array.term_is_mandatory_service);

        for (int i = 0; i < term_titles.length; i++) {
            // A flag of 1 puts the row in the essential section as mandatory; any other value
            // makes it a selective row. Each row's URL is a prefix string joined with its array
            // entry.
            if(term_is_mandatory[i] == 1){
                AgreeTermLayout layout = new AgreeTermLayout(this, term_titles[i],
                        Intents.decodeString("") + term_urls[i], (term_is_mandatory[i] == 1), this);
                llEssential.addView(layout);
                // Adding every row to termLayouts as well as to its section keeps the list in
                // resource order whatever section a row sits in.
                termLayouts.add(layout);
            }
            else if(term_is_mandatory[i] != 1){
                AgreeTermLayout layout = new AgreeTermLayout(this, term_titles[i],
                        CustomMembership.decryptText("") + term_urls[i], (term_is_mandatory[i] == 1), this);
                llSelective.addView(layout);
                termLayouts.add(layout);
            }
        }

    }

    /**
     * 약관 동의 체킹 확인 (약관 전체 동의 체크박스 설정)
     */
    @Override
    public void onCheckChanged(AgreeTermLayout termLayout) {
        // The all box is checked only if the changed row is checked and every row is checked; an
        // unchecked change skips the loop. Example: four rows, three already checked, the fourth
        // just checked gives true.
        boolean checked = false;
        if (termLayout.isChecked()) {
            checked = true;
            for (AgreeTermLayout layout : termLayouts) {
                checked = layout.isChecked();
                if (!checked) break;
            }
        }
        allAgreeBox.setChecked(checked);

        // Starts true, so with no mandatory rows the essential box ends up checked.
        boolean essentialAgreed = true;
        for (AgreeTermLayout layout : termLayouts) {
            if(layout.isMandatory()){
                if (!layout.isChecked()) {
                    essentialAgreed = false;
                    break;
                }
            }
        }
        essentialAgreeAllBox.setChecked(essentialAgreed);


        // Same rule for rows that are not mandatory; with none, the selective box ends up checked.
        boolean selectiveAgreed = true;
        for (AgreeTermLayout layout : termLayouts) {
            if(!layout.isMandatory()){
                if (!layout.isChecked()) {
                    selectiveAgreed = false;
                    break;
                }
            }
        }
        selectiveAgreeAllBox.setChecked(selectiveAgreed);

    }

    /**
     * 약관 세부 내용 화면 표시
     */
    @Override
    public void onAgreeConfirmed(AgreeTermLayout termLayout) {
        // Opens the row's URL in WebAddInfoActivity, passing the current title image only when it
        // is non-zero, along with a fixed int 5.
        Intent intent = new Intent(activityContext, WebAddInfoActivity.class);
        Bundle bundle = new Bundle();
        if(activityContext instanceof BaseActivity){
            int imageTitleRes = ((BaseActivity)activityContext).getImageTitle();
            if(imageTitleRes != 0)
                bundle.putInt(Intents.decodeString(""),imageTitleRes);
        }
        bundle.putInt(CustomMembership.decryptText(""),5);
        bundle.putString(Intents.decodeString(""),termLayout.getURL());
        intent.putExtras(bundle);
        activityContext.startActivity(intent);
    }


    public void submitJoin() {
        // With custNo null or empty nothing happens and no progress dialog is shown.
        if (this.custNo != null && !this.custNo.equalsIgnoreCase("")) {
            showProgressDialog();
            viewModel.sendTermsAgreement(Preference.getUUID(this), Preference.getCustNo(this), mandatoryTermAgreed, promotionAgreed);
        }
    }

    /**
     * Both branches show a progress dialog and pass custNo and the stored customer name; only the
     * register/unregister call differs.
     */
    public void startJoinFlow(boolean isMandatoryAgreed) {
        if (isMandatoryAgreed) {

            showProgressDialog();
            PushRegistrar decoder = new PushRegistrar();
            decoder.register(this, this.custNo, Preference.getCustName(this.activityContext));
        } else {

            showProgressDialog();
            PushRegistrar decoder = new PushRegistrar();
            decoder.unregister(this.activityContext, this.custNo, Preference.getCustName(this.activityContext));
        }
    }

    /**
     * Receives the view model's result after submitJoin; it hides the progress dialog shown there,
     * and s must not be null because hashCode is called on it.
     */
    public void onPaymentResult(String s) {
        hideProgressDialog();
        int c;
        // The hash picks the candidate case and equals confirms the exact string; any other value
        // leaves c at -1 and nothing more is done.
        switch (s.hashCode()) {
            case 2375237:
                if (s.equals(CustomMembership.decryptText(""))) {
                    c = 0;
                    break;
                }
                c = -1;
                break;
            default:
                c = -1;
        }

        if (c == 0) {
            Preference.setIsFirstPaymentSend(this.activityContext, true);
            ArrayList<String> appl = new ArrayList<>();
            appl.add(this.applNo);
            // The response arrives in onSuccess as MC11, which continues the chain.
            request(new MC11(this.networkProcessor, this.custNo, false, appl), false);
        }

    }


    /**
     * Each protocol's success starts the next step: MS10 and MC11 lead to MS14, and MS14 leads to
     * startJoinFlow and isTrackedClass. The MS10 branch does the same as the matching case in
     * onPaymentResult.
     */
    @Override
    public void onSuccess(IProtocol iProtocol) {
        if (iProtocol instanceof MS10) {
            Preference.setIsFirstPaymentSend(this.activityContext, true);
            ArrayList<String> appl = new ArrayList<>();
            appl.add(this.applNo);
            request(new MC11(this.networkProcessor, this.custNo, false, appl), false);
        } else if (iProtocol instanceof MC11) {
            request(new MS14(this.networkProcessor), false);
        } else if (iProtocol instanceof MS14) {
            startJoinFlow(mandatoryTermAgreed);
            isTrackedClass(Preference.getUUID(getApplicationContext()));
        }
    }

    /**
     * Below API 23 the fingerprint checks are skipped: the pending step is set to 2 and the app
     * goes home.
     */
    public void checkFingerprint() {
        if (Build.VERSION.SDK_INT >= 23) {
            checkFingerprintPermission();
        } else {
            HomeActivity.pendingStepStatic = 2;
            SessionManager.goHome((Context) this);
        }
    }

    private void checkFingerprintPermission() {
        // When the permission is missing it is only requested with code 0; the hardware checks
        // below run only when it was already granted.
        if (ContextCompat.checkSelfPermission(this,
                Intents.decodeString("")) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{CustomMembership.decryptText("")}, 0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);

                // A missing manager or missing hardware goes home with step 2; hardware with no
                // enrolled prints shows the enrol prompt, and enrolled prints show the register
                // prompt.
                if (fingerprintManager != null) {
                    if (!fingerprintManager.isHardwareDetected()) {
                        HomeActivity.pendingStepStatic = 2;

                        SessionManager.goHome((Context) this);
                    } else {
                        if (!fingerprintManager.hasEnrolledFingerprints()) {
                            showNeedFingerprintDialog();
                        } else {

                            showFingerprintRegisterDialog();
                        }
                    }
                } else {
                    HomeActivity.pendingStepStatic = 2;
                    SessionManager.goHome((Context) this);
                }
            }
        }
    }

    /**
     * Only request code 0, the one checkFingerprintPermission uses, is matched here.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0: {

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults.length > 0) {
                        int grantResult = grantResults[i];
                    }
                }
                return;
            }
        }
    }

    private void showFingerprintRegisterDialog() {
        HDialog.showNoticeWithTitle2(activityContext, getResources().getString(R.string.join_complete_title),
                getResources().getString(R.string.btn_fingerprint),
                getResources().getString(R.string.join_complete_desc), new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (HomeActivity.pendingStepStatic == 33) {

                            HomeActivity.sessionActive = true;
                        } else {
                            HomeActivity.pendingStepStatic = 2;
                        }
                        Logger.log(NetworkHelper.decodeString(""), ServerRequest.decryptString("") + which);

                        SessionManager.goHome((Context) activityContext);

                        Intent i = new Intent(AgreeActivity.this, FingerPrintAuthActivity.class);
                        i.putExtra(NetworkHelper.decodeString(""), ServerRequest.decryptString(""));
                        i.putExtra(NetworkHelper.decodeString(""), custNo);
                        startActivityForResult(i, fingerprintRequestCode);
                    }
                }, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any result code for this request goes home; the returned data is not read.
        if (requestCode == 101) {

            SessionManager.goHome(activityContext);
        }
    }

    private void showNeedFingerprintDialog() {
        HDialog.showNoticeWithTitle(activityContext, getResources().getString(R.string.join_complete_title),
                getResources().getString(R.string.btn_fingerprint),
                getResources().getString(R.string.btn_register_next),
                getResources().getString(R.string.need_fingerprint), new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button 1 goes home with the same pending-step rule as the register
                        // dialog; any other button checks enrolment again.
                        if (which == 1) {
                            if (HomeActivity.pendingStepStatic == 33) {

                                HomeActivity.sessionActive = true;
                            } else {
                                HomeActivity.pendingStepStatic = 2;
                            }
                            SessionManager.goHome((Context) activityContext);
                            dialog.dismiss();
                        } else {


                            FingerprintManager fingerprintManager = getApplicationContext().getSystemService(FingerprintManager.class);

                            if (fingerprintManager != null) {
                                // Still no enrolled prints starts ActivityKeyboardHelper's
                                // activity and leaves the dialog open; prints now enrolled switch
                                // to the register dialog. With no manager nothing happens.
                                if (!fingerprintManager.hasEnrolledFingerprints()) {
                                    ActivityKeyboardHelper.startActivityById(AgreeActivity.this);
                                } else {

                                    dialog.dismiss();

                                    showFingerprintRegisterDialog();
                                }
                            }
                        }
                    }
                }, null);
    }

    private void requestOverlayPermission() {
        // The dialog's only listener dismisses it.
        HDialog.show(this, CustomMembership.decryptText(""), Intents.decodeString(""),
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Runs the request asynchronously; a successful response stores its body, while an error
     * response or a failure stores a new empty GADataHolder. Every outcome then calls
     * checkFingerprint, so the fingerprint step starts only once this call returns.
     */
    public void isTrackedClass(String uuid) {
        RetrofitBuilder.createApi().getGAData(uuid).enqueue(new retrofit2.Callback<GADataHolder>() {
            @Override
            public void onResponse(Call<GADataHolder> call, Response<GADataHolder> response) {
                if (response.isSuccessful()) {

                    GADataHolder gaData = response.body();
                    GAManager.getInstance(getApplicationContext()).dataHolder = gaData;
                    checkFingerprint();
                } else {
                    GAManager.getInstance(getApplicationContext()).dataHolder = new GADataHolder();
                    checkFingerprint();
                }
            }

            @Override
            public void onFailure(Call<GADataHolder> call, Throwable t) {
                GAManager.getInstance(getApplicationContext()).dataHolder = new GADataHolder();
                checkFingerprint();
            }
        });
    }

    private void sendGALogout() {
        // Sends the terms screen's name string with an empty second argument.
        GAManager.getInstance(this).sendDataLogout(getResources().getString(R.string.appregister_terms), "");
    }



}
