/*
 * Runs the home screen of a card payment app. It sets up session, push and Firebase, registers a
 * receiver for in-app broadcasts and, on resume, launches the intro screen, whose result feeds
 * applyAppState. applyAppState turns the stored app state into one of three things: a three-page
 * pager (AuthFragment, PaymentHistoryFragment, BenefitFragment), a status notice, or SMS
 * verification. Server replies arrive in onSuccess: the MC07 card list fills the static card,
 * membership and coupon fields through parseCardList, then requestVerify leads to
 * handleGradeResult and on to the MC26 parking coupon request. handleIntent routes push, shortcut
 * and deep-link intents once card data exists, while BLE jobs need bindJobService, a timed
 * readiness flag and a granted permission. Many fields are static so other screens read the same
 * state, and finish() ends the whole process.
 */
package com.talnolix.mcard.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.SparseArrayCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.almevia.lib.attribute.error.ErrorCode;
import com.almevia.lib.base.net.bluetooth.BasicGattIOTRequest;
import com.almevia.lib.base.net.bluetooth.GattIOTRequest;
import com.almevia.lib.base.net.bluetooth.GattIOTResponce;
import com.almevia.lib.base.net.entity.StringIOTEntity;
import com.almevia.lib.base.net.message.Element;
import com.almevia.lib.context.job.AacrJobIntelligentService;
import com.almevia.lib.context.job.config.JobIntelligentConfig;
import com.ai.mcard.AppInitializer;
import com.ai.mcard.AuthFragment;
import com.ai.mcard.BenefitFragment;
import com.ai.mcard.Callback2;
import com.ai.mcard.CardRegFragment;
import com.ai.mcard.CscenterGuideFragment;
import com.ai.mcard.BaseItem;
import com.ai.mcard.DateUtil;
import com.ai.mcard.EventDetailFragment;
import com.ai.mcard.MembershipFragment;
import com.ai.mcard.HttpPostTask;
import com.ai.mcard.ImageSaver;
import com.ai.mcard.LogTags;
import com.ai.mcard.LoginViewModel;
import com.ai.mcard.ScanLauncher;
import com.ai.mcard.NotificationListFragment;
import com.ai.mcard.ParkingCouponFragment;
import com.ai.mcard.PaymentAuthFragment;
import com.ai.mcard.PaymentConfirmFragment;
import com.ai.mcard.PaymentFragment;
import com.ai.mcard.PaymentHistoryFragment;
import com.ai.mcard.OfflinePaymentFragment;
import com.ai.mcard.PushRegistrar;
import com.ai.mcard.ReflectionUtils;
import com.ai.mcard.SelectableViewHolder;
import com.ai.mcard.SessionManager;
import com.ai.mcard.TranskeyInputFragment;
import com.ai.mcard.StringPairListener;
import com.ai.mcard.StringResources;
import com.ai.mcard.TextUtil;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.talnolix.mcard.AppLockActivity;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.GA.WebAppInterface;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.IntroActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.QuickModeIntroActivity;
import com.talnolix.mcard.R;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.db.data.CustomMembership;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.menu.MenuActivity;
import com.talnolix.mcard.my.MyImmediatePaymentWebActivity;
import com.talnolix.mcard.my.MyInfoWebActivity;
import com.talnolix.mcard.my.MyMemberShipCardActivity;
import com.talnolix.mcard.my.MyPaymentDueActivity;
import com.talnolix.mcard.my.MyPocketMoneyActivity;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.data.Membership;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.network.data.ParkingCouponDetailVO;
import com.talnolix.mcard.network.data.ParkingCouponVO;
import com.talnolix.mcard.network.data.SCoupon;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA21;
import com.talnolix.mcard.network.protocol.MA22;
import com.talnolix.mcard.network.protocol.MC07;
import com.talnolix.mcard.network.protocol.MC08;
import com.talnolix.mcard.network.protocol.MC09;
import com.talnolix.mcard.network.protocol.MC26;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.res.MR01Response;
import com.talnolix.mcard.network.retrofit.res.PaymentAuth;
import com.talnolix.mcard.network.retrofit.res.ResPushAgree;
import com.talnolix.mcard.newjoin.SmsActivity;
import com.talnolix.mcard.popup.PopupActivity;
import com.talnolix.mcard.transkey.TranskeyCardRegActivity;
import com.talnolix.mcard.transkey.TranskeyFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.SimpleItem;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HPopupNewDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.zxing.client.android.Contents;
import com.google.zxing.client.android.Intents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import m.client.push.library.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements StringPairListener so HttpPostTask can hand its reply to onResult, and
 * InstallReferrerStateListener so the referrer client reports its connection result to
 * onInstallReferrerSetupFinished.
 */
public class HomeActivity extends NetworkBaseActivity implements StringPairListener, InstallReferrerStateListener {

    /**
     * Request codes for startActivityForResult and requestPermissions: 1001 is the intro screen,
     * 1003 the quick-mode intro, 1004 SMS verification, 3002 the BLE permission and 3003 the call
     * permission. Being final and set from constants makes them constant variables, which lets
     * onRequestPermissionsResult use them as case labels; 101 and 9998 appear as literals instead.
     */
    private final int reqCode3001 = 3001;
    private final int reqCode3002 = 3002;
    private final int reqCode3003 = 3003;
    private final int reqCode1001 = 1001;
    private final int reqCode1002 = 1002;
    private final int reqCode1003 = 1003;
    private final int reqCode1004 = 1004;
    public static final int ZERO_B = 0;
    public static final int ONE_B = 1;
    public static final int TWO_B = 2;
    public static final int THREE_B = 3;
    /**
     * Timeout value passed to the BLE job config in startBleTransaction.
     */
    private static final int TEN = 10;
    public static final int TWO_C = 2;
    public static final int ZERO_C = 0;
    public static final int ELEVEN = 11;
    public static final int ONE_C = 1;
    public static final int TWELVE = 12;
    public static final int THIRTEEN = 13;
    public static final int THIRTY_THREE = 33;
    private float dimAmountValue = 0.6f;
    /**
     * Intro progress. 0 means the intro has not started, so onResume launches it. 1 means it is
     * running, so onNewIntent restarts it instead of routing. The intro's result extra then
     * replaces the value: 2 continues, 4 opens the guide, and 3 also makes onResume finish.
     */
    private int pendingAction = 0;
    /**
     * Cleared once showJoinDialog has shown the join dialog.
     */
    private boolean firstOpen = true;
    /**
     * Double-back-to-exit flag: onBackPressed sets it and exits on a second press while it is
     * still true; exitHandler clears it 2000 ms after the first press.
     */
    private boolean backPressed = false;
    private String headerValue;
    /**
     * Static so another screen can read it after menu item 301 opens: set from a type 9
     * notification's push parameter, read through getPendingPushParam and reset to null by
     * clearPendingPushParam.
     */
    private static String pendingPushParam;
    /**
     * Progress text for startBleTransaction, chosen from the grade prefix in
     * checkBluetoothByGrade; stays null if no prefix has matched yet.
     */
    private String jobMessage;
    private Dialog joinDialog;
    /**
     * Bitmaps keyed by int, emptied together with the card lists in refreshCardList and in the
     * receiver's session-clear branch.
     */
    private SparseArrayCompat<Bitmap> bitmapCache = new SparseArrayCompat<>();
    private ProgressDialog progressDialog;

    /**
     * Registered card picked by parseCardList; with several registered cards, the last one in
     * cardList wins. Other screens reach it through getOwnerCard. The notification, card-action
     * and deep-link routes in handleIntent, and the fingerprint fallback, all need it to be
     * non-null.
     */
    public static Card ownerCard;
    /**
     * Set when the launching intent carries a particular extra; nothing in this class resets it.
     */
    public static boolean cardOwnerFlag = false;
    /**
     * ZERO to FOUR serve as case labels in applyAppState, onActivityResult, selectMainTab and
     * sendBroadcastToApp, so they have to stay static final constants; TWO is also compared with
     * the status in the exit button handler.
     */
    public static final int ZERO = 0;
    public static final int THREE = 3;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int FOUR = 4;


    /**
     * Last type-2 entry of cardList; reset to null at the start of parseCardList and in
     * onPreCreate.
     */
    public static Membership membership;
    public static final String SHARED_PREF_NAME = ReflectionUtils.xorDecode("");
    public static final Uri HOME_URI = Uri.parse(ReflectionUtils.xorDecode(""));
    public static final String webActionName = WebAppInterface.decodeString("");
    /**
     * Static handles to the running instance, so static methods such as parseCardList and
     * clearAppConfig and the network callbacks can reach preferences, dialogs and activity starts.
     * currentContext is set in onPreCreate, currentActivity in createContentView.
     */
    public static Context currentContext;
    public static Activity currentActivity;
    /**
     * Raw card list from the MC07 reply, which parseCardList splits into ownerCard, membership and
     * couponList. onPreCreate replaces it with an empty list; refreshCardList and the receiver
     * clear it.
     */
    public static List<AbstractCardData> cardList = new ArrayList<>();
    public static boolean cardLoadDone = false;
    public static ArrayList<SCoupon> couponList = new ArrayList<>();

    /**
     * Observable counters filled from the MC09 reply. couponCountLiveData gets the coupon count;
     * noticeCountLiveData gets a map holding the e-coupon count and a 0 or 1 flag for the
     * always-coupon field.
     */
    public static MutableLiveData<Integer> couponCountLiveData = new MutableLiveData<>();
    public static MutableLiveData<HashMap<String, Integer>> noticeCountLiveData = new MutableLiveData<>();
    public static ArrayList<NotificationData> notificationList = new ArrayList<>();

    public static ParkingCouponVO parkingCoupon;
    /**
     * parkingCount counts MC26 coupon entries whose state matches one code and restarts at 0 on
     * each MC26 reply. cardCount mirrors numOfCard from MC07. couponTotal is the sum of three
     * numbers from the coupon HTTP reply.
     */
    public static int parkingCount = 0;
    public static int cardCount = 0;
    public static int couponTotal = 0;
    public static ArrayList<ParkingCouponDetailVO> parkingCouponDetails = new ArrayList<>();
    /**
     * Registered cards appended by parseCardList, emptied in refreshCardList and in the receiver's
     * session-clear branch. Index 0 is the card used for payment-code confirmation and for the
     * card deep link.
     */
    private static ArrayList<AbstractCardData> ownedCards = new ArrayList<>();
    private boolean activityVisible;
    /**
     * Checked together with pendingStepStatic 33 in onResume; applyAppState reruns there only when
     * both hold.
     */
    public static boolean sessionActive = false;
    private LoginViewModel viewModel;
    private final String stringKeyA = ReflectionUtils.xorDecode("");
    private final String stringKeyB = WebAppInterface.decodeString("");

    private final String stringKeyC = ReflectionUtils.xorDecode("");
    private final String stringKeyD = WebAppInterface.decodeString("");
    private final String stringKeyE = ReflectionUtils.xorDecode("");
    private final String stringKeyF = WebAppInterface.decodeString("");


