/*
 * Shows the monthly bill list. createContentView builds the view model and observes its error and
 * success results. onContentViewSet builds a bill request and sends it. A successful result either
 * shows an empty-list notice that closes the screen or adds one clickable cell per bill. Taps on a
 * cell come back through onIndexChanged, which opens the payment-due screen for that bill.
 * viewModel is only assigned in createContentView, so that must run before onContentViewSet.
 */
package com.talnolix.mcard.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.ai.mcard.AmountFormat;
import com.ai.mcard.BillViewModel;
import com.ai.mcard.OnIndexChangedListener;
import com.ai.mcard.ViewModelFactory;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.retrofit.req.MR08Request;
import com.talnolix.mcard.network.retrofit.res.BillItem;
import com.talnolix.mcard.network.retrofit.res.MR08Response;
import com.talnolix.mcard.ui.NetworkBaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;
import com.google.zxing.client.android.Intents;

import java.util.ArrayList;

public class MyMonthlyBillActivity extends NetworkBaseActivity implements OnIndexChangedListener {

    private LinearLayout listContainer;

    private BillViewModel viewModel;
    private MR08Response billResponse;

    @Override
    public void onContentViewSet() {
        listContainer = (LinearLayout)findViewById(R.id.llList);

        setImageTitle(R.drawable.mycard_titlebar_bill);
        MR08Request request;
        // A non-empty test customer number takes precedence over the saved one; both null and
        // empty fall back to the stored customer number.
        if(Environment.DEVELOP_TEST_CUSTOMER_NUMBER != null && !Environment.DEVELOP_TEST_CUSTOMER_NUMBER.isEmpty()) {
            request = new MR08Request(Environment.DEVELOP_TEST_CUSTOMER_NUMBER, Preference.getUUID(this), Intents.decodeString(""));
        }
        else {
            request = new MR08Request(Preference.getCustNo(this), Preference.getUUID(this), AmountFormat.xorDecode(""));
        }

        // No result is returned here; the response arrives later through the observers registered
        // in createContentView.
        viewModel.requestBills(request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View contentView = getLayoutInflater().inflate(R.layout.activity_my_monthly_bill, null);

        // The factory is given this activity's network processor, so the view model's request runs
        // through it.
        viewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), networkProcessor)).get(BillViewModel.class);
        // Errors are handed straight to the base class handler via super.
        viewModel.getShowError().observe(this, event -> {
            super.onError(event);
        });
        viewModel.isSuccess().observe(this, isSuccess -> {
            if (isSuccess.equals(Intents.decodeString(""))) {
                billResponse = viewModel.response;
                // A zero count shows a notice whose button dismisses it and closes this activity,
                // so no cells are ever added.
                if(billResponse.getCount() == 0) {
                    HDialog.showNotice(this, R.string.dialog_desc_bills_empty, new HDialog.OnHDialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MyMonthlyBillActivity.this.finish();
                        }
                    });
                }
                else {
                    addBillCells();
                }
            }
        });

        return contentView;
    }

    // 3. 선택시 호출 : 클릭시 인덱스 값 전달 받음.
    @Override
    public void onIndexChanged(int index) {

        // GAP : true, NOGAP : false
        boolean isDueTitle = ((BillItem)billResponse.getList().get(0)).getBillType().compareToIgnoreCase(AmountFormat.xorDecode(""))
                == 0 ? true : false;

        // When the first item is not of the tested type, the index sent to the next screen is
        // shifted by one; for example, tapping index 2 sends 3.
        int offsetCount = 0;

        if(isDueTitle) {
            offsetCount = 0;
        }
        else {
            offsetCount = 1;
        }

        // The cell position equals the list position, because addBillCells creates cells in list
        // order starting at 0.
        BillItem selItem = ((BillItem)billResponse.getList().get(index));

        // Items with a blank bill month open nothing; addBillCells also shows their cells
        // disabled.
        if(selItem.getBillMonth().trim().isEmpty()) return;

        Intent intent = new Intent(this, MyPaymentDueActivity.class);
        intent.putExtra(Intents.decodeString(""), selItem);
        intent.putExtra(AmountFormat.xorDecode(""), index + 0 + offsetCount);
        startActivity(intent);
    }

    /**
     * Maps an index to an item. The item whose type matches answers index 0, and the other items
     * are counted from 1 in list order. With types [other, match, other], index 0 gives the second
     * item and index 2 gives the third. A null or empty list, or an index with no match, returns
     * null.
     */
    public static BillItem findBillItem(int index, ArrayList<BillItem> list) {

        BillItem returnItem = null;

        if(list == null || list.size() == 0)
            return returnItem;

        int itemCount = 0;

        for(int i=0; i<list.size(); i++) {
            BillItem item = list.get(i);
            // Unlike the checks elsewhere in this class, this comparison is case-sensitive.
            if(item.getBillType().compareTo(Intents.decodeString("")) == 0) {
                if(index == 0) {
                    returnItem = item;
                    break;
                }
            } else {
                itemCount++;
                if(index == itemCount) {
                    returnItem = item;
                    break;
                }
            }
        }

        return returnItem;
    }

    public void addBillCells(){
        int n = 0;
        // gap becomes 1 once an item of the tested type is seen, so the items after it are
        // numbered from 0. For example, with that item first, n = 1 gets the 0-month title.
        int gap = 0;

        for(n = 0; n<billResponse.getCount(); n++) {
            MyMonthlyBillCell cell = new MyMonthlyBillCell(this, n);
            cell.setListener(this);
            BillItem item = (BillItem)billResponse.getList().get(n);

            if(item.getBillType().compareToIgnoreCase(AmountFormat.xorDecode("")) == 0) {
                cell.setTitle(getResources().getString(R.string.my_bill_due));
                cell.setDescript(getResources().getString(R.string.my_bill_date));
                gap = 1;
            }
            else {
                // Positions past 2 after the gap match no case and keep whatever title the layout
                // already has.
                switch (n - gap) {
                    case 0: cell.setTitle(getResources().getString(R.string.bill_befor_0month)); break;
                    case 1: cell.setTitle(getResources().getString(R.string.bill_befor_1month)); break;
                    case 2: cell.setTitle(getResources().getString(R.string.bill_befor_2month)); break;
                }
            }

            cell.setDate(AmountFormat.formatDate(item.getBillMonth(), true));
            cell.setPrice(AmountFormat.formatNumber(item.getBillAmount()));

            // A blank bill month disables the cell, which clears the date just set and greys out
            // the text.
            if(item.getBillMonth().trim().isEmpty())
                cell.setDisable();

            listContainer.addView(cell);
        }
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
    }
}
