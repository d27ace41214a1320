/*
 * Runs a numbered start-up sequence on the main thread before opening a payment screen, then hands
 * the first registered card to that screen. Each step ends by calling postNextStep, directly or
 * from an async callback such as the view-model observer, onSuccess or onActivityResult. The steps
 * start a background scan, optionally run an app integrity check, fetch a server key, load the
 * customer and then the card list, and wait for the scan to report success. requestCount,
 * initDone, customer and selectedCard carry state between steps. Any failure shows a dialog that
 * finishes the activity, and finish removes all pending step messages.
 */
package com.talnolix.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.CardViewModel;
import com.ai.mcard.AuthViewModelFactory;
import com.ai.mcard.PaymentAuthFragment;
import com.ai.mcard.PaymentCodeFragment;
import com.ai.mcard.PaymentFragment;
import com.ai.mcard.OfflinePaymentFragment;
import com.ai.mcard.ScanLauncher;
import com.ai.mcard.SessionManager;
import com.ai.mcard.StringDecoder2;
import com.ai.mcard.TextDecoder;
import com.barun.appiron.android.AppIron;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC05;
import com.talnolix.mcard.network.protocol.MS14;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.BaseFragment;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.util.ArrayList;

public class QuickModeIntroActivity extends TranskeyFragmentActivity {
    private Context context;
    private CardViewModel viewModel;
    /**
     * Current step number; postNextStep pre-increments it, so the first post sends step 1, and
     * re-sending the same value repeats a step.
     */
    public int requestCount;
    private Card selectedCard;
    private BaseFragment contentFragment;
    public Customer customer;
    /**
     * Set only when the scan started with request code 101 returns result 1000; step 6 waits for
     * it.
     */
    public boolean initDone = false;
    public HDialog progressDialog;
    /**
     * Read from the launch intent; when true the screen is a PaymentFragment and step 7 passes the
     * card to it instead of asking for authentication.
     */
    private boolean directMode = false;