    private SelectableViewHolder selectedHolder;
    /**
     * Step code that other screens leave for onResume. 0 is the normal path, 1 finishes, and 11,
     * 12 and 13 select tabs 0, 1 and 2. 33, set by startSmsAuth, reruns applyAppState when
     * sessionActive; the 1004 result handles 2. Handled steps are reset to 0.
     */
    public static int pendingStepStatic = 0;
    private Button[] bottomButtons;
    /**
     * MC07 shows the no-card and no-owner dialogs only while cardFlow is 0 or 1 and pendingFlow is
     * 0.
     */
    public static int cardFlow = 0;
    public static int pendingFlow = 0;

    public static String pendingAppState = "";
    public static boolean resumeMode = false;
    public static boolean useRealName = false;
    public static boolean fingerprintAllowed = false;
    /**
     * Makes the delayed code-201 push check a one-shot per process: once set, later 201 intents do
     * nothing.
     */
    public static boolean eventPushHandled = false;
    public static int renewTarget = 0;
    public static int reIssue = 0;
    public static String expDate = "";
    public static boolean ms14Received = false;
    public static boolean quickMenuEnabled = false;

    /**
     * Payment-auth flags from fetchPaymentAuth. onCardClick tries fast payment
     * (pendingAuthChecked) first, then biometric auth. With both false, as they are before the
     * reply arrives, it opens the password screen.
     */
    private boolean useBioCert = false;
    private boolean pendingAuthChecked = false;
    private boolean nfcUnused = false;
    private boolean bleChecked = false;


