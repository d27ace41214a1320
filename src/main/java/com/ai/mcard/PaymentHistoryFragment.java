/*
 * Shows a card's payment history: a header with current and previous bill amounts, limit details
 * and a date-range search, above a paged list of statements. Each onResume asks the ViewModel for
 * the bill list, and its success signal reaches isTrackClassName. That method stores the current
 * and previous bill items, requests the first statement page once, and sends an MC03 limit request
 * whose onSuccess fills the header. Statement pages are appended to the shared statements list
 * that backs StatementAdapter. The date pickers and adjustEndDate write the search text fields,
 * which later parsing reads by fixed positions (year at 0-3, month at 5-6, day at 8-9).
 */
package com.ai.mcard;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.log.Logger;
import com.talnolix.mcard.my.MyMonthlyBillActivity;
import com.talnolix.mcard.network.data.NewStatement;
import com.talnolix.mcard.network.data.Statement;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC03;
import com.talnolix.mcard.network.retrofit.req.MR07Request;
import com.talnolix.mcard.network.retrofit.req.MR08Request;
import com.talnolix.mcard.network.retrofit.res.BillItem;
import com.talnolix.mcard.network.retrofit.res.MR07Response;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDatePickerDialog;
import com.talnolix.mcard.ui.dialog.HLoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 결제내역 메인 클래스
 *
 */

public class PaymentHistoryFragment extends NetworkFragment implements DatePicker.OnDateChangedListener, DatePickerDialog.OnDateSetListener{
    public final static int REQUEST_STATEMENTS = 0;
    public final static int REQUEST_BILL = 1;
    public final static int REQUEST_THIRD = 2;
    public final static int REQUEST_FOURTH = 3;
    /**
     * 한페이지의 기본필드
     */
    public final static int DEFAULT_PAGE_SIZE = 20;
    /**
     * Context
     */
    public Context context;
    /**
     * 장식 View 1
     */
    private View dividerView;
    /**
     * 정보를 보여주는 View
     */
    private ListView historyListView;

    /**
     * 정보를 보여주는 View Adapater.
     */
    private StatementAdapter historyAdapter;
    /**
     * 정보처리를 위한 ViewModel
     */
    private CardUseListViewModel historyViewModel;
    /**
     * 장식 View
     */
    private View headerView;
    /**
     * 요청 View
     */
    private View rootView;
    public TextView dateText;
    public TextView dateGenText;
    public TextView periodText;
    public TextView payDateText;
    public TextView payAmountText;
    public TextView limitUseText;
    public TextView limitRemainText;
    public TextView limitUpText;
    public TextView billDateText;
    public TextView billAmountText;
    public TextView bankText;
    /**
     * 요청시작날짜
     */
    TextView searchStartText;
    /**
     * 요청마감날짜
     */
    TextView searchEndText;
    /**
     * 더보기
     */
    ImageView arrowImage;
    public HLoadingDialog progressDialog;
    private TextView btnMonth1;
    private TextView btnMonth3;
    private TextView btnMonth6;
    private TextView btnMonth12;
    /**
     * 자세한 정보 View
     */
    LinearLayout detailAreaLayout;
    /**
     * 한계정보 View
     */
    private LinearLayout limitAreaLayout;
    private LinearLayout limitUpLayout;
    private LinearLayout limitChangeLayout;
    /**
     * 검색View
     */

    private LinearLayout searchLayout;
    LinearLayout verticalLineLayout;

