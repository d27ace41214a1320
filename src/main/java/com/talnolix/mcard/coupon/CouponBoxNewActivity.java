/*
 * Shows the user's coupon box. It reads a preselected coupon number and a coupon type from the
 * launching intent, sends an MC15 request built from four filter codes, and shows the reply in a
 * RecyclerView. The tab labels, two mutually exclusive filter checkboxes and a branch picker
 * started for result each change one of those codes and request the list again. Each successful
 * MC15 reply replaces coupons, passes mapped PinSetupViewModel rows through couponViewModel into
 * the adapter, and rebuilds couponItems, a parallel list of HashMaps shaped per coupon type. Item
 * clicks and a preselected coupon number open CouponDetailActivity with one of those maps, and
 * GAManager records the screen and each tap.
 */
package com.talnolix.mcard.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.BaseItem;
import com.ai.mcard.CouponAdapter;
import com.ai.mcard.DateUtil;
import com.ai.mcard.PinSetupViewModel;
import com.ai.mcard.CouponMapper2;
import com.ai.mcard.HttpPostTask;
import com.ai.mcard.ItemClickListener2;
import com.ai.mcard.ServerRequest;
import com.ai.mcard.StoreListViewModel;
import com.ai.mcard.StringPairListener;
import com.ai.mcard.TextUtil;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC15;
import com.talnolix.mcard.ui.NetworkBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every tab label, checkbox and checkbox row, and as the
 * StringPairListener callback for the HttpPostTask started in requestOverlayPermission.
 */
public class CouponBoxNewActivity extends NetworkBaseActivity implements View.OnClickListener, StringPairListener {

    /**
     * The activity itself, captured in createContentView and passed to the adapter, the layout
     * manager and HttpPostTask; it is null before createContentView runs.
     */
    private Context context;

    // 탭코드
    private String tabCode;
    // 필터코드
    private String filterCode;
    // 카테고리 코드
    private String categoryCode;
    // 지점 코드
    private String branchCode;
    // 선택된 쿠폰번호
    private String selectedCouponNo;
    // 쿠폰 타입
    private int couponType;
    // 화면 제목
    private String title;

    public LinearLayout couponBoxLayout, emptyCouponLayout,
            checkBoxLayout1, checkBoxLayout2, checkBoxLayout3;
    public CheckBox cbAll, cbBenefit, cbBranch;
    public TextView tab1Label, tab2Label;

    /**
     * Coupons from the most recent MC15 reply, null until the first one arrives; item clicks index
     * it by adapter position, so it must keep the same order as the rows shown.
     */
    private ArrayList<MC15.Coupon> coupons;

    public RecyclerView couponList;
    private CouponAdapter couponAdapter;

    private StoreListViewModel couponViewModel;

    /**
     * Request code that onActivityResult checks to recognise the result coming back from
     * ChangeBranchActivity.
     */
    private int branchRequestCode = 1001;

    public final int typeAll = 1;
    public final int typeBrand = 3;
    public final int typeStore = 4;
    public final int typeEvent = 5;

    /**
     * One HashMap per handled coupon, in the form CouponDetailActivity receives; buildCouponItems
     * replaces the whole list on each reply, and updateCouponMap and the preselected-coupon lookup
     * read from it.
     */
    public List<HashMap> couponItems = new ArrayList<>();

    /**
     * Holds the HttpPostTask most recently started by requestOverlayPermission; its outcome is
     * delivered to onResult.
     */
    public HttpPostTask couponLoader = null;

