/*
 * Runs a sign-up step that checks identity by SMS and then decides how the join continues. The
 * user ticks terms, fills in name, birthday, gender, carrier and phone, and taps request, which
 * sends MA02. The MA02 reply supplies authReqNum, and the code the user then types is sent with it
 * as MA04. The MA04 reply stores customer and hasCard, which the Next button passes to
 * handleCustomer. certTimer drives a 180-second countdown and certCooldown blocks resending until
 * 60 of those seconds pass. The phone fields are only set up once the permission check in
 * ensureSmsPermission passes, either at view creation or in onRequestPermissionsResult.
 */
package com.ai.mcard;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.join.TermLayout;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA02;
import com.talnolix.mcard.network.protocol.MA04;
import com.talnolix.mcard.ui.WebAddInfoActivity;
import com.talnolix.mcard.ui.dialog.HDatePickerDialog;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HSelectorDialog;
import com.google.zxing.client.android.Intents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class CertSmsFragment extends JoinFragment implements TermLayout.OnSelectTermListener, TimerCallback, View.OnClickListener, DatePicker.OnDateChangedListener, ValueChangedListener {
   private static final int PERMISSION_REQUEST_SMS = 1;
   private ArrayList<TermLayout> termLayouts;
   /**
    * Countdown started with 180 seconds after a successful MA02; it reports each tick through
    * onFinishedAt and expiry through onFinished.
    */
   private CountdownTimer certTimer;
   /**
    * True from sending MA02 until less than two minutes remain, an MA02 error, a successful MA04
    * or cancel2; while true, the request button only shows a wait dialog.
    */
   private boolean certCooldown;
   /**
    * Request id returned by MA02 and required by verifyAuthCode; it is cleared before each new
    * MA02 so an old id is never paired with a new code.
    */
   private String authReqNum;
   /**
    * Country code plus both phone parts as built by the last requestCertCode; navigateToJoin hands
    * this value, not the current field text, to joinHelper.
    */
   private String phoneNumber;
   private JoinHelper joinHelper;
   public CheckBox agreeAllBox;
   private ScrollView scrollView;
   private TextView monthText;
   TextView yearText;
   private TextView dayText;
   private Calendar birthCalendar;
   TextView cellKindText;
   TextView phoneCodeText;
   EditText cell1Edit;
   EditText cell2Edit;
   EditText certCodeEdit;
   TextView timerText;
   TextView foreignerText;
   private Button requestButton;
   private RadioGroup genderGroup;
   private RadioButton femaleRadio;
   private RadioButton maleRadio;
   private EditText nameEdit;
   String timerLabel;
   private AuthNumberReceiver smsReceiver;
   Customer customer;
   /**
    * Starts at 0 in initPhoneFields, and whether it is 0 picks which foreigner value MA02 and MA04
    * send.
    */
   int genderIndex;
   /**
    * Carrier position in the sms_mno array; requests send it as a prefix plus mnoIndex + 1, and
    * onTermDetailClicked uses it to pick the last term's page.
    */
   int mnoIndex;
   /**
    * Set from the MA04 reply and read by the Next button together with customer.
    */
   boolean hasCard = false;
   private String timerHint;
   public android.view.View.OnTouchListener touchListener = new ReadOnlyTouchListener(this);
   private View rootView;
   public android.view.View.OnTouchListener cellTouchListener = new ClearTextOnTouchListener2(this);

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard does not open on its own when
      // the screen appears.
      this.getActivity().getWindow().setSoftInputMode(3);
      this.termLayouts = new ArrayList<>();
      this.certTimer = new CountdownTimer(this.getActivity());
      this.certTimer.setListener(this);
      this.smsReceiver = new AuthNumberReceiver(this);
      // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
      // as the view.
      this.getActivity().registerReceiver(this.smsReceiver, new IntentFilter(StringDecoder2.decode("")));
      super.onCreateView(inflater, group, bundle);
      this.rootView = inflater.inflate(R.layout.fragment_join_cert_sms, group, false);
      this.scrollView = (ScrollView)this.rootView.findViewById(R.id.svSMS);
      this.rootView.findViewById(R.id.tvAgreeAll01).setOnClickListener(this);
      this.agreeAllBox = (CheckBox)this.rootView.findViewById(R.id.cbAllAgree01);
      this.agreeAllBox.setOnClickListener(this);
      // Needs termLayouts, which was created above; building the terms fills that list in resource
      // order.
      this.initTermLayouts(this.rootView);
      this.timerLabel = this.getResources().getString(R.string.label_join_timer);
      this.nameEdit = (EditText)this.rootView.findViewById(R.id.etName);
      this.nameEdit.setOnEditorActionListener(new PinEditorActionListener(this));
      this.cell1Edit = (EditText)this.rootView.findViewById(R.id.editCell1);
      this.cell1Edit.setOnTouchListener(this.cellTouchListener);
      this.cell2Edit = (EditText)this.rootView.findViewById(R.id.editCell2);
      this.cell2Edit.setOnTouchListener(this.cellTouchListener);
      this.certCodeEdit = (EditText)this.rootView.findViewById(R.id.editCertCode);
      this.timerText = (TextView)this.rootView.findViewById(R.id.tvTimer);
      this.initBirthdayPicker(this.rootView);
      // Must run after cell1Edit and cell2Edit are found, because initPhoneFields attaches
      // watchers to them and may fill them in.
      this.ensureSmsPermission(this.rootView);
      this.requestButton = (Button)this.rootView.findViewById(R.id.btnRequestCertCode);
      this.requestButton.setOnClickListener(this);
      this.rootView.findViewById(R.id.btnCheckCertCode).setOnClickListener(this);
      this.rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
      this.rootView.findViewById(R.id.btnNext).setOnClickListener(this);
      this.nameEdit.requestFocus();
      // The helper takes this fragment as a callback, and whether SMS auth is enabled depends on
      // whether the stored preference marks the user as a member.
      this.initJoinProcessor();
      return this.rootView;
   }

   public void initJoinProcessor() {
      this.joinHelper = new JoinHelper(this.getActivity(), true, this);
      this.joinHelper.setSmsAuthEnabled(Preference.isMember(this.getActivity()));
   }

   /**
    * Pushes one checked state to the master box and every term. When checking, it scrolls to the
    * bottom and, if the name is still empty, focuses it and opens the keyboard.
    */
   public void setAllAgreed(boolean checked) {
      this.agreeAllBox.setChecked(checked);
      Iterator<TermLayout> iterator = this.termLayouts.iterator();

      while(iterator.hasNext()) {
         TermLayout layout = iterator.next();
         layout.setChecked(checked);
      }

      if (checked) {
         // 130 is View.FOCUS_DOWN, so the view jumps to the end of the form after the terms.
         this.scrollView.fullScroll(130);
         if (this.nameEdit.getText().length() < 1) {
            this.nameEdit.requestFocus();
            this.getActivity().getSystemService(InputMethodManager.class).showSoftInput(this.nameEdit, 1);
         }
      }

   }

   /**
    * Reads three parallel resource arrays, titles, URLs and mandatory flags, indexed by the same
    * i, so they must have the same length or indexing fails. A flag equal to 1 marks a term as
    * mandatory.
    */
   private void initTermLayouts(View view) {
      LinearLayout section = (LinearLayout)view.findViewById(R.id.llTermSection);
      String[] titles = this.getResources().getStringArray(R.array.term_title_sms);
      String[] urls = this.getResources().getStringArray(R.array.term_url_sms);
      int[] mandatory = this.getResources().getIntArray(R.array.term_is_mandatory_sms);

      for(int i = 0; i < titles.length; ++i) {
         TermLayout layout = new TermLayout(this.getActivity(), titles[i], StringDecoder2.decode("") + urls[i], mandatory[i] == 1, this);
         section.addView(layout);
         this.termLayouts.add(layout);
      }

   }

   @Override
   public void onTermChecked(TermLayout layout) {
      boolean allChecked;
      if (layout.isChecked()) {
         Iterator<TermLayout> iterator = this.termLayouts.iterator();

         while(true) {
            if (!iterator.hasNext()) {
               allChecked = true;
               break;
            }

            TermLayout term = iterator.next();
            if (!term.isChecked()) {
               allChecked = false;
               break;
            }
         }
      } else {
         allChecked = false;
      }

      this.agreeAllBox.setChecked(allChecked);
   }

   @Override
   public void onTermDetailClicked(TermLayout layout) {
      Intent intent = new Intent(this.getActivity(), WebAddInfoActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt(Intents.decodeString(""), 5);
      String[] urls = this.getResources().getStringArray(R.array.term_url_sms);
      // the last term's page depends on the selected carrier
      if (layout == this.termLayouts.get(this.termLayouts.size() - 1)) {
         // Carrier positions pair up: 0 or 3 uses urls[3], 1 or 4 uses urls[4], and 2 or 5 uses
         // urls[5], so mnoIndex 4 opens urls[4]. Any other value keeps the URL the term already
         // had.
         switch(this.mnoIndex) {
            case 0:
            case 3:
               layout.setURL(StringDecoder2.decode("") + urls[3]);
               break;
            case 1:
            case 4:
               layout.setURL(Intents.decodeString("") + urls[4]);
               break;
            case 2:
            case 5:
               layout.setURL(StringDecoder2.decode("") + urls[5]);
               break;
         }
      }

      bundle.putString(Intents.decodeString(""), layout.getURL());
      intent.putExtras(bundle);
      this.getActivity().startActivity(intent);
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
         case R.id.btnCancel:
            this.getActivity().onBackPressed();
            break;
         case R.id.btnCheckCertCode:
            this.verifyAuthCode();
            break;
         case R.id.btnNext:
            // Terms are checked again here, so Next is refused while any mandatory term is
            // unticked, even after a successful verification.
            if (!this.validateTerms()) {
               return;
            }

            if (this.isConfirmed()) {
               this.handleCustomer(this.customer, this.hasCard);
            } else {
               HDialog.show(this.getActivity(), R.string.dialog_title_auth, R.string.dialog_desc_sms_unauth, null);
            }
            break;
         case R.id.btnRequestCertCode:
            // Returns without sending while the cooldown is active, so taps during the first
            // minute of the countdown only show a notice.
            if (this.certCooldown) {
               HDialog.show(this.getActivity(), R.string.dialog_title_auth, R.string.dialog_desc_sms_dont_send_one_min, null);
               return;
            } else {
               this.requestCertCode();
               break;
            }
         case R.id.cbAllAgree01:
            this.setAllAgreed(this.agreeAllBox.isChecked());
            break;
         case R.id.tvAgreeAll01:
            // Tapping the label toggles the box by hand, then applies the new state to every term
            // just as a direct tap on the box does.
            this.agreeAllBox.setChecked(!this.agreeAllBox.isChecked());
            this.setAllAgreed(this.agreeAllBox.isChecked());
            break;
         case R.id.tvCellCode:
            HSelectorDialog.show(this.getActivity(), 0, R.array.sms_phone_code, new SelectedItemTextListener(this));
            break;
         case R.id.tvCellKind:
            HSelectorDialog.show(this.getActivity(), 0, R.array.sms_mno, new ListItemClickListener(this));
            break;
         case R.id.tvDay:
         case R.id.tvMonth:
         case R.id.tvYear:
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the picker opens on
            // the currently chosen birthday.
            HDatePickerDialog.showBirthday(this.getActivity(), this.birthCalendar.get(1), this.birthCalendar.get(2), this.birthCalendar.get(5), this);
            break;
         case R.id.tvForeigner:
            HSelectorDialog.show(this.getActivity(), 0, R.array.sms_forenger, new ForeignerSelectListener(this));
            break;
         case R.id.tvGenderFemale:
            this.femaleRadio.setChecked(true);
            break;
         case R.id.tvGenderMale:
            this.maleRadio.setChecked(true);
      }

   }

   @Override
   public void onDestroyView() {
      this.joinHelper.dismissDialog();
      this.getActivity().unregisterReceiver(this.smsReceiver);
      this.certTimer.stop();
      super.onDestroyView();
   }

   @Override
   public void onDateChanged(DatePicker picker, int year, int month, int day) {
      this.birthCalendar.set(year, month, day);
      this.yearText.setText(year + this.getResources().getString(R.string.label_year));
      this.monthText.setText(month + 1 + this.getResources().getString(R.string.label_month));
      this.dayText.setText(day + this.getResources().getString(R.string.label_day));
   }

   /**
    * Defaults the birthday to today's date 20 years back. It then calls onDateChanged with a null
    * picker only to fill the labels, which that method allows because it never reads the picker.
    */
   public void initBirthdayPicker(View view) {
      this.birthCalendar = Calendar.getInstance();
      this.birthCalendar.add(1, -20);
      this.yearText = (TextView)view.findViewById(R.id.tvYear);
      this.yearText.setOnClickListener(this);
      this.monthText = (TextView)view.findViewById(R.id.tvMonth);
      this.monthText.setOnClickListener(this);
      this.dayText = (TextView)view.findViewById(R.id.tvDay);
      this.dayText.setOnClickListener(this);
      this.onDateChanged(null, this.birthCalendar.get(1), this.birthCalendar.get(2), this.birthCalendar.get(5));
   }

   /**
    * Wires the country code, carrier, foreigner and gender controls and adds watchers to both
    * phone parts. It preselects the carrier from the SIM operator code and pre-fills the phone
    * from the stored number when it can be split.
    */
   public void initPhoneFields(View view) {
      this.cellKindText = (TextView)view.findViewById(R.id.tvCellKind);
      this.cellKindText.setOnClickListener(this);
      this.phoneCodeText = (TextView)view.findViewById(R.id.tvCellCode);
      this.phoneCodeText.setOnClickListener(this);
      this.phoneCodeText.setText(this.getResources().getStringArray(R.array.sms_phone_code)[0]);
      this.foreignerText = (TextView)view.findViewById(R.id.tvForeigner);
      this.foreignerText.setOnClickListener(this);
      this.foreignerText.setText(this.getResources().getStringArray(R.array.sms_forenger)[0]);
      this.genderIndex = 0;
      this.genderGroup = (RadioGroup)view.findViewById(R.id.radioGender);
      this.maleRadio = (RadioButton)view.findViewById(R.id.radioGenderMale);
      this.femaleRadio = (RadioButton)view.findViewById(R.id.radioGenderFemale);
      view.findViewById(R.id.tvGenderMale).setOnClickListener(this);
      view.findViewById(R.id.tvGenderFemale).setOnClickListener(this);
      this.cell1Edit.addTextChangedListener(new Cell1Watcher(this));
      this.cell2Edit.addTextChangedListener(new PinTextWatcher(this));
      TelephonyManager telephonyManager = this.getActivity().getSystemService(TelephonyManager.class);
      String[] phoneParts = AmountFormat.splitPhoneNumber(Preference.getPhoneNumber(this.getContext()));
      String simOperator = telephonyManager.getSimOperator();
      String[] carriers = this.getResources().getStringArray(R.array.sms_mno);
      // preselect the carrier from the SIM operator code
      if (!Intents.decodeString("").equals(simOperator) && !StringDecoder2.decode("").equals(simOperator)) {
         if (!Intents.decodeString("").equals(simOperator) && !StringDecoder2.decode("").equals(simOperator) && !Intents.decodeString("").equals(simOperator)) {
            if (StringDecoder2.decode("").equals(simOperator)) {
               this.mnoIndex = 2;
            } else {
               this.mnoIndex = 0;
            }
         } else {
            this.mnoIndex = 1;
         }
      } else {
         this.mnoIndex = 0;
      }

      this.cellKindText.setText(carriers[this.mnoIndex]);
      this.cellKindText.setOnClickListener(this);
      // A null split result leaves the phone fields empty and the default country code in place.
      if (phoneParts != null) {
         this.phoneCodeText.setText(phoneParts[0]);
         this.cell1Edit.setText(phoneParts[1]);
         this.cell2Edit.setText(phoneParts[2]);
         // When the session marks the phone as locked, the pre-filled number cannot be changed by
         // typing, by touch or by picking another country code.
         if (SessionManager.phoneLocked) {
            this.phoneCodeText.setOnClickListener(null);
            this.cell1Edit.setEnabled(false);
            this.cell1Edit.setOnTouchListener(null);
            this.cell2Edit.setEnabled(false);
            this.cell2Edit.setOnTouchListener(null);
         }
      }

   }

   @Override
   public void onFinishedAt(long seconds) {
      int minutes = (int)Math.floor((double)(seconds / 60L));
      int remainder = (int)seconds % 60;
      // the resend lock ends once less than two minutes remain
      if (seconds < 120L) {
         this.certCooldown = false;
      }

      this.getActivity().runOnUiThread(new FormatTextRunnable(this, minutes, remainder));
   }

   @Override
   public void onFinished() {
      // Expiry handling is posted to the UI thread, since the timer may call back from another
      // thread.
      this.getActivity().runOnUiThread(new SmsAuthTimeoutTask(this));
   }

   @Override
   public void cancel2() {
      super.cancel2();
      this.certTimer.stop();
      this.complete(false, null);
      this.customer = null;
      this.nameEdit.setText("");
      this.mnoIndex = 0;
      this.genderGroup.check(R.id.radioGenderMale);
      this.cell1Edit.setText("");
      this.cell2Edit.setText("");
      this.certCodeEdit.setText("");
      // 4 is View.INVISIBLE, so the timer keeps its space in the layout while hidden.
      this.timerText.setVisibility(4);
      this.requestButton.setText(R.string.btn_send_sms);
      this.certCooldown = false;
   }

   /**
    * Shared by MA02 and MA04 so both requests carry the birthday in the same text form.
    */
   public String formatBirthday() {
      SimpleDateFormat format = new SimpleDateFormat(Intents.decodeString(""));
      return format.format(this.birthCalendar.getTime());
   }

   /**
    * Stops at the first mandatory unchecked term in list order and names it in the notice, so only
    * one missing term is reported at a time.
    */
   public boolean validateTerms() {
      Iterator<TermLayout> iterator = this.termLayouts.iterator();

      while(iterator.hasNext()) {
         TermLayout layout = iterator.next();
         if (layout.isMandatory() && !layout.isChecked()) {
            HDialog.showNotice(this.getActivity(), this.getResources().getString(R.string.dialog_desc_term_need_to_agree, layout.getTitle()), null);
            return false;
         }
      }

      return true;
   }

   /**
    * Checks terms first, then the input lengths in order: name at least 2 characters, first phone
    * part at least 3 and second at least 4. Only the first failure is shown and focused.
    */
   public void requestCertCode() {
      if (this.validateTerms()) {
         String title = this.getResources().getString(R.string.dialog_title_auth);
         if (this.nameEdit.getText().toString().length() < 2) {
            String message = (new StringBuilder()).insert(0, this.getResources().getString(R.string.label_name)).append(this.getResources().getString(R.string.dialog_input_ul)).toString();
            HDialog.show(this.getActivity(), title, message, null);
            this.nameEdit.requestFocus();
         } else if (this.cell1Edit.getText().toString().length() < 3) {
            String message = (new StringBuilder()).insert(0, this.getResources().getString(R.string.label_phone)).append(this.getResources().getString(R.string.dialog_input_rl)).toString();
            HDialog.show(this.getActivity(), title, message, null);
            this.cell1Edit.requestFocus();
         } else if (this.cell2Edit.getText().toString().length() < 4) {
            String message = (new StringBuilder()).insert(0, this.getResources().getString(R.string.label_phone)).append(this.getResources().getString(R.string.dialog_input_rl)).toString();
            HDialog.show(this.getActivity(), title, message, null);
            this.cell2Edit.requestFocus();
         } else {
            String name = this.nameEdit.getText().toString();
            this.phoneNumber = (new StringBuilder()).insert(0, this.phoneCodeText.getText().toString()).append(this.cell1Edit.getText().toString()).append(this.cell2Edit.getText().toString()).toString();
            // Carrier is sent as a prefix followed by the 1-based position, so mnoIndex 1 gives
            // the prefix followed by 2.
            String carrier = (new StringBuilder()).insert(0, StringDecoder2.decode("")).append(this.mnoIndex + 1).toString();
            String birthday = this.formatBirthday();
            String gender;
            if (this.genderGroup.getCheckedRadioButtonId() == R.id.radioGenderMale) {
               gender = Intents.decodeString("");
            } else {
               gender = StringDecoder2.decode("");
            }

            String foreigner;
            if (this.genderIndex == 0) {
               foreigner = Intents.decodeString("");
            } else {
               foreigner = StringDecoder2.decode("");
            }

            // State is reset before the request goes out. The old request id and code are dropped,
            // any running countdown stops, and the cooldown starts at once so a second tap cannot
            // send a second MA02 before the reply.
            this.authReqNum = null;
            this.certCodeEdit.setText("");
            this.certTimer.stop();
            this.certCooldown = true;
            this.request(new MA02(this.networkProcessor, name, this.phoneNumber, carrier, birthday, gender, foreigner));
         }
      }
   }

   /**
    * Sends nothing until MA02 has supplied authReqNum and at least 6 characters of code have been
    * typed. The identity fields are rebuilt from the current inputs rather than taken from the
    * values used for MA02.
    */
   public void verifyAuthCode() {
      String title = this.getResources().getString(R.string.dialog_title_auth);
      if (this.authReqNum == null) {
         String message = this.getResources().getString(R.string.dialog_desc_sms_req_send);
         HDialog.show(this.getActivity(), title, message, null);
         this.certCodeEdit.requestFocus();
      } else if (this.certCodeEdit.getText().toString().length() < 6) {
         String message = (new StringBuilder()).insert(0, this.getResources().getString(R.string.label_auth_number)).append(this.getResources().getString(R.string.dialog_input_rl)).toString();
         HDialog.show(this.getActivity(), title, message, null);
         this.certCodeEdit.requestFocus();
      } else {
         String name = this.nameEdit.getText().toString();
         String phone = (new StringBuilder()).insert(0, this.phoneCodeText.getText().toString()).append(this.cell1Edit.getText().toString()).append(this.cell2Edit.getText().toString()).toString();
         String carrier = (new StringBuilder()).insert(0, Intents.decodeString("")).append(this.mnoIndex + 1).toString();
         String birthday = this.formatBirthday();
         String gender;
         if (this.genderGroup.getCheckedRadioButtonId() == R.id.radioGenderMale) {
            gender = StringDecoder2.decode("");
         } else {
            gender = Intents.decodeString("");
         }

         String foreigner;
         if (this.genderIndex == 0) {
            foreigner = StringDecoder2.decode("");
         } else {
            foreigner = Intents.decodeString("");
         }

         String certCode = this.certCodeEdit.getText().toString();
         this.request(new MA04(this.networkProcessor, this.authReqNum, name, phone, carrier, birthday, gender, foreigner, certCode));
      }
   }

   @Override
   public void onSuccess(IProtocol protocol) {
      super.onSuccess(protocol);
      if (protocol instanceof MA04) {
         MA04 ma04 = (MA04)protocol;
         this.hasCard = ma04.hasCard();
         Bundle bundle = new Bundle();
         // The assignment inside the call also stores the customer that the Next button later
         // passes to handleCustomer.
         bundle.putSerializable("", this.customer = ma04.getCustomer());
         bundle.putString(StringDecoder2.decode(""), ma04.getPhoneNumber());
         bundle.putString(Intents.decodeString(""), ma04.getArn());
         bundle.putString(StringDecoder2.decode(""), ma04.getMAC());
         this.complete(true, bundle);
         this.certCooldown = false;
         this.certTimer.stop();
         this.timerText.setText(R.string.dialog_desc_sms_auth_complete);
         HDialog.show(this.getActivity(), R.string.dialog_title_auth, R.string.dialog_desc_sms_auth_complete, null, new OwnerDismissListener(this));
      } else if (protocol instanceof MA02) {
         MA02 ma02 = (MA02)protocol;
         this.authReqNum = ma02.getAuthReqNum();
         this.requestButton.setText(R.string.btn_resend_sms);
         // 0 is View.VISIBLE; cancel2 hides the timer again.
         this.timerText.setVisibility(0);
         this.certTimer.start2(180L);
         HDialog.show(this.getActivity(), R.string.dialog_title_auth, R.string.dialog_desc_sms_send, null);
      }

   }

   /**
    * Non-members always pass. For a member, the customer number saved on the device must equal the
    * one in the verified customer.
    */
   public boolean checkCustomerNo() {
      if (Preference.isMember(this.getActivity()) && !Preference.getCustNo(this.getActivity()).equals(this.customer.getCustNo())) {
         HDialog.showNotice(this.getActivity(), R.string.dialog_desc_sms_auth_not_match_cust_no, null);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Branches on the customer type as bit flags. Type 3 with a card calls notifyCode(-1). Type 3
    * without a card, when SMS auth is enabled, gets the not-customer dialog, and otherwise a
    * choice to join. Type 2 goes straight to navigateToJoin, type 0 gets the not-customer dialog
    * and type 1 the no-card dialog. A value with neither low bit set but not 0, such as 4, does
    * nothing.
    */
   public void handleCustomer(Customer customer, boolean hasCard) {
      if (!this.checkCustomerNo()) {
         this.showRequestCardDialog(R.string.dialog_desc_join_no_have_card);
         return;
      }

      // A card only counts when bit 1 is also set, so a customer with the card flag but only bit 2
      // falls to the next branch.
      if (hasCard && (customer.getCustomerType() & 1) == 1) {
         this.notifyCode(-1);
      } else if ((customer.getCustomerType() & 2) == 2) {
         if (this.joinHelper.isSmsAuthEnabled()) {
            this.showRequestCardDialog(R.string.dialog_desc_join_not_customer);
         } else if ((customer.getCustomerType() & 1) == 1) {
            HDialog.show(this.getActivity(), this.getResources().getString(R.string.dialog_title_join), this.getResources().getString(R.string.dialog_desc_join_membership), 2, new String[]{this.getResources().getString(R.string.btn_cancel), this.getResources().getString(R.string.btn_join_service)}, new JoinChoiceListener(this, customer), null);
         } else {
            this.navigateToJoin(customer);
         }
      } else if (customer.getCustomerType() == 0) {
         this.showRequestCardDialog(R.string.dialog_desc_join_not_customer);
      } else if ((customer.getCustomerType() & 1) == 1) {
         this.showRequestCardDialog(R.string.dialog_desc_join_no_have_card);
      }

   }

   /**
    * Two-button dialog whose choices are handled by MenuDialogClickListener.
    */
   public void showRequestCardDialog(int messageId) {
      HDialog.show(this.getActivity(), this.getResources().getString(R.string.dialog_title_notice), this.getResources().getString(messageId), 2, new String[]{this.getResources().getString(R.string.btn_cancel), this.getResources().getString(R.string.btn_request_card)}, new MenuDialogClickListener(this), null);
   }

   public void navigateToJoin(Customer customer) {
      // Reads a flag from the first page argument bundle, defaulting to false when absent.
      boolean pushRequested = this.listener.getPageArgs()[0].getBoolean(Intents.decodeString(""), false);
      Log.e(StringDecoder2.decode(""), String.valueOf(pushRequested));
      this.joinHelper.setPushRequested(pushRequested);
      this.joinHelper.setPhoneNumber(this.phoneNumber);
      this.joinHelper.setTargetCustomer(customer);
      // The push flag, phone number and target customer are all set on the helper before this
      // final call.
      this.joinHelper.onAuthCancelled();
   }

   @Override
   public void onValueChanged(int value) {
      if (value == 2) {
         this.hideProgressDialog();
         HDialog.showNotice(this.getActivity(), this.getResources().getString(R.string.dialog_desc_join_success_membership), new MenuDialogClickListener2(this), new DismissFinishListener(this));
      }

   }

   @Override
   public void onError(IProtocol protocol, MCardException e) {
      super.onError(protocol, e);
      this.hideProgressDialog();
      if (protocol instanceof MA02) {
         this.certCooldown = false;
         this.certCodeEdit.setText("");
         this.certCodeEdit.requestFocus();
      }

   }

   /**
    * Requests permissions when the first one is not granted (0 is PERMISSION_GRANTED) on API 23 or
    * later; setup then continues in onRequestPermissionsResult. Otherwise the phone fields are set
    * up right away, which also covers older API levels.
    */
   private void ensureSmsPermission(View view) {
      if (ContextCompat.checkSelfPermission(this.getActivity(), Intents.decodeString("")) != 0 && Build.VERSION.SDK_INT >= 23) {
         if (this.shouldShowRequestPermissionRationale(StringDecoder2.decode(""))) {
            Log.e(Intents.decodeString(""), StringDecoder2.decode(""));
         } else {
            Log.e(Intents.decodeString(""), StringDecoder2.decode(""));
         }

         // Request code 1 must match the check in onRequestPermissionsResult.
         this.requestPermissions(new String[]{Intents.decodeString(""), StringDecoder2.decode("")}, 1);
      } else {
         this.initPhoneFields(view);
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only the first result is checked. A grant finishes the phone setup, while a denial shows a
      // dialog whose listener is ExitAppClickListener.
      if (requestCode == 1) {
         if (grantResults.length > 0 && grantResults[0] == 0) {
            this.initPhoneFields(this.rootView);
         } else {
            HDialog.show(this.getActivity(), Intents.decodeString(""), StringDecoder2.decode(""), new ExitAppClickListener(this));
         }
      }

   }
}