    /**
     * One listener serves every clickable header view, so it must tell them apart by the view it
     * receives; it is built with this fragment so it can reach the fragment's state.
     */
    public View.OnClickListener clickListener = new HistoryClickListener(this);
    /**
     * data
     */
    public final int pageSize = PaymentHistoryFragment.DEFAULT_PAGE_SIZE;
    /**
     * Pages are one-based; the first statement request passes 1.
     */
    public int pageIndex = 1;
    /**
     * Backs StatementAdapter; each statement response is appended with addAll, and nothing in this
     * class clears it.
     */
    List<Statement> statements = new ArrayList<>();
    private ArrayList<BillItem> billItems2 = null;
    private BillItem currentBill = null;
    private BillItem previousBill = null;
    boolean isLoading = false;
    public int monthOffset = 0;
    /**
     * Set after each statement page from the response count and read outside this class to decide
     * whether another page can be requested.
     */
    boolean hasMore = false;
    /**
     * Reset to false when a statement page arrives, so a new page request can be made.
     */
    boolean isRequesting = false;
    /**
     * Guards the first statement request: bill-list success comes on every resume, but only the
     * first one triggers requestStatements(1).
     */
    private boolean pendingInitialLoad = false;
    private int totalCount = 0;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives while the fragment
     * is resumed.
     */
    private BroadcastReceiver refreshReceiver = new NotificationLogReceiver(this);
    /**
     * 결제내역 조회에 PaymentHistoryFragment를 생성하며 설정한다.
     *
     * @return 새로 생성된 PaymentHistoryFragment
     */
    public static PaymentHistoryFragment newInstance(String param1, String param2) {
        PaymentHistoryFragment fragment = new PaymentHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Kept for later use by the loading dialog and by receiver registration in onResume and
        // onPause, so those depend on onCreate having run.
        context = getContext();
        // Offset 0 selects the current bill in isTrackClassName and is also sent as a statement
        // request field.
        monthOffset = 0;
        progressDialog = new HLoadingDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent because the ListView owns it as a header view rather than the
        // fragment container.
        headerView = inflater.inflate(R.layout.fragment_main_history_header, null, false);
        rootView = inflater.inflate(R.layout.fragment_main_history, container, false);


        dividerView = (View) headerView.findViewById(R.id.vDivider);
        // 기본정보
        payDateText = headerView.findViewById(R.id.tvPayDate);
        payAmountText = headerView.findViewById(R.id.tvPayAmount);
        // 한계정보
        limitUseText = headerView.findViewById(R.id.tvLimitUse);
        limitRemainText = headerView.findViewById(R.id.tvLimitRemain);
        limitUpText = headerView.findViewById(R.id.tvLimitUp);
        billDateText = headerView.findViewById(R.id.tvBillDate);
        billAmountText = headerView.findViewById(R.id.tvBillAmount);
        bankText = headerView.findViewById(R.id.tvBank);
        //자세한 정보
        dateText = headerView.findViewById(R.id.tvDate);
        periodText = headerView.findViewById(R.id.tvPeriod);
        dateGenText = headerView.findViewById(R.id.tvDateGen);


        searchStartText = headerView.findViewById(R.id.searchStart);
        searchEndText = headerView.findViewById(R.id.searchEnd);


        btnMonth1 = headerView.findViewById(R.id.btnMonth1);
        btnMonth3 = headerView.findViewById(R.id.btnMonth3);
        btnMonth6 = headerView.findViewById(R.id.btnMonth6);
        btnMonth12 = headerView.findViewById(R.id.btnMonth12);

        searchLayout = headerView.findViewById(R.id.llSearch);
        arrowImage = headerView.findViewById(R.id.ivArrow);
        detailAreaLayout = headerView.findViewById(R.id.llDetailArea);
        limitAreaLayout = headerView.findViewById(R.id.llLimitArea);
        limitUpLayout = headerView.findViewById(R.id.llLimitUp);
        limitChangeLayout = headerView.findViewById(R.id.llLimitChange);
        verticalLineLayout = headerView.findViewById(R.id.llHistoryVerticalLine);

        // event
        searchStartText.setOnClickListener(clickListener);
        searchEndText.setOnClickListener(clickListener);
        arrowImage.setOnClickListener(clickListener);
        btnMonth1.setOnClickListener(clickListener);
        btnMonth3.setOnClickListener(clickListener);
        btnMonth6.setOnClickListener(clickListener);
        btnMonth12.setOnClickListener(clickListener);
        searchLayout.setOnClickListener(clickListener);
        billAmountText.setOnClickListener(clickListener);
        headerView.findViewById(R.id.llExpAmount).setOnClickListener(clickListener);
        limitAreaLayout.setOnClickListener(clickListener);


        // Listview
        historyListView = rootView.findViewById(R.id.lvHistoryList);
        // Added before setAdapter, which older Android versions require for header views; passing
        // false keeps the header from being selectable as a list item.
        historyListView.addHeaderView(headerView, null, false);

        // Save state
        Parcelable state = historyListView.onSaveInstanceState();

        // Setup adapter
        historyAdapter = new StatementAdapter(this, getActivity(), 0);
        historyListView.setAdapter(historyAdapter);

        // Restore previous state (including selected item index and scroll position)
        historyListView.onRestoreInstanceState(state);


        // The default range runs from seven days ago to today, formatted with a decoded pattern;
        // the substring parsing in the picker and adjustEndDate methods assumes this layout.
        searchStartText.setText(DateUtil.addDaysFromNow(-7, StringDecoderA.decodeString("")));
        searchEndText.setText(DateUtil.addDaysFromNow(0, StringDecoderA.decodeString("")));

        // The ViewModel is scoped to this fragment, and its factory receives the application and
        // the network processor inherited from NetworkFragment.
        historyViewModel = new ViewModelProvider(this,
                new ViewModelFactory(getActivity().getApplication(), networkProcessor)).get(CardUseListViewModel.class);

        // ViewModel errors go to the base class handler, so error display stays shared with other
        // network fragments.
        historyViewModel.getShowError().observe(getViewLifecycleOwner(), e -> {
            super.onError(e);
        });
        // Success signals carry a name string, and isTrackClassName dispatches on it to tell
        // statement results from bill results.
        historyViewModel.isSuccess().observe(getViewLifecycleOwner(), this::isTrackClassName);


        // Paging on scroll is handled by this listener, which reads and updates this fragment's
        // paging fields.
        historyListView.setOnScrollListener(new HistoryScrollListener(this));


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the statement query from stored customer identity, the page index, today's date, the
     * search start and end texts (with each match of a decoded pattern removed and a decoded
     * suffix added) and monthOffset as text. The answer arrives through the ViewModel's success
     * signal.
     */
    void requestStatements(int pageIndex) {


        MR07Request statementsRequest = new MR07Request(StringDecoderA.decodeString(""),
                Preference.getUUID(getActivity()),
                Preference.getCustNo(getActivity()),
                StringDecoderA.decodeString(""),
                pageIndex,
                DateUtil.addDaysFromNow(0, StringDecoderA.decodeString("")) + StringDecoderA.decodeString(""),
                searchStartText.getText().toString().replaceAll(StringDecoderA.decodeString(""), "") + StringDecoderA.decodeString(""),
                searchEndText.getText().toString().replaceAll(StringDecoderA.decodeString(""), "") + StringDecoderA.decodeString(""),
                String.valueOf(monthOffset),
                StringDecoderA.decodeString(""),
                null
        );

        historyViewModel.requestCardUseList(statementsRequest);
    }

    /**
     * The order is fixed: the bill-list result (second branch) must arrive first, then the
     * statement result (first branch) follows from the request that branch makes.
     */
    public void isTrackClassName(String sucessName) {
        if (sucessName.equals(StringDecoderA.decodeString(""))) {
            progressDialog.dismiss();

            isRequesting = false;

            MR07Response cardUseResponse = historyViewModel.cardUseResponse;
            ArrayList<NewStatement> newstatements = historyViewModel.newStatements;
            // The response count decides hasMore below, and the newly arrived statements are
            // appended, not replacing earlier pages.
            totalCount = cardUseResponse.getCount();

            statements.addAll(newstatements);
            if (statements.size() > 0) {
                // The divider is shown only when at least one statement exists across all loaded
                // pages.
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }

            // Only an exact match with the page size means more: a count of 20 sets hasMore, while
            // 13 marks the last page.
            if (totalCount == DEFAULT_PAGE_SIZE) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            if (statements != null && statements.size() > 0) {
                historyAdapter.notifyDataSetChanged();
            }

        } else if (sucessName.equals(StringDecoderA.decodeString(""))) {
            progressDialog.dismiss();
            billItems2 = historyViewModel.billItems;

            // Offset monthOffset (0 at start) picks the current bill and offset 1 the previous
            // one; either may come back null, and onSuccess checks for that.
            currentBill = MyMonthlyBillActivity.findBillItem
                    (monthOffset, billItems2);
            previousBill = MyMonthlyBillActivity.findBillItem
                    (1, billItems2);

            // Only the first bill result starts statement loading; later resumes refresh the bill
            // items and limits but not the list.
            if (!pendingInitialLoad) {
                pendingInitialLoad = true;
                requestStatements(1);
            }
            // The limit request is sent on every bill result, so onSuccess always runs after
            // currentBill and previousBill have been set.
            request(new MC03(networkProcessor, Preference.getCustNo
                    (getActivity())), false);
        }
    }


    @Override
    public void onSuccess(IProtocol protocol) {
        // The base class handles the protocol first; only MC03 results fill fields here.
        super.onSuccess(protocol);


        // 한도상세
        if (protocol instanceof MC03) {
            MC03 response = (MC03) protocol;

            // Amounts are number-formatted and suffixed with the currency string resource.
            limitUseText.setText(AmountFormat.formatLong(response.getBaseLimit()) +
                    getActivity().getString(R.string.main_payment_won));
            limitRemainText.setText(AmountFormat.formatLong(response.getRemainLimit()) +
                    getActivity().getString(R.string.main_payment_won));
            // 한시적 상향금액 표시
            limitUpText.setText(AmountFormat.formatLong(response.getLifTotAmt()) +
                    getActivity().getString(R.string.main_payment_won));

            // When the temporary-raise flag matches a decoded value, the raise rows are shown, and
            // the limit area is revealed through a runnable posted to the header so it runs after
            // the current layout pass.
            if (StringDecoderA.decodeString("").equals(response.getLifYn())) {
                limitUpLayout.setVisibility(View.VISIBLE);
                limitChangeLayout.setVisibility(View.VISIBLE);
                headerView.post(new ShowLimitAreaRunnable(this));
            }

            // All bill fields are left as they were when no item was found for monthOffset.
            if (currentBill != null) {
                payDateText.setText(DateUtil.formatShortDate(currentBill.getBillMonth()));
                payDateText.setText(DateUtil.formatShortDate(currentBill.getBillMonth()));
                payAmountText.setText(AmountFormat.formatNumber(currentBill.getBillAmount()) +
                        getActivity().getString(R.string.main_payment_won));

                // Previous-bill fields update only when an item exists at offset 1; otherwise they
                // keep older text.
                if (previousBill != null) {
                    billDateText.setText(DateUtil.reformatDate(previousBill.getBillMonth(), StringDecoderA.decodeString("")));
                    billAmountText.setText(AmountFormat.formatNumber(previousBill.getBillAmount()));
                }
                bankText.setText(currentBill.getBankInfo());

                if (previousBill != null) {
                    dateText.setText(DateUtil.reformatDate(previousBill.getBillMonth(), StringDecoderA.decodeString("")));
                    periodText.setText(DateUtil.reformatDate(previousBill.getBeginUseDate(), StringDecoderA.decodeString(""))
                            + StringDecoderA.decodeString("") + DateUtil.reformatDate(previousBill.getEndUseDate(), StringDecoderA.decodeString("")));
                    dateGenText.setText(DateUtil.reformatDate(previousBill.getWriteDt(), StringDecoderA.decodeString("")));
                }
            }


        }
    }

    @Override
    public void onError(IProtocol protocol, MCardException exception) {
        super.onError(protocol, exception);
    }


    /**
     * Scales by densityDpi divided by the 160 dpi baseline: 16 dp at 480 dpi gives 16 × 3 = 48 px.
     */
    public static float dpToPx(float dp, Context applicationContext) {
        Resources resources = applicationContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * 시작 날자 선택
     */

    public void showStartDatePicker() {
        final Calendar today;
        today = new GregorianCalendar();
        today.setTime(new Date());

        // The dialog is seeded from the current start text; one is subtracted from the month
        // because Calendar months start at zero.
        int yearIndex = Integer.parseInt(searchStartText.getText().toString().substring(0, 4));
        int monthIndex = Integer.parseInt(searchStartText.getText().toString().substring(5, 7)) - 1;
        int dayIndex = Integer.parseInt(searchStartText.getText().toString().substring(8, 10));
        // Above API 10 the platform dialog is used; otherwise HDatePickerDialog is shown instead.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            DatePickerDialog datePicierDialog = new DatePickerDialog(getActivity(), this, yearIndex, monthIndex, dayIndex);

            today.add(Calendar.YEAR, -1);
            today.setTime(new Date());
            // The latest selectable start date is the current moment, because setTime resets the
            // calendar right after the year shift.
            datePicierDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
            // Id 0 marks the start picker; onDateSet and onDateChanged route by this id.
            datePicierDialog.getDatePicker().setId(0);
            datePicierDialog.getDatePicker().updateDate(yearIndex, monthIndex, dayIndex);
            datePicierDialog.show();
        } else {
            HDatePickerDialog dialog = HDatePickerDialog.showPaymentDate(getActivity(), true, this);
            // The same id is set on the fallback picker so the shared callbacks route it the same
            // way.
            dialog.getDpPicker().setId(0);
        }
    }

    /**
     * 마감 날자 선택
     */
    public void showEndDatePicker() {

        final Calendar today;

        today = new GregorianCalendar();
        int yearIndex = Integer.parseInt(searchEndText.getText().toString().substring(0, 4));
        int monthIndex = Integer.parseInt(searchEndText.getText().toString().substring(5, 7)) - 1;
        int dayIndex = Integer.parseInt(searchEndText.getText().toString().substring(8, 10));
        if (android.os.Build.VERSION.SDK_INT > 10) {
            DatePickerDialog datePicierDialog = new DatePickerDialog(getActivity(), this, yearIndex, monthIndex, dayIndex);

            today.setTime(new Date(Integer.parseInt(searchStartText.getText().toString().substring(0, 4)),
                    Integer.parseInt(searchStartText.getText().toString().substring(5, 7)) - 1,
                    Integer.parseInt(searchStartText.getText().toString().substring(8, 10))));

            Logger.log(StringDecoderA.decodeString(""), StringDecoderA.decodeString("") + today.getTimeInMillis());
            Calendar calendar = Calendar.getInstance();
            // The end range is bounded by the start date as minimum and one year after it as
            // maximum, the same span adjustEndDate enforces.
            calendar.set(Integer.parseInt(searchStartText.getText().toString().substring(0, 4)),
                    Integer.parseInt(searchStartText.getText().toString().substring(5, 7)) - 1,
                    Integer.parseInt(searchStartText.getText().toString().substring(8, 10)));
            datePicierDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            calendar.add(Calendar.YEAR, 1);
            datePicierDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            // Id 1 marks the end picker, so callbacks write searchEndText.
            datePicierDialog.getDatePicker().setId(1);
            datePicierDialog.updateDate(yearIndex, monthIndex, dayIndex);
            datePicierDialog.show();
        } else {
            HDatePickerDialog dialog = HDatePickerDialog.showPaymentDate(getActivity(), false, this);
            dialog.getDpPicker().setId(1);
        }
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // The month is shifted back to one-based before formatting; a start change also runs
        // adjustEndDate so the end stays within a year of the start.
        String date = year + StringDecoderA.decodeString("") + String.format(StringDecoderA.decodeString(""), monthOfYear + 1) + StringDecoderA.decodeString("") + String.format(StringDecoderA.decodeString(""), dayOfMonth);
        if (datePicker.getId() == 0) {
            searchStartText.setText(date);
            adjustEndDate();
        } else {
            searchEndText.setText(date);
        }
        Logger.log(StringDecoderA.decodeString(""), StringDecoderA.decodeString("") + datePicker.getId());
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Same routing as onDateChanged: id 0 writes the start and clamps the end, any other id
        // writes the end.
        String date = year + StringDecoderA.decodeString("") + String.format(StringDecoderA.decodeString(""), monthOfYear + 1) + StringDecoderA.decodeString("") + String.format(StringDecoderA.decodeString(""), dayOfMonth);
        if (datePicker.getId() == 0) {
            searchStartText.setText(date);
            adjustEndDate();
        } else {
            searchEndText.setText(date);
        }
        Logger.log(StringDecoderA.decodeString(""), StringDecoderA.decodeString("") + datePicker.getId());
    }

    public void handleUri(Uri uri) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        sendScreenLog();
        // The bill list is requested on every resume; its result drives isTrackClassName, which
        // then requests limits and, the first time only, statements.
        MR08Request billRequest = new MR08Request(
                Preference.getCustNo(getActivity()),
                Preference.getUUID(getActivity()),
                StringDecoderA.decodeString(""));

        historyViewModel.requestBillList(billRequest);
        try {
            Logger.log(StringDecoderA.decodeString(""), StringDecoderA.decodeString(""));
            if (refreshReceiver != null) {
                // Registered with a decoded action and a decoded permission, so only senders
                // holding that permission can deliver; failures are swallowed.
                context.registerReceiver(refreshReceiver, new IntentFilter
                                (StringDecoderA.decodeString("")), StringDecoderA.decodeString(""),
                        null);
            }
        } catch (Exception e) { //알수없는 오류발생
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (refreshReceiver != null) {//해당리시버가 등록되어있지 않은경우 에러발생
                // Unregistering a receiver that is not registered throws, which the catch absorbs,
                // e.g. when registration in onResume failed.
                context.unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) { //알수없는 오류발생
        }

    }

    /**
     * Keeps the range within one year: the start date is parsed, moved one year forward and
     * compared with the end date, and the end is replaced only when it lies later.
     */
    public void adjustEndDate() {
        Calendar s = Calendar.getInstance();
        s.set(Integer.parseInt(searchStartText.getText().toString().substring(0, 4)),
                Integer.parseInt(searchStartText.getText().toString().substring(5, 7)) - 1,
                Integer.parseInt(searchStartText.getText().toString().substring(8, 10)));
        s.add(Calendar.YEAR, 1);

        Calendar e = Calendar.getInstance();
        e.set(Integer.parseInt(searchEndText.getText().toString().substring(0, 4)),
                Integer.parseInt(searchEndText.getText().toString().substring(5, 7)) - 1,
                Integer.parseInt(searchEndText.getText().toString().substring(8, 10)));

        // Calendar.compareTo returns -1 when s is earlier, so this holds only when the end date is
        // past start plus one year.
        if (s.compareTo(e) == -1) {

            String yearIndex = "" + s.get(Calendar.YEAR);
            String monthIndex = "" + (s.get(Calendar.MONTH) + 1);
            String dayIndex = "" + s.get(Calendar.DAY_OF_MONTH);

            // Single-digit months and days get a decoded prefix so the text keeps the fixed
            // layout; month 3 becomes a two-character field.
            if (monthIndex.length() == 1) {
                monthIndex = StringDecoderA.decodeString("") + monthIndex;

            }
            if (dayIndex.length() == 1) {
                dayIndex = StringDecoderA.decodeString("") + dayIndex;

            }

            searchEndText.setText(yearIndex + StringDecoderA.decodeString("") + monthIndex + StringDecoderA.decodeString("") + dayIndex);
        }

    }

    /**
     * GA - 로깅 코드
     */
    private void sendScreenLog() {
        // GA
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.main_pay_history), "", "", "");
    }

    public void clearState() {
    }

}