    // Runs the start-up sequence one step at a time; arg1 is the step number.
    public Handler messageHandler = new Handler() {
        // Every message uses what 0, so finish can drop all pending steps with a single
        // removeMessages(0).
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    try {
                        ScanLauncher.cancelNotifications(QuickModeIntroActivity.this);
                        ScanLauncher.startBackgroundScan(QuickModeIntroActivity.this, 101);
                    } catch (Exception e) {
                        HDialog.showNotice(QuickModeIntroActivity.this, R.string.dialog_error_init_vaccine, new HDialog.OnHDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                QuickModeIntroActivity.this.finish();
                            }
                        });
                    }
                    // Advances even after a start failure, so the sequence continues while the
                    // notice is still open.
                    postNextStep();
                    break;
                case 2:
                    if (SessionManager.needAppIronCheck) {
                        checkAppIron();
                        break;
                    } else {
                        postNextStep();
                        return;
                    }
                case 3:
                    viewModel.requestServerKey(Preference.getUUID(QuickModeIntroActivity.this));
                    break;
                case 4:
                    request(new MS14(getServerNetworkProcessor(QuickModeIntroActivity.this)), false);
                    break;
                case 5:
                    request(new MC05(getNetworkProcessor(QuickModeIntroActivity.this), Preference.getCustNo(QuickModeIntroActivity.this), 15, 2), false);
                    break;
                case 6:
                    if (initDone) {
                        postNextStep();
                        return;
                    } else {
                        // Re-sends the current number rather than advancing, so step 6 is checked
                        // again every 100 ms until the scan result sets initDone or finish removes
                        // the message.
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(0, requestCount, 0), 100);
                        return;
                    }
                case 7:
                    hideProgressDialog();
                    // In direct mode the card is handed over and a broadcast is sent, with the
                    // action set to PaymentCodeFragment's package name.
                    if (contentFragment instanceof PaymentFragment) {
                        ((PaymentFragment) contentFragment).setCard(selectedCard);
                        Intent intent = new Intent(PaymentCodeFragment.class.getPackage().getName());
                        sendBroadcast(intent);
                        return;
                    }
                    if (Preference.getFingerprint(context)) {
                        Intent authIntent = new Intent(context, FingerPrintAuthActivity.class);
                        authIntent.putExtra(StringDecoder2.decode(""), SimpleItem.decode(""));
                        authIntent.putExtra(StringDecoder2.decode(""), selectedCard.getId());
                        // The card is set only after fingerprint authentication returns under
                        // request code 1001.
                        startActivityForResult(authIntent, 1001);
                    } else {
                        ((PaymentAuthFragment) contentFragment).setCard(selectedCard);
                        break;
                    }
                default:
                    break;
            }
        }
    };

    @Override
    public void initViewModel() {
        super.initViewModel();
        SessionManager.init(this);
        viewModel = new ViewModelProvider(this, new AuthViewModelFactory(getApplication(), networkProcessor)).get(CardViewModel.class);
        // A matching success value from the key request drives step 3 on to step 4 through
        // applyServerKey.
        viewModel.isSuccess().observe(this, this::applyServerKey);
        viewModel.getShowError().observe(this, this::onError);
    }

    @Override
    public void initContentFragment() {
        if (getIntent() != null) {
            directMode = getIntent().getBooleanExtra(StringDecoder2.decode(""), false);
        }
        context = this;

        // When neither branch runs, contentFragment stays null until the fingerprint result in
        // onActivityResult creates one.
        if (directMode) {
            contentFragment = new PaymentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(SimpleItem.decode(""), 1);
            contentFragment.setArguments(bundle);
            replaceFragment(contentFragment);
        } else if (!Preference.getFingerprint(this)) {
            setShowNavigation(false, false, false);
            setShowClose(true);

            contentFragment = new PaymentAuthFragment();
            replaceFragment(contentFragment);
        }

        showProgressDialog();
        // Starts step 1 once the fragment is chosen and the progress dialog is visible.
        postNextStep();
    }

    public void postNextStep() {
        this.messageHandler.sendMessage(messageHandler.obtainMessage(0, ++this.requestCount, 0));
    }

    @Override
    public void finish() {
        hideProgressDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Drops queued steps, including the step 6 poll, so no step runs after the activity
        // finishes.
        this.messageHandler.removeMessages(0);
        super.finish();
    }

    public void checkAppIron() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // authApp runs on a worker thread; its string result is handled on the main thread
                // in onPostExecute.
                String result = AppIron.getInstance(QuickModeIntroActivity.this).authApp(Environment.APPIRON_URL);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Only this exact result continues the sequence; every other value shows one of
                // two error dialogs, and closing either dialog finishes the activity.
                if (TextDecoder.decode("").equals(result)) {
                    postNextStep();
                } else if (result.startsWith(GAManager.decode("")) || result.startsWith(TextDecoder.decode("")) || result.startsWith(GAManager.decode("")) || result.startsWith(TextDecoder.decode("")) || result.startsWith(GAManager.decode("")) || result.startsWith(TextDecoder.decode(""))) {
                    HDialog.show(QuickModeIntroActivity.this, getResources().getString(R.string.dialog_title_error), (getResources().getString(R.string.c10001) + GAManager.decode("") + result + TextDecoder.decode("")), new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            QuickModeIntroActivity.this.finish();
                        }
                    });
                } else {
                    HDialog.show(QuickModeIntroActivity.this, getResources().getString(R.string.dialog_title_error), (getResources().getString(R.string.dialog_desc_appiron_check) + GAManager.decode("") + result + TextDecoder.decode("")), new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            QuickModeIntroActivity.this.finish();
                        }
                    });
                }
            }
        }.execute(new Void[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the background scan started in step 1 and in retryVaccineInit.
        if (requestCode == 101) {
            switch (resultCode) {
                case 1000:
                    // Result 1000 lets step 6 move on to step 7.
                    initDone = true;
                    break;
                case 1100:
                case 1210:
                case 1200:
                    // fall through
                case 1010:
                    // Results 1100, 1210, 1200 and 1010 end the activity; any other result code is
                    // ignored.
                    finish();

                    break;
            }
        } else if (requestCode == 1001) {
            // After successful fingerprint authentication an OfflinePaymentFragment replaces the
            // screen and receives a string extra taken from the result intent.
            if (resultCode == RESULT_OK) {
                setShowNavigation(false, false, false);
                setShowClose(true);

                Bundle bundle = new Bundle();
                bundle.putString(StringDecoder2.decode(""), data.getStringExtra(SimpleItem.decode("")));

                contentFragment = new OfflinePaymentFragment();
                contentFragment.setArguments(bundle);
                replaceFragment(contentFragment);
            } else {
                // On cancel or failure the screen falls back to the PaymentAuthFragment with the
                // card chosen in step 5.
                contentFragment = new PaymentAuthFragment();
                replaceFragment(contentFragment);
                ((PaymentAuthFragment) contentFragment).setCard(selectedCard);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        // If the progress dialog is still showing on resume, it is dropped and the current step is
        // sent again without advancing requestCount, so that step runs a second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            messageHandler.sendMessage(messageHandler.obtainMessage(0, requestCount, 0));
        }
        super.onResume();
    }

    /**
     * Restarts the scan under request code 101 and advances the step counter.
     */
    public void retryVaccineInit() {
        ScanLauncher.startBackgroundScan(this, 101);
        postNextStep();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScanLauncher.cancelNotifications(this);
    }

    public void applyServerKey(String serverKey) {
        int c;
        // The hashCode switch is only a pre-check; equals decides, and any other value sets c to
        // -1 and does nothing.
        switch (serverKey.hashCode()) {
            case 2375208:
                if (serverKey.equals(StringDecoder2.decode(""))) {
                    c = 0;
                    break;
                }
            default:
                c = -1;
                break;
        }

        switch (c) {
            case 0:
                try {
                    // An MCardException from setting the key is caught, and postNextStep below
                    // still runs.
                    networkProcessor.setServerKey(viewModel.getServerKey());
                } catch (MCardException e) {

                }

                postNextStep();
                break;
        }
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        if (protocol instanceof MS14) {
            MS14.ReceiveData data = ((MS14) protocol).getReceiveData();

            // Clears the local session when the server no longer reports a member while local
            // preferences still do.
            if (!data.isMember && Preference.isMember(this)) {
                requestLog(SimpleItem.decode(""), (StringDecoder2.decode("") + Preference.getCustNo(this) + SimpleItem.decode("")));
                SessionManager.clearSession(this);
            }

            customer = data.customer;

            postNextStep();
            return;
        }

        if (protocol instanceof MC05) {
            // With no registered card the user gets a notice and the activity finishes on tap, so
            // step 6 is never reached.
            boolean result = selectRegisteredCard(((MC05) protocol).getReceiveData().cardList);
            if (result) {
                postNextStep();
            } else {
                HDialog.showNotice(this, R.string.dialog_desc_card_empty, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Publishes the whole list to HomeActivity.cardList even when no card qualifies, skips entries
     * that are not Card, and picks the first registered Card; an empty list returns false.
     */
    public boolean selectRegisteredCard(ArrayList<AbstractCardData> array) {
        HomeActivity.cardList = array;
        for (AbstractCardData cardData : array) {
            if (cardData instanceof Card) {
                Card card = (Card) cardData;
                if (card.isRegister()) {
                    selectedCard = card;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onError(IProtocol protocol, MCardException e) {
        super.onError(protocol, e);

        // Error codes are compared case-insensitively; only the two listed codes log the customer
        // number and clear the session.
        if (StringDecoder2.decode("").equalsIgnoreCase(e.getErrorCode()) || SimpleItem.decode("").equalsIgnoreCase(e.getErrorCode())) {
            requestLog(e.getErrorCode(), (e.getMessage() + StringDecoder2.decode("") + Preference.getCustNo(this) + SimpleItem.decode("")));
            SessionManager.clearSession(this);
        }
    }

    @Override
    public void showError(MCardException e) {
        // Closing the error dialog finishes the activity, so any reported error ends the sequence.
        HDialog.show(this, getResources().getString(R.string.dialog_title_error), e.getMessage(this), new HDialog.OnHDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QuickModeIntroActivity.this.finish();
            }
        });
    }

    /**
     * Both accessors return the same networkProcessor field, so MS14 and MC05 use one processor.
     */
    public static NetworkProcessor getNetworkProcessor(QuickModeIntroActivity activity) {
        return activity.networkProcessor;
    }

    public static NetworkProcessor getServerNetworkProcessor(QuickModeIntroActivity activity) {
        return activity.networkProcessor;
    }

    public static void startQuickMode(Context context, boolean directMode) {
        Intent intent = new Intent(context, QuickModeIntroActivity.class);
        // Replaces all intent flags with this fixed bitmask instead of adding to them.
        intent.setFlags(1346371584);
        intent.putExtra(StringDecoder2.decode(""), directMode);
        context.startActivity(intent);
    }

    /**
     * Adds no flags, so the result reaches the caller under requestCode.
     */
    public static void startQuickModeForResult(Activity activity, int requestCode, boolean directMode) {
        Intent intent = new Intent(activity, QuickModeIntroActivity.class);
        intent.putExtra(SimpleItem.decode(""), directMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
