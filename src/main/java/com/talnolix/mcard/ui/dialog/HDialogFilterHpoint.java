/*
 * Shows a list of filter choices in a RecyclerView inside a bottom-sheet themed dialog and reports
 * the chosen item to a HDialogFilterHPointListener. The static show helper registers the listener,
 * shows the dialog, and then stretches the window to full width at the bottom of the screen.
 * onCreate builds the fixed item list and its adapter. Picking an item notifies the listener and
 * dismisses the dialog; the cancel text only dismisses.
 */
package com.talnolix.mcard.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.mcard.BroadcastActions;
import com.ai.mcard.CouponMapper2;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.HpointListItem;
import com.talnolix.mcard.ui.dialog.adapter.DialogHpointFilterAdapter;

import java.util.ArrayList;

public class HDialogFilterHpoint extends AppCompatDialog implements View.OnClickListener {

    private HDialogFilterHPointListener listener;
    public ArrayList<HpointListItem> list;
    public TextView tvCancel;
    public RecyclerView listView;
    public DialogHpointFilterAdapter adapter;

    /**
     * Kept for the adapter and the layout manager, which are created later in onCreate.
     */
    private final Context mContext;

    public HDialogFilterHpoint(Context activity) {
        super(activity, R.style.AppBottomSheetDialogTheme);
        mContext = activity;
    }

    public void setOnHDialogFilterHpointListener(HDialogFilterHPointListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_filter_hpoint_bottom);

        listView = (RecyclerView) findViewById(R.id.rvFilter);

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        // initList must run before setupAdapter, since the adapter is built from list.
        initList();
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new DialogHpointFilterAdapter(mContext, list, new DialogHpointFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // The listener is called before dismiss; it is the one set through
                // setOnHDialogFilterHpointListener, which show() sets before the dialog appears.
                listener.selectedFilter(item);
                dismiss();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.setAdapter(adapter);
    }

    /**
     * Seven fixed entries, built from BroadcastActions and CouponMapper2 lookups, handed to the
     * adapter in this order.
     */
    private void initList() {
        list = new ArrayList<>();
        list.add(new HpointListItem(BroadcastActions.getAction(""), ""));
        list.add(new HpointListItem(CouponMapper2.decode(""), BroadcastActions.getAction("")));
        list.add(new HpointListItem(CouponMapper2.decode(""), BroadcastActions.getAction("")));
        list.add(new HpointListItem(CouponMapper2.decode(""), BroadcastActions.getAction("")));
        list.add(new HpointListItem(CouponMapper2.decode(""), BroadcastActions.getAction("")));
        list.add(new HpointListItem(CouponMapper2.decode(""), BroadcastActions.getAction("")));
        list.add(new HpointListItem(CouponMapper2.decode(""), BroadcastActions.getAction("")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        }
    }

    public static final HDialogFilterHpoint show(Context context, HDialogFilterHPointListener listener) {
        HDialogFilterHpoint dialog = new HDialogFilterHpoint(context);
        dialog.setOnHDialogFilterHpointListener(listener);
        try {
            dialog.show();

            // The window is sized after show(), which has already run onCreate. MATCH_PARENT
            // width, WRAP_CONTENT height and bottom gravity pin it across the bottom edge.
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        } catch (WindowManager.BadTokenException bte) {}
        return dialog;
    }

    public static interface HDialogFilterHPointListener {
        public void selectedFilter(String item);
    }

}
