/*
 * Shows the details of one coupon handed in through the launching intent as a map, and decides
 * which rows, barcodes, link buttons, images and use button appear from the coupon's type code and
 * its nested list of entries. createContentView does all the building: it starts an asynchronous
 * payment-settings fetch, fills the text rows, branches on the type code, then walks the entry
 * list and appends views to contentLayout in list order. The two flags set by fetchPaymentAuth
 * later decide, in selectCard and requestOverlayPermission, whether a token request, a fingerprint
 * screen or PaymentAuthFragment runs; their outcomes return through onActivityResult and the
 * onSuccess callbacks. A barcode entry starts a CountdownTimer whose ticks rewrite timerText and
 * whose end hides the barcode behind a placeholder.
 */
package com.talnolix.mcard.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.BarcodeFragment;
import com.ai.mcard.BroadcastActions;
import com.ai.mcard.CountdownTimer;
import com.ai.mcard.ImageSaver;
import com.ai.mcard.PaymentAuthFragment;
import com.ai.mcard.OfflinePaymentFragment;
import com.ai.mcard.PointMapper;
import com.ai.mcard.SessionManager;
import com.ai.mcard.StringUtils;
import com.ai.mcard.TextUtil;
import com.ai.mcard.TimerCallback;
import com.ai.mcard.UrlBuilder;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.fingerprint.FingerPrintAuthActivity;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.api.protocol.UseCoupon;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA21;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.network.retrofit.res.PaymentAuth;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkAPIActivity;
import com.talnolix.mcard.ui.blur.Blur;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.encode.BarcodeEncoder;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrMenu;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements TimerCallback so the CountdownTimer built in addBarcodeView can report back through
 * onFinishedAt and onFinished.
 */
public class CouponDetailActivity extends NetworkAPIActivity implements TimerCallback {

    // 쿠폰타입
    public final int couponTypeOne = 1;
    /**
     * These are final ints initialised with literals, so Java treats them as constants and the
     * switch in createContentView can use them as case labels; only couponTypeOne and
     * couponTypeFive have cases of their own, so codes 2, 3 and 4 go to the default branch.
     */
    public final int couponTypeBenefit = 2;
    public final int couponTypePay = 3;
    public final int couponTypeFour = 4;
    public final int couponTypeFive = 5;
    public final String couponExtraKey = PointMapper.decodeXorString("");
    public final String couponExtraLookup = ImageSaver.decodeString("");
    public final String couponExtraId = PointMapper.decodeXorString("");

    /**
     * Set to this in createContentView; showCustNoBarcode reads the customer number through it.
     */
    public Context context;
    public FrameLayout backgroundLayout;
    public LinearLayout contentLayout; // 쿠폰 내용 뭉탱이
    public TextView couponNameText;
    public TextView couponContentText;
    public TextView couponExpText; // 쿠폰 유효기간
    public TextView periodText;
    public TextView benefitText;
    public LinearLayout benefitLayout;
    public View benefitDivider;
    public TextView couponBranchText;
    public TextView etcText;
    public TextView timerText; // barcode timer text
    public TextView tcpNmText;
    public LinearLayout storeNmLayout;
    public View storeNmDivider;
    public ImageView barcodeImage; // barcode image view
    public ImageView dummyBarcodeImage; // placeholder barcode image view
    public TextView barcodeText; // barcode number display
    public TextView verifyNoText;
    public LinearLayout verifyNoLayout;
    public View verifyNoDivider;
    public LinearLayout tcpNmLayout;
    public View tcpNmDivider;
    public LinearLayout eventGuideLayout;
    public View eventGuideDivider;
    public LinearLayout cpnCntLayout;
    public View cpnCntDivider;
    public LinearLayout cpnAmtLayout;
    public View cpnAmtDivider;

    public LinearLayout verticalLayout;
    public LinearLayout linkLayout; // layout for url
    public Button linkButton; // url button
    public TextView useButtonText;
    public TextView storeNmText;
    public TextView eventGuideText;
    public TextView cpnCntText;
    public TextView cpnAmtText;

    /**
     * Filled from a barcode entry or from the request-1005 result, and reset to an empty string
     * when the user dismisses the timeout notice.
     */
    public String barcodeValue; // barcode value
    public String timerFormat; // timer format
    public String titleText;
    /**
     * Only created when a barcode entry exists, which is why onStop checks it for null.
     */
    public CountdownTimer countdownTimer;
    /**
     * Every lookup on this map calls toString on the value, so each key read that way must be
     * present with a non-null value or the call throws NullPointerException.
     */
    public HashMap couponInfo;
    /**
     * Sent as the last argument of every page and event call in sendGaPage and sendGaEvent.
     */
    public String gaPageName;