    private boolean ready;
    /**
     * Carriers between the background and UI halves of fetchPopup. The URL string is built in
     * onPreExecute, the response text is filled in doInBackground, and onPostExecute parses it
     * into popupJson.
     */
    private JSONObject popupJson;
    private String popupUrlString;
    private URL popupUrlObj;
    private String popupResponse;
    /**
     * Set together with the grade in handleGradeResult and sent as the payload of the BLE request;
     * empty until a grade arrives.
     */
    private String userId = "";
    /**
     * First two characters of the member grade; checkBluetoothByGrade reloads it from Preference
     * before using it.
     */
    private String grade;
    /**
     * False until the first MC07 reply. That reply runs handleIntent once, so intents that need
     * card data are routed after the cards have loaded.
     */
    private boolean cardFetched = false;
    /**
     * Any message dispatched here clears backPressed; onBackPressed posts an empty one 2000 ms
     * after the first press. Because dispatchMessage itself is overridden, the message's what
     * value and any callback are not looked at.
     */
    public Handler exitHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            backPressed = false;
        }
    };

    /**
     * Non-null while bound; unbindJobService treats it as the bound marker and sets it back to
     * null.
     */
    private ServiceConnection jobConnection;
    /**
     * serviceBound follows the connection callbacks. jobRunning is true from the start of a BLE
     * transaction until 1000 ms after its result. jobServiceReady becomes true 3000 or 5500 ms
     * after binding and gates checkBlePermission in the receiver.
     */
    public static boolean serviceBound = false;
    public static boolean jobRunning = false;
    private AacrJobIntelligentService jobService;
    private Intent serviceIntent;
    public static boolean jobServiceReady = false;
    /**
     * needCardRefresh makes onResume call requestCardData. needCardSync is a one-shot guard
     * consumed by requestCardData and set back to true on each MC07 success.
     */
    public static boolean needCardRefresh = false;
    public static boolean needCardSync = true;

    /**
     * Custom tab views; selectMainTab swaps tabImage1 to tabImage3 between their normal and
     * highlighted drawables.
     */
    View tabView1;
    ImageView tabImage1;
    View tabView2;
    ImageView tabImage2;
    View tabView3;
    ImageView tabImage3;

    public InstallReferrerClient referrerClient;
    /**
     * Posting task for the coupon-count request; fetchCouponList sets its callback to this
     * activity's onResult.
     */
    public HttpPostTask httpTask = null;
    public FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HBroadcastReceiver broadcastReceiver;
    private PagerAdapter pagerAdapter;

    /**
     * Wraps the user id as a string entity in a request for a fixed endpoint; while userId is
     * still empty, the request carries an empty string.
     */
    private GattIOTRequest buildGattRequest(String userId) {
        BasicGattIOTRequest basicGattIOTRequest = new BasicGattIOTRequest(ReflectionUtils.xorDecode(""));
        basicGattIOTRequest.setEntity(new StringIOTEntity(userId));
        return basicGattIOTRequest;
    }

    /**
     * Static fields outlive an activity instance for as long as the process runs, so a new
     * HomeActivity first clears the previous instance's owner card, membership and lists. Push and
     * Firebase are set up before the content view exists.
     */
    @Override
    public void onPreCreate() {
        SessionManager.init(this);
        super.onPreCreate();

        currentContext = this;
        ownerCard = null;
        membership = null;
        cardList = new ArrayList<>();
        couponList = new ArrayList<>();

        AppInitializer.initialize();

        PushManager.getInstance().initPushServer(this);

        // Asks the server whether push is agreed and registers for push if so; a failed call or an
        // empty body shows an error dialog.
        fetchPushAgree(Preference.getCustNo(this));

        FirebaseApp.initializeApp(this);
    }

    /**
     * Registers the receiver and viewModel observers and starts background requests. It returns
     * null and builds no view itself; the tab and pager views are set up in onContentViewSet and
     * showCardStatus.
     */
    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        currentActivity = this;
        // Card data type 3 is kept; any other value becomes 2. requestCardData asks MC07 with (27,
        // 2) for type 2 and (1, 3) otherwise, and onSuccess uses type 3 to enter the card
        // registration branch.
        if (Preference.getCardDataType(this) != 3) {
            Preference.setCardDataType(currentActivity, 2);
        }

        if (getIntent().hasExtra(WebAppInterface.decodeString(""))) {
            Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString("") + getIntent().getIntExtra(ReflectionUtils.xorDecode(""), 0));
            cardOwnerFlag = true;
        }

        ready = true;
        setShowBack(false);

        broadcastReceiver = new HBroadcastReceiver();

        // Nine actions for HBroadcastReceiver; the branch order in its onReceive decides which
        // handler runs for each.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(WebAppInterface.decodeString(""));
        intentfilter.addAction(ReflectionUtils.xorDecode(""));
        intentfilter.addAction(WebAppInterface.decodeString(""));
        intentfilter.addAction(ReflectionUtils.xorDecode(""));
        intentfilter.addAction(WebAppInterface.decodeString(""));
        intentfilter.addAction(ReflectionUtils.xorDecode(""));
        intentfilter.addAction(WebAppInterface.decodeString(""));
        intentfilter.addAction(ReflectionUtils.xorDecode(""));
        intentfilter.addAction(WebAppInterface.decodeString(""));

        // Login results started by requestVerify come back through these observers: errors go to
        // onError, success status strings to handleGradeResult.
        this.viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        this.viewModel.getShowError().observe(this, this::onError);
        this.viewModel.isSuccess().observe(this, this::handleGradeResult);

        // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions; onDestroy undoes
        // the registration.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Loads the fast-payment and biometric flags; onResume repeats the call each time this
        // screen returns to the foreground.
        fetchPaymentAuth(Preference.getCustNo(this));

        jobConnection = null;

        // Starts the install-referrer lookup once Firebase reports an app instance id.
        registerInstallReferrer();

        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString("") + intent);
        // While the intro is running (pendingAction 1), a new intent restarts the intro instead of
        // being routed. getIntent() is not replaced here, so handleIntent works on the argument.
        if (this.pendingAction == 1) {
            runIntroFlow();
            return;
        }
        handleIntent(intent);
    }

    /**
     * Routes a launch or new intent to a screen by the first matching extra or data, in this
     * order: app lock, close request, menu code, notification, card action, deep link. At the end
     * it strips the intent, so later handleIntent(getIntent()) calls from refreshCardList or the
     * MC07 reply find nothing left to route.
     */
    public void handleIntent(Intent intent) {
        Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString("") + intent);
        // 1048576 is Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. An intent relaunched from recents
        // is skipped so its old extras are not acted on again.
        if (intent != null && (intent.getFlags() & 1048576) != 1048576) {
            if (intent.getBooleanExtra(ReflectionUtils.xorDecode(""), false)) {
                // Shows the app lock under request code 9998; onActivityResult finishes when that
                // screen returns anything but RESULT_OK.
                AppLockActivity.startWithExtra(this, 9998, false);
            } else if (intent.hasExtra(WebAppInterface.decodeString(""))) {
                if (intent.getBooleanExtra(ReflectionUtils.xorDecode(""), false)) {
                    finish();
                }
            } else if (intent.hasExtra(WebAppInterface.decodeString(""))) {
                // Menu code from the intent; 0 or below is ignored. 101 opens the notification
                // list when an owner card exists, 201 runs the delayed event check, and other
                // codes run the matching MenuActivity item's action when one exists.
                int code2 = intent.getIntExtra(ReflectionUtils.xorDecode(""), 0);
                if (code2 > 0) {
                    if (code2 == 101) {
                        if (getOwnerCard() == null) {
                            HDialog.showNotice(this, R.string.dialog_desc_not_owner_card, null);
                            return;
                        }
                        HFragmentActivity.startFragmentActivity(this, NotificationListFragment.class.getName(), null, null);
                    }
                    if (code2 == 201) {
                        // The owner-card check runs 1000 ms later, against ownerCard at that time.
                        // With no owner card a notice appears and eventPushHandled stays false, so
                        // a later 201 intent tries again.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!eventPushHandled) {
                                    if (getOwnerCard() == null) {
                                        HDialog.showNotice(HomeActivity.this, R.string.dialog_desc_not_owner_card, null);
                                        return;
                                    }
                                    Logger.log(LogTags.decodeString(""), GAManager.decodeString(""));
                                    eventPushHandled = true;
                                }
                            }
                        }, 1000);
                    } else {
                        BaseItem action = MenuActivity.getMenuItem(code2);
                        if (action != null) {
                            action.doAction(this);
                        }
                    }
                }
            } else if (intent.hasExtra("")) {
                // Notification payload. Type 2 opens an event detail page built from the
                // push-parameter JSON, 8 runs menu item 103, and 9 stores the push parameter and
                // runs 301. Other types run 302.
                NotificationData data = (NotificationData) intent.getSerializableExtra("");
                if (data != null) {
                    BaseItem action;
                    if (data.getType() == 2) {
                        Bundle args = new Bundle();
                        NotificationData notificationData = new NotificationData();
                        try {
                            // The schedule string is split once, its second part is split again
                            // into start and end, and both dates are reformatted. A missing key,
                            // too few parts or an unparsable date throws into the catch below,
                            // which falls back to menu item 302 instead of the detail page.
                            JSONObject pushObj = new JSONObject(data.getPushParam());
                            String[] scheduleType = pushObj.getString(WebAppInterface.decodeString("")).split(ReflectionUtils.xorDecode(""));
                            String startDtTemp = scheduleType[1].split(WebAppInterface.decodeString(""))[0];

                            String endDtTemp = scheduleType[1].split(ReflectionUtils.xorDecode(""))[1];
                            SimpleDateFormat dateFormat = new SimpleDateFormat(WebAppInterface.decodeString(""));
                            SimpleDateFormat dateFormatResult = new SimpleDateFormat(ReflectionUtils.xorDecode(""));
                            String parsedEndDt = dateFormatResult.format(dateFormat.parse(endDtTemp));

                            notificationData.setEvtStartDt(dateFormatResult.format(dateFormat.parse(startDtTemp)));
                            notificationData.setEvtEndDt(parsedEndDt);
                            notificationData.setDesURL(pushObj.getString(WebAppInterface.decodeString("")) + ReflectionUtils.xorDecode("") + pushObj.getString(WebAppInterface.decodeString("")));
                            notificationData.setTitle(pushObj.getString(ReflectionUtils.xorDecode("")));
                            notificationData.setEvtWinnerURL(pushObj.getString(WebAppInterface.decodeString("")));
                            // A non-numeric id does not stop the detail page from opening; the id
                            // becomes 0.
                            try {
                                notificationData.setId(Long.parseLong(pushObj.getString(ReflectionUtils.xorDecode(""))));
                            } catch (Exception e) {
                                notificationData.setId(0L);
                            }
                            args.putSerializable("", notificationData);

                            HFragmentActivity.startFragmentActivity(this, EventDetailFragment.class.getName(), BaseActivity.getMenuParams(true, true, false, true), args);

                            // The detail page has already been started, so no menu action follows.
                            action = null;
                        } catch (Exception e2) {
                            action = MenuActivity.getMenuItem(302);
                        }
                    } else if (data.getType() == 8) {
                        action = MenuActivity.getMenuItem(103);
                    } else if (data.getType() == 9) {
                        // A non-empty push parameter is kept as it is; an empty one is replaced by
                        // a fixed default before menu item 301 runs.
                        if (!"".equals(data.getPushParam())) {
                            pendingPushParam = data.getPushParam();
                        } else {
                            pendingPushParam = WebAppInterface.decodeString("");
                        }
                        action = MenuActivity.getMenuItem(301);
                    } else {
                        action = MenuActivity.getMenuItem(302);
                    }
                    if (action != null) {
                        action.doAction(this);
                    }
                }
            } else if (intent.hasExtra(ReflectionUtils.xorDecode(""))) {
                // Needs ownerCard; without one nothing opens. The boolean extra chooses the
                // payment-code flow over onCardClick's auth flow; handleCardCode with no code
                // opens PaymentFragment.
                if (ownerCard != null) {
                    if (intent.getBooleanExtra(WebAppInterface.decodeString(""), false)) {
                        handleCardCode(ownerCard, null);
                    } else {
                        Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""));
                        onCardClick(ownerCard);
                    }
                }
            } else if (intent.getData() != null) {
                Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""));
                // Deep links are dropped while Preference.isMember reports false.
                if (!Preference.isMember(this)) {
                    return;
                }
                Uri data2 = intent.getData();
                String host = data2.getHost();
                // For this host the first owned card must be a type-1 card. The type parameter
                // then picks handleCardCode with the qr parameter, or onCardClick. With no such
                // card a no-card notice is shown.
                if (host != null && ReflectionUtils.xorDecode("").equalsIgnoreCase(host)) {
                    boolean existsCard = false;
                    if (ownedCards.size() > 0) {
                        AbstractCardData hyundaiCard = ownedCards.get(0);
                        if (hyundaiCard.getCardType() == 1) {
                            existsCard = true;
                            String type = data2.getQueryParameter(WebAppInterface.decodeString(""));
                            String qrCode = data2.getQueryParameter(ReflectionUtils.xorDecode(""));
                            Logger.log(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode("") + type);
                            Logger.log(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode("") + qrCode);

                            if (WebAppInterface.decodeString("").equals(type)) {
                                // handleCardCode sends MA22 only for a six-character code. A null
                                // code or any other length opens PaymentFragment instead; for
                                // example, "12345" has length 5, so the fragment opens.
                                handleCardCode((Card) hyundaiCard, qrCode);
                            } else if (ReflectionUtils.xorDecode("").equals(type)) {
                                onCardClick((Card) hyundaiCard);
                            }
                        }
                    }
                    if (!existsCard) {
                        HDialog.showNotice(this, R.string.dialog_desc_no_have_card, null);
                    }
                } else if (host != null && WebAppInterface.decodeString("").equalsIgnoreCase(host)) {
                    // Builds the event detail from query parameters. Unlike the push path, a
                    // date-parsing failure is swallowed and the page still opens with the dates
                    // unset.
                    Bundle args2 = new Bundle();
                    NotificationData notificationData2 = new NotificationData();

                    try {
                        String[] lowItem = data2.getQueryParameter(ReflectionUtils.xorDecode("")).split(WebAppInterface.decodeString(""));
                        String startDtTemp2 = lowItem[1].split(ReflectionUtils.xorDecode(""))[0];

                        String endDtTemp2 = lowItem[1].split(WebAppInterface.decodeString(""))[1];
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat(ReflectionUtils.xorDecode(""));
                        SimpleDateFormat dateFormatResult2 = new SimpleDateFormat(WebAppInterface.decodeString(""));
                        String parsedEndDt2 = dateFormatResult2.format(dateFormat2.parse(endDtTemp2));
                        notificationData2.setEvtStartDt(dateFormatResult2.format(dateFormat2.parse(startDtTemp2)));
                        notificationData2.setEvtEndDt(parsedEndDt2);

                    } catch (Exception e3) {
                    }
                    notificationData2.setDesURL(data2.getQueryParameter(ReflectionUtils.xorDecode("")) + WebAppInterface.decodeString("") + data2.getQueryParameter(ReflectionUtils.xorDecode("")));

                    notificationData2.setTitle(data2.getQueryParameter(WebAppInterface.decodeString("")));
                    notificationData2.setEvtWinnerURL(data2.getQueryParameter(ReflectionUtils.xorDecode("")));

                    try {
                        notificationData2.setId(Long.parseLong(data2.getQueryParameter(WebAppInterface.decodeString(""))));
                    } catch (Exception e4) {
                        notificationData2.setId(0L);
                    }
                    args2.putSerializable("", notificationData2);

                    HFragmentActivity.startFragmentActivity(this, EventDetailFragment.class.getName(), BaseActivity.getMenuParams(true, true, false, true), args2);

                } else if (host != null && host.contains(ReflectionUtils.xorDecode(""))) {
                    openPaymentWebPage();
                } else if (host != null && host.contains(WebAppInterface.decodeString(""))) {
                    openInfoWebPage();
                } else if (host != null && host.contains(ReflectionUtils.xorDecode(""))) {
                    openPocketMoneyPage();
                } else if (host != null && host.contains(WebAppInterface.decodeString(""))) {
                    openMemberCardPage();
                } else if (host != null && host.contains(ReflectionUtils.xorDecode(""))
                        && getOwnerCard() != null) {
                    onCardClick(ownerCard);
                }
            }
            // Clearing the extra and replacing the activity's intent makes routing a one-shot:
            // refreshCardList and the first MC07 reply both call handleIntent(getIntent()), and
            // this keeps them from repeating the same navigation.
            intent.removeExtra("");
            setIntent(new Intent());
        }
    }

    private void openPaymentWebPage() {
        Intent intent = new Intent(HomeActivity.this, MyImmediatePaymentWebActivity.class);
        startActivity(intent);
    }

    private void openInfoWebPage() {
        Intent intent = new Intent(HomeActivity.this, MyInfoWebActivity.class);
        startActivity(intent);
    }

    private void openPocketMoneyPage() {
        Intent intent = new Intent(HomeActivity.this, MyPocketMoneyActivity.class);
        startActivity(intent);
    }

    /**
     * Returns false after a notice when there is no owner card; otherwise opens the membership
     * card page and returns true.
     */
    private boolean openMemberCardPage() {
        if (getOwnerCard() == null) {
            HDialog.showNotice(HomeActivity.currentContext, R.string.dialog_desc_not_owner_card, null);
            return false;
        }

        Intent intent = new Intent(HomeActivity.this, MyMemberShipCardActivity.class);
        startActivity(intent);

        return true;
    }

    /**
     * Cancels a previous join dialog before showing a new one, so dialogs do not stack. The click
     * listener only dismisses, and firstOpen becomes false once the dialog is shown.
     */
    public void showJoinDialog() {
        if (this.joinDialog != null) {
            this.joinDialog.cancel();
        }
        this.joinDialog = HDialog.show(this, getResources().getString(R.string.dialog_title_join),
                getResources().getString(R.string.dialog_desc_join), 2,
                new String[]{getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_register)},
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
        this.firstOpen = false;
    }


    @Override
    public void onContentViewSet() {
        // activityVisible is cleared before the base class runs. The three custom tab views are
        // then built with the first one highlighted, followed by the NFC check.
        this.activityVisible = false;
        setProgressCancelable(false);
        super.onContentViewSet();
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabView1 = getLayoutInflater().inflate(R.layout.tab_main, null);
        tabImage1 = (ImageView) tabView1.findViewById(R.id._tabImg);
        tabImage1.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu01_on));
        tabView2 = getLayoutInflater().inflate(R.layout.tab_main, null);
        tabImage2 = (ImageView) tabView2.findViewById(R.id._tabImg);
        tabImage2.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu02));
        tabView3 = getLayoutInflater().inflate(R.layout.tab_main, null);
        tabImage3 = (ImageView) tabView3.findViewById(R.id._tabImg);
        tabImage3.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu03));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView1));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView2));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView3));
        // 0 is TabLayout.GRAVITY_FILL, which spreads the three tabs across the width.
        tabLayout.setTabGravity(0);

        // Turn NFC payment off when the NFC toggle reports an off/transition state
        if (Build.VERSION.SDK_INT >= 9
                ? getPackageManager().hasSystemFeature(WebAppInterface.decodeString(""))
                : false) {
            // Runs only on a device that has the feature and an adapter, with NFC switched off.
            // The toggle state is read through a reflective call; failures are logged and
            // otherwise ignored.
            NfcAdapter a = NfcAdapter.getDefaultAdapter(this);
            if (a != null && !a.isEnabled()) {
                try {
                    int NFC_TOGGLE_STATSE = (Integer) NfcAdapter.class.getMethod(ReflectionUtils.xorDecode("")).invoke(a);
                    if (NFC_TOGGLE_STATSE == 3 || NFC_TOGGLE_STATSE == 2 || NFC_TOGGLE_STATSE == 5) {
                        Preference.setUsedNFC(currentActivity, false);
                    }
                } catch (Exception e) {
                    Log.e(WebAppInterface.decodeString(""), e.getMessage());
                }
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }


    /**
     * Turns the stored app state into a screen. A member whose state differs from one code gets
     * the full tab UI (status 3). Otherwise the state maps to an index: 0 and 1 show the checking
     * notice, 2 and 3 start SMS verification, 4 shows the denied notice, and 5 starts SMS only for
     * non-members. An unmatched state shows nothing, and a popup fetch with no callback follows
     * either way.
     */
    private void applyAppState() {
        if (Preference.isMember(this) && !Preference.getAppState(this).equalsIgnoreCase(ReflectionUtils.xorDecode(""))) {
            showCardStatus(3);
        } else if (Preference.getAppState(this) != null) {
            String appState = Preference.getAppState(this);
            int i = -1;
            // The hash comparison picks a candidate and equals confirms it, so two strings sharing
            // a hash code cannot map to the wrong index; i stays -1 when nothing matches.
            switch (appState.hashCode()) {
                case 1536:
                    if (appState.equals(WebAppInterface.decodeString(""))) {
                        i = 0;
                    }
                    break;
                case 1567:
                    if (appState.equals(ReflectionUtils.xorDecode(""))) {
                        i = 1;
                    }
                    break;
                case 1598:
                    if (appState.equals(WebAppInterface.decodeString(""))) {
                        i = 2;
                    }
                    break;
                case 1599:
                    if (appState.equals(ReflectionUtils.xorDecode(""))) {
                        i = 3;
                    }
                    break;
                case 1629:
                    if (appState.equals(WebAppInterface.decodeString(""))) {
                        i = 4;
                    }
                    break;
                case 1660:
                    if (appState.equals(ReflectionUtils.xorDecode(""))) {
                        i = 5;
                    }
                    break;
            }
            switch (i) {
                case ZERO:
                    showCardStatus(1);
                    break;
                case ONE:
                    showCardStatus(1);
                    break;
                case TWO:
                    startSmsAuth();
                    break;
                case THREE:
                    startSmsAuth();
                    break;
                case FOUR:
                    showCardStatus(2);
                    break;
                case 5:
                    if (!Preference.isMember(this)) {
                        startSmsAuth();
                    }
                    break;
            }
        }
        fetchPopup(WebAppInterface.decodeString(""), (Callback2) null);
    }

    public void runIntroFlow() {
        // pendingAction is set to 1 before launching, so onResume does not relaunch the intro and
        // onNewIntent restarts it. A quick-mode extra opens the quick intro under 1003, whose
        // result finishes this activity; otherwise IntroActivity runs under 1001.
        this.pendingAction = 1;

        int introType = 0;
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra(ReflectionUtils.xorDecode(""))) {
                QuickModeIntroActivity.startQuickModeForResult(this, this.reqCode1003, intent.getBooleanExtra(WebAppInterface.decodeString(""), false));
                introType = 1;
            }
        }

        if (introType == 0) {
            startActivityForResult(new Intent(this, IntroActivity.class), this.reqCode1001);
        }
    }

    /**
     * The order matters: payment flags are refreshed and a pending step is applied first. Then the
     * intro is launched (pendingAction 0) or the card state is refreshed, and pendingAction 3
     * finishes. The selected coupon preference is reset on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        fetchPaymentAuth(Preference.getCustNo(this));

        // After the SMS input screen, step 33 reruns applyAppState once the session is active; the
        // step is then 0, so the case 0 branch below also runs.
        if (pendingStepStatic == 33 && sessionActive) {
            applyAppState();
            pendingStepStatic = 0;
        }

        switch (pendingStepStatic) {
            case 0:
                // For a member whose state differs from one code, card data is requested when
                // needCardRefresh is set, and the name is shown.
                if (Preference.isMember(this) && !Preference.getAppState(currentActivity).equalsIgnoreCase(ReflectionUtils.xorDecode(""))) {
                    if (needCardRefresh) {
                        requestCardData();
                    }
                    showName();
                }
                break;
            case 1:
                pendingStepStatic = 0;
                finish();
                break;
            case 11:
                selectMainTab(0);
                pendingStepStatic = 0;
                break;
            case 12:
                selectMainTab(1);
                pendingStepStatic = 0;
                break;
            case 13:
                selectMainTab(2);
                pendingStepStatic = 0;
                break;
        }

        if (pendingAction == 0) {
            runIntroFlow();
        } else {
            refreshCardList();
        }

        if (pendingAction == 3) {
            finish();
        }

        Preference.setSelectedCoupon(this, "");
    }

    /**
     * Dismisses the join dialog first so its window is not left attached, drops the exit
     * animation, then kills the process, so every static field here starts over on the next
     * launch.
     */
    @Override
    public void finish() {
        if (joinDialog != null) {
            joinDialog.dismiss();
            joinDialog = null;
        }

        overridePendingTransition(0, 0);

        super.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onDestroy() {
        if (this.joinDialog != null) {
            this.joinDialog.dismiss();
            this.joinDialog = null;
        }
        // unregisterReceiver pairs with the registration in createContentView. Nulling the field
        // makes a repeated call skip it; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (this.broadcastReceiver != null) {
            unregisterReceiver(this.broadcastReceiver);

            this.broadcastReceiver = null;
        }
        ScanLauncher.cancelNotifications((Context) this);

        // Stops and unbinds the BLE job service if bindJobService bound it.
        unbindJobService();
        super.onDestroy();
    }


    /**
     * Dispatches results by request code. For 1001 the intro's result extra, default 2, becomes
     * pendingAction: 2 applies the app state and reports that the intro finished, 4 opens the
     * customer-center guide, and anything else finishes. A cancelled intro changes nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == reqCode1001) {
            if (resultCode == RESULT_OK) {
                pendingAction = data.getIntExtra(WebAppInterface.decodeString(""), 2);

                switch (pendingAction) {
                    case TWO:
                        applyAppState();
                        SessionManager.onIntroFinished(this);
                        activityVisible = true;
                        break;
                    case FOUR:
                        HFragmentActivity.startFragmentActivity(this, CscenterGuideFragment.class.getName(), getMenuParams(true, false, false), null);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        } else if (requestCode == reqCode1003) {
            // The quick-mode intro ends this activity whatever its result.
            finish();
        } else if (requestCode == 9998) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == reqCode1002) {
            if (Preference.isMember(this) || !firstOpen) {
                Preference.isMember(this);
            }
        } else if (requestCode == reqCode1004) {
            // SMS verification has returned; applyAppState reruns only if pendingStepStatic was
            // left at 2, which is then cleared.
            if (pendingStepStatic == 2) {
                applyAppState();
                pendingStepStatic = 0;
            }
        } else if (requestCode == 101) {
            // Result of FingerPrintAuthActivity, started by onCardClick. Success opens the payment
            // page with the returned string when it is non-empty; any other result falls back to
            // PaymentAuthFragment for ownerCard.
            if (resultCode == RESULT_OK) {
                if (!data.getStringExtra(ReflectionUtils.xorDecode("")).equalsIgnoreCase("")) {
                    openMenuPage(data.getStringExtra(WebAppInterface.decodeString("")));
                }
            } else {
                PaymentAuthFragment.startWithCard((Context) this, ownerCard);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A code of exactly six characters goes to the server as MA22 with the card id, and onSuccess
     * then shows PaymentConfirmFragment for the first owned card. Without such a code,
     * PaymentFragment opens with this card and a false flag.
     */
    public void handleCardCode(Card card, String mTobacco) {
        if (mTobacco == null || mTobacco.length() != 6) {
            Bundle args = new Bundle();
            args.putSerializable("", card);
            args.putBoolean(ReflectionUtils.xorDecode(""), false);
            TranskeyFragmentActivity.start(this, PaymentFragment.class, TranskeyFragmentActivity.getMenuParams(true, true, false), args);
            return;
        }
        request(new MA22(networkProcessor, mTobacco, card.getId()));
    }


    /**
     * Fast payment takes precedence and asks for a pay token. With biometric auth on, the
     * fingerprint screen opens under request code 101; otherwise the password screen opens for
     * this card.
     */
    public void onCardClick(Card card) {
        if (this.pendingAuthChecked) {
            requestPayToken(card);
        } else if (this.useBioCert) {
            Intent intentFinger = new Intent(currentActivity, FingerPrintAuthActivity.class);
            intentFinger.putExtra(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""));
            startActivityForResult(intentFinger, 101);
        } else {
            PaymentAuthFragment.startWithCard((Context) this, card);
        }
    }

    /**
     * The last argument is the customer number followed by the card id, so "C1" and "9" give
     * "C19". The MA21 reply in onSuccess opens OfflinePaymentFragment with the token.
     */
    public void requestPayToken(Card card) {
        request(new MA21(networkProcessor, Boolean.valueOf(true), Preference.getCustNo(this), card.getId(), Preference.getCustNo(this) + card.getId()));
    }


    /**
     * Asynchronous: the callback overwrites both flags from a successful reply, and a failed call
     * leaves the previous values.
     */
    private void fetchPaymentAuth(String custId) {
        Call<PaymentAuth> call = RetrofitBuilder.createApi().getPaymentAuth(custId);
        call.enqueue(new retrofit2.Callback<PaymentAuth>() {
            @Override
            public void onResponse(Call<PaymentAuth> call, Response<PaymentAuth> response) {
                if (response.isSuccessful()) {
                    String useFastPayment = response.body().getUseFastPayment();
                    String useBioCert = response.body().getUseBioCert();

                    // Each flag is true only when its reply field equals the expected code; any
                    // other value turns it false.
                    pendingAuthChecked = useFastPayment.equals(StringResources.decodeString(""));
                    HomeActivity.this.useBioCert = useBioCert.equals(DateUtil.decodeXor(""));
                }
            }

            @Override
            public void onFailure(Call<PaymentAuth> call, Throwable t) {
            }
        });
    }


    /**
     * Sends the UUID and customer number; the outcome arrives through the viewModel observers
     * registered in createContentView.
     */
    public void requestVerify() {
        this.viewModel.requestLogin(Preference.getUUID(this), Preference.getCustNo(this));
    }

    /**
     * Resets the card lists, the owner card and the bitmap cache, then reroutes the current
     * intent; returns at once when Preference.isMember is true.
     */
    public void refreshCardList() {
        if (Preference.isMember(this)) {
            return;
        }
        if (cardList != null) {
            cardList.clear();
        }
        ownerCard = null;
        ownedCards.clear();
        this.bitmapCache.clear();
        handleIntent(getIntent());
    }


    /**
     * For one app state, the SMS step runs in the input fragment with the stored ARN and MAC, and
     * pendingStepStatic 33 makes onResume reapply the app state afterwards. Otherwise SmsActivity
     * runs under 1004.
     */
    public void startSmsAuth() {
        if (Preference.getAppState(currentActivity).equalsIgnoreCase(WebAppInterface.decodeString(""))) {
            pendingStepStatic = 33;
            TranskeyInputFragment.start(this, 0, Preference.getCustNo(currentActivity), Preference.getSmsAuthARN(currentActivity), Preference.getSmsAuthMac(currentActivity));
            return;
        }
        startActivityForResult(new Intent(this, SmsActivity.class), reqCode1004);
    }

    /**
     * Reacts to one success status. A non-empty member grade sets userId and keeps the first two
     * characters after trimming, so a grade shorter than two characters throws. An empty grade is
     * logged and the previous grade is stored. MC26 parking coupons are then requested.
     */
    public void handleGradeResult(String status) {
        if (status.hashCode() == 2374246 && status.equals(ReflectionUtils.xorDecode(""))) {
            MR01Response res = this.viewModel.getResponse();
            if (res.getMbrGrade() != null && !res.getMbrGrade().equals("")) {
                this.userId = Preference.getCustNo(this);
                this.grade = res.getMbrGrade().trim().substring(0, 2);
            } else {
                Logger.log(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""));
            }
            Preference.setGrade(this, this.grade);
            request(new MC26(this.networkProcessor, ""), false);
        }
    }


    /**
     * Handles server replies by protocol type after the base class; replies of other types do
     * nothing here.
     */
    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
        if (protocol instanceof MA22) {
            MA22 res = (MA22) protocol;
            if (ownedCards.size() > 0) {
                PaymentConfirmFragment.launch(this, (Card) ownedCards.get(0), res.getReceipt(), res.getPayCode(), true);
            }
        } else if (protocol instanceof MC09) {
            // Posts the coupon count. The always-coupon flag is 1 when isAlways differs from one
            // code, otherwise 0.
            MC09.ReceiveData xs = ((MC09) protocol).getReceiveData();
            int numOfCoupon = xs.numOfCoupon;
            couponCountLiveData.postValue(numOfCoupon);

            int numOfECoupon = xs.numOfECoupon;
            int numOfAlwaysCoupon = !xs.isAlways.equals(WebAppInterface.decodeString("")) ? 1 : 0;
            HashMap<String, Integer> map = new HashMap<>();
            map.put(ReflectionUtils.xorDecode(""), numOfECoupon);
            map.put(WebAppInterface.decodeString(""), numOfAlwaysCoupon);
            noticeCountLiveData.setValue(map);
        } else if (protocol instanceof MC07) {
            // Card list reply: starts the coupon HTTP request, re-arms needCardSync, and stores
            // the list so parseCardList can derive the owner card, membership and coupons before
            // the branches below read them.
            fetchCouponList();
            needCardSync = true;
            MC07 mc07 = (MC07) protocol;
            this.activityVisible = false;
            MC07.ReceiveData data = mc07.getReceiveData();

            cardCount = data.numOfCard;
            cardList = data.cardList;
            parseCardList();

            Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString("") + Preference.getCardDataType(this));

            // Type 3 is the registration mode. No cards shows an error that finishes and exits the
            // process; otherwise the card registration screen opens.
            if (Preference.getCardDataType(this) == 3) {
                if (data.numOfCard == 0) {
                    HDialog.showError(currentActivity, ReflectionUtils.xorDecode(""), new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            System.exit(0);
                        }
                    });
                } else {
                    TranskeyCardRegActivity.start(this, CardRegFragment.class, getMenuParams(true, false, false), null);
                }
            } else {
                // With no cards or no owner card, the dialog switches the data type to 3 and
                // restarts the session. A later requestCardData then uses (1, 3), and its reply
                // takes the registration branch above; createContentView keeps type 3.
                if ((cardFlow == 0 || cardFlow == 1) && pendingFlow == 0) {
                    if (data.numOfCard == 0) {
                        HDialog.show(currentActivity, WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""), new HDialog.OnHDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Preference.setCardDataType(HomeActivity.this, 3);
                                dialog.dismiss();
                                SessionManager.restart((Context) HomeActivity.currentActivity);
                            }
                        });
                    } else if (ownerCard == null) {
                        HDialog.show(currentActivity, WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""), new HDialog.OnHDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Preference.setCardDataType(HomeActivity.this, 3);
                                dialog.dismiss();
                                SessionManager.restart((Context) HomeActivity.currentActivity);
                            }
                        });
                    }
                }
                // An owner card with one particular status triggers clearAppConfig. requestVerify
                // then starts the login and grade chain.
                if (ownerCard != null && ownerCard.getStatus().equalsIgnoreCase(WebAppInterface.decodeString(""))) {
                    clearAppConfig();
                }
                this.ready = false;
                requestVerify();
            }

            // The first reply routes the pending intent now that card data exists; the coupon
            // count request follows each MC07 reply.
            if (!this.cardFetched) {
                handleIntent(getIntent());
            }

            this.cardFetched = true;
            requestCouponCount();

        } else if (protocol instanceof MC26) {
            MC26 mc26 = (MC26) protocol;
            // parkingCount restarts at 0 and counts entries whose trimmed state matches one code;
            // three entries with two matching give 2. A missing VO leaves parkingCoupon and its
            // list from the last reply but the count at 0. A type-3 broadcast follows.
            parkingCount = 0;
            if (mc26.getReceiveData().parkingCouponVO != null) {
                parkingCoupon = mc26.getReceiveData().parkingCouponVO;
                parkingCouponDetails = parkingCoupon.getParkingCouponList();
                if (parkingCouponDetails != null) {
                    for (ParkingCouponDetailVO vo : parkingCouponDetails) {
                        if (vo.getState().trim().equalsIgnoreCase(ReflectionUtils.xorDecode(""))) {
                            parkingCount++;
                        }
                    }
                } else {
                    parkingCount = 0;
                }
            }
            sendBroadcastToApp(WebAppInterface.decodeString(""), 3);

        } else if (protocol instanceof MC08) {
            // A registration flag with one value opens the customer-center guide; otherwise SMS
            // verification starts under 1004.
            if (((MC08) protocol).getIsReg().equalsIgnoreCase(ReflectionUtils.xorDecode(""))) {
                HFragmentActivity.startFragmentActivity(this, CscenterGuideFragment.class.getName(), getMenuParams(true, false, false), null);
                return;
            }
            startActivityForResult(new Intent(this, SmsActivity.class), reqCode1004);
        } else if (protocol instanceof MA21) {
            // Hands the pay token to OfflinePaymentFragment and sets RESULT_OK for whoever started
            // this activity.
            MA21 res = (MA21) protocol;
            Bundle args = new Bundle();
            args.putString(WebAppInterface.decodeString(""), res.getPayToken());

            HFragmentActivity.startFragmentActivity(this, OfflinePaymentFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), args);
            setResult(RESULT_OK);
        }
    }


    /**
     * For four grade prefixes, BLE support is checked through two feature names. If the adapter is
     * on, or its reflected state reads 12 (STATE_ON), 11 (STATE_TURNING_ON) or 5, the job service
     * is bound and the BLE selection is set. The grade is read from Preference, so
     * handleGradeResult has to have stored it first.
     */
    public void checkBluetoothByGrade() {
        Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString("") + this.grade);
        this.grade = Preference.getGrade(this);
        if (this.grade.startsWith(ReflectionUtils.xorDecode("")) || this.grade.startsWith(WebAppInterface.decodeString("")) || this.grade.startsWith(ReflectionUtils.xorDecode("")) || this.grade.startsWith(WebAppInterface.decodeString(""))) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null && defaultAdapter.getState() != 11) {
                defaultAdapter.getState();
            }
            boolean BLE_SUPPORT = false;
            if (Build.VERSION.SDK_INT >= 9) {
                BLE_SUPPORT = getPackageManager().hasSystemFeature(ReflectionUtils.xorDecode(""));
                if (!BLE_SUPPORT) {
                    BLE_SUPPORT = getPackageManager().hasSystemFeature(WebAppInterface.decodeString(""));
                }
            }
            if (BLE_SUPPORT) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter.isEnabled()) {
                    bindJobService();
                    AuthFragment.setBluetoothSelected(true);
                } else {
                    try {
                        int bluetoothState = (Integer) BluetoothAdapter.class.getMethod(ReflectionUtils.xorDecode("")).invoke(adapter);
                        if (bluetoothState == 12 || bluetoothState == 11 || bluetoothState == 5) {
                            bindJobService();
                            AuthFragment.setBluetoothSelected(true);
                        }
                    } catch (Exception e) {
                        Log.e(WebAppInterface.decodeString(""), e.getMessage());
                    }
                }
            }
        }

        // jobMessage follows the first matching prefix; with none it keeps its previous value.
        if (this.grade.startsWith(ReflectionUtils.xorDecode(""))) {
            this.jobMessage = WebAppInterface.decodeString("");
        } else if (this.grade.startsWith(ReflectionUtils.xorDecode(""))) {
            this.jobMessage = WebAppInterface.decodeString("");
        } else if (this.grade.startsWith(ReflectionUtils.xorDecode(""))) {
            this.jobMessage = WebAppInterface.decodeString("");
        } else if (this.grade.startsWith(ReflectionUtils.xorDecode(""))) {
            this.jobMessage = WebAppInterface.decodeString("");
        }
    }


    @Override
    public void onError(IProtocol protocol, MCardException e) {
        super.onError(protocol, e);
        this.ready = false;
    }


    /**
     * For errors whose code and message start with given prefixes, the message's first character
     * is dropped. Confirming the dialog calls finish(), which ends the process.
     */
    @Override
    public void showError(MCardException error) {
        String msg = error.getMessage(this);
        Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString("") + msg);
        if (error.getErrorCode().startsWith(ReflectionUtils.xorDecode("")) && msg.startsWith(WebAppInterface.decodeString(""))) {
            msg = msg.substring(1);
        }
        HDialog.showError(this, msg, new HDialog.OnHDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    public static boolean hasOwnerCard() {
        return ownerCard != null;
    }

    public static Card getOwnerCard() {
        return ownerCard;
    }

    public static String getPendingPushParam() {
        return pendingPushParam;
    }

    public static void clearPendingPushParam() {
        pendingPushParam = null;
    }

    /**
     * True only for a non-null owner card that also reports isOwner.
     */
    public static boolean isOwnerCard() {
        return ownerCard != null && ownerCard.isOwner();
    }

    /**
     * Needs jobService from onServiceConnected and is reached through checkBlePermission or the
     * 3002 permission result. It shows a non-cancelable spinner and shuts down a running job. It
     * then sets a config with timeout TEN and automatic switching before start. Both callbacks
     * dismiss the spinner, shut the job down and clear jobRunning 1000 ms later.
     */
    private void startBleTransaction() {
        Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""));

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(jobMessage);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        jobService.shutdown();

        GattIOTRequest gattIOT = buildGattRequest(userId);
        JobIntelligentConfig gattIOTConfig = JobIntelligentConfig.custom().setTimeOut(TEN).setAutoSwitchOnOff(true).build();

        jobService.setConfig(gattIOTConfig);
        jobService.start(getApplicationContext(), gattIOT, new AacrJobIntelligentService.Callback() {

            @Override
            public void onFailed(ErrorCode errorCode) {
                Log.e(Contents.decodeString(""), ImageSaver.decodeString(""));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Log.e(Contents.decodeString(""), ImageSaver.decodeString(""));
                jobService.shutdown();
                Context context = getApplicationContext();
                String text = Contents.decodeString("");

                // Failure shows a toast with length 1, which is Toast.LENGTH_LONG.
                Toast.makeText(context, "" + text, 1).show();

                // jobRunning stays true for another 1000 ms after the result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jobRunning = false;
                    }
                }, 1000);
            }

            @Override
            public void onSuccess(GattIOTResponce gattIOTResponce) {
                Log.e(ImageSaver.decodeString(""), Contents.decodeString("") + gattIOTResponce.toString());

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The outcome code travels in a response header. A value equal to the success code
                // shows nothing; three known failure codes each show their own toast, and any
                // other value shows a generic one.
                Element element = gattIOTResponce.getFirstHeader(ImageSaver.decodeString(""));

                jobService.shutdown();

                GattIOTResponce gattIOTEntity = (GattIOTResponce) gattIOTResponce.getEntity();
                String errorType = element.getValue();

                if (!Contents.decodeString("").equals(errorType)) {
                    if (ImageSaver.decodeString("").equals(errorType)) {
                        Toast.makeText(HomeActivity.this.getApplicationContext(), Contents.decodeString(""), 1).show();
                    } else if (ImageSaver.decodeString("").equals(errorType)) {
                        Toast.makeText(HomeActivity.this.getApplicationContext(), Contents.decodeString(""), 1).show();
                    } else if (ImageSaver.decodeString("").equals(errorType)) {
                        Toast.makeText(HomeActivity.this.getApplicationContext(), Contents.decodeString(""), 1).show();
                    } else {
                        Toast.makeText(HomeActivity.this.getApplicationContext(), ImageSaver.decodeString(""), 1).show();
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jobRunning = false;
                    }
                }, 1000);
            }
        });
    }

    /**
     * Clears readiness first so the receiver stops starting BLE jobs, then stops and unbinds the
     * service. Without a connection it only clears the flag, and nulling jobConnection makes a
     * repeat call a no-op.
     */
    private void unbindJobService() {
        jobServiceReady = false;
        if (jobConnection == null) {
            return;
        }
        stopService(serviceIntent);
        unbindService(jobConnection);
        jobConnection = null;
    }

    /**
     * Binds with flag 1 (Context.BIND_AUTO_CREATE) and marks the service ready after a fixed delay
     * rather than on connection. jobService itself is set in onServiceConnected.
     */
    private void bindJobService() {
        Log.e(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""));

        jobConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.e(StringResources.decodeString(""), SimpleItem.decodeString(""));
                AacrJobIntelligentService.IntelligentLocalBinder localBinder = (AacrJobIntelligentService.IntelligentLocalBinder) service;
                jobService = localBinder.getService();
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e(StringResources.decodeString(""), SimpleItem.decodeString(""));
                serviceBound = false;
            }
        };

        serviceIntent = new Intent(this, AacrJobIntelligentService.class);
        bindService(serviceIntent, jobConnection, 1);
        // SDK_INT 21 and below keeps 5500 ms; for example, SDK_INT 22 waits 3000 ms.
        int delay = 5500;
        if (Build.VERSION.SDK_INT > 21) {
            delay = 3000;
        }
        // Give the service time to come up before BLE jobs may start
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jobServiceReady = true;
            }
        }, delay);
    }

    /**
     * Without the permission (0 is PERMISSION_GRANTED), it requests it under 3002 and returns, and
     * onRequestPermissionsResult continues from there. With the permission, jobRunning is set
     * before the transaction starts.
     */
    private void checkBlePermission() {
        HomeActivity activity = HomeActivity.this;

        if (ContextCompat.checkSelfPermission(activity, ReflectionUtils.xorDecode("")) != 0) {

            shouldShowRequestPermissionRationale(WebAppInterface.decodeString(""));
            Logger.log(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""));

            String[] strArr = new String[1];
            strArr[0] = ReflectionUtils.xorDecode("");

            requestPermissions(strArr, reqCode3002);

            return;
        }
        Logger.log(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""));
        jobRunning = true;
        startBleTransaction();
    }


    /**
     * For 3002 an empty grantResults array, as a cancelled request produces, counts as denied, and
     * denial shows a notice. For 3003 a grant dials and anything else shows a notice; other codes
     * are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case reqCode3002:
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    HDialog.show(this, WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""), new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                jobRunning = true;
                startBleTransaction();
                return;

            case reqCode3003:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    dialPhone();
                    return;
                }
                HDialog.show(this, WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""), new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return;
        }
    }

    /**
     * Moves the pager, resets the three icons to normal, highlights the chosen one and logs an
     * analytics event for that tab. A position outside 0 to 2 leaves every icon unhighlighted and
     * logs nothing.
     */
    public void selectMainTab(int position) {
        viewPager.setCurrentItem(position);

        tabImage1.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu01));
        tabImage2.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu02));
        tabImage3.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu03));
        switch (position) {
            case ZERO:
                tabImage1.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu01_on));
                //GA
                GAManager.getInstance(getApplicationContext()).sendEventDataLogin(getResources().getString(R.string.main_pay), WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""), "", "", "");
                break;
            case ONE:
                tabImage2.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu02_on));
                //GA
                GAManager.getInstance(getApplicationContext()).sendEventDataLogin(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""), "", "", "");
                break;
            case TWO:
                tabImage3.setImageDrawable(getResources().getDrawable(R.drawable.main_tabmenu03_on));
                //GA
                GAManager.getInstance(getApplicationContext()).sendEventDataLogin(getResources().getString(R.string.main_benefit), ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""), "", "", "");
                break;
        }
    }

    /**
     * Type 2 asks with (27, 2), other types with (1, 3). needCardSync lets one request through
     * until the MC07 reply re-arms it, so repeated resumes do not stack requests.
     */
    public void requestCardData() {
        MC07 request = Preference.getCardDataType(this) == 2 ? new MC07(this.networkProcessor, Preference.getCustNo(this), 27, 2) : new MC07(this.networkProcessor, Preference.getCustNo(this), 1, 3);

        if (needCardSync) {
            needCardSync = false;
            request(request);
        }
    }


    /**
     * Asks MC09 for the coupon counts; the reply fills couponCountLiveData and
     * noticeCountLiveData.
     */
    public void requestCouponCount() {
        request(new MC09(this.networkProcessor, Preference.getCustNo(this), 44));
    }


    /**
     * Sends the payment-auth defaults on each call until the server has accepted them, then shows
     * the screen for the status: 1 the checking notice, 2 the denied notice with its exit label, 3
     * the tab pager. The call-link and exit-button listeners are set for every status.
     */
    public void showCardStatus(final int status) {

        if (!Preference.getIsFirstPaymentSent(currentContext)) {
            savePaymentAuth(Preference.getCustNo(this), false, Preference.getFingerprint(currentContext));
        }

        LinearLayout cardDescContainer = (LinearLayout) findViewById(R.id._llDesc);
        TextView tvDesc010 = (TextView) findViewById(R.id._tvDesc010);
        TextView tvDesc020 = (TextView) findViewById(R.id._tvDesc020);
        TextView tvDesc030 = (TextView) findViewById(R.id._tvDesc030);
        TextView tvDesc040 = (TextView) findViewById(R.id._tvDesc040);
        TextView tvCustName = (TextView) findViewById(R.id.tvCustName);
        TextView tvCustNameEtc = (TextView) findViewById(R.id.tvCustNameEtc);
        Button btExit = (Button) findViewById(R.id.btExit);
        if (status != 1) {
            if (status != 2) {
                if (status == 3) {
                    tvCustName.setText(Preference.getCustName(this));

                    viewPager.setVisibility(View.VISIBLE);
                    tvCustName.setVisibility(View.VISIBLE);
                    tvCustNameEtc.setVisibility(View.VISIBLE);

                    // Behavior 1 is
                    // FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT. With three
                    // pages and an offscreen limit of 2, all three fragments stay created while
                    // only the visible one is resumed. The page listener moves the tabs, and the
                    // tab listener calls selectMainTab.
                    pagerAdapter = new PagerAdapter(getSupportFragmentManager(), 1, 3);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setOffscreenPageLimit(2);
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            selectMainTab(tab.getPosition());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                    // An intent string extra picks the starting tab; it has to parse as an
                    // integer, or parseInt throws.
                    if (getIntent().getStringExtra(WebAppInterface.decodeString("")) != null)
                        selectMainTab(Integer.parseInt(getIntent().getStringExtra(ReflectionUtils.xorDecode(""))));
                }
            } else {
                cardDescContainer.setVisibility(View.VISIBLE);
                tvDesc010.setText(R.string.main_desc_card_denide010);
                tvDesc020.setText(R.string.main_desc_card_denide020);
                tvDesc030.setText(R.string.main_desc_card_denide030);
                btExit.setText(WebAppInterface.decodeString(""));
            }
        } else {
            cardDescContainer.setVisibility(View.VISIBLE);
            tvDesc010.setText(R.string.main_desc_card_checking010);
            tvDesc020.setText(R.string.main_desc_card_checking020);
            tvDesc030.setText(R.string.main_desc_card_checking030);
        }

        tvDesc030.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 23 and newer need the runtime call permission before dialing.
                if (Build.VERSION.SDK_INT >= 23) {
                    HomeActivity.this.requestCallPermission();
                    return;
                }
                HomeActivity.this.dialPhone();
            }
        });

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the denied status, the exit button asks for confirmation. Choice 1 shows a
                // completion notice, and confirming that notice calls clearAppConfig. Other
                // statuses just finish.
                if (status == TWO) {
                    HDialog.showNoticeWithTitle(currentContext, "", getResources().getString(R.string.btn_cancel), getResources().getString(R.string.btn_ok), getResources().getString(R.string.main_desc_card_reset), new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 1) {
                                HDialog.showNotice(currentContext, getResources().getString(R.string.main_desc_card_reset_complete), new HDialog.OnHDialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        clearAppConfig();
                                    }
                                });
                            }
                        }
                    }, null);
                    return;
                }
                finish();
            }
        });
    }

    /**
     * Builds the dial intent but returns silently when the permission is missing;
     * requestCallPermission is the path that asks for it.
     */
    public void dialPhone() {
        Intent intent = new Intent(ReflectionUtils.xorDecode(""), Uri.parse(WebAppInterface.decodeString("")));
        if (ActivityCompat.checkSelfPermission(this, ReflectionUtils.xorDecode("")) != 0) {
            return;
        }
        startActivity(intent);
    }

    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(this, WebAppInterface.decodeString("")) == 0) {
            dialPhone();
        } else {
            requestPermissions(new String[]{ReflectionUtils.xorDecode("")}, reqCode3003);
        }
    }


    /**
     * Returns true below API 23 or for null input; otherwise returns false at the first permission
     * not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resets hasCard, couponList, membership and ownerCard, then sorts cardList by type.
     * Registered type-1 cards become ownerCard and join ownedCards, type 2 becomes membership, and
     * type-16 coupons are kept unless always on sale. Example: an unregistered card, registered
     * card X, membership M, an always-sale coupon and a normal coupon give ownerCard X, membership
     * M and a one-coupon list.
     */
    public static void parseCardList() {
        Logger.log(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode("") + (cardList != null ? cardList.size() : 0));
        Preference.setHasCard(currentActivity, false);
        couponList = new ArrayList<>();
        membership = null;
        ownerCard = null;
        if (cardList != null) {
            int cardType;
            for (AbstractCardData aCard : cardList) {
                cardType = aCard.getCardType();
                Logger.log(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode("") + cardType);
                if (cardType == 1) {
                    Card card = (Card) aCard;
                    if (card.isRegister()) {
                        ownerCard = card;
                        ownedCards.add(card);
                        Preference.setHasCard(currentActivity, true);
                    }
                } else if (cardType == 2) {
                    Logger.log(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""));
                    membership = (Membership) aCard;
                } else if (cardType == 16) {
                    SCoupon coupon = (SCoupon) aCard;
                    if (!coupon.isAlwaysSale()) {
                        couponList.add(coupon);
                    }
                }
            }
        }
    }

    /**
     * Calls SessionManager.clearData and then SessionManager.restart, both with currentActivity.
     */
    public static void clearAppConfig() {
        SessionManager.clearData(currentActivity);
        SessionManager.restart((Context) currentActivity);
    }

    @Override
    public void showName() {
        super.showName();
    }

    /**
     * Starts OfflinePaymentFragment from currentActivity with the fingerprint result string in its
     * arguments.
     */
    public void openMenuPage(String postData) {
        Bundle b = new Bundle();
        b.putString(WebAppInterface.decodeString(""), postData);

        HFragmentActivity.startFragmentActivity(currentActivity, OfflinePaymentFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), b);
    }

    /**
     * The action starts from a default and is replaced for types 1, 2 and 3; other types keep the
     * default. The key goes in an extra, and the broadcast carries a permission, so receivers
     * without it do not get it. The coupon total uses type 1, parking data type 3.
     */
    public void sendBroadcastToApp(String key, int requestType) {
        Intent intent = new Intent(ReflectionUtils.xorDecode(""));
        switch (requestType) {
            case ONE:
                intent = new Intent(WebAppInterface.decodeString(""));
                break;
            case TWO:
                intent = new Intent(ReflectionUtils.xorDecode(""));
                break;
            case THREE:
                intent = new Intent(WebAppInterface.decodeString(""));
                break;
        }
        intent.putExtra(ReflectionUtils.xorDecode(""), key);
        currentContext.sendBroadcast(intent, WebAppInterface.decodeString(""));
    }

    /**
     * 8388613 is Gravity.END, so an open end drawer closes first. Otherwise the first press shows
     * a short toast and arms backPressed, and a second press within 2000 ms leaves through
     * finish(), ending the process.
     */
    @Override
    public void onBackPressed() {
        if (this.mDrawer == null || !this.mDrawer.isDrawerOpen(8388613)) {
            if (this.backPressed) {
                super.onBackPressed();
                finish();
                return;
            }

            this.backPressed = true;

            Toast.makeText(this, R.string.toast_desc_finish_once, 0).show();

            exitHandler.sendEmptyMessageDelayed(0, 2000);

            return;
        }
        closeDrawer();
    }

    /**
     * Posts the customer number inside a form string. THREAD_POOL_EXECUTOR runs it in parallel
     * instead of behind other AsyncTasks on the default serial executor. The reply comes to
     * onResult.
     */
    public void fetchCouponList() {
        String params = ReflectionUtils.xorDecode("") + Preference.getCustNo(this) + WebAppInterface.decodeString("");
        this.httpTask = new HttpPostTask(this);
        this.httpTask.callback = this;

        this.httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Environment.COUPON_URL, params});
    }


    /**
     * couponTotal is the sum of three integer fields; for example, 2, 0 and 5 give 7. The type-1
     * broadcast follows. Malformed JSON is logged and leaves couponTotal unchanged.
     */
    @Override
    public void onResult(String result, String calledFrom) {
        try {
            JSONObject jObject = new JSONObject(result);
            couponTotal = Integer.parseInt(jObject.get(ReflectionUtils.xorDecode("")).toString())
                    + Integer.parseInt(jObject.get(WebAppInterface.decodeString("")).toString())
                    + Integer.parseInt(jObject.get(ReflectionUtils.xorDecode("")).toString());
            sendBroadcastToApp(WebAppInterface.decodeString(""), 1);
        } catch (JSONException e) {
            Log.e(ReflectionUtils.xorDecode(""), e.getMessage());
        }
    }

    /**
     * Loads a popup description for a menu code off the main thread and shows it in onPostExecute.
     * The callback gets true, letting the caller continue, on load failure, when no popup is
     * shown, when the popup closes, or when a press matches no screen.
     */
    public void fetchPopup(String menucode, final Callback2<Boolean> callback) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Built on the UI thread from the menu code and the stored UUID, before the
                // background step reads it.
                HomeActivity.this.popupUrlString = String.format(Environment.NEWPOPUP_URL, menucode, Preference.getUUID(HomeActivity.currentContext));
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    HomeActivity.this.popupUrlObj = new URL(HomeActivity.this.popupUrlString);
                    HttpURLConnection httpCon = (HttpURLConnection) FirebasePerfUrlConnection.instrument(HomeActivity.this.popupUrlObj.openConnection());
                    httpCon.setRequestMethod(SimpleItem.decodeString(""));
                    httpCon.setDoOutput(false);
                    httpCon.setDoInput(true);
                    httpCon.setUseCaches(false);
                    httpCon.setDefaultUseCaches(false);
                    HomeActivity.this.headerValue = httpCon.getHeaderField(SimpleItem.decodeString(""));
                    InputStream inputStream = httpCon.getInputStream();
                    StringBuilder str = new StringBuilder();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, SimpleItem.decodeString("")));
                    // Reads until readLine returns null, adding a separator after each line, and
                    // stores the text for onPostExecute.
                    while (true) {
                        String tmp = br.readLine();
                        if (tmp == null) {
                            break;
                        }
                        str.append(tmp + SimpleItem.decodeString(""));
                    }
                    HomeActivity.this.popupResponse = str.toString();
                    Log.i(SimpleItem.decodeString(""), HomeActivity.this.popupResponse);
                    return null;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e2) {
                    e2.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                // Only reached when loading failed
                if (callback != null) {
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);
                        }
                    });
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                boolean shown = false;
                try {
                    // A missing or malformed response throws and is caught below, leaving shown
                    // false so the callback still runs.
                    HomeActivity.this.popupJson = new JSONObject(HomeActivity.this.popupResponse);
                    String stateCd = HomeActivity.this.popupJson.getString(SimpleItem.decodeString(""));
                    String noticeCd = HomeActivity.this.popupJson.getString(SimpleItem.decodeString(""));
                    int popupIdx = HomeActivity.this.popupJson.getInt(SimpleItem.decodeString(""));
                    final HPopupNewDialog newDialog = new HPopupNewDialog(HomeActivity.currentContext, HomeActivity.this.popupJson);
                    newDialog.setOnChangeNewPopupStateListener(new HPopupNewDialog.OnChangeNewPopupStateListener() {

                        // Maps the pressed event-code prefix and the popup's menu code to a screen
                        // and returns whether the press was handled. The callback gets false when
                        // a screen opened and true when no branch matched. It is skipped when the
                        // PopupActivity branch has no menu code.
                        @Override
                        public boolean onChangeNewPopupState(String eventCode, String position) {
                            boolean handled = true;
                            boolean unhandled = false;
                            String menuCode = "";
                            try {
                                menuCode = HomeActivity.this.popupJson.getString(TextUtil.xorDecode(""));
                            } catch (JSONException e) {
                                Log.e(BaseItem.decodeString(""), e.getMessage());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (eventCode.startsWith(TextUtil.xorDecode("")) && menuCode.equalsIgnoreCase(BaseItem.decodeString(""))) {
                                Intent intent = new Intent(HomeActivity.currentContext, MyMemberShipCardActivity.class);
                                HomeActivity.currentContext.startActivity(intent);
                            } else if (eventCode.startsWith(TextUtil.xorDecode("")) && menuCode.equalsIgnoreCase(BaseItem.decodeString(""))) {
                                Bundle args = new Bundle();
                                args.putInt(TextUtil.xorDecode(""), 1);
                                Intent i2 = new Intent(HomeActivity.currentContext, MyPaymentDueActivity.class);
                                i2.putExtras(args);
                                HomeActivity.currentContext.startActivity(i2);
                            } else if (eventCode.startsWith(BaseItem.decodeString("")) && menuCode.equalsIgnoreCase(TextUtil.xorDecode(""))) {
                                HFragmentActivity.startFragmentActivity(HomeActivity.currentContext, ParkingCouponFragment.class.getName(), null, null);
                            } else if (eventCode.startsWith(BaseItem.decodeString("")) && menuCode.equalsIgnoreCase(TextUtil.xorDecode(""))) {
                                HFragmentActivity.startFragmentActivity(HomeActivity.currentContext, NotificationListFragment.class.getName(), null, null);
                            } else if (eventCode.startsWith(BaseItem.decodeString(""))) {
                                // Stores the menu code in preferences before opening
                                // MembershipFragment, which is started with no arguments.
                                Preference.putString(HomeActivity.currentContext, TextUtil.xorDecode(""), menuCode);
                                HFragmentActivity.startFragmentActivity(HomeActivity.currentContext, MembershipFragment.class.getName(), null, null);
                            } else if (eventCode.startsWith(BaseItem.decodeString(""))) {
                                Intent intent2 = new Intent(HomeActivity.currentContext, CouponBoxNewActivity.class);
                                intent2.putExtra(TextUtil.xorDecode(""), "" + menuCode);
                                HomeActivity.currentContext.startActivity(intent2);
                            } else if (eventCode.startsWith(BaseItem.decodeString(""))) {
                                // PopupActivity opens at the pressed position only with a
                                // non-blank menu code; otherwise handled becomes false.
                                if (menuCode != null && !menuCode.trim().isEmpty()) {
                                    PopupActivity.start(HomeActivity.this, position);
                                } else {
                                    handled = false;
                                }
                            } else {
                                unhandled = true;
                            }
                            if (callback != null && handled) {
                                callback.onResult(unhandled);
                            }
                            return handled;
                        }

                        @Override
                        public void onClose() {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    });
                    newDialog.setCanceledOnTouchOutside(false);
                    // The popup is shown only for two state codes. For one notice code, the
                    // preference key joins a prefix, today's formatted date and popupIdx, so a new
                    // day gives a new key. Two other notice codes use a key with popupIdx alone. A
                    // true preference under the key suppresses the popup.
                    if (stateCd.equals(SimpleItem.decodeString("")) || stateCd.equals(SimpleItem.decodeString(""))) {
                        if (noticeCd.equals(SimpleItem.decodeString(""))) {
                            if (!Preference.getBoolean(HomeActivity.currentContext, SimpleItem.decodeString("") + new SimpleDateFormat(SimpleItem.decodeString("")).format(new Date()) + SimpleItem.decodeString("") + popupIdx)) {
                                newDialog.show();
                                shown = true;
                            }
                        } else if ((noticeCd.equals(SimpleItem.decodeString("")) || noticeCd.equals(SimpleItem.decodeString("")))
                                && !Preference.getBoolean(HomeActivity.currentContext, SimpleItem.decodeString("") + popupIdx)) {
                            newDialog.show();
                            shown = true;
                        }
                        if (shown) {
                            // A shown popup dims the screen behind it at 0.9.
                            WindowManager.LayoutParams layoutParams = newDialog.getWindow().getAttributes();
                            layoutParams.dimAmount = 0.9f;
                            newDialog.getWindow().setAttributes(layoutParams);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(SimpleItem.decodeString(""), e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Without a shown popup the caller continues right away
                if (!shown && callback != null) {
                    callback.onResult(true);
                }
            }
        }.execute(new Void[0]);
    }

    private void logSendEvent(String customEventName) {
        GAManager.getInstance(getApplicationContext()).sendDataLogin(customEventName, "", "", "");
    }


    /**
     * Waits for Firebase's app instance id. On success it connects the referrer client with this
     * activity as listener, and logs the launch intent's hierarchical data URI as a deep-link
     * event.
     */
    public void registerInstallReferrer() {
        FirebaseAnalytics.getInstance(this).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {

                    referrerClient = InstallReferrerClient.newBuilder(HomeActivity.this).build();
                    referrerClient.startConnection(HomeActivity.this);

                    if (getIntent().getData() != null) {
                        Uri uri = getIntent().getData();

                        if (uri != null && uri.isHierarchical()) { // 데이터유효체크
                            try {
                                logDeepLinkEvent(uri, Intents.decodeString(""));
                                return;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // On OK, the referrer is read only when isFirstLaunch reports a first launch; other
        // response codes close the client.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                if (isFirstLaunch()) {
                    readInstallReferrer();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            referrerClient.endConnection();
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }


    /**
     * Parses the referrer string as a URI, logs it as a deep-link event with a referrer target,
     * and closes the connection.
     */
    private void readInstallReferrer() throws RemoteException {

        ReferrerDetails response = referrerClient.getInstallReferrer();
        String referrerUrl = response.getInstallReferrer();

        try {
            Uri uri = Uri.parse(referrerUrl);
            logDeepLinkEvent(uri, WebAppInterface.decodeString(""));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        referrerClient.endConnection();
    }

    /**
     * The local holds whether the launch flag was already stored. On the first call it writes true
     * with commit, which saves synchronously, and returns true; later calls return false, so
     * calling it consumes the first-launch state.
     */
    public boolean isFirstLaunch() {
        SharedPreferences prefs = getSharedPreferences(ReflectionUtils.xorDecode(""), MODE_PRIVATE);
        boolean isFirstLaunch = prefs.getBoolean(WebAppInterface.decodeString(""), false);

        if (!isFirstLaunch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(ReflectionUtils.xorDecode(""), true);
            editor.commit();
        }

        return !isFirstLaunch;
    }

    /**
     * Logs one analytics event per call. The bundle first gets a source entry chosen by target.
     * Parameters then come from the whole URI string, or only its query when the URI contains a
     * marker, and five recognised names are URL-decoded into the bundle.
     */
    public void logDeepLinkEvent(Uri uri, String target) throws UnsupportedEncodingException {
        Bundle bundle = new Bundle();

        String query = uri.toString();
        if (target.equals(WebAppInterface.decodeString(""))) {
            bundle.putString(ReflectionUtils.xorDecode(""), WebAppInterface.decodeString(""));
        }
        if (target.equals(ReflectionUtils.xorDecode(""))) {
            bundle.putString(WebAppInterface.decodeString(""), ReflectionUtils.xorDecode(""));
        }

        if (uri.toString().contains(WebAppInterface.decodeString(""))) {
            query = uri.getQuery();
        }

        if (query != null) {
            String[] parameters = query.split(ReflectionUtils.xorDecode(""));
            for (String parameter : parameters) {
                // When a parameter lacks the separator, indexOf gives -1, and substring(0) stores
                // the whole parameter; unrecognised parameters are skipped.
                int startIndex = parameter.indexOf(WebAppInterface.decodeString(""));

                if (parameter.contains(ReflectionUtils.xorDecode(""))) {
                    bundle.putString(WebAppInterface.decodeString(""), URLDecoder.decode(parameter.substring(startIndex + 1), ReflectionUtils.xorDecode("")));
                } else if (parameter.contains(WebAppInterface.decodeString(""))) {
                    bundle.putString(ReflectionUtils.xorDecode(""), URLDecoder.decode(parameter.substring(startIndex + 1), WebAppInterface.decodeString("")));
                } else if (parameter.contains(ReflectionUtils.xorDecode(""))) {
                    bundle.putString(WebAppInterface.decodeString(""), URLDecoder.decode(parameter.substring(startIndex + 1), ReflectionUtils.xorDecode("")));
                } else if (parameter.contains(WebAppInterface.decodeString(""))) {
                    bundle.putString(ReflectionUtils.xorDecode(""), URLDecoder.decode(parameter.substring(startIndex + 1), WebAppInterface.decodeString("")));
                } else if (parameter.contains(ReflectionUtils.xorDecode(""))) {
                    bundle.putString(WebAppInterface.decodeString(""), URLDecoder.decode(parameter.substring(startIndex + 1), ReflectionUtils.xorDecode("")));
                }
            }
        }
        analytics.logEvent(WebAppInterface.decodeString(""), bundle);
    }


    /**
     * Maps each boolean to one of two codes and posts them. A successful reply marks the first
     * payment-auth send as done, so showCardStatus stops sending it; a failure leaves the mark
     * unset, so the next showCardStatus retries.
     */
    private void savePaymentAuth(String custNo, boolean bool, boolean isFFUserChip) {

        String boolYN = bool ? ReflectionUtils.xorDecode("") : WebAppInterface.decodeString("");
        String boolFFYN = isFFUserChip ? ReflectionUtils.xorDecode("") : WebAppInterface.decodeString("");

        PaymentAuth paymentAuthModel = new PaymentAuth(boolYN, boolFFYN);

        Call<PaymentAuth> call = RetrofitBuilder.createApi().setPaymentAuth(custNo, paymentAuthModel);
        call.enqueue(new retrofit2.Callback<PaymentAuth>() {
            @Override
            public void onResponse(Call<PaymentAuth> call, Response<PaymentAuth> response) {
                if (response.isSuccessful()) {
                    Preference.setIsFirstPaymentSend(currentContext, true);
                }
            }

            @Override
            public void onFailure(Call<PaymentAuth> call, Throwable t) {

            }
        });
    }

    /**
     * An agreed usePush value registers push with the customer number and name. A null body or a
     * network failure shows the error dialog; an unsuccessful HTTP status does nothing.
     */
    private void fetchPushAgree(String custNo) {

        Call<ResPushAgree> call = RetrofitBuilder.createApi().getPushAgree(custNo);
        call.enqueue(new retrofit2.Callback<ResPushAgree>() {
            @Override
            public void onResponse(Call<ResPushAgree> call, Response<ResPushAgree> response) {
                if (response.isSuccessful()) {
                    ResPushAgree pushAgreeModel = response.body();

                    if (pushAgreeModel != null) {
                        if (pushAgreeModel.getUsePush().equals(CustomMembership.decryptText(""))) {
                            new PushRegistrar().register(currentContext, Preference.getCustNo(currentContext), Preference.getCustName(currentContext));
                        }
                    } else {
                        showErrorDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResPushAgree> call, Throwable t) {
                showErrorDialog();
            }
        });
    }


    /**
     * Uses the static currentContext, so it can be called from the Retrofit callbacks.
     */
    private void showErrorDialog() {
        HDialog.show(HomeActivity.currentContext, getResources().getString(R.string.dialog_title_error), getResources().getString(R.string.c10001), (dialog, which) -> {
            dialog.dismiss();
        });
    }

    public static boolean isPromoEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    /**
     * Has three pages when built with count 3; getItem returns null past position 2, so the count
     * must not exceed 3.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public int _numOfTabs;

        public PagerAdapter(FragmentManager fm, int behavior, int tabCount) {
            super(fm, behavior);
            this._numOfTabs = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AuthFragment();
                case 1:
                    return new PaymentHistoryFragment();
                case 2:
                    return new BenefitFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return this._numOfTabs;
        }

        /**
         * -2 is POSITION_NONE, so on notifyDataSetChanged the pager drops and recreates every
         * page.
         */
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }
    }

    /**
     * Handles the actions registered in createContentView. Branches are tested in order, and the
     * later ones return, so the first match wins. The first branch resets pendingStepStatic and
     * reapplies the app state without returning, so the checks after it still run.
     */
    class HBroadcastReceiver extends BroadcastReceiver {
        public HBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Contents.decodeString("").equalsIgnoreCase(action)) {
                HomeActivity.pendingStepStatic = 0;
                applyAppState();
            }

            if (PushRegistrar.decodeString("").equals(action)) {
                return;
            }
            // Session clear: empties the card lists and the bitmap cache, hides AuthFragment's BLE
            // icon when it exists, then calls SessionManager.clearSession.
            if (Contents.decodeString("").equals(action)) {
                if (cardList != null) {
                    cardList.clear();
                }
                if (ownedCards != null) {
                    ownedCards.clear();
                }
                if (bitmapCache != null) {
                    bitmapCache.clear();
                }
                if (AuthFragment.ivBle != null) {
                    AuthFragment.ivBle.setVisibility(View.GONE);
                }

                SessionManager.clearSession(currentActivity, true);
                return;
            }
            if (PushRegistrar.decodeString("").equals(intent.getAction())) {
                activityVisible = true;
                return;
            }
            if (action.equalsIgnoreCase(Contents.decodeString(""))) {
                // The mode extra defaults to 1. Modes 1 and 4 turn NFC use on and on-touch off,
                // while 2, 3 and 5 do the reverse; both cases rebroadcast one action with the
                // permission. Other values change nothing.
                switch (intent.getIntExtra(PushRegistrar.decodeString(""), 1)) {
                    case 1:
                    case 4:
                        Preference.setUsedNFC(currentActivity, true);
                        Preference.setEnabledOntouch(currentActivity, false);
                        context.sendBroadcast(new Intent(Contents.decodeString("")), PushRegistrar.decodeString(""));
                        return;
                    case 2:
                    case 3:
                    case 5:
                        Preference.setUsedNFC(currentActivity, false);
                        Preference.setEnabledOntouch(currentActivity, true);
                        context.sendBroadcast(new Intent(Contents.decodeString("")), PushRegistrar.decodeString(""));
                        return;
                    default:
                        return;
                }
            }
            if (action.equalsIgnoreCase(Contents.decodeString(""))) {
                // Needs AuthFragment's BLE icon. 10 is BluetoothAdapter.STATE_OFF, which unbinds
                // the job service; 12 is STATE_ON, which binds it. The default for a missing
                // extra, Integer.MIN_VALUE, matches neither.
                if (AuthFragment.ivBle == null) {
                    return;
                }
                switch (intent.getIntExtra(PushRegistrar.decodeString(""), Integer.MIN_VALUE)) {
                    case 10:
                        Logger.log(Contents.decodeString(""), PushRegistrar.decodeString(""));
                        jobServiceReady = false;
                        unbindJobService();
                        AuthFragment.ivBle.setSelected(false);
                        return;
                    case 12:
                        Logger.log(Contents.decodeString(""), PushRegistrar.decodeString(""));
                        bindJobService();
                        AuthFragment.ivBle.setSelected(true);
                        return;
                    default:
                        return;
                }
            }
            if (action.equalsIgnoreCase(Contents.decodeString(""))) {
                checkBluetoothByGrade();
                return;
            }
            // BLE start requests are dropped until bindJobService's delay has set jobServiceReady.
            if (action.equalsIgnoreCase(PushRegistrar.decodeString(""))) {
                if (jobServiceReady) {
                    checkBlePermission();
                }
            } else if (action.equalsIgnoreCase(Contents.decodeString(""))
                    && Preference.isMember(currentActivity)) {
                Logger.log(PushRegistrar.decodeString(""), Contents.decodeString(""));
            }
        }
    }

    class CustomerJoinBroadcastReceiver extends BroadcastReceiver {
        public CustomerJoinBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
