/*
 * Shows the customer's membership cards and their usage history, and shows a popup once per
 * activity instance. createContentView wires a CardHistoryViewModel whose success signals reach
 * isTrackedClass and whose errors reach onError. The family-card list fills the card rows and
 * starts a history request, and each statement page either replaces or extends the rows.
 * PaymentAdapter draws rows from BillItemManager: card rows, one menu row holding the period and
 * date controls, then statement rows or an empty row. The adapter also holds the search dates and
 * paging flags. fetchPopup runs an AsyncTask whose background thread fills the popup fields, and
 * its main-thread completion reads them back.
 */
package com.talnolix.mcard.my;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.ActionStrings;
import com.ai.mcard.DateUtil;
import com.ai.mcard.Callback2;
import com.ai.mcard.CardHistoryViewModel;
import com.ai.mcard.CardHistoryViewModelFactory;
import com.ai.mcard.TransKeyIntents;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.MembershipFragment;
import com.ai.mcard.NfcStrings;
import com.ai.mcard.NotificationListFragment;
import com.ai.mcard.ParkingCouponFragment;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.coupon.CouponBoxNewActivity;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.NewStatement;
import com.talnolix.mcard.network.data.Statement;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.req.CardItem;
import com.talnolix.mcard.network.retrofit.req.MR07Request;
import com.talnolix.mcard.network.retrofit.res.FamilyCardItem;
import com.talnolix.mcard.network.retrofit.res.McardResponse;
import com.talnolix.mcard.network.retrofit.util.ApiMcardException;
import com.talnolix.mcard.popup.PopupActivity;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.blur.Blur;
import com.talnolix.mcard.ui.dialog.HDatePickerDialog;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.talnolix.mcard.ui.dialog.HPopupNewDialog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.zxing.client.android.Contents;
import com.google.zxing.client.android.Intents;
import com.lormeria.crypto.HexUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Implements the list's item-click listener so that tapping a statement row opens its detail
 * screen; other row types ignore taps.
 */