    /**
     * Set to true only by onFinished when the countdown reaches its end.
     */
    public boolean paymentTimedOut; // 결제 타이머 만료 여부
    /**
     * Both flags stay false until fetchPaymentAuth's response arrives, so a tap before then takes
     * the PaymentAuthFragment path in selectCard.
     */
    private boolean useFastPayment = false;
    private boolean useBioCert = false;

    /**
     * Lets a text view scroll its own content inside a scrolling parent: the parent is told not to
     * intercept touches while the finger is down, and is released on lift.
     */
    public static void enableScroll(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setMovementMethod(new ScrollingMovementMethod());
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Requested on every event, not just on down, so the parent cannot take over move
                // events mid-gesture.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK strips the pointer-index bits, so a lift is recognised
                // whichever pointer produced it.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the view itself, so the
                // ScrollingMovementMethod still does the scrolling.
                return false;
            }
        });
    }

    /**
     * Builds the whole screen once: binds the views, fills rows from couponInfo, branches on the
     * type code, appends entry views, the use button and the title, then sends a page hit.
     */
    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_coupon_detail_new, null);
        context = this;
        setShowClose(false);
        setShowNavigation(true, true, false);

        backgroundLayout = (FrameLayout) view.findViewById(R.id.flBackground);
        contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
        couponNameText = (TextView) view.findViewById(R.id.tvCouponName);
        couponContentText = (TextView) view.findViewById(R.id.tvCouponContent);
        couponExpText = (TextView) view.findViewById(R.id.tvCouponExp);
        periodText = (TextView) view.findViewById(R.id.tvPeriod);

        verifyNoText = (TextView)view.findViewById(R.id.tVerifyNo); // 인증번호
        verifyNoLayout = (LinearLayout)view.findViewById(R.id.llVerifyNo);
        verifyNoDivider = (View)view.findViewById(R.id.vVerifyNo);

        benefitText = (TextView) view.findViewById(R.id.tvBenefit); // 혜택
        benefitLayout = (LinearLayout)view.findViewById(R.id.llBenefit);
        benefitDivider = (View)view.findViewById(R.id.vBenefit);

        etcText = (TextView) view.findViewById(R.id.tvEtc);

        tcpNmText = (TextView)view.findViewById(R.id.tvTcpNm); // 사용처
        tcpNmLayout = (LinearLayout)view.findViewById(R.id.llTcpNm);
        tcpNmDivider = (View)view.findViewById(R.id.vTcpNm);

        storeNmText = (TextView) view.findViewById(R.id.tvStoreNm);
        storeNmLayout = (LinearLayout)view.findViewById(R.id.llStoreNm);
        storeNmDivider = (View)view.findViewById(R.id.vStoreNm);

        eventGuideText = (TextView)view.findViewById(R.id.tvEventGuide);
        eventGuideLayout = (LinearLayout)view.findViewById(R.id.llEventGuide);
        eventGuideDivider = (View)view.findViewById(R.id.vEventGuide);

        cpnCntText = (TextView)view.findViewById(R.id.tvCpnCnt); // 사용횟수
        cpnCntLayout = (LinearLayout)view.findViewById(R.id.llCpnCnt);
        cpnCntDivider = (View)view.findViewById(R.id.vCpnCnt);

        cpnAmtText = (TextView)view.findViewById(R.id.tvCpnAmt);
        cpnAmtLayout = (LinearLayout)view.findViewById(R.id.llCpnAmt);
        cpnAmtDivider = (View)view.findViewById(R.id.vCpnAmt);

        couponBranchText = (TextView) view.findViewById(R.id.tvCouponBranch);

        // Started before any coupon field is read; the response arrives later and only sets
        // useFastPayment and useBioCert.
        fetchPaymentAuth(Preference.getCustNo(this));

        // getExtras() must be non-null here, and the value under the decoded key must be a HashMap
        // or the cast throws.
        couponInfo = (HashMap) getIntent().getExtras().get(ImageSaver.decodeString(""));
        String couponNm1 = null;
        String couponNm2 = null;
        if (null != couponInfo.get(PointMapper.decodeXorString("")))
            couponNm1 = couponInfo.get(ImageSaver.decodeString("")).toString();
        if (null != couponInfo.get(PointMapper.decodeXorString("")))
            couponNm2 = couponInfo.get(ImageSaver.decodeString("")).toString();
        // The name and content strings are each two map values joined end to end; both are reused
        // below to build pageName.
        String contents = couponInfo.get(PointMapper.decodeXorString("")).toString() + couponInfo.get(ImageSaver.decodeString("")).toString();
        SpannableString couponNameSpannableString = new SpannableString(couponInfo.get(PointMapper.decodeXorString("")).toString() + couponInfo.get(ImageSaver.decodeString("")).toString());
        SpannableString couponContentSpannableString = new SpannableString(contents);

        couponNameText.setText(couponNameSpannableString);
        couponContentText.setText(couponContentSpannableString);

        String strCpnTpCd = couponInfo.get(ImageSaver.decodeString("")).toString();
        // isTrackedClass returns an empty string when the date cannot be parsed, so the expiry
        // line then shows only its decoded prefix and suffix.
        couponExpText.setText(PointMapper.decodeXorString("") + isTrackedClass(strCpnTpCd) + PointMapper.decodeXorString(""));

        String couponEtcText = couponInfo.get(ImageSaver.decodeString("")).toString();
        // parseInt throws NumberFormatException on a non-numeric type code, and nothing here
        // catches it.
        int iCpnTpCd = Integer.parseInt(couponInfo.get(
                PointMapper.decodeXorString("")).toString());
        switch (iCpnTpCd) {
            // Type 1 hides the branch and content rows and replaces the extra text with a
            // different map value before showing it.
            case couponTypeOne:
                couponBranchText.setVisibility(View.GONE);
                couponContentText.setVisibility(View.GONE);
                couponEtcText = couponInfo.get(ImageSaver.decodeString("")).toString();
                SpannableString spannableStringCoupon = new SpannableString(couponEtcText);
                etcText.setText(spannableStringCoupon);
                break;
            // Type 5 hides the name, verification-number and benefit rows and turns on the amount,
            // usage-place and count rows; the guide and store-name rows are then decided by
            // whether guide text exists.
            case couponTypeFive:
                couponNameText.setVisibility(View.GONE);
                couponBranchText.setText(couponInfo.get(PointMapper.decodeXorString("")).toString());

                spannableStringCoupon = new SpannableString(couponEtcText);
                etcText.setText(spannableStringCoupon);

                verifyNoDivider.setVisibility(View.GONE);
                verifyNoLayout.setVisibility(View.GONE);

                benefitDivider.setVisibility(View.GONE);
                benefitLayout.setVisibility(View.GONE);

                cpnAmtDivider.setVisibility(View.VISIBLE);
                cpnAmtLayout.setVisibility(View.VISIBLE);
                eventGuideDivider.setVisibility(View.VISIBLE);

                tcpNmDivider.setVisibility(View.VISIBLE);
                tcpNmLayout.setVisibility(View.VISIBLE);
                storeNmDivider.setVisibility(View.VISIBLE);

                String eventGuideContents = couponInfo.get(ImageSaver.decodeString("")).toString();

                // Guide text and store name share one slot: non-empty guide text shows the guide
                // row and hides store name, while empty guide text hides the guide row and its
                // divider and shows store name.
                if (TextUtil.isNonEmpty(eventGuideContents)) {
                    eventGuideLayout.setVisibility(View.VISIBLE);
                    eventGuideText.setText(eventGuideContents);

                    storeNmLayout.setVisibility(View.GONE);
                    storeNmDivider.setVisibility(View.GONE);
                } else {
                    eventGuideLayout.setVisibility(View.GONE);
                    eventGuideDivider.setVisibility(View.GONE);
                    storeNmLayout.setVisibility(View.VISIBLE);
                }

                cpnCntDivider.setVisibility(View.VISIBLE);
                cpnCntLayout.setVisibility(View.VISIBLE);

                // Both rows may hold long text inside the scrolling screen, so each gets
                // enableScroll.
                enableScroll(eventGuideText);
                enableScroll(storeNmText);

                cpnAmtText.setText(couponInfo.get(PointMapper.decodeXorString("")).toString());
                storeNmText.setText(couponInfo.get(ImageSaver.decodeString("")).toString());
                tcpNmText.setText(couponInfo.get(PointMapper.decodeXorString("")).toString());
                cpnCntText.setText(couponInfo.get(ImageSaver.decodeString("")).toString());

                String cpnUseCntText = couponInfo.get(PointMapper.decodeXorString("")).toString();
                String tcpNm = couponInfo.get(ImageSaver.decodeString("")).toString();
                // Either decoded match hides the usage-place row; if neither matches but the count
                // value equals a second decoded value, the row stays visible and its text is
                // replaced by a fixed decoded string.
                if (PointMapper.decodeXorString("").equals(tcpNm) || ImageSaver.decodeString("").equals(cpnUseCntText)) {
                    tcpNmDivider.setVisibility(View.GONE);
                    tcpNmLayout.setVisibility(View.GONE);
                } else if (PointMapper.decodeXorString("").equals(cpnUseCntText)) {
                    tcpNmText.setText(ImageSaver.decodeString(""));
                }

                break;
            // Every type code other than 1 and 5 hides the background layout and shows
            // couponEtcText unchanged.
            default:
                backgroundLayout.setVisibility(View.GONE);
                etcText.setText(couponEtcText);
                break;
        }

        // These three rows are filled for every type, including type 5, where the benefit and
        // verification layouts were hidden above.
        benefitText.setText(couponInfo.get(PointMapper.decodeXorString("")).toString());
        verifyNoText.setText(couponInfo.get(ImageSaver.decodeString("")).toString());
        // The period row joins the reformatted start and end dates with a decoded separator; a
        // date that fails to parse becomes an empty string on its side.
        periodText.setText(isTrackedClass(couponInfo.get(PointMapper.decodeXorString("")).toString())+ImageSaver.decodeString("")+ isTrackedClass(couponInfo.get(PointMapper.decodeXorString("")).toString()));

        // The cast is unchecked, so every element must be a HashMap for the loop below; a null
        // list would throw on iteration.
        List<HashMap> list = (List<HashMap>) couponInfo.get(ImageSaver.decodeString(""));

        // The three checks are separate ifs rather than else-ifs, so each is tested for every
        // entry, and each matching entry appends its view to contentLayout in list order.
        for(HashMap map : list) {

            if (map.get(PointMapper.decodeXorString("")).toString().equalsIgnoreCase(ImageSaver.decodeString("")))
                addUrlButton(map);

            if (map.get(PointMapper.decodeXorString("")).toString().equalsIgnoreCase(ImageSaver.decodeString("")))
                addBarcodeView(map);

            if (map.get(PointMapper.decodeXorString("")).toString().equalsIgnoreCase(ImageSaver.decodeString(""))) {
                String sUrl = com.talnolix.mcard.Environment.COUPON_IMG_URL;
                String sImgNm = map.get(PointMapper.decodeXorString("")).toString();
                String sImgPath = sUrl + sImgNm;
                // String concatenation always yields a non-null string, so only the trimmed length
                // decides whether an image view is added.
                if (sImgPath != null && sImgPath.trim().length() > 0) {
                    sImgPath = StringUtils.joinUrl(Environment.HTTP_URL, sImgPath);
                    ImageView imageView = new ImageView(this);
                    // The URL is stored as the tag so HImageListener can compare it with the
                    // response URL before setting the bitmap.
                    imageView.setTag(sImgPath);

                    // The request completes later; the empty ImageView is added to the layout now
                    // and receives its bitmap when HImageListener is called.
                    networkProcessor.request(sImgPath, new HImageListener(imageView));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels; these params are set on contentLayout itself, so
                    // each image entry reapplies the same margins to the whole content block.
                    params.setMargins(70, 90, 70, 90);

                    contentLayout.addView(imageView);
                    contentLayout.setLayoutParams(params);
                }
            }
        }

        // The use button is appended after all entry views, so it sits below them, and is skipped
        // when the decoded status value matches.
        if(!couponInfo.get(ImageSaver.decodeString("")).toString().equalsIgnoreCase(PointMapper.decodeXorString(""))) {
            addUseButton();
        }

        // Concatenating the two SpannableStrings uses their plain text, so pageName is the name, a
        // decoded separator and the content.
        String pageName = couponNameSpannableString + ImageSaver.decodeString("") + couponContentSpannableString;

        Intent intent = getIntent();

        // The flag defaults to 0; only 1, 2 and 3 set titleText, so any other value leaves it null
        // for sendGaPage and later events. For example, flag 2 gives the
        // main_benefit_coupons_detail string followed by pageName.
        int menuFlag = intent.getIntExtra(PointMapper.decodeXorString(""), 0);

        if(menuFlag==1) {
            titleText = getResources().getString(R.string.coupons_detail) + pageName;
        } else if(menuFlag==2) {
            titleText = getResources().getString(R.string.main_benefit_coupons_detail) + pageName;
        } else if(menuFlag==3) {
            titleText = getResources().getString(R.string.pay_coupons_detail) + pageName;
        }

        gaPageName = couponInfo.get(ImageSaver.decodeString("")).toString();

        sendGaPage(titleText);

        return view;
    }

    /**
     * The three checks run in order and later ones override earlier ones: the first only hides the
     * button, while the second and third make it visible and attach different click actions. If
     * both of those match, the third listener replaces the second, since setOnClickListener keeps
     * one listener.
     */
    public void addUseButton() {
        LinearLayout useBtnView = (LinearLayout) getLayoutInflater().inflate(R.layout.coupon_use_btn, null);

        useButtonText = (TextView)useBtnView.findViewById(R.id.tvUseBtn);

        if(couponInfo.get(PointMapper.decodeXorString("")).toString().equalsIgnoreCase(ImageSaver.decodeString("")))
            useButtonText.setVisibility(View.GONE);

        if(couponInfo.get(PointMapper.decodeXorString("")).toString().equalsIgnoreCase(ImageSaver.decodeString(""))) {
            useButtonText.setVisibility(View.VISIBLE);
            useButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGaEvent(AmountFormat.xorDecode(""), ImageSaver.decodeString(""));

                    // The type code is parsed again from couponInfo on each tap rather than taken
                    // from createContentView.
                    int iCpnTpCd = Integer.parseInt(couponInfo.get(AmountFormat.xorDecode("")).toString());
                    if (iCpnTpCd == 1) {
                        Preference.setSelectedCoupon(CouponDetailActivity.this,couponInfo.get(ImageSaver.decodeString("")).toString());
                        // Reads the static ownerCard field directly, while selectCard does its own
                        // null check on HomeActivity.getOwnerCard() before using the card passed
                        // here.
                        selectCard(HomeActivity.ownerCard);
                    } else {
                        // Request code 1004 means a RESULT_OK from CouponUseActivity makes
                        // onActivityResult finish this screen.
                        Intent intent = new Intent(CouponDetailActivity.this, CouponUseActivity.class);
                        intent.putExtra(AmountFormat.xorDecode(""), "");
                        intent.putExtra(ImageSaver.decodeString(""), couponInfo.get(AmountFormat.xorDecode("")).toString());
                        startActivityForResult(intent, 1004);
                    }
                }
            });
        }

        if(couponInfo.get(PointMapper.decodeXorString("")).toString().equalsIgnoreCase(ImageSaver.decodeString(""))) {
            useButtonText.setVisibility(View.VISIBLE);
            useButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGaEvent(UrlBuilder.decodeString(""), PointMapper.decodeXorString(""));
                    Intent intent = new Intent(CouponDetailActivity.this,CouponUseActivity.class);
                    intent.putExtra(UrlBuilder.decodeString(""), couponInfo.get(PointMapper.decodeXorString("")).toString());
                    intent.putExtra(UrlBuilder.decodeString(""), couponInfo.get(PointMapper.decodeXorString("")).toString());
                    startActivityForResult(intent, 1004);
                }
            });
        }

        contentLayout.addView(useBtnView);
    }


    //결제하기 버튼 클릭 listener


    public void selectCard(Card card) {

        // Does nothing when getOwnerCard() is null; otherwise fast payment takes priority over
        // fingerprint authentication, and PaymentAuthFragment is used when neither flag is true.
        Card currentCard = HomeActivity.getOwnerCard();

        if (currentCard != null) {
            if (useFastPayment) {
                requestPayToken(card);

            } else if (useBioCert) {
                Intent intent = new Intent(CouponDetailActivity.this, FingerPrintAuthActivity.class);
                intent.putExtra(PointMapper.decodeXorString(""), ImageSaver.decodeString(""));
                // Shares request code 1004 with CouponUseActivity, so a RESULT_OK from the
                // fingerprint screen also finishes this activity.
                startActivityForResult(intent, 1004);
            } else {
                PaymentAuthFragment.startWithCard(this, card);
            }
        }
    }

    /**
     * The last MA21 argument is the customer number with the card id appended, for example "100"
     * and "25" give "10025"; the reply is handled in onSuccess(IProtocol).
     */
    public void requestPayToken(Card card) {
        // 오프라인 결제용 pay token 요청
        String sessionKey = Preference.getCustNo(this);
        request(new MA21(networkProcessor, true, Preference.getCustNo(this),card.getId(), sessionKey + card.getId()));
    }


    /**
     * The timer and barcode fields hold the views of the most recently added barcode entry, and
     * the countdown starts whichever barcode gets drawn.
     */
    public void addBarcodeView(HashMap map) {
        LinearLayout barcodeView = (LinearLayout) getLayoutInflater().inflate(R.layout.coupon_use_barcode, null);

        timerText = (TextView) barcodeView.findViewById(R.id.tvTimer);
        dummyBarcodeImage = (ImageView) barcodeView.findViewById(R.id.ivDummyBarcode);
        barcodeText = (TextView) barcodeView.findViewById(R.id.tvBarcode);
        barcodeImage = (ImageView) barcodeView.findViewById(R.id.ivBarcode);
        timerFormat = getResources().getString(R.string.label_pay_timer);
        countdownTimer = new CountdownTimer(this);
        countdownTimer.setListener(this);
        // Started with 180; onFinishedAt splits the remaining value into minutes and seconds, so
        // 180 shows as 3 minutes and 0 seconds.
        countdownTimer.start2(180L);

        // A matching entry shows its own barcode value; any other entry hides the placeholder and
        // shows the customer-number barcode instead.
        if (map.get(PointMapper.decodeXorString("")).toString().equalsIgnoreCase(ImageSaver.decodeString(""))) {
            barcodeValue = map.get(PointMapper.decodeXorString("")).toString();
            showBarcode();
        }
        else {
            dummyBarcodeImage.setVisibility(View.GONE);
            showCustNoBarcode();
        }

        contentLayout.addView(barcodeView);
    }

    /**
     * The button label and target come from the entry map; on tap, a URL with the decoded prefix
     * is shared as text and any other URL is opened with an intent.
     */
    public void addUrlButton(HashMap map) {
        LinearLayout urlView = (LinearLayout) getLayoutInflater().inflate(R.layout.coupon_use_url, null);
        linkLayout = (LinearLayout) urlView.findViewById(R.id.llLink);
        linkButton = (Button) urlView.findViewById(R.id.btLink);

        linkButton.setText(map.get(ImageSaver.decodeString("")).toString());
        String url = map.get(PointMapper.decodeXorString("")).toString();
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copied into a local because the captured url must stay effectively final, while
                // linkUrl may be reassigned below.
                String linkUrl = url;
                if (linkUrl.startsWith(Blur.decode(""))) {
                    // Takes the piece after the first split match; if the separator is absent the
                    // array has one element and index 1 throws ArrayIndexOutOfBoundsException.
                    String shareUrl = linkUrl.split(UrlBuilder.decodeString(""))[1];
                    shareUrl += Preference.getCustNo(getApplicationContext());
                    shareText(shareUrl);
                } else {
                    Intent intent = new Intent(Blur.decode(""));
                    // When the URL contains the decoded marker, a decoded substring is replaced by
                    // the customer number before parsing.
                    if (linkUrl.contains(UrlBuilder.decodeString("")))
                        linkUrl = linkUrl.replace(Blur.decode(""),Preference.getCustNo(getApplicationContext()));
                    intent.setData(Uri.parse(linkUrl));
                    startActivity(intent);
                }
            }
        });

        contentLayout.addView(urlView);
    }

    /**
     * Reparses a date string from one decoded pattern into another; any failure, including a null
     * or unparsable input, yields an empty string. New formatter objects are created on each call,
     * so no SimpleDateFormat state is shared between calls.
     */
    public String isTrackedClass(String sDate) {
        try {
            SimpleDateFormat oldFmt = new SimpleDateFormat(ImageSaver.decodeString(""));
            SimpleDateFormat newFmt = new SimpleDateFormat(PointMapper.decodeXorString(""));
            return  newFmt.format(oldFmt.parse(sDate));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.title_07);
    }

    /**
     * Handles the two request codes this screen starts: 1004 closes the screen on success, and
     * 1005 redraws the barcode from the returned data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1004 :
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            // Only a successful 1005 result changes the barcode views; data must be non-null, and
            // timerText and dummyBarcodeImage exist only if addBarcodeView ran.
            case 1005:
                if (resultCode == RESULT_OK) {
                    timerText.setVisibility(View.GONE);
                    dummyBarcodeImage.setVisibility(View.GONE);
                    barcodeValue = data.getStringExtra(ImageSaver.decodeString(""));
                    barcodeText.setText(barcodeValue);
                    // showCustNoBarcode overwrites barcodeText with the customer number, so the
                    // value set just above is replaced on screen.
                    showCustNoBarcode();
                }
                break;
        }
    }

    /**
     * Encodes barcodeValue at sizes read from dimension resources, truncated to int pixels. Any
     * encoding exception is swallowed, leaving the text visible and the image without a new
     * bitmap.
     */
    public void showBarcode(){
        barcodeText.setVisibility(View.VISIBLE);
        barcodeImage.setVisibility(View.VISIBLE);
        barcodeText.setText(barcodeValue);

        try {
            Bitmap barcode = BarcodeEncoder.encodeAsBitmap(SessionManager.barcodeFormat,
                    barcodeValue,
                    (int) getResources().getDimension(R.dimen.large_barcode_width),
                    (int) getResources().getDimension(R.dimen.pay_barcode_height));
            barcodeImage.setImageBitmap(barcode);
            barcodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // barcodeValue is read at tap time, so the enlarged code shows whatever value
                    // the field holds then.
                    BarcodeFragment.showCode(CouponDetailActivity.this, barcodeValue, false);
                }
            });
        }
        catch (Exception e) {
        }

    }

    /**
     * Shows the customer number rather than barcodeValue: the text is first set to barcodeValue,
     * then overwritten with the customer number, and the bitmap encodes the customer number too.
     */
    public void showCustNoBarcode(){

        barcodeText.setVisibility(View.VISIBLE);
        barcodeImage.setVisibility(View.VISIBLE);
        barcodeText.setText(barcodeValue);
        String cusrNo = Preference.getCustNo(context);
        barcodeText.setText(cusrNo);
        try {
            Bitmap barcode = BarcodeEncoder.encodeAsBitmap(SessionManager.barcodeFormat,
                    Preference.getCustNo(this),
                    (int) getResources().getDimension(R.dimen.large_barcode_width),
                    (int) getResources().getDimension(R.dimen.pay_barcode_height));
            barcodeImage.setImageBitmap(barcode);
            barcodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BarcodeFragment.showCode(CouponDetailActivity.this, Preference.getCustNo(context), false);
                }
            });

        }
        catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageName="";

        if(couponInfo.get(PointMapper.decodeXorString("")) != null) {
            pageName = couponInfo.get(ImageSaver.decodeString("")).toString();
        }
        if(couponInfo.get(PointMapper.decodeXorString("")) != null) {
            pageName += couponInfo.get(ImageSaver.decodeString("")).toString();
        }

    }

    /**
     * Builds the request body from the customer number and the given coupon number; a failing put
     * is only printed, and the request is still sent with whatever was added.
     */
    public void useCoupon(String cpnNo) {
        String custNo = Preference.getCustNo(this);
        JSONObject object = new JSONObject();
        try {
            object.put(PointMapper.decodeXorString(""), custNo);
            object.put(ImageSaver.decodeString(""), cpnNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request(new UseCoupon(networkProcessor, object));
    }

    /**
     * For an MA21 reply, passes its pay token in a Bundle to the activity hosting
     * OfflinePaymentFragment and marks this screen's result OK.
     */
    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
        if(protocol instanceof MA21) {
            MA21 paymenttoken = (MA21) protocol;
            Bundle args = new Bundle();

            args.putString(PointMapper.decodeXorString(""), paymenttoken.getPayToken());
            HFragmentActivity.startFragmentActivity(CouponDetailActivity.this,
                    OfflinePaymentFragment.class.getName(),
                    BaseActivity.getMenuParams(true, true, false),
                    args);

            // setResult only records the result for the caller; this screen stays open.
            setResult(RESULT_OK);

        }
    }

    /**
     * Casts every IAPIProtocol success to UseCoupon and reads its result without using it.
     */
    @Override
    public void onSuccess(IAPIProtocol protocol) {
        super.onSuccess(protocol);

        UseCoupon useCoupon = (UseCoupon) protocol;
        useCoupon.getResult();
    }


    /**
     * With fingerprint authentication on, opens FingerPrintAuthActivity under 1005, whose success
     * redraws the customer-number barcode; otherwise opens PaymentAuthFragment with the current
     * owner card, which is not null-checked here.
     */
    public  void requestOverlayPermission(){

        if (useBioCert) {
            Intent intent = new Intent(this, FingerPrintAuthActivity.class);
            intent.putExtra(ImageSaver.decodeString(""), PointMapper.decodeXorString(""));
            startActivityForResult(intent, 1005);
        } else {
            Card current = HomeActivity.getOwnerCard();
            PaymentAuthFragment.startWithCard(this, current);

        }
    }


    /**
     * Stops the countdown when the screen leaves view; nothing in this class restarts it
     * afterwards.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(countdownTimer != null)
            countdownTimer.stop();
    }

    /**
     * Splits the remaining count into minutes and seconds, for example 125 gives 2 and 5, and
     * formats them with timerFormat.
     */
    @Override
    public void onFinishedAt(long diff) {
        final int min = (int)Math.floor(diff / 60);
        final int sec = (int)diff % 60;


        // The view is updated through runOnUiThread so it is touched on the main thread whichever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerText.setText(BroadcastActions.decodeString("") + String.format(timerFormat, min, sec));
            }
        });
    }

    /**
     * Records the timeout, closes any activity this screen started with request code 1001, then
     * shows a notice on the main thread.
     */
    @Override
    public void onFinished() {
        paymentTimedOut = true;
        finishActivity(1001);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HDialog.showNotice(CouponDetailActivity.this,
                        R.string.dialog_desc_payment_timeout,
                        new HDialog.OnHDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After dismissal the barcode value is cleared and the real
                                // barcode, its text and the timer are hidden, with the placeholder
                                // image shown in their place.
                                dialog.dismiss();
                                barcodeValue="";
                                barcodeText.setVisibility(View.GONE);
                                barcodeImage.setVisibility(View.GONE);
                                timerText.setVisibility(View.GONE);
                                dummyBarcodeImage.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
    }


    /**
     * The text goes into a send intent with decoded action, type and extra key, wrapped in a
     * chooser so the user picks the target app.
     */
    public void shareText(String customText){
        Intent sendIntent = new Intent(ImageSaver.decodeString(""));
        sendIntent.setType(PointMapper.decodeXorString(""));
        sendIntent.putExtra(ImageSaver.decodeString(""), customText);
        startActivity(Intent.createChooser(sendIntent,PointMapper.decodeXorString("")));
    }

    /**
     * Applies a downloaded bitmap to one image view, but only when the response URL matches,
     * ignoring case, the URL stored in the view's tag.
     */
    class HImageListener implements ImageLoader.ImageListener {
        public ImageView imageView;

        public HImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Volley's ImageLoader can call this first with isImmediate true and a null bitmap, then
         * again when loading completes; both calls take the same path.
         */
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getRequestUrl().equalsIgnoreCase((String) imageView.getTag())) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setPadding(0, 10, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setImageBitmap(response.getBitmap());
                imageView.setAdjustViewBounds(true);  // maintain the aspect ratio
                imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A failed load leaves the empty ImageView in the layout without a bitmap.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    @Override
    public void onError(McardResponse response) {

    }

    /**
     * Retrofit delivers these callbacks on the main thread. A flag becomes true only when its
     * string equals a decoded value; a failed call or unsuccessful response leaves both flags as
     * they were, false by default.
     */
    private void fetchPaymentAuth(String custNo) {
        RetrofitBuilder.createApi().getPaymentAuth(custNo).enqueue(new retrofit2.Callback<PaymentAuth>() {
            @Override
            public void onResponse(Call<PaymentAuth> call, Response<PaymentAuth> response) {
                if (response.isSuccessful()) {
                    // A successful response must have a non-null body with both fields set, since
                    // equals is called on them.
                    String useFast = response.body().getUseFastPayment();
                    String useBio = response.body().getUseBioCert();
                    useFastPayment = useFast.equals(BroadcastActions.decodeString(""));
                    useBioCert = useBio.equals(XecureSmartCertMgrMenu.decodeString(""));
                }
            }

            @Override
            public void onFailure(Call<PaymentAuth> call, Throwable t) {

            }
        });
    }

    /**
     * Page hits carry the given title and gaPageName, which are set in createContentView before
     * this is called.
     */
    private void sendGaPage(String sGaPageNm) {
        GAManager gaMngr = GAManager.getInstance(this);
        gaMngr.sendDataLogin(sGaPageNm, "", "", gaPageName);
    }

    /**
     * Every event is tagged with titleText, so it inherits the null title when the menu flag was
     * not 1, 2 or 3.
     */
    private void sendGaEvent(String action, String actionNm) {

        GAManager gaMngr = GAManager.getInstance(getApplicationContext());
        gaMngr.sendEventDataLogin(titleText, ImageSaver.decodeString(""), action, actionNm, "", "", gaPageName);
    }
}
