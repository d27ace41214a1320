/*
 * Shows one card bill as a list whose first row sums up the bill and which, once expanded, adds a
 * filter menu row, one row per statement, and a closing row with the count and total. The bill
 * comes either from the launching intent or from an MR08Request sent through CardUseViewModel,
 * whose results all come back as API-name messages to handleBillResult. buildHeadItem then formats
 * the bill into the head row. Expanding the head sends one MR07Request for the statements, and
 * these are stored in the BillItemManager. The activity and PaymentAdapter share that manager, and
 * the adapter takes every row and count from it.
 */
package com.talnolix.mcard.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.BroadcastActions;
import com.ai.mcard.CardUseViewModel;
import com.ai.mcard.ViewModelFactory;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.NewStatement;
import com.talnolix.mcard.network.data.Statement;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.req.MR07Request;
import com.talnolix.mcard.network.retrofit.req.MR08Request;
import com.talnolix.mcard.network.retrofit.res.BillItem;
import com.talnolix.mcard.network.retrofit.res.MR08Response;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;
import com.nortevia.xecure.util.XActivityIDs;

import java.util.ArrayList;

/**
 * 결제 청구서
 */

public class MyPaymentDueActivity extends NetworkBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Bill modes read from the intent extras. Each mode picks the title image and tracked screen
     * name, is passed to findBillItem, and is sent with the statement request.
     */
    public final static int MODE_TO_BE = 0;
    public final static int MODE_THIS_MONTH = 1;
    public final static int MODE_LAST_MONTH = 2;
    public final static int MODE_PPRE_BILL = 3;
    private ListView listView;
    /**
     * Stays null until it arrives in the intent or an MR08 result finds a match. buildHeadItem and
     * requestList both need it to be non-null.
     */
    private BillItem billItem = null;
    private PaymentAdapter adapter;
    private CardUseViewModel viewModel;
    /**
     * Also sets the statement searchType: modes 0 and 1 keep their own value, and modes 2 and 3
     * are sent as 1.
     */
    private int billMode;

    @Override
    public View createContentView(ViewGroup root, Bundle savedInstanceState) {
        // The view is inflated with no parent, and the base class attaches it to the root it
        // passes in.
        View v = getLayoutInflater().inflate(R.layout.activity_my_payment_due, null);

        // The factory gets the activity's networkProcessor, so the view model's requests go
        // through the base activity's network layer.
        ViewModelFactory factory = new ViewModelFactory(getApplication(), networkProcessor);
        viewModel = new ViewModelProvider(this, factory).get(CardUseViewModel.class);
        // View-model errors go to the base class handler instead of any local handling.
        viewModel.getShowError().observe(this, e -> super.onError(e));
        // Each success message is an API name, and handleBillResult decides what to do from it.
        viewModel.isSuccess().observe(this, message -> handleBillResult(message));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onContentViewSet() {

        // If this extra is absent, billItem stays null and the bill is fetched below.
        billItem = (BillItem) getIntent().getSerializableExtra(BroadcastActions.decodeString(""));
        Bundle b = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, so a missing mode acts as MODE_TO_BE.
        billMode = b.getInt(XActivityIDs.decodeString(""));
        // MODE_PPRE_BILL sets only the title and sends no tracking event. Unknown modes leave the
        // default title.
        switch (billMode)
        {
            case MODE_TO_BE:
                setImageTitle(R.drawable.mycard_titlebar_monthlybill02);
                isTrackedClass(getResources().getString(R.string.main_pay_history_billing_tobe));
                break;
            case MODE_THIS_MONTH:
                setImageTitle(R.drawable.mycard_titlebar_monthlybill);
                isTrackedClass(getResources().getString(R.string.main_pay_history_billing_this_month));
                break;
            case MODE_LAST_MONTH:
                setImageTitle(R.drawable.mycard_titlebar_prebill);
                isTrackedClass(getResources().getString(R.string.main_pay_history_billing_last_month));
                break;
            case MODE_PPRE_BILL:
                setImageTitle(R.drawable.mycard_titlebar_pprebill);
                break;
            default:
                break;
        }
        listView = (ListView) findViewById(R.id.listView);
        // The adapter and its manager must exist before buildHeadItem or handleBillResult runs,
        // because both write into the manager.
        adapter = new PaymentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A bill passed in by the caller is shown at once. Without one, a single MR08Request
        // fetches it, and its result returns through handleBillResult.
        if(billItem!=null)
        {
            buildHeadItem();
        }
        else
        {
            // A non-empty Environment.DEVELOP_TEST_CUSTOMER_NUMBER replaces the stored customer
            // number in the request.
            MR08Request req = ((Environment.DEVELOP_TEST_CUSTOMER_NUMBER != null) && !Environment.DEVELOP_TEST_CUSTOMER_NUMBER
                    .isEmpty()) ? new MR08Request(Environment.DEVELOP_TEST_CUSTOMER_NUMBER, Preference.getUUID(this),BroadcastActions.decodeString(""))
                    : new MR08Request(Preference.getCustNo(this), Preference.getUUID(this),XActivityIDs.decodeString(""));
            viewModel.requestBill(req);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are resolved through the manager, not the adapter's getItem, which returns
        // null. Only statement rows open the detail screen, so taps on the head, menu or tail rows
        // do nothing.
        if (adapter.getManager().getItem(position).type == BillCellItem.BILL_ITEM_DATA) {
            Intent i = new Intent(this, MyBillDetailActivity.class);
            // The row's stored object is passed on as a NewStatement extra for
            // MyBillDetailActivity.
            i.putExtra(BroadcastActions.decodeString(""), (NewStatement) adapter.getManager().getItem(position).obj);
            startActivity(i);
        }
    }

    /**
     * There are two branches: one adds the fetched statements to the list, and the other takes the
     * bill response and either builds the head row or closes the screen.
     */
    public void handleBillResult(String apiName) {
        // card use history
        if (apiName.equals(XActivityIDs.decodeString(""))) {
            // Statements go into org_list only. Setting the type to ALL afterwards copies them
            // into the visible list and clears any filter the user chose earlier.
            ArrayList<NewStatement> arrStatements = viewModel.newStatements;
            for (int i = 0; i < arrStatements.size(); i++) {
                adapter.getManager().addStatement(arrStatements.get(i));
            }
            adapter.getManager().setBillListType(BillItemManager.BILL_LIST_TYPE_ALL);
            adapter.notifyDataSetChanged();
            // Position 1 is the menu row, so the list scrolls past the head to the filter buttons.
            listView.setSelection(1);
        } else if (apiName.equals(BroadcastActions.decodeString(""))) {
            MR08Response response = viewModel.billResponse;
            // billMode and the response list are handed to MyMonthlyBillActivity.findBillItem,
            // which may return null when no bill matches.
            billItem = MyMonthlyBillActivity.findBillItem(billMode, response.getList());
            if (billItem != null) {
                // A zero count or a blank bill month counts as no bill. The notice dialog then
                // finishes the activity when it is dismissed.
                if (response.getCount() == 0 || billItem == null || billItem.getBillMonth().trim().isEmpty()) {
                    HDialog.showNotice(this, R.string.dialog_desc_bills_empty, new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    buildHeadItem();
                }
            } else {
                // When no bill matches, the same notice is shown and the activity closes.
                HDialog.showNotice(this, R.string.dialog_desc_bills_empty, new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }
    }
    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
    }

    /**
     * Turns billItem into display strings, puts them in the manager's head cell and refreshes the
     * list. Call it only after billItem is set.
     */
    public void buildHeadItem() {
        HeadItem ret = new HeadItem();

        ret.strPrice = AmountFormat.formatNumber(billItem.getBillAmount());
        ret.strBankName = billItem.getBankInfo();
        // Blank bank info becomes null, so getView shows the generic charge-kind labels. A
        // non-blank value gets a prefix.
        if (ret.strBankName != null && ret.strBankName.trim().length() < 1) {
            ret.strBankName = null;
        }
        if (ret.strBankName != null) {
            ret.strBankName = XActivityIDs.decodeString("") + ret.strBankName;
        }
        ret.strDueDate = BroadcastActions.decodeString("") + AmountFormat.formatDate(billItem.getBillMonth(), true);
        // The usage period is shown only when a begin date exists. Otherwise fixed text takes its
        // place.
        if (billItem.getBeginUseDate().length() > 0) {
            ret.strPeriod = XActivityIDs.decodeString("") + AmountFormat.formatDate(billItem.getBeginUseDate(), true) + BroadcastActions.decodeString("") +
                    AmountFormat.formatDate(billItem.getEndUseDate(), true);
        } else {
            ret.strPeriod = XActivityIDs.decodeString("");
        }
        ret.strWriteDate = BroadcastActions.decodeString("") + AmountFormat.formatDate(billItem.getWriteDt(), true);
        // Each amount is run through formatLong and gets the R.string.my_price_won suffix.
        ret.strBeforOwe = AmountFormat.formatLong(billItem.getUnpaidAmount()) + getResources().getString(R.string.my_price_won);
        ret.strCurrentMonth = AmountFormat.formatLong(billItem.getThisMonth()) + getResources().getString(R.string.my_price_won);
        ret.strPrincipal = AmountFormat.formatLong(billItem.getOrgAmount()) + getResources().getString(R.string.my_price_won);
        ret.strTransactionCharge = AmountFormat.formatLong(billItem.getCommission()) + getResources().getString(R.string.my_price_won);
        ret.strOverPayment = AmountFormat.formatLong(billItem.getOverAmount()) + getResources().getString(R.string.my_price_won);
        ret.strPaymentSum = AmountFormat.formatLong(billItem.getTotalAmount()) + getResources().getString(R.string.my_price_won);
        // The new HeadItem replaces the head cell's object. strTcpMileage is not set here, so it
        // keeps its default.
        adapter.getManager().getItemHead().obj = ret;
        adapter.notifyDataSetChanged();

    }

    /**
     * Holds no rows of its own and reads every position from the BillItemManager. It also handles
     * clicks on the buttons inside its rows.
     */
    public class PaymentAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        public LayoutInflater inflater;
        public BillItemManager manager = new BillItemManager();

        public PaymentAdapter(Context c) {
            context = c;
            // LayoutInflater is looked up by class through Context.getSystemService.
            inflater = context.getSystemService(LayoutInflater.class);
        }

        @Override
        public int getItemViewType(int position) {
            // The BillCellItem type constants, 0 to 3, double as view types. ListView needs each
            // one to be below getViewTypeCount.
            return manager.getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getCount() {
            // The count is 1 while collapsed and 3 plus the filtered size while expanded, so 5
            // matching statements make 8 rows.
            return manager.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            // ListView passes back only a recycled view of the same view type, so each branch
            // inflates its layout only when convertView is null.
            if (manager.getItem(position).type == BillCellItem.BILL_ITEM_HEAD) {

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_my_payment_due_main, null);
                }

                TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                TextView tvTitleBankName = (TextView) convertView.findViewById(R.id.tvTitleBankName);
                TextView tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
                TextView tvDueDate = (TextView) convertView.findViewById(R.id.tvDueDate);
                TextView tvPeriod = (TextView) convertView.findViewById(R.id.tvPeriod);
                TextView tvWriteDate = (TextView) convertView.findViewById(R.id.tvWriteDate);
                TextView tvMileage = (TextView) convertView.findViewById(R.id.tvMileage);
                TextView tvBeforOwe = (TextView) convertView.findViewById(R.id.tvBeforOwe);
                TextView tvCurrentMonth = (TextView) convertView.findViewById(R.id.tvCurrentMonth);
                TextView tvPrincipal = (TextView) convertView.findViewById(R.id.tvPrincipal);
                TextView tvTransactionCharge = (TextView) convertView.findViewById(R.id.tvTransactionCharge);
                TextView tvOverPayment = (TextView) convertView.findViewById(R.id.tvOverPayment);
                TextView tvPaymentSum = (TextView) convertView.findViewById(R.id.tvPaymentSum);

                ImageView ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
                // The head row always comes from the manager's head cell, whatever the position.
                HeadItem item = (HeadItem) manager.getItemHead().obj;

                tvPrice.setText(item.strPrice);
                // With no bank name, the title switches to the charge-kind label and the value to
                // the "etc" label.
                if (item.strBankName == null || item.strBankName.trim().length() < 1) {
                    tvTitleBankName.setText(getResources().getString(R.string.label_charge_kind));
                    tvBankName.setText(GAManager.decodeString("") + getResources().getString(R.string.label_charge_etc));
                } else {
                    tvTitleBankName.setText(getResources().getString(R.string.bill_bank));
                    tvBankName.setText(item.strBankName);
                }
                tvDueDate.setText(item.strDueDate);
                tvPeriod.setText(item.strPeriod);
                tvWriteDate.setText(item.strWriteDate);
                tvMileage.setText(item.strTcpMileage);
                tvBeforOwe.setText(item.strBeforOwe);
                tvCurrentMonth.setText(item.strCurrentMonth);
                tvPrincipal.setText(item.strPrincipal);
                tvTransactionCharge.setText(item.strTransactionCharge);
                tvOverPayment.setText(item.strOverPayment);
                tvPaymentSum.setText(item.strPaymentSum);

                // The arrow image shows whether the list is expanded.
                if (manager.getIsExpand()) {
                    ivMore.setImageResource(R.drawable.cscenter_open_btn01);
                } else {
                    ivMore.setImageResource(R.drawable.infor_use_btn03);
                }



                // Listeners are set again on every bind because recycled views reach here too. A
                // tap toggles expansion in onClick.
                convertView.findViewById(R.id.rlExpanceArea).setOnClickListener(this);

                v = convertView;
            } else if (manager.getItem(position).type == BillCellItem.BILL_ITEM_MENU) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_my_payment_due_menu, null);

                }

                // All three filter buttons share the adapter's onClick, which switches on the view
                // id.
                convertView.findViewById(R.id.rlSearchAll).setOnClickListener(this);
                convertView.findViewById(R.id.rlSearchSingle).setOnClickListener(this);
                convertView.findViewById(R.id.rlSearchPlan).setOnClickListener(this);
                v = convertView;
            } else if (manager.getItem(position).type == BillCellItem.BILL_ITEM_DATA) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_my_payment_due_item, null);
                }
                TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
                TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                ImageView ivIcon1 = (ImageView) convertView.findViewById(R.id.ivIcon1);
                ImageView ivIcon2 = (ImageView) convertView.findViewById(R.id.ivIcon2);
                TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                TextView tvPriceType = (TextView) convertView.findViewById(R.id.tvPriceType);

                // addStatement stores NewStatement objects, so this cast needs NewStatement to be
                // a Statement.
                Statement item = (Statement) manager.getItem(position).obj;
                Log.e(GAManager.decodeString(""),GAManager.decodeString("") + item.toString());
                tvDate.setText(AmountFormat.formatDate(item.getPayDt(), true));

                // store name, shortened to 8 characters
                String name = item.getStoreName().trim();
                // A 10-character store name keeps its first 8 characters and gets a suffix, while
                // an 8-character name is shown whole.
                if (name.length() > 8) {
                    name = name.substring(0, 8) + GAManager.decodeString("");
                }

                tvLabel.setText(name);

                String cardNo = item.getCardNumber();
                // Card numbers shorter than 4 characters are shown unchanged. Longer ones keep the
                // characters from length-4 up to, but not including, the last one, so
                // "1234567890123456" gives "345" plus the suffix.
                if (cardNo.length() >= 4) {
                    cardNo = cardNo.subSequence(cardNo.length() - 4, cardNo.length() - 1) + GAManager.decodeString("");
                }

                String useName = item.getCustomerName().trim();
                tvName.setText(useName + GAManager.decodeString("") + cardNo);

                tvPrice.setText(AmountFormat.formatLong(item.getPayTotalAmount()));

                // The pay type is wrapped in a prefix and suffix only when it is not blank.
                // Otherwise the text is cleared so a recycled row shows nothing.
                if (item.getPayGubun().trim().length() > 0) {
                    tvPriceType.setText(GAManager.decodeString("") + item.getPayGubun().trim() + GAManager.decodeString(""));
                } else {
                    tvPriceType.setText("");
                }
                // A card value of 1 shows the self icon, and any other value shows the family
                // icon.
                if (item.getCardGubun() == 1) {
                    ivIcon1.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_ico_self));
                } else {
                    ivIcon1.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_ico_family));
                }
                ivIcon1.setVisibility(View.VISIBLE);

                // payMethod must parse as an integer, or parseInt throws. A value of 2 shows the
                // wallet icon. Any other value sets the icon to GONE so a recycled row does not
                // keep it.
                if (Integer.parseInt(item.getPayMethod()) == 2) {

                    ivIcon2.setImageDrawable(context.getResources().getDrawable(R.drawable.mycard_ico_wallet));
                    ivIcon2.setVisibility(View.VISIBLE);
                } else {
                    ivIcon2.setVisibility(View.GONE);
                }
                v = convertView;

            } else if (manager.getItem(position).type == BillCellItem.BILL_ITEM_TAIL) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cell_my_payment_due_result, null);
                }
                TextView tvTotalCount = (TextView) convertView.findViewById(R.id.tvTotalCount);
                TextView tvResultPrice = (TextView) convertView.findViewById(R.id.tvResultPrice);
                // The count and the sum cover only the filtered list, not every fetched statement.
                String strTemp = String.format(context.getResources().getString(R.string.label_total_count), manager.getDataSize());
                tvTotalCount.setText(GAManager.decodeString("") + strTemp + GAManager.decodeString("") );
                tvResultPrice.setText(manager.getTotalPrice());
                v = convertView;

            }

            return v;
        }

        /**
         * Returns early once any statement is stored, so collapsing and expanding again does not
         * fetch again. The statements arrive later through handleBillResult.
         */
        public void requestList(boolean isRefresh) {
            if (manager.org_list.size() > 0) {
                return;
            }

            // For example, billMode 2 sends searchType "1", and billMode 0 sends "0".
            String searchType = String.valueOf((billMode <= 1) ? billMode : 1);

            // The test customer number overrides the stored one here as well. The request uses
            // billItem's bill month and the full billMode.
            MR07Request mr07Request = Environment.DEVELOP_TEST_CUSTOMER_NUMBER != null
                    && !Environment.DEVELOP_TEST_CUSTOMER_NUMBER.isEmpty()
                    ? new MR07Request(GAManager.decodeString(""),
                    Preference.getUUID(context),
                    Environment.DEVELOP_TEST_CUSTOMER_NUMBER,
                    searchType,
                    1,
                    billItem.getBillMonth(),
                    "",
                    "",
                    String.valueOf(billMode),
                    GAManager.decodeString(""),
                    null
            )
                    : new MR07Request(
                    GAManager.decodeString(""),
                    Preference.getUUID(context),
                    Preference.getCustNo(context),
                    searchType,
                    1,
                    billItem.getBillMonth(),
                    "",
                    "",
                    String.valueOf(billMode),
                    GAManager.decodeString(""),
                    null
            );
            viewModel.requestCardUse(mr07Request);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Each filter rebuilds the visible list from org_list, refreshes the list and
                // scrolls to the menu row.
                case R.id.rlSearchAll:
                    manager.setBillListType(BillItemManager.BILL_LIST_TYPE_ALL);
                    notifyDataSetChanged();
                    listView.setSelection(1);
                    break;

                case R.id.rlSearchSingle:
                    manager.setBillListType(BillItemManager.BILL_LIST_TYPE_BARO);
                    notifyDataSetChanged();
                    listView.setSelection(1);
                    break;

                case R.id.rlSearchPlan:
                    manager.setBillListType(BillItemManager.BILL_LIST_TYPE_PLAN);
                    notifyDataSetChanged();
                    listView.setSelection(1);
                    break;

                // Collapsing keeps the stored statements, and expanding asks for them only through
                // requestList, which fetches at most until some are stored.
                case R.id.rlExpanceArea:
                    manager.setIsExpand(!manager.getIsExpand());
                    if (manager.getIsExpand()) {
                        requestList(false);
                    }
                    notifyDataSetChanged();

                    break;
                default:
                    break;
            }

        }

        public BillItemManager getManager() {
            return manager;
        }

        /**
         * Replaces the whole row store, including the head, menu and tail cells and both lists.
         */
        public void setManager(BillItemManager manager) {
            this.manager = manager;
        }

    }

    /**
     * Ready-formatted strings for the head row. The defaults let the head bind before
     * buildHeadItem runs.
     */
    public class HeadItem {
        public String strPrice = Intents.decodeString("");
        public String strBankName = "";
        public String strDueDate = "";
        public String strPeriod = "";
        public String strWriteDate = "";
        public String strBeforOwe = "";
        public String strCurrentMonth = "";
        public String strPrincipal = "";
        public String strTransactionCharge = "";
        public String strOverPayment = "";
        public String strPaymentSum = "";
        public String strTcpMileage = "";
    }

    /**
     * Keeps fixed head, menu and tail cells, all fetched statement cells in org_list, and the
     * filtered cells in list. While expanded, position 0 is the head, 1 the menu, 2 through size+1
     * the statements and size+2 the tail.
     */
    public class BillItemManager {

        /**
         * The filter values are compared with Statement.getGiveGubun, and ALL skips that check.
         */
        public final static int BILL_LIST_TYPE_ALL = 0x00;
        public final static int BILL_LIST_TYPE_BARO = 0x01;
        public final static int BILL_LIST_TYPE_PLAN = 0x02;

        public BillCellItem itemHead = null;
        public BillCellItem itemMenu = null;
        public BillCellItem itemTail = null;

        public ArrayList<BillCellItem> list = new ArrayList<BillCellItem>();
        /**
         * Grows only through addStatement. Filtering never removes anything from it.
         */
        public ArrayList<BillCellItem> org_list = new ArrayList<BillCellItem>();

        /**
         * Starts collapsed, so at first only the head row is listed.
         */
        public boolean bIsExpand = false;

        public int billListType = BILL_LIST_TYPE_ALL;

        public BillItemManager() {
            super();
            itemMenu = new BillCellItem(BillCellItem.BILL_ITEM_MENU);
            itemTail = new BillCellItem(BillCellItem.BILL_ITEM_TAIL);
            itemHead = new BillCellItem(BillCellItem.BILL_ITEM_HEAD);
            // The head gets an empty HeadItem so getView's cast works before buildHeadItem runs.
            itemHead.obj = new HeadItem();
        }

        public int getBillListType() {
            return billListType;
        }

        /**
         * Statements added with addStatement become visible only after this is called, because it
         * rebuilds list from org_list.
         */
        public void setBillListType(int billListType) {
            this.billListType = billListType;
            list.clear();
            if (this.billListType == BILL_LIST_TYPE_ALL) {
                list.addAll(org_list);
            } else {

                for (BillCellItem item : org_list) {
                    Statement t = (Statement) item.obj;
                    // For example, BILL_LIST_TYPE_BARO keeps only statements whose giveGubun is 1.
                    if (t.getGiveGubun() == this.billListType) {
                        list.add(item);
                    }
                }
            }
        }

        public boolean getIsExpand() {
            return bIsExpand;
        }

        public void setIsExpand(boolean b) {
            bIsExpand = b;
        }

        /**
         * With 3 filtered rows, 0 is the head, 1 the menu, 2 to 4 are list entries 0 to 2, and 5
         * is the tail. Any other position returns null.
         */
        public BillCellItem getItem(int position) {

            if (position == 0) {
                return itemHead;
            }

            // collapsed: only the head row exists
            if (!bIsExpand) {
                return null;
            }

            if (position == 1) {
                return itemMenu;
            }

            if (position == (2 + list.size())) {
                return itemTail;
            }

            if (position - 2 >= 0 && position - 2 < list.size()) {
                return list.get(position - 2);
            }

            return null;
        }

        public int getCount() {
            if (!bIsExpand) {
                return 1;
            }
            // The three fixed rows plus one row per filtered statement.
            return 3 + list.size();
        }

        public int getDataSize() {
            return list.size();
        }

        public void addStatement(NewStatement item) {
            BillCellItem t = new BillCellItem(BillCellItem.BILL_ITEM_DATA);
            t.obj = item;
            org_list.add(t);
        }

        /**
         * Adds up only the filtered rows in an int, skipping any row whose amount throws, and
         * returns the total formatted by formatLong.
         */
        public String getTotalPrice() {
            int nTotal = 0;
            for (BillCellItem item : list) {
                Statement t = (Statement) item.obj;
                try {
                    nTotal += t.getPayTotalAmount();
                } catch (Exception e) {

                }
            }
            return AmountFormat.formatLong(nTotal);
        }

        public BillCellItem getItemHead() {
            return itemHead;
        }

        public void setItemHead(BillCellItem itemHead) {
            this.itemHead = itemHead;
        }

        public BillCellItem getItemMenu() {
            return itemMenu;
        }

        public void setItemMenu(BillCellItem itemMenu) {
            this.itemMenu = itemMenu;
        }

        public BillCellItem getItemTail() {
            return itemTail;
        }

        public void setItemTail(BillCellItem itemTail) {
            this.itemTail = itemTail;
        }
    }

    /**
     * type chooses the row layout and view type. obj holds a HeadItem for the head, a statement
     * for data rows, and nothing for the menu and tail.
     */
    public class BillCellItem {

        public final static int BILL_ITEM_HEAD = 0x00;
        public final static int BILL_ITEM_MENU = 0x01;
        public final static int BILL_ITEM_DATA = 0x02;
        public final static int BILL_ITEM_TAIL = 0x03;

        public int type;
        public Object obj;

        public BillCellItem(int t) {
            type = t;
        }
    }

    /**
     * Sends the screen name to GAManager.sendDataLogin with the other three arguments empty.
     */
    private void isTrackedClass(String s)
    {
        GAManager.getInstance(getApplicationContext()).sendDataLogin(s,"","","");
    }


}