public class MyMemberShipCardActivity extends NetworkBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Page size for history paging: a response with at least this many statements enables the
     * next-page request, and the loaded bill count divided by it gives the page number. Example:
     * 40 bills loaded gives page 1 + 40/20 = 3.
     */
    public static final int pageSize = 20;

    /**
     * Set to the current activity in createContentView; the popup code uses it to build the
     * dialog, read preferences and start activities. Because it is static it refers to the most
     * recently created instance.
     */
    public static Context appContext = null;

    private ListView listView;
    private PaymentAdapter paymentAdapter;

    /**
     * Written by fetchPopup's background thread (URL, body, header) or its pre-execute step (URL
     * string), then read in onPostExecute on the main thread.
     */
    private URL popUrl;
    private String popupUrlString;
    private String responseBody;
    private String responseHeader;
    /**
     * Keeps the popup fetch to the first onResume of this instance, so returning to the screen
     * does not fetch it again.
     */
    private boolean popupShown = false;
    private JSONObject popupJson;

    /**
     * Scoped to this activity by ViewModelProvider; it performs both the family-card and card-use
     * requests and holds their results in familyCards and statements.
     */
    private CardHistoryViewModel viewModel;

    @Override
    public View createContentView(ViewGroup root, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the content handed back to the base
        // activity.
        final View view = getLayoutInflater().inflate(R.layout.activity_my_member_ship_card, null);

        appContext = this;
        // The factory passes the base class's networkProcessor and the application to the
        // ViewModel.
        viewModel = new ViewModelProvider(this, new CardHistoryViewModelFactory(getApplication(), networkProcessor)).get(CardHistoryViewModel.class);
        // Errors go to onError(Throwable); success emits a string code that isTrackedClass
        // compares to tell the family-card result from the card-use result.
        viewModel.getShowError().observe(this, this::onError);
        viewModel.isSuccess().observe(this, this::isTrackedClass);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not only the first.
        logScreenView();

        if (!popupShown) {
            popupShown = true;
            // No callback is given, so the popup result only decides whether a dialog appears.
            fetchPopup(Blur.decode(""), null);
        }
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.mycard_titlebar_uselist);

        listView = (ListView) findViewById(R.id.listView);
        paymentAdapter = new PaymentAdapter(this);

        // The footer sits after every adapter row, at position getCount(); onItemClick filters it
        // out before asking the manager for an item.
        View view = getLayoutInflater().inflate(R.layout.cell_footer_a, null, false);
        listView.addFooterView(view);

        listView.setAdapter(paymentAdapter);
        listView.setOnItemClickListener(this);

        // Starts the family-card request whose result fills the card rows.
        requestOverlayPermission();
    }

    /**
     * Asks the ViewModel for the customer's family cards and shows a progress dialog; the answer
     * arrives through isTrackedClass or onError. A non-empty test customer number from Environment
     * takes the place of the stored customer number.
     */
    public void requestOverlayPermission() {
        if ((Environment.DEVELOP_TEST_CUSTOMER_NUMBER != null) && !Environment.DEVELOP_TEST_CUSTOMER_NUMBER.isEmpty()) {
            viewModel.requestFamilyCards(Environment.DEVELOP_TEST_CUSTOMER_NUMBER, Preference.getUUID(this));
        } else {
            viewModel.requestFamilyCards(Preference.getCustNo(this), Preference.getUUID(this));
        }

        // Marks the dialog as auto-shown so that isTrackedClass and both onError overloads hide it
        // when a result or error comes back.
        isShowAutoProgressDialog = true;
        showProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past getCount belong to the footer view; the manager has no item for
        // them and getItem would run past the bill list.
        if (position >= paymentAdapter.getCount()) return;
        // Only statement rows open details; card, menu and empty rows are skipped.
        if (paymentAdapter.getManager().getItem(position).type == BillItem.BILL_ITEM_DATA) {
            logPaymentEvent(ActionStrings.decode(""), Blur.decode(""));
            Intent intent = new Intent(MyMemberShipCardActivity.this, MyBillDetailActivity.class);
            // The Statement object is put in the intent under a key from ActionStrings, and two
            // integer extras with value 1 follow.
            intent.putExtra(ActionStrings.decode(""), (Statement) paymentAdapter.getManager().getItem(position).obj);
            intent.putExtra(Blur.decode(""), 1);
            intent.putExtra(ActionStrings.decode(""), 1);
            startActivity(intent);
        }
    }

    /**
     * Handles each success code from the ViewModel. One code means the family cards arrived: cards
     * of type 1 or 2 become card rows and a fresh history request follows, or an empty list shows
     * a notice that closes the screen. The other code means a statement page arrived: it replaces
     * or extends the bill rows and decides whether paging continues.
     */
    public void isTrackedClass(String e) {
        if (isShowAutoProgressDialog) {
            hideProgressDialog();
        }

        if (e.equals(Blur.decode(""))) {
            ArrayList<FamilyCardItem> fcardList = viewModel.familyCards;
            // If cards exist but none is of type 1 or 2, no card rows are added, and
            // requestHistory returns early because it finds no selected card.
            if (fcardList.size() > 0) {
                for (FamilyCardItem item : fcardList) {
                    if ((item.getCardType() == 1) || (item.getCardType() == 2)) {
                        // Each card is appended (bTop false); addCard then selects only the first
                        // card, so the first history query covers one card.
                        paymentAdapter.getManager().addCard(item, false);
                    }
                }

                paymentAdapter.notifyDataSetChanged();

                // A refresh asks for page 1 with the default one-month range set up in the
                // adapter's constructor.
                paymentAdapter.requestHistory(true);
            } else {
                HDialog.showNotice(MyMemberShipCardActivity.this, R.string.dialog_desc_membership_list_empty,
                        new HDialog.OnHDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        } else if (e.equals(ActionStrings.decode(""))) {
            hideProgressDialog();
            // Recording an empty result lets getSum and getItem show the empty row when no bills
            // remain; before the first response no empty row appears.
            paymentAdapter.getManager().setEmptyResult(true);
            // bRequestMore is set by requestHistory: false for a refresh, so the old rows are
            // dropped; true for a next page, so new rows are appended.
            if (!paymentAdapter.bRequestMore) {
                paymentAdapter.getManager().removeAllBillList();
            }

            ArrayList<NewStatement> temp = viewModel.statements;
            if (temp.size() > 0) {
                for (Statement item : temp) {
                    paymentAdapter.getManager().addBill(item);
                }
            }

            // A full page suggests more data, so drawing the last row may request the next page; a
            // short page stops paging. Example: 20 rows turn paging on, 7 rows turn it off.
            if (temp.size() >= pageSize) {
                paymentAdapter.setRequestNetwork(true);
            } else {
                paymentAdapter.setRequestNetwork(false);
            }

            paymentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(IProtocol response) {
        // Delegates protocol successes to the base class; list data arrives through the ViewModel
        // observers instead.
        super.onSuccess(response);
    }

    /**
     * Hides the auto-shown progress dialog, then branches on the error kind. An ApiMcardException
     * from the one API name checked here shows the server's message and closes the screen. An
     * ApiMcardException from any other API passes its inner throwable to the base handler, and any
     * other throwable goes to the base handler unchanged.
     */
    @Override
    public void onError(Throwable e) {
        if (isShowAutoProgressDialog) {
            hideProgressDialog();
        }

        if (e instanceof ApiMcardException) {
            ApiMcardException mcardException = (ApiMcardException) e;

            String apiName = mcardException.getApiName();
            if (!apiName.equals(Blur.decode(""))) {
                super.onError(mcardException.getThrowable());
                return;
            }

            String message;
            try {
                // The cast and parsing sit inside the try, so a non-HTTP cause or an unreadable
                // error body falls back to the generic message resource c10001.
                HttpException err = (HttpException) mcardException.getThrowable();
                McardResponse item = NetworkProcessor.errorResponse(err);
                message = item.getErrorMsg();
            } catch (Exception error) {
                message = getResources().getString(R.string.c10001);
            }

            // Dismissing this error also finishes the activity, because the screen cannot work
            // without this API's data.
            HDialog.showError(this, message, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
        } else {
            super.onError(e);
        }
    }

    /**
     * Protocol-level errors only show the message; unlike the matched API error above, the screen
     * stays open.
     */
    @Override
    public void onError(IProtocol protocol, MCardException e) {
        if (isShowAutoProgressDialog) {
            hideProgressDialog();
        }

        HDialog.showError(this, e.getMessage(this), new HDialog.OnHDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One list row: type selects card, menu, statement or empty layout, and obj holds a
     * FamilyCardItem for card rows or a Statement for statement rows. As an image listener it
     * keeps the loaded card image and redraws the adapter when it arrives.
     */
    public class BillItem implements ImageLoader.ImageListener {

        /**
         * These values double as adapter view types, so they must stay within 0 to 3 to match
         * getViewTypeCount.
         */
        public static final int BILL_ITEM_CARD = 0;
        public static final int BILL_ITEM_MENU = 1;
        public static final int BILL_ITEM_DATA = 2;
        public static final int BILL_ITEM_EMPTY = 3;

        public int type;
        /**
         * Null for the menu and empty rows, which BillItemManager creates with no data.
         */
        public Object obj;
        public PaymentAdapter adapter;

        /**
         * Passed to setBackgroundResource in getView; with 0 that call clears the background.
         */
        public int cardDrawable = 0;

        private NetworkProcessor networkProcessor;
        public ImageLoader.ImageContainer imageContainer = null;

        /**
         * Whether this card is selected for the history query; addCard selects only the first
         * card, and the toggle icon changes it afterward.
         */
        private boolean isToggle = false;

        public BillItem(int type, Context context, PaymentAdapter adapter, Object obj) {
            this.type = type;
            this.obj = obj;
            this.adapter = adapter;
            try {
                networkProcessor = NetworkProcessor.getinstance(context);
            } catch (InitCypherException e) {
                e.printStackTrace();
            }

            // The image download starts at construction only for card data.
            if (obj != null && obj instanceof AbstractCardData) {
                downImage();
            }
        }

        /**
         * Requests the card image through NetworkProcessor using a center code and the trimmed
         * join code; the result comes back through onResponse or onErrorResponse.
         */
        public void downImage() {
            if (obj == null) {
                return;
            }

            if (obj instanceof AbstractCardData) {
                String codeCenterGubun = "";
                try {
                    // The center code is the two characters at index 6 and 7 of
                    // HexUtils.toHexString(1); any exception leaves it empty.
                    String s = HexUtils.toHexString(1);
                    codeCenterGubun = s.substring(6, 8);
                } catch (Exception e) {
                }

                // The cast expects a FamilyCardItem, which is what isTrackedClass passes to
                // addCard.
                FamilyCardItem item = (FamilyCardItem) obj;
                networkProcessor.requestCardImage(codeCenterGubun + "", item.getJoinCd().trim(), this);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Stores the container for getView to take the bitmap from, and redraws the list so
            // the card image appears.
            imageContainer = response;

            adapter.notifyDataSetChanged();
        }

        public boolean getIsToggle() {
            // Read by getItem, getCheckedCardList and the toggle icon's click handler.
            return isToggle;
        }

        public void setIsToggle(boolean toggle) {
            isToggle = toggle;
        }
    }

    /**
     * Maps list positions to rows. Card rows come first (one while collapsed, all while expanded),
     * then exactly one menu row, then statement rows, or one empty row when there are no bills and
     * an empty result was recorded. getSum and getItem must keep this same layout.
     */
    public class BillItemManager {

        private Context context;
        public PaymentAdapter adapter;

        public BillItem itemMenu;
        public BillItem itemEmpty;
        public ArrayList<BillItem> cardList;        // BILL_ITEM_CARD
        /**
         * Statement rows in the order they arrived; a refresh clears them and a next page appends
         * to them.
         */
        public ArrayList<BillItem> billList;

        /**
         * Set to true when the first statement response arrives; until then no empty row is shown,
         * even with no bills.
         */
        public boolean bEmptyResult;

        /**
         * Collapsed shows a single card row; expanded shows every card with its selection
         * checkbox.
         */
        private boolean bIsExpand;

        public BillItemManager(Context context, PaymentAdapter adapter) {
            itemMenu = new BillItem(BillItem.BILL_ITEM_MENU, context, adapter, null);
            itemEmpty = new BillItem(BillItem.BILL_ITEM_EMPTY, context, adapter, null);
            cardList = new ArrayList<BillItem>();
            billList = new ArrayList<BillItem>();
            bEmptyResult = false;
            bIsExpand = false;
            this.context = context;
            this.adapter = adapter;
        }

        public boolean getIsExpand() {
            return bIsExpand;
        }

        public void setIsExpand(boolean isExpand) {
            bIsExpand = isExpand;
        }

        public void setEmptyResult(boolean isEmpty) {
            bEmptyResult = isEmpty;
        }

        /**
         * Resolves a position against the layout. Example, collapsed with 3 cards and 5 bills:
         * position 0 is a card, 1 is the menu, and 2 to 6 are bills at index position minus 2.
         * Expanded: 0 to 2 are cards, 3 is the menu, and bills sit at position minus 4.
         */
        public BillItem getItem(int position) {
            int cardListSize = 0;
            if (cardList.size() > 0) {
                cardListSize = 1;
            }
            if (bIsExpand) {
                cardListSize = cardList.size();
            }

            // While collapsed, the single card row shows the first selected card, falling back to
            // the first card, so the visible card matches the query.
            if (bIsExpand == false && position == 0 && cardList.size() > 0) {
                for (int i = 0; i < cardList.size(); i++) {
                    BillItem item = cardList.get(i);
                    if (item.getIsToggle()) {
                        return cardList.get(i);
                    }
                }
                return cardList.get(0);
            }
            if (position < cardListSize) {
                return cardList.get(position);
            } else {
                if (position == cardListSize) {
                    return itemMenu;
                } else {
                    // Past the menu with no bills and an empty result recorded, the only remaining
                    // position is the empty row.
                    if (billList.size() == 0 && bEmptyResult) {
                        return itemEmpty;
                    }
                    // Skips the card rows and the one menu row to index into the bills.
                    int pos = position - cardListSize - 1;
                    return billList.get(pos);
                }
            }
        }

        /**
         * Row count: card rows (0 or 1 collapsed, all expanded) plus the menu plus the bills, plus
         * one for the empty row. Example: collapsed with 3 cards, no bills and an empty result
         * gives 1 + 1 + 0 + 1 = 3.
         */
        public int getSum() {
            int cardListSize = 0;
            if (cardList.size() > 0) {
                cardListSize = 1;
            }
            if (bIsExpand) {
                cardListSize = cardList.size();
            }

            int result = cardListSize + 1 + billList.size();
            if (billList.size() == 0 && bEmptyResult) {
                result += 1;
            }
            return result;
        }

        /**
         * bTop inserts at the front and otherwise appends. After each insert the selection is
         * reset so that only index 0 is selected, which drops any earlier choices.
         */
        public void addCard(AbstractCardData card, boolean bTop) {
            BillItem item = new BillItem(BillItem.BILL_ITEM_CARD, context, adapter, card);
            if (bTop) {
                cardList.add(0, item);
            } else {
                cardList.add(item);
            }

            for (int i = 0; i < cardList.size(); i++) {
                BillItem item2 = cardList.get(i);

                if (i == 0) item2.setIsToggle(true);
                else item2.setIsToggle(false);
            }
        }

        public void addBill(Statement bill) {
            BillItem item = new BillItem(BillItem.BILL_ITEM_DATA, context, adapter, bill);
            billList.add(item);
        }

        /**
         * Returns the selected cards in list order. If none is selected but cards exist, it falls
         * back to the first card, so a query has at least one card whenever any card exists.
         */
        public ArrayList<BillItem> getCheckedCardList() {
            ArrayList<BillItem> result = new ArrayList<BillItem>();
            for (BillItem item : cardList) {
                if (item.getIsToggle())
                    result.add(item);
            }
            if (result.size() <= 0 && cardList.size() > 0) {
                result.add(cardList.get(0));
            }
            return result;
        }

        public ArrayList<BillItem> getCardList() {
            // A new list, so callers can loop over it without changing the manager's list.
            ArrayList<BillItem> result = new ArrayList<BillItem>();
            for (BillItem item : cardList) {
                result.add(item);
            }
            return result;
        }

        public int getBillCount() {
            return billList.size();
        }

        public void removeAllBillList() {
            billList.clear();
        }
    }

    /**
     * Adapter over BillItemManager that also owns the search state: the begin and end dates shown
     * in the menu row and the paging flags. It handles the menu's clicks and the date pickers, and
     * builds the MR07Request history queries that it sends through the ViewModel.
     */
    public class PaymentAdapter extends BaseAdapter implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DatePicker.OnDateChangedListener {

        private Context context;
        public LayoutInflater inflater;

        public BillItemManager manager;

        /**
         * Display dates; resetEndDate and the end-date picker read the year from characters 0 to
         * 4, the month from 5 to 7 and the day from 8 to 10, so the format must keep those
         * positions.
         */
        public String strBeginDate;
        public String strEndDate;

        private ImageView ivMore;

        /**
         * Set by requestHistory and read by isTrackedClass to choose between replacing and
         * appending bill rows.
         */
        private boolean bRequestMore = false;
        /**
         * Starts true. requestHistory clears it on every request, and isTrackedClass sets it again
         * only after a full page, so a next-page request is not sent again while one is in flight.
         */
        private boolean requestNetwork = true;

        public PaymentAdapter(Context context) {
            this.manager = new BillItemManager(context, this);

            this.strBeginDate = new String();
            this.strEndDate = new String();
            this.context = context;
            inflater = context.getSystemService(LayoutInflater.class);

            // The initial range runs from one month back plus one day up to today.
            setEndDay();
            setBeginDay(-1);
        }

        public boolean isRequestNetwork() {
            return requestNetwork;
        }

        public void setRequestNetwork(boolean requestNetwork) {
            this.requestNetwork = requestNetwork;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type equals the row's BillItem constant, so a recycled convertView always
            // has the layout of the same row type.
            return manager.getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 4;			// 0 - card, 1 - menu, 2 - data, 3 - empty Data
        }

        @Override
        public int getCount() {
            return manager.getSum();
        }

        @Override
        public Object getItem(int position) {
            return manager.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Moves today by diffMonth months and then forward one day, then formats the result.
         * Example: if today is the 15th, diffMonth −3 gives the 16th three months earlier.
         * Calendar clamps month ends, so from the 31st into a 30-day month the result is the 30th
         * plus one day, which is the 1st of the following month.
         */
        private void setBeginDay(int diffMonth) {
            Calendar calendar = new GregorianCalendar();
            Date date = new Date();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, diffMonth);

            calendar.add(Calendar.DAY_OF_MONTH, 1);

            // Formats with a pattern from NfcStrings.xorDecode, while setEndDay uses one from
            // DateUtil.decodeXor; the substring parsing elsewhere expects both results to share
            // the same layout.
            strBeginDate = new SimpleDateFormat(NfcStrings.xorDecode("")).format(calendar.getTime());
            notifyDataSetChanged();
        }

        private void setEndDay() {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            // The end date is today.
            strEndDate = new SimpleDateFormat(DateUtil.decodeXor("")).format(calendar.getTime());

            notifyDataSetChanged();
        }

        /**
         * Caps the range at one year. It parses both date strings (month minus 1 because Calendar
         * months start at 0), and when begin plus one year falls before the end, it rewrites the
         * end as begin plus one year. Example: begin on month 3 day 10 and end two years later
         * makes the end month 3 day 10 of the year after begin.
         */
        public void resetEndDate() {
            Calendar beginDate = Calendar.getInstance();
            beginDate.set(Integer.parseInt(strBeginDate.substring(0, 4)),
                    Integer.parseInt(strBeginDate.substring(5, 7)) - 1,
                    Integer.parseInt(strBeginDate.substring(8, 10)));
            beginDate.add(Calendar.YEAR, 1);

            Calendar endDate = Calendar.getInstance();
            endDate.set(Integer.parseInt(strEndDate.substring(0, 4)),
                    Integer.parseInt(strEndDate.substring(5, 7)) - 1,
                    Integer.parseInt(strEndDate.substring(8, 10)));

            // Both calendars keep the current time of day from getInstance, so the comparison
            // rests on the dates; compareTo returns −1 only when begin plus one year is earlier.
            if (beginDate.compareTo(endDate) == -1) {

                String year = "" + beginDate.get(Calendar.YEAR);
                String month = "" + (beginDate.get(Calendar.MONTH) + 1);
                String day = "" + beginDate.get(Calendar.DAY_OF_MONTH);
                // A one-digit month or day gets a prefix from the decoding call, so the substring
                // positions stay fixed.
                if (month.length() == 1) {
                    month = NfcStrings.xorDecode("") + month;
                }
                if (day.length() == 1) {
                    day = DateUtil.decodeXor("") + day;
                }
                strEndDate = year + NfcStrings.xorDecode("") + month + DateUtil.decodeXor("")
                        + day;
            }
        }

        /**
         * Reuses convertView when present and otherwise inflates the row type's layout, then binds
         * the row's data. After binding, drawing the last row past the first page triggers a
         * next-page request.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillItem item = manager.getItem(position);
            View result = convertView;
            if (item.type == BillItem.BILL_ITEM_CARD) {
                if (convertView == null) {
                    result = inflater.inflate(R.layout.cell_my_membership_card_item, null);
                }
                FamilyCardItem card = (FamilyCardItem) item.obj;

                ImageView ivCard = (ImageView) result.findViewById(R.id.ivCard);
                ImageView ivToggle = (ImageView) result.findViewById(R.id.ivToggle);
                TextView tvCardName = (TextView) result.findViewById(R.id.tvCardName);
                TextView tvCardNum = (TextView) result.findViewById(R.id.tvCardNum);
                TextView tvCardOwner = (TextView) result.findViewById(R.id.tvCardOwner);
                ivCard.setBackgroundResource(item.cardDrawable);

                ivCard.setImageBitmap(item.imageContainer.getBitmap());
                // The card number is grouped in blocks of 4 by AmountFormat.insertSeparator.
                tvCardName.setText(NfcStrings.xorDecode("") + card.getCardNm());
                tvCardNum.setText(DateUtil.decodeXor("") + AmountFormat.insertSeparator(card.getCardNo(), 4));
                String insertBlank = DateUtil.decodeXor("");
                String kornName = card.getKornNm();
                // A null Korean name becomes empty, so the label concatenation below never adds
                // "null".
                if (kornName != null) {
                    kornName = kornName.trim();
                } else {
                    kornName = "";
                }
                String familyGu = NfcStrings.xorDecode("");
                // A card whose family code equals the decoded constant gets the owner label; every
                // other card gets the family label.
                if (familyGu.equals(card.getFamilyGu())) {
                    kornName += insertBlank + MyMemberShipCardActivity.this.getString(R.string.label_card_owner) + NfcStrings.xorDecode("");
                } else {
                    kornName += insertBlank + MyMemberShipCardActivity.this.getString(R.string.label_card_family) + NfcStrings.xorDecode("");
                }
                tvCardOwner.setText(DateUtil.decodeXor("") + kornName);

                // The tag carries this row's BillItem so the listener toggles the right card; it
                // is set again on each bind because views are recycled.
                ivToggle.setTag(item);
                ivToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BillItem item = (BillItem) v.getTag();
                        // A selected card can be cleared only while at least one other card is
                        // selected, so the query always keeps one card.
                        if (item.getIsToggle()) {
                            ArrayList<BillItem> temp = manager.getCardList();
                            int checkedCount = 0;
                            for (BillItem e : temp) {
                                if (e.getIsToggle())
                                    checkedCount++;
                            }
                            if (checkedCount <= 1) {
                                return;
                            }
                        }

                        item.setIsToggle(!item.getIsToggle());
                        notifyDataSetChanged();
                    }
                });
                // Checkboxes appear only while expanded; in the collapsed view the single card row
                // has no checkbox.
                if (manager.getIsExpand()) {
                    ivToggle.setVisibility(View.VISIBLE);
                    if (item.getIsToggle()) {
                        ivToggle.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_cardcover_check_s));
                    } else {
                        ivToggle.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_cardcover_check_n));
                    }
                } else {
                    ivToggle.setVisibility(View.GONE);
                }
            } else if (item.type == BillItem.BILL_ITEM_MENU) {
                if (convertView == null) {
                    result = inflater.inflate(R.layout.cell_my_membership_card_menu, null);
                }
                ImageView ivArrow = (ImageView) result.findViewById(R.id.ivArrow);
                RelativeLayout rlArrowArea = (RelativeLayout) result.findViewById(R.id.rlArrow);
                RelativeLayout rl1Month = (RelativeLayout) result.findViewById(R.id.rl1Month);
                RelativeLayout rl3Month = (RelativeLayout) result.findViewById(R.id.rl3Month);
                RelativeLayout rl6Month = (RelativeLayout) result.findViewById(R.id.rl6Month);
                RelativeLayout rl12Month = (RelativeLayout) result.findViewById(R.id.rl12Month);
                TextView tvSelectCount = (TextView) result.findViewById(R.id.tvSelectCount);

                EditText etBeginDate = (EditText) result.findViewById(R.id.etBeginDate);
                EditText etEndDate = (EditText) result.findViewById(R.id.etEndDate);

                RelativeLayout rlSearch = (RelativeLayout) result.findViewById(R.id.rlSearch);

                // The period buttons, date fields and search button share the adapter's onClick,
                // which branches on view id.
                rl1Month.setOnClickListener(this);
                rl3Month.setOnClickListener(this);
                rl6Month.setOnClickListener(this);
                rl12Month.setOnClickListener(this);
                // Shows the selected count and the total joined by a decoded constant. Example: 2
                // of 3 cards selected shows 2, the constant, then 3.
                tvSelectCount.setText(manager.getCheckedCardList().size() + NfcStrings.xorDecode("") + manager.getCardList().size());
                etBeginDate.setOnClickListener(this);
                etEndDate.setOnClickListener(this);
                rlSearch.setOnClickListener(this);

                rlArrowArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling expand changes getSum and getItem, so the list is redrawn with
                        // all cards or one.
                        manager.setIsExpand(!manager.getIsExpand());

                        notifyDataSetChanged();
                    }
                });

                if (manager.getIsExpand()) {
                    ivArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_btn_up01));
                } else {
                    ivArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_btn_down01));
                }

                // The date fields are refilled from the adapter's state on every bind, so picker
                // results show after notifyDataSetChanged.
                etEndDate.setText(strEndDate);
                etBeginDate.setText(strBeginDate);
            } else if (item.type == BillItem.BILL_ITEM_DATA) {
                if (convertView == null) {
                    result = inflater.inflate(R.layout.cell_my_payment_due_item, null);
                }
                TextView tvDate = (TextView) result.findViewById(R.id.tvDate);
                TextView tvLabel = (TextView) result.findViewById(R.id.tvLabel);
                TextView tvName = (TextView) result.findViewById(R.id.tvName);
                ImageView ivIcon1 = (ImageView) result.findViewById(R.id.ivIcon1);
                ImageView ivIcon2 = (ImageView) result.findViewById(R.id.ivIcon2);
                TextView tvPrice = (TextView) result.findViewById(R.id.tvPrice);
                TextView tvPriceType = (TextView) result.findViewById(R.id.tvPriceType);
                View divider = (View) result.findViewById(R.id.vSeparator);

                Statement bill = (Statement) manager.getItem(position).obj;

                String payDt = bill.getPayDt();
                tvDate.setText(AmountFormat.formatDate(payDt, true));
                String storeName = bill.getStoreName().trim();

                // Store names longer than 8 characters are cut to 8 and given a decoded suffix.
                String MID = storeName;
                if (MID.length() > 8) {
                    MID = MID.substring(0, 8) + DateUtil.decodeXor("");
                }
                tvLabel.setText(MID);


                String carNum = bill.getCardNumber();
                // Takes the three characters from length−4 up to, but not including, the last one,
                // then adds a decoded suffix. Example: a number ending in 3456 yields 345.
                if (carNum.length() >= 4) {
                    carNum = carNum.subSequence(carNum.length() - 4, carNum.length() - 1) + NfcStrings.xorDecode("");
                }
                String ownerNm = bill.getCustomerName().trim();
                tvName.setText(ownerNm + DateUtil.decodeXor("") + carNum);
                tvPrice.setText(AmountFormat.formatLong(bill.getAmount()));
                tvPriceType.setText(bill.getPayGubun().trim());

                // The price type is decorated only when the pay type is not blank; getEppGubun
                // picks one of three suffix forms.
                if (bill.getPayGubun().trim().length() > 0) {
                    if (NfcStrings.xorDecode("").equals(String.valueOf(bill.getEppGubun()))) {
                        tvPriceType.setText(bill.getPayGubun() + DateUtil.decodeXor(""));
                    } else if (NfcStrings.xorDecode("").equals(String.valueOf(bill.getEppGubun()))) {
                        tvPriceType.setText(bill.getPayGubun() + DateUtil.decodeXor(""));
                    } else {
                        tvPriceType.setText(NfcStrings.xorDecode("") + bill.getPayGubun().trim() + DateUtil.decodeXor(""));
                    }
                }
                // A card type of 1 shows the self icon; any other value shows the family icon.
                if (bill.getCardGubun() == 1) {
                    ivIcon1.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_ico_self));
                } else {
                    ivIcon1.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_ico_family));
                }
                ivIcon1.setVisibility(View.VISIBLE);

                // A pay method of 2 shows the wallet icon; the value is parsed from a string.
                if (Integer.parseInt(bill.getPayMethod()) == 2) {
                    ivIcon2.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_ico_wallet));
                    ivIcon2.setVisibility(View.VISIBLE);
                } else {
                    ivIcon2.setVisibility(View.GONE);
                }

                // Only the final row shows the separator, which closes off the list above the
                // footer.
                if (getCount() - 1 == position) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            } else if (item.type == BillItem.BILL_ITEM_EMPTY) {
                if (convertView == null) {
                    result = inflater.inflate(R.layout.cell_my_payment_due_empty_item, null);
                }
            }

            int pageSize = MyMemberShipCardActivity.pageSize;
            // Paging trigger: drawing the last row when its position is above 20. Example:
            // collapsed with 1 card, the menu and 20 bills gives count 22 and last position 21, so
            // requestHistory(false) runs, and it sends only if requestNetwork is still set.
            if ((position + 1 >= getCount()) && (position > pageSize)) {
                requestHistory(false);
            }

            return result;
        }

        /**
         * The period buttons set the end to today and the begin N months back plus one day, then
         * refresh. The date fields open pickers, and search refreshes with the current dates.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl1Month:
                    setEndDay();
                    setBeginDay(-1);
                    requestHistory(true);
                    break;

                case R.id.rl3Month:
                    setEndDay();
                    setBeginDay(-3);
                    requestHistory(true);
                    break;

                case R.id.rl6Month:
                    setEndDay();
                    setBeginDay(-6);
                    requestHistory(true);
                    break;

                case R.id.rl12Month:
                    setEndDay();
                    setBeginDay(-12);
                    requestHistory(true);
                    break;

                case R.id.rlExpanceArea:
                    manager.setIsExpand(!manager.getIsExpand());

                    if (manager.getIsExpand()) {
                        ivMore.setImageResource(R.drawable.cscenter_open_btn01);
                    } else {
                        ivMore.setImageResource(R.drawable.infor_use_btn03);
                    }

                    notifyDataSetChanged();
                    break;
                case R.id.etBeginDate:
                    // The begin picker opens one month back; its maximum date ends up as the
                    // current time, because setTime(new Date()) replaces the year subtraction
                    // before the maximum is read.
                    Calendar calendar = new GregorianCalendar();
                    Date date = new Date();
                    calendar.setTime(date);
                    calendar.add(Calendar.MONTH, -1);
                    int mYear = calendar.get(Calendar.YEAR);
                    int mMonth = calendar.get(Calendar.MONTH);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Platform versions above 10 use the framework DatePickerDialog; older ones
                    // use HDatePickerDialog.
                    if (Build.VERSION.SDK_INT > 10) {
                        DatePickerDialog dialogBegin = new DatePickerDialog(context, this, mYear,
                                mMonth, mDay);

                        date = new Date();
                        calendar.setTime(date);
                        calendar.add(Calendar.YEAR, -1);
                        calendar.setTime(new Date());
                        dialogBegin.getDatePicker().setMaxDate(calendar.getTimeInMillis());

                        // Picker id 0 marks the begin-date picker; onDateSet and onDateChanged
                        // read the id to decide which date to update.
                        dialogBegin.getDatePicker().setId(0);
                        dialogBegin.show();
                    } else {
                        HDatePickerDialog.showPaymentDate(context, true, this).getDpPicker().setId(0);
                    }
                    break;
                case R.id.etEndDate:
                    GregorianCalendar mCal = new GregorianCalendar();

                    if (Build.VERSION.SDK_INT > 10) {
                        // The end picker opens at today, with its allowed range running from the
                        // begin date to one year after it.
                        DatePickerDialog dialogEnd = new DatePickerDialog(context, this, mCal.get(Calendar.YEAR),
                                mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));

                        date = new Date();
                        mCal.setTime(date);
                        mCal.add(Calendar.YEAR, -1);

                        Calendar beginCalendar = Calendar.getInstance();
                        beginCalendar.set(
                                Integer.parseInt(strBeginDate.substring(0, 4)),
                                Integer.parseInt(strBeginDate.substring(5, 7)) - 1,
                                Integer.parseInt(strBeginDate.substring(8, 10)));
                        dialogEnd.getDatePicker().setMinDate(beginCalendar.getTimeInMillis());

                        date = new Date();
                        mCal.setTime(date);
                        // the end date may be at most one year after the begin date
                        beginCalendar.add(Calendar.YEAR, 1);
                        dialogEnd.getDatePicker().setMaxDate(beginCalendar.getTimeInMillis());

                        // Picker id 1 marks the end-date picker.
                        dialogEnd.getDatePicker().setId(1);
                        dialogEnd.show();
                    } else {
                        HDatePickerDialog.showPaymentDate(context, false, this).getDpPicker().setId(1);
                    }
                    break;
                case R.id.rlSearch:
                    // Logs a search event, then refreshes from page 1 with the current dates and
                    // selected cards.
                    logPaymentEvent(NfcStrings.xorDecode(""), DateUtil.decodeXor(""));
                    requestHistory(true);
                    break;
            }
        }

        public BillItemManager getManager() {
            return manager;
        }

        public void setManager(BillItemManager manager) {
            this.manager = manager;
        }

        /**
         * Builds the date string from the picker values, adding 1 to the zero-based month. For the
         * begin picker it also re-caps the end date with resetEndDate, so a new begin date cannot
         * leave more than a year of range.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String selectDate = year + NfcStrings.xorDecode("")
                    + String.format(DateUtil.decodeXor(""), (monthOfYear + 1)) + NfcStrings.xorDecode("") + String.format(DateUtil.decodeXor(""), dayOfMonth);
            if (view.getId() == 0) {
                strBeginDate = selectDate;
                resetEndDate();
            } else {
                strEndDate = selectDate;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String selectDate = year + NfcStrings.xorDecode("")
                    + String.format(DateUtil.decodeXor(""), (monthOfYear + 1)) + NfcStrings.xorDecode("") + String.format(DateUtil.decodeXor(""), dayOfMonth);
            if (view.getId() == 0) {
                strBeginDate = selectDate;
            } else {
                strEndDate = selectDate;
            }
            notifyDataSetChanged();
        }

        // bRefresh : 새로고침 True, 페이지 증가 False
        public void requestHistory(boolean bRefresh) {
            // A next-page request goes out only while requestNetwork is set; a refresh is always
            // sent.
            if ((bRefresh == false) && (requestNetwork == false)) {
                return;
            }

            // reqCount is the page number, counted from 1: 1 on a refresh, otherwise one past the
            // pages already loaded. Example: 20 bills give 1 + 20/20 = 2.
            int reqCount = 1;
            if (bRefresh) {
                bRequestMore = false;
            } else {
                bRequestMore = true;
                int temp = manager.getBillCount();
                reqCount += temp / pageSize;
            }
            // Cleared before sending so that repeated binds of the last row do not send duplicate
            // page requests; isTrackedClass sets it again after a full page.
            requestNetwork = false;

            SimpleDateFormat format = new SimpleDateFormat(NfcStrings.xorDecode(""));
            Date time = new Date(System.currentTimeMillis());
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(time);
            // Adding 0 months leaves the time unchanged, so the request's end-date field holds the
            // current date in the decoded pattern.
            cal1.add(Calendar.MONTH, 0);

            String REQUEST_ENDDATE = format.format(cal1.getTime());

            // The request dates remove a decoded substring from the display dates and append a
            // decoded suffix.
            String dateArray = strBeginDate.replace(DateUtil.decodeXor(""), "");
            String REQUEST_BEGINDATE = dateArray + NfcStrings.xorDecode("");

            dateArray = strEndDate.replace(DateUtil.decodeXor(""), "");
            String REQUEST_DUEDATE = dateArray + NfcStrings.xorDecode("");

            ArrayList<CardItem> cardList = new ArrayList<CardItem>();
            ArrayList<BillItem> temp = manager.getCheckedCardList();

            for (BillItem item : temp) {
                FamilyCardItem fCard = (FamilyCardItem) item.obj;
                // Each selected card is sent as its parsed card index and its customer number.
                cardList.add(new CardItem(Integer.parseInt(fCard.getCardIdx()), fCard.getCustNo()));
            }

            // With no selected card nothing is sent and no progress dialog is shown.
            if (cardList.size() <= 0) {
                return;
            }

            MR07Request ctls;
            // A non-empty test customer number in Environment takes the place of the stored
            // customer number, matching the family-card request.
            if ( (Environment.DEVELOP_TEST_CUSTOMER_NUMBER != null) && !Environment.DEVELOP_TEST_CUSTOMER_NUMBER.isEmpty() ) {
                ctls = new MR07Request(
                        DateUtil.decodeXor(""),
                        Preference.getUUID(context),
                        Environment.DEVELOP_TEST_CUSTOMER_NUMBER,
                        NfcStrings.xorDecode(""),
                        reqCount,
                        REQUEST_ENDDATE,
                        REQUEST_BEGINDATE,
                        REQUEST_DUEDATE,
                        String.valueOf(0),
                        NfcStrings.xorDecode(""),
                        cardList
                );
            } else {
                ctls = new MR07Request(
                    DateUtil.decodeXor(""),
                    Preference.getUUID(context),
                    Preference.getCustNo(context),
                    NfcStrings.xorDecode(""),
                    reqCount,
                    REQUEST_ENDDATE,
                    REQUEST_BEGINDATE,
                    REQUEST_DUEDATE,
                    String.valueOf(0),
                    NfcStrings.xorDecode(""),
                    cardList
                );
            }

            // The progress dialog stays up until the statement result reaches isTrackedClass or an
            // error reaches onError.
            showProgressDialog();
            viewModel.requestCardUse(ctls);
        }
    }

    /**
     * Fetches popup JSON for gubunCode on a background thread, then on the main thread shows
     * HPopupNewDialog when the result code and the stored preference flags allow. A non-null
     * callback receives true when the request fails, when nothing is shown or when the dialog
     * closes; after a handled link it receives the link handler's notHandled flag.
     */
    public void fetchPopup(final String gubunCode, final Callback2<Boolean> callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Built on the main thread from the Environment URL template, the gubun code and
                // the device UUID, before the background work starts.
                popupUrlString = String.format(Environment.NEWPOPUP_URL, gubunCode, Preference.getUUID(appContext));
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    popUrl = new URL(popupUrlString);
                    // The connection is wrapped for performance monitoring before the request is
                    // set up.
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(popUrl.openConnection());
                    connection.setRequestMethod(Contents.decodeString(""));
                    connection.setDoOutput(false);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);

                    // get header
                    responseHeader = connection.getHeaderField(Contents.decodeString(""));

                    // get body
                    InputStream is = connection.getInputStream();
                    StringBuilder sb = new StringBuilder();
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            is, Contents.decodeString("")));
                    String line;
                    // readLine strips line endings, so each line gets a decoded constant appended.
                    while ((line = br.readLine()) != null) {
                        sb.append(line + Contents.decodeString(""));
                    }
                    // Stored in the field for onPostExecute to parse on the main thread.
                    responseBody = sb.toString();
                    return null;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // the request failed: let the caller continue
                if (callback != null) {
                    // The callback is invoked on the main thread because this method runs on a
                    // background thread.
                    runOnUiThread(new Runnable() {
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
                boolean handled = false;

                try {
                    // Any failure in parsing or reading a key is caught below and leaves handled
                    // false, so the callback still receives true.
                    popupJson = new JSONObject(responseBody);

                    final String resCode = popupJson.getString(Contents.decodeString(""));
                    final String resDesc = popupJson.getString(Contents.decodeString(""));
                    final int index = popupJson.getInt(Contents.decodeString(""));

                    // The dialog takes the whole JSON object and decides its own content.
                    final HPopupNewDialog dialog = new HPopupNewDialog(appContext, popupJson);
                    dialog.setOnChangeNewPopupStateListener(new HPopupNewDialog.OnChangeNewPopupStateListener() {
                        @Override
                        public boolean onChangeNewPopupState(String LINK, String index) {
                            boolean result = true;
                            boolean notHandled = false;

                            String menuFlag = "";
                            try {
                                // The menu flag is optional; when reading it fails, the failure is
                                // logged and the flag stays empty.
                                menuFlag = popupJson.getString(Intents.decodeString(""));
                            } catch (JSONException e) {
                                Log.e(TransKeyIntents.decodeXorString(""), e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (LINK.startsWith(Intents.decodeString("")) && menuFlag.equalsIgnoreCase(TransKeyIntents.decodeXorString(""))) {
                                Intent intent = new Intent(appContext, MyMemberShipCardActivity.class);
                                appContext.startActivity(intent);
                            } else if (LINK.startsWith(Intents.decodeString("")) && menuFlag.equalsIgnoreCase(TransKeyIntents.decodeXorString(""))) {
                                Bundle bundle = new Bundle();
                                bundle.putInt(Intents.decodeString(""), 1);

                                Intent intent = new Intent(appContext, MyPaymentDueActivity.class);
                                intent.putExtras(bundle);
                                appContext.startActivity(intent);
                            } else if (LINK.startsWith(TransKeyIntents.decodeXorString("")) && menuFlag.equalsIgnoreCase(Intents.decodeString(""))) {
                                HFragmentActivity.startFragmentActivity(appContext, ParkingCouponFragment.class.getName(), null, null);
                            } else if (LINK.startsWith(TransKeyIntents.decodeXorString("")) && menuFlag.equalsIgnoreCase(Intents.decodeString(""))) {
                                HFragmentActivity.startFragmentActivity(appContext, NotificationListFragment.class.getName(), null, null);
                            } else if (LINK.startsWith(TransKeyIntents.decodeXorString(""))) {
                                // The menu flag is saved under a preference key before the
                                // membership fragment starts.
                                Preference.putString(appContext, Intents.decodeString(""), menuFlag);
                                HFragmentActivity.startFragmentActivity(appContext, MembershipFragment.class.getName(), null, null);
                            } else if (LINK.startsWith(TransKeyIntents.decodeXorString(""))) {
                                Intent intent = new Intent(appContext, CouponBoxNewActivity.class);
                                intent.putExtra(Intents.decodeString(""),
                                        "" + menuFlag);
                                appContext.startActivity(intent);
                            } else if (LINK.startsWith(TransKeyIntents.decodeXorString(""))) {
                                if (menuFlag != null && !menuFlag.trim().isEmpty()) {
                                    // Passes the response's index to PopupActivity, not the index
                                    // argument of this handler.
                                    PopupActivity.start(MyMemberShipCardActivity.this, index);
                                } else {
                                    result = false;
                                }
                            } else {
                                notHandled = true;
                            }

                            if (callback != null && result) {
                                callback.onResult(notHandled);
                            }

                            return result;
                        }

                        @Override
                        public void onClose() {
                            // Closing the dialog lets the caller continue with true.
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    });
                    // Touching outside the dialog does not dismiss it.
                    dialog.setCanceledOnTouchOutside(false);

                    // Only the two accepted result codes can show the dialog. resDesc then chooses
                    // between a per-day preference key and a key based only on the popup index.
                    if (resCode.equals(Contents.decodeString("")) || resCode.equals(Contents.decodeString(""))) {

                        if (resDesc.equals(Contents.decodeString(""))) {
                            Date now = new Date();
                            SimpleDateFormat nowDateFormat = new SimpleDateFormat(Contents.decodeString(""));
                            String today = nowDateFormat.format(now);
                            // The key combines a prefix, today's date and the popup index; a
                            // stored true for that key skips the dialog for today.
                            if (!Preference.getBoolean(appContext, Contents.decodeString("") + today + Contents.decodeString("") + index)) {
                                dialog.show();
                                handled = true;

                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

                                // The dim amount is raised to 0.9 after show, once the dialog's
                                // window attributes exist.
                                layoutParams.dimAmount = (float) 0.9;
                                dialog.getWindow().setAttributes(layoutParams);
                            }
                        } else if (resDesc.equals(Contents.decodeString("")) || resDesc.equals(Contents.decodeString(""))) {
                            // This key has no date, so a stored true hides this popup index on
                            // every day.
                            if (!Preference.getBoolean(appContext, Contents.decodeString("") + index)) {
                                dialog.show();
                                handled = true;

                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

                                layoutParams.dimAmount = (float) 0.9;
                                dialog.getWindow().setAttributes(layoutParams);
                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.e(Contents.decodeString(""), e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // no popup was shown: let the caller continue
                if (!handled) {
                    if (callback != null)
                        callback.onResult(true);
                }
            }

        }.execute();
    }

    /**
     * Sends an analytics event under the pay-history label, with a decoded category, the given
     * event and extra parameter, and empty values for the rest.
     */
    private void logPaymentEvent(String event, String additionalParam) {
        GAManager.getInstance(getApplicationContext()).sendEventDataLogin(getResources().getString(R.string.pay_history), ActionStrings.decode(""), event, additionalParam, "", "", "");
    }

    /**
     * Sends a screen view under the pay-history label.
     */
    private void logScreenView() {
        GAManager.getInstance(MyMemberShipCardActivity.this).sendDataLogin(getResources().getString(R.string.pay_history), "", "", "");
    }
}