    /**
     * Builds the screen and starts the first load. The order matters: initDefaults needs
     * couponViewModel, setupAdapter hands the adapter the stores that initDefaults just cleared,
     * and requestCoupons sends the codes that initDefaults set.
     */
    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState) {

        View view = getLayoutInflater().inflate(R.layout.activity_coupon_box_new, null);
        context = CouponBoxNewActivity.this;

        couponViewModel = new ViewModelProvider(this).get(StoreListViewModel.class);

        // 상단 버튼 사용여부
        setShowClose(false);
        setShowNavigation(true, true, true);

        couponList = view.findViewById(R.id.rvList);
        cbAll = view.findViewById(R.id.cb01);
        cbBenefit = view.findViewById(R.id.cb02);
        cbBranch = view.findViewById(R.id.cb03);

        // The screen starts with only the first filter box checked; cbBranch is checked later, and
        // only after a branch has been chosen.
        cbAll.setChecked(true);
        cbBenefit.setChecked(false);
        cbBranch.setChecked(false);

        tab1Label = view.findViewById(R.id.tvTab1);
        tab2Label = view.findViewById(R.id.tvTab2);

        // The checkboxes and their surrounding rows (set below) share listeners, so a tap on
        // either one reaches the same onClick case.
        cbAll.setOnClickListener(this);
        cbBenefit.setOnClickListener(this);
        cbBranch.setOnClickListener(this);
        tab1Label.setOnClickListener(this);
        tab2Label.setOnClickListener(this);

        couponBoxLayout = view.findViewById(R.id.llCb);
        emptyCouponLayout = view.findViewById(R.id.llEmptyCoupon);

        checkBoxLayout1 = view.findViewById(R.id.llCheckBox1);
        checkBoxLayout2 = view.findViewById(R.id.llCheckBox2);
        checkBoxLayout3 = view.findViewById(R.id.llCheckBox3);

        checkBoxLayout1.setOnClickListener(this);
        checkBoxLayout2.setOnClickListener(this);
        checkBoxLayout3.setOnClickListener(this);

        Intent intent = getIntent();
        // Coupon number to open as soon as the list arrives; buildCouponItems uses it and then
        // sets it to null so it fires only once.
        selectedCouponNo = intent.getStringExtra(BaseItem.decodeString(""));
        // Defaults to 0 when the extra is missing; in that case onResume picks no title and the
        // detail intents get no screen-type extra.
        couponType = intent.getIntExtra(AmountFormat.xorDecode(""), 0);
        // Clears the stored selected coupon in Preference; the number used on this screen comes
        // only from the intent.
        Preference.setSelectedCoupon(CouponBoxNewActivity.this, "");

        initDefaults();

        setupAdapter();

        requestCoupons();

        return view;
    }

    /**
     * Sets title before super.onResume, so both the screen report and every later logGaEvent call
     * use it. A couponType outside 1 to 3 leaves title unchanged, which means null on the first
     * resume.
     */
    @Override
    public void onResume() {
        if (couponType == 1) {
            title = getResources().getString(R.string.coupons);
        } else if (couponType == 2) {
            title = getResources().getString(R.string.main_benefit_coupons);
        } else if (couponType == 3) {
            title = getResources().getString(R.string.pay_coupons);
        }

        isTrackedClass(title);
        super.onResume();
    }

    /**
     * Resets all four request codes and empties the view model's stores. branchCode becomes an
     * empty string, which refreshCheckBoxFromBranch treats as no branch chosen.
     */
    private void initDefaults() {
        // 기본 검색 조건 설정
        branchCode = "";
        categoryCode = BaseItem.decodeString("");
        tabCode = AmountFormat.xorDecode("");
        filterCode = BaseItem.decodeString("");
        couponViewModel.setStores(null);
    }

    /**
     * Creates the adapter once, over the view model's current stores; later replies give it new
     * lists through setItems instead of a new adapter.
     */
    private void setupAdapter() {

        couponAdapter = new CouponAdapter(context, couponViewModel.getStores(), new ItemClickListener2() {
            @Override
            public void onItemClick(int position, PinSetupViewModel item) {
                // position indexes coupons directly, so this relies on the adapter rows matching
                // coupons one to one and in the same order.
                String type = coupons.get(position).type;
                // 통합 데이터 중 현재 선택된 쿠폰 Map 데이터 추출
                HashMap map = updateCouponMap(coupons.get(position));

                // The action text joins the row's getNewPassword and getConfirmPassword values
                // around a separator string.
                logGaEvent(DateUtil.decodeXor(""), new StringBuilder()
                        .insert(0, item.getNewPassword()).append(ServerRequest.decryptString("")).append(item.getConfirmPassword()).toString());

                Intent intent = new Intent(CouponBoxNewActivity.this, CouponDetailActivity.class);
                intent.putExtra(DateUtil.decodeXor(""), map);
                // Screen types 1 to 3 are passed on unchanged; any other couponType adds no extra.
                if (couponType == 1) {
                    intent.putExtra(ServerRequest.decryptString(""), 1);
                } else if (couponType == 2) {
                    intent.putExtra(DateUtil.decodeXor(""), 2);
                } else if (couponType == 3) {
                    intent.putExtra(ServerRequest.decryptString(""), 3);
                }
                // A second number, 1 or 5, is chosen from the coupon's own type; a type that
                // matches neither adds nothing.
                if (type.equalsIgnoreCase(DateUtil.decodeXor(""))) {
                    intent.putExtra(ServerRequest.decryptString(""), 1);
                } else if (type.equalsIgnoreCase(DateUtil.decodeXor(""))) {
                    intent.putExtra(ServerRequest.decryptString(""), 5);
                }

                startActivity(intent);
            }
        });
        couponList.setAdapter(couponAdapter);
        couponList.setLayoutManager(new LinearLayoutManager(context));

    }

    /**
     * Index 0 selects the first tab and any other index selects the second. Each branch sets
     * categoryCode and tabCode, gives the chosen label the underline drawable, the point colour
     * and a bold face, resets the other label to white, grey and normal, and then reloads.
     * filterCode and branchCode are kept, so the tab and the filters combine.
     */
    public void selectTab(int index) {
        if (index == 0) {
            categoryCode = AmountFormat.xorDecode("");
            tabCode = BaseItem.decodeString("");

            tab1Label.setBackground(getResources().getDrawable(R.drawable.layout_tab_pointer_under_bar));
            tab1Label.setTextColor(getResources().getColor(R.color.point));
            tab1Label.setTypeface(null, Typeface.BOLD);

            tab2Label.setBackgroundColor(getResources().getColor(R.color.white));
            tab2Label.setTextColor(getResources().getColor(R.color.main_gray_89));
            tab2Label.setTypeface(null, Typeface.NORMAL);
        } else {
            categoryCode = AmountFormat.xorDecode("");
            tabCode = BaseItem.decodeString("");

            tab2Label.setBackground(getResources().getDrawable(R.drawable.layout_tab_pointer_under_bar));
            tab2Label.setTextColor(getResources().getColor(R.color.point));
            tab2Label.setTypeface(null, Typeface.BOLD);

            tab1Label.setBackgroundColor(getResources().getColor(R.color.white));
            tab1Label.setTextColor(getResources().getColor(R.color.main_gray_89));
            tab1Label.setTypeface(null, Typeface.NORMAL);
        }
        requestCoupons();
    }

    /**
     * Setting both boxes explicitly keeps cbAll and cbBenefit mutually exclusive. It also undoes
     * the toggle that a tap on an already checked box causes, so one of the two stays checked.
     * cbBranch and branchCode are left alone, so the branch filter still applies.
     */
    private void selectCheckBox(int index) {
        if (index == 0) {
            cbAll.setChecked(true);
            cbBenefit.setChecked(false);
            filterCode = BaseItem.decodeString("");
        } else {
            cbAll.setChecked(false);
            cbBenefit.setChecked(true);
            filterCode = AmountFormat.xorDecode("");
        }
        requestCoupons();
    }

    @Override
    public void onContentViewSet() {
        // Uses an image drawable as the screen title instead of text.
        setImageTitle(R.drawable.title_07);
    }

    @Override
    public void onClick(View view) {
        // Every case logs the tapped control's own text before it acts, so the logged action
        // matches what the user saw.
        switch (view.getId()) {
            case R.id.llCheckBox1:
            case R.id.cb01:
                logGaEvent(BaseItem.decodeString(""), cbAll.getText().toString());
                selectCheckBox(0);
                break;
            case R.id.llCheckBox2:
            case R.id.cb02:
                logGaEvent(AmountFormat.xorDecode(""), cbBenefit.getText().toString());
                selectCheckBox(1);
                break;
            case R.id.llCheckBox3:
            case R.id.cb03:
                // A tap toggles cbBranch by itself, so it is forced off here;
                // refreshCheckBoxFromBranch sets it again only when the picker returns RESULT_OK.
                cbBranch.setChecked(false);
                logGaEvent(BaseItem.decodeString(""), cbBranch.getText().toString());
                Intent intent = new Intent(this, ChangeBranchActivity.class);
                startActivityForResult(intent, branchRequestCode);
                break;
            // Tab taps log the label text, then selectTab restyles both labels and reloads the
            // list.
            case R.id.tvTab2:
                logGaEvent(AmountFormat.xorDecode(""), tab2Label.getText().toString());
                selectTab(1);
                break;
            case R.id.tvTab1:
                logGaEvent(BaseItem.decodeString(""), tab1Label.getText().toString());
                selectTab(0);
                break;
        }
    }

    /**
     * Sends one MC15 request with the current four codes through the inherited request method, and
     * the reply is handled in onSuccess. Every filter change calls this, so quick taps can send
     * several requests, and the list ends up showing whichever MC15 reply succeeds last.
     */
    public void requestCoupons() {
        MC15 protocol = new MC15(networkProcessor, categoryCode, tabCode, filterCode, branchCode);
        request(protocol);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the branch picker changes branchCode. Any other result leaves the
        // previous code in place, and cbBranch stays unchecked from the tap.
        if (requestCode == branchRequestCode) {    // 지점 선택 결과
            if (resultCode == RESULT_OK) {
                branchCode = data.getStringExtra(AmountFormat.xorDecode(""));
                requestCoupons();
                // The checkbox is updated from the new code right after the reload request,
                // without waiting for the reply.
                refreshCheckBoxFromBranch();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshCheckBoxFromBranch() {
        // cbBranch is checked exactly when branchCode is non-empty; branchCode must not be null
        // here.
        cbBranch.setChecked(!branchCode.equalsIgnoreCase(""));
    }

    /**
     * Finds the couponItems entry for a clicked coupon. Depending on coupon.type, it compares one
     * stored key with cpnNo, eventCd or C_NO, writes the brand name (empty when brndNm is empty)
     * and a few display fields into that entry, and returns it. Because the stored map is changed
     * in place, the additions last until buildCouponItems rebuilds the list.
     */
    private HashMap updateCouponMap(MC15.Coupon coupon) {
        HashMap results = new HashMap();

        String brndNm = "";
        if (TextUtil.isNonEmpty(coupon.brndNm)) {
            brndNm = coupon.brndNm;
        }

        for (HashMap item : couponItems) {
            if (coupon.type.equalsIgnoreCase(BaseItem.decodeString(""))) {
                if (item.get(AmountFormat.xorDecode("")).toString().equalsIgnoreCase(coupon.cpnNo)) {
                    item.put(BaseItem.decodeString(""), "");
                    item.put(AmountFormat.xorDecode(""), brndNm);
                    item.put(BaseItem.decodeString(""), 1);
                    return item;
                }
            } else if (coupon.type.equalsIgnoreCase(AmountFormat.xorDecode(""))) {
                if (item.get(BaseItem.decodeString("")).toString().equalsIgnoreCase(coupon.eventCd)) {
                    item.put(AmountFormat.xorDecode(""), coupon.guide);
                    item.put(BaseItem.decodeString(""), brndNm);
                    return item;
                }
            } else if (coupon.type.equalsIgnoreCase(AmountFormat.xorDecode(""))) {
                // C_NO is turned into a String by concatenation so that equalsIgnoreCase can
                // compare it with the stored value's text.
                if (item.get(BaseItem.decodeString("")).toString().equalsIgnoreCase(coupon.C_NO + "")) {
                    item.put(AmountFormat.xorDecode(""), coupon.C_STORE_NM);
                    item.put(BaseItem.decodeString(""), brndNm);
                    return item;
                }
            }
        }
        return results;
    }

    /**
     * Posts in the background to Environment.COUPON_URL with a parameter string built around the
     * stored customer number. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
     * instead of waiting behind them on the serial executor, and the outcome arrives in onResult.
     */
    public void requestOverlayPermission() {
        String custNo = Preference.getCustNo(this);
        String url = AmountFormat.xorDecode("") + custNo + BaseItem.decodeString("");

        couponLoader = new HttpPostTask(context);
        couponLoader.callback = CouponBoxNewActivity.this;
        couponLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Environment.COUPON_URL, url});
    }

    /**
     * super runs first so the base activity handles the reply, and after that only MC15 replies
     * update this screen.
     */
    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);

        if (protocol instanceof MC15) {
            coupons = ((MC15) protocol).getCouponList();
            // The adapter rows come from CouponMapper2, while couponItems is rebuilt below from
            // the same coupons list, so both views of the data come from one reply.
            ArrayList<PinSetupViewModel> items = CouponMapper2.toCouponItems(coupons);
            couponViewModel.setStores(items);
            couponAdapter.setItems(couponViewModel.getStores());
            // The empty-state layout is updated before notifyDataSetChanged redraws the rows.
            showEmptyView(items);
            couponAdapter.notifyDataSetChanged();

            buildCouponItems();
        }
    }

    /**
     * Turns each coupon into a HashMap for CouponDetailActivity, with separate layouts for store,
     * plain and event coupons chosen by c.type; a coupon whose type matches none of them adds no
     * entry. The list is replaced rather than added to, so a filter change never leaves stale
     * entries. A date or use-type field that is not a number throws NumberFormatException and
     * stops the build partway.
     */
    public void buildCouponItems() {
        couponItems = new ArrayList<>();

        if (coupons != null) {
            for (MC15.Coupon c : coupons) {
                if (c.type.equals(AmountFormat.xorDecode(""))) {          // Store Coupon
                    HashMap storeCoupon = new HashMap();

                    // Store coupons are tagged with the number 3 in their map.
                    storeCoupon.put(BaseItem.decodeString(""), 3);

                    storeCoupon.put(AmountFormat.xorDecode(""), c.C_NO);
                    storeCoupon.put(BaseItem.decodeString(""), c.C_ORDER);
                    storeCoupon.put(AmountFormat.xorDecode(""), c.C_LIST_ICON);
                    storeCoupon.put(BaseItem.decodeString(""), c.C_IS_NEW);
                    storeCoupon.put(AmountFormat.xorDecode(""), c.C_IS_NCLOSE);

                    // A null title part is stored as an empty string instead of null.
                    if (c.C_TITLE1_B != null) {
                        storeCoupon.put(BaseItem.decodeString(""), c.C_TITLE1_B);
                    } else {
                        storeCoupon.put(AmountFormat.xorDecode(""), "");
                    }
                    if (c.C_TITLE1_N != null) {
                        storeCoupon.put(BaseItem.decodeString(""), c.C_TITLE1_N);
                    } else {
                        storeCoupon.put(AmountFormat.xorDecode(""), "");
                    }

                    if (c.C_TITLE2_B != null) {
                        storeCoupon.put(BaseItem.decodeString(""), c.C_TITLE2_B);
                    } else {
                        storeCoupon.put(AmountFormat.xorDecode(""), "");
                    }
                    if (c.C_TITLE2_N != null) {
                        storeCoupon.put(BaseItem.decodeString(""), c.C_TITLE2_N);
                    } else {
                        storeCoupon.put(AmountFormat.xorDecode(""), "");
                    }

                    storeCoupon.put(BaseItem.decodeString(""), c.C_START_DT);
                    storeCoupon.put(AmountFormat.xorDecode(""), c.C_END_DT);

                    // The use list is copied into plain maps, with its size stored next to it.
                    // Each entry carries its number and type plus fields chosen by CU_TYPE: a link
                    // and title, or a barcode type with a barcode number only for one barcode
                    // type, or otherwise an image. C_USE_LIST must not be null.
                    storeCoupon.put(BaseItem.decodeString(""), c.C_USE_LIST.size());
                    ArrayList<HashMap> clist2 = new ArrayList<>();
                    for (MC15.C_USE_LIST_ITEM e : c.C_USE_LIST) {
                        HashMap item2 = new HashMap();
                        item2.put(AmountFormat.xorDecode(""), e.CU_NO);
                        item2.put(BaseItem.decodeString(""), e.CU_TYPE);

                        if (e.CU_TYPE.equals(AmountFormat.xorDecode(""))) {
                            item2.put(BaseItem.decodeString(""), e.CU_URL);
                            item2.put(AmountFormat.xorDecode(""), e.CU_TITLE);
                        } else if (e.CU_TYPE.equals(BaseItem.decodeString(""))) {
                            item2.put(AmountFormat.xorDecode(""), e.CU_BCODE_TYPE);
                            if (e.CU_BCODE_TYPE.equals(BaseItem.decodeString(""))) {
                                item2.put(AmountFormat.xorDecode(""), e.CU_BCODE_NO);
                            }
                        } else {
                            item2.put(BaseItem.decodeString(""), e.CU_IMG);
                        }
                        clist2.add(item2);
                    }
                    storeCoupon.put(AmountFormat.xorDecode(""), clist2);

                    // C_USE_TYPE is stored as text but must parse as an integer for the PIN check
                    // below.
                    storeCoupon.put(BaseItem.decodeString(""), c.C_USE_TYPE);
                    // 사용 유형이 0보다 크면 PIN 번호 추가
                    if (Integer.parseInt(c.C_USE_TYPE) > 0) {
                        storeCoupon.put(AmountFormat.xorDecode(""), c.C_USE_PIN);
                    }

                    storeCoupon.put(BaseItem.decodeString(""), c.C_LOCATION);
                    storeCoupon.put(AmountFormat.xorDecode(""), c.C_BENEFIT);
                    storeCoupon.put(BaseItem.decodeString(""), c.C_DESC);

                    couponItems.add(storeCoupon);
                } else if (c.type.equals(BaseItem.decodeString(""))) {           // Coupon
                    // Plain coupons are keyed by cpnNo, which the preselected-coupon lookup and
                    // updateCouponMap compare against.
                    HashMap barCouponItem = new HashMap();
                    barCouponItem.put(AmountFormat.xorDecode(""), c.cpnNo);
                    barCouponItem.put(BaseItem.decodeString(""), 1);
                    barCouponItem.put(AmountFormat.xorDecode(""), c.cpnNm);
                    barCouponItem.put(BaseItem.decodeString(""), "");
                    barCouponItem.put(AmountFormat.xorDecode(""), 1);
                    barCouponItem.put(BaseItem.decodeString(""), c.issuedDt);
                    barCouponItem.put(AmountFormat.xorDecode(""), c.validDt);

                    // stateString starts from a default and is replaced by one of three values
                    // when cpnNm contains the matching marker, with the first match winning. It
                    // later prefixes the display name and sits in the middle of the html text.
                    String stateString = BaseItem.decodeString("");
                    if (c.cpnNm.contains(AmountFormat.xorDecode(""))) {
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                        stateString = BaseItem.decodeString("");
                    } else if (c.cpnNm.contains(AmountFormat.xorDecode(""))) {
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                        stateString = BaseItem.decodeString("");
                    } else if (c.cpnNm.contains(AmountFormat.xorDecode(""))) {
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                        stateString = BaseItem.decodeString("");
                    }
                    barCouponItem.put(AmountFormat.xorDecode(""), BaseItem.decodeString(""));

                    // 7일 이내 만료 여부
                    int validDt = Integer.parseInt(c.validDt.trim());
                    // The dates are compared as integers, so validDt and the formatted date must
                    // share one all-digit layout with larger units first for the order to hold.
                    // For example, with a limit of 500, a validDt of 480 counts as expiring and
                    // 520 does not.
                    int expiredDt = Integer.parseInt(DateUtil.addDaysFromNow(7, AmountFormat.xorDecode("")));
                    if (validDt <= expiredDt) {
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    } else {
                        barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    }

                    // The second flag depends on whether validDt is later than the date seven days
                    // back.
                    validDt = Integer.parseInt(c.validDt.trim());
                    expiredDt = Integer.parseInt(DateUtil.addDaysFromNow(-7, BaseItem.decodeString("")));
                    if (validDt > expiredDt) {
                        barCouponItem.put(AmountFormat.xorDecode(""), BaseItem.decodeString(""));
                    } else {
                        barCouponItem.put(AmountFormat.xorDecode(""), BaseItem.decodeString(""));
                    }

                    String type = AmountFormat.xorDecode("");
                    barCouponItem.put(BaseItem.decodeString(""), type);

                    StringBuffer html = new StringBuffer()
                            .append(type)
                            .append(AmountFormat.xorDecode(""))
                            .append(new StringBuilder().insert(0, BaseItem.decodeString("")).append(stateString).append(AmountFormat.xorDecode("")).toString())
                            .append(BaseItem.decodeString(""))
                            .append(AmountFormat.xorDecode(""))
                            .append(BaseItem.decodeString(""))
                            .append(AmountFormat.xorDecode(""));

                    barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));

                    // The display name is stateString followed by the third piece of cpnNm. split
                    // takes a regular expression, and cpnNm must split into at least three pieces
                    // or ArrayIndexOutOfBoundsException is thrown.
                    String cpnNm = new StringBuilder().insert(0, stateString).append(AmountFormat.xorDecode("")).append(c.cpnNm.split(BaseItem.decodeString(""))[2]).append(AmountFormat.xorDecode("")).toString();

                    barCouponItem.put(BaseItem.decodeString(""), cpnNm);
                    barCouponItem.put(BaseItem.decodeString(""), html);
                    barCouponItem.put(AmountFormat.xorDecode(""), "");
                    barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    barCouponItem.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    barCouponItem.put(BaseItem.decodeString(""), new ArrayList<>());
                    couponItems.add(barCouponItem);
                } else if (c.type.equals(AmountFormat.xorDecode(""))) {          // Event Coupon
                    // Event coupons are keyed by eventCd and tagged with the number 5.
                    HashMap eventCoupon = new HashMap();
                    eventCoupon.put(AmountFormat.xorDecode(""), c.eventCd);
                    eventCoupon.put(BaseItem.decodeString(""), 1);
                    eventCoupon.put(AmountFormat.xorDecode(""), c.guide);
                    eventCoupon.put(BaseItem.decodeString(""), "");
                    eventCoupon.put(AmountFormat.xorDecode(""), 5);

                    // The constant-first equals tolerates a null eppType. When eppType matches and
                    // endDt is already earlier than today, both date fields show today's date;
                    // otherwise startDt and endDt are stored as given.
                    if (BaseItem.decodeString("").equals(c.eppType)
                            && Integer.parseInt(c.endDt.trim()) < Integer.parseInt(DateUtil.formatNow(AmountFormat.xorDecode("")))) {
                        eventCoupon.put(BaseItem.decodeString(""), DateUtil.formatNow(AmountFormat.xorDecode("")));
                        eventCoupon.put(BaseItem.decodeString(""), DateUtil.formatNow(AmountFormat.xorDecode("")));
                    } else {
                        eventCoupon.put(BaseItem.decodeString(""), c.startDt);
                        eventCoupon.put(AmountFormat.xorDecode(""), c.endDt);
                    }

                    // eppMth2 is formatted as a number for display; the same value also feeds the
                    // range text below.
                    eventCoupon.put(BaseItem.decodeString(""), AmountFormat.formatNumber(c.eppMth2));
                    eventCoupon.put(AmountFormat.xorDecode(""), "");
                    eventCoupon.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));

                    // 7일 이내 만료 여부
                    int stDt = Integer.parseInt(c.endDt.trim());
                    // Compares the event's endDt with the date seven days ahead, the same numeric
                    // test that plain coupons apply to validDt.
                    int edDt = Integer.parseInt(DateUtil.addDaysFromNow(7, BaseItem.decodeString("")));
                    if (stDt <= edDt) {
                        eventCoupon.put(AmountFormat.xorDecode(""), BaseItem.decodeString(""));
                    } else {
                        eventCoupon.put(AmountFormat.xorDecode(""), BaseItem.decodeString(""));
                    }

                    // Here the second flag uses startDt and depends on whether the event started
                    // later than the date seven days back.
                    int evStDt = Integer.parseInt(c.startDt.trim());
                    edDt = Integer.parseInt(DateUtil.addDaysFromNow(-7, AmountFormat.xorDecode("")));
                    if (evStDt > edDt) {
                        eventCoupon.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    } else {
                        eventCoupon.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    }

                    eventCoupon.put(BaseItem.decodeString(""), c.objStoreNm);
                    eventCoupon.put(AmountFormat.xorDecode(""), c.objTcpNm);
                    eventCoupon.put(BaseItem.decodeString(""), c.objType);
                    eventCoupon.put(AmountFormat.xorDecode(""), c.guide);
                    eventCoupon.put(BaseItem.decodeString(""), c.kind);

                    // One specific cpnCnt value gets a fixed label; any other count is stored with
                    // a suffix appended.
                    if (AmountFormat.xorDecode("").equals(c.cpnCnt)) {
                        eventCoupon.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    } else {
                        eventCoupon.put(BaseItem.decodeString(""), c.cpnCnt + AmountFormat.xorDecode(""));
                    }

                    StringBuffer help = new StringBuffer()
                            .append(BaseItem.decodeString(""))
                            .append(AmountFormat.xorDecode(""))
                            .append(BaseItem.decodeString(""))
                            .append(AmountFormat.xorDecode(""))
                            .append(BaseItem.decodeString(""))
                            .append(AmountFormat.xorDecode(""));

                    eventCoupon.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    eventCoupon.put(BaseItem.decodeString(""), "");

                    // Equal eppMth1 and eppMth2 give a single-value text, and different values
                    // give a range; both start with the formatted eppBotAmt.
                    if (c.eppMth1.equals(c.eppMth2)) {
                        eventCoupon.put(AmountFormat.xorDecode(""), AmountFormat.formatUnit(c.eppBotAmt) + BaseItem.decodeString("") + AmountFormat.formatNumber(c.eppMth1) + AmountFormat.xorDecode(""));
                    } else {
                        eventCoupon.put(BaseItem.decodeString(""), AmountFormat.formatUnit(c.eppBotAmt) + AmountFormat.xorDecode("") + AmountFormat.formatNumber(c.eppMth1) + BaseItem.decodeString("") + AmountFormat.formatNumber(c.eppMth2) + AmountFormat.xorDecode(""));
                    }

                    // help, like html above, is stored as the StringBuffer object.
                    eventCoupon.put(BaseItem.decodeString(""), help);
                    eventCoupon.put(AmountFormat.xorDecode(""), "");
                    eventCoupon.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    eventCoupon.put(BaseItem.decodeString(""), AmountFormat.xorDecode(""));
                    eventCoupon.put(BaseItem.decodeString(""), new ArrayList<>());

                    couponItems.add(eventCoupon);
                }

                // 선택된 쿠폰이 있으면 상세 화면으로 이동
                if (selectedCouponNo != null && !selectedCouponNo.equals("")) {
                    // This lookup sits inside the per-coupon loop, so after each coupon it
                    // searches the entries built so far. Clearing selectedCouponNo on the first
                    // match opens the detail screen only once, and a number that never matches is
                    // kept and tried again on later replies.
                    if (couponItems.size() > 0) {
                        for (int i = 0; i < couponItems.size(); i++) {
                            if (couponItems.get(i).get(AmountFormat.xorDecode("")).toString().equalsIgnoreCase(selectedCouponNo)) {
                                Intent intent = new Intent(CouponBoxNewActivity.this, CouponDetailActivity.class);
                                intent.putExtra(BaseItem.decodeString(""), couponItems.get(i));
                                // Passes the screen type on exactly as the item-click path does,
                                // so a preselected coupon opens with the same extras as a tapped
                                // one.
                                if (couponType == 1) {
                                    intent.putExtra(AmountFormat.xorDecode(""), 1);
                                } else if (couponType == 2) {
                                    intent.putExtra(BaseItem.decodeString(""), 2);
                                } else if (couponType == 3) {
                                    intent.putExtra(AmountFormat.xorDecode(""), 3);
                                }
                                startActivity(intent);
                                selectedCouponNo = null;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles only the empty-state layout; the list itself is not hidden and still shows whatever
     * rows the adapter holds.
     */
    public void showEmptyView(ArrayList<PinSetupViewModel> items) {
        if (items.isEmpty()) {
            emptyCouponLayout.setVisibility(View.VISIBLE);
        } else {
            emptyCouponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports title as the screen name, with the other three fields sent empty.
     */
    private void isTrackedClass(String screenName) {
        GAManager.getInstance(this)
                .sendDataLogin(screenName, "", "", "");
    }

    /**
     * 공통으로 사용할 GA이벤트
     */
    private void logGaEvent(String gaLabel, String action) {
        // Sends title, a fixed value, the given label and action, with the last three fields
        // empty; title is whatever onResume last set.
        GAManager.getInstance(getApplicationContext())
                .sendEventDataLogin(title,
                        BaseItem.decodeString(""),
                        gaLabel,
                        action,
                        "",
                        "",
                        "");

    }

    /**
     * Callback for the HttpPostTask started in requestOverlayPermission; it takes no action on
     * successYN or result.
     */
    @Override
    public void onResult(String successYN, String result) {

    }

}
