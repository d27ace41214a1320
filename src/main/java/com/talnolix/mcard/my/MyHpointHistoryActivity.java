/*
 * Shows a paged list of point history for a chosen period and an optional filter title.
 * createContentView finds the views, sets up the adapter and loads one month of history. The
 * period buttons go through loadHistory. The filter dialog and reaching the end of the list both
 * call requestOverlayPermission, which builds and sends the history request. The query values live
 * in the PointViewModel: a month count, a filter title, and a cursor taken from the last item
 * received. Each successful response appends its items there and hands the whole list to the
 * adapter, while hasMore decides whether scrolling to the bottom asks for another page.
 */
package com.talnolix.mcard.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.mcard.BroadcastActions;
import com.ai.mcard.PointHistoryAdapter;
import com.ai.mcard.PointHistoryItem;
import com.ai.mcard.PointMapper;
import com.ai.mcard.PointViewModel;
import com.ai.mcard.StringDecryptor;
import com.ai.mcard.HideProgressCallback;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.req.ReqHpointList;
import com.talnolix.mcard.network.retrofit.res.ResHpointList;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.dialog.HDialogFilterHpoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Response;

public class MyHpointHistoryActivity extends BaseActivity implements View.OnClickListener{
    public TextView endDateText;
    public TextView beginDateText;
    public TextView oneMonthText;
    public TextView threeMonthText;
    public TextView sixMonthText;
    public TextView twelveMonthText;

    public String beginDate = new String();
    public String endDate = new String();


    // 다음 페이지 존재 여부
    private boolean hasMore = false;
    /**
     * Set to this activity in createContentView; used for the adapter, the filter dialog and the
     * UUID lookup.
     */
    private Context context;

    public RecyclerView recyclerView;
    private PointHistoryAdapter adapter;
    private PointViewModel viewModel;
    public LinearLayout emptyDescLayout;
    public LinearLayout filterLayout;

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstance) {
        View view = getLayoutInflater().inflate(R.layout.activity_my_hpoint_history, null);

        context = this;
        // The activity-scoped view model holds the accumulated items and every value sent in the
        // request.
        viewModel = new ViewModelProvider(this).get(PointViewModel.class);

        LinearLayout hpointHistory = view.findViewById(R.id.hpointHistory);
        oneMonthText = hpointHistory.findViewById(R.id.tv1Month);
        threeMonthText = hpointHistory.findViewById(R.id.tv3Month);
        sixMonthText = hpointHistory.findViewById(R.id.tv6Month);
        twelveMonthText = hpointHistory.findViewById(R.id.tv12Month);
        beginDateText = hpointHistory.findViewById(R.id.tvBeginDate);
        endDateText = hpointHistory.findViewById(R.id.tvEndDate);

        filterLayout = view.findViewById(R.id.llFilter);

        recyclerView = view.findViewById(R.id.recyclerView);
        emptyDescLayout = view.findViewById(R.id.llEmptyDesc);

        // Paging trigger: asks for the next page once the last row is fully on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastCompletedVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // The last index, e.g. 19 when the adapter holds 20 rows, so the check passes when
                // row 19 is completely visible.
                int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1;
                if (lastCompletedVisibleItemPosition == itemTotalCount) {
                    if(hasMore) {
                        // Cleared before sending, so further scroll callbacks while the request is
                        // pending send nothing more; only a successful response can set it true
                        // again.
                        hasMore = false;
                        requestOverlayPermission();

                    }
                }
            }
        });
        oneMonthText.setOnClickListener(this);
        threeMonthText.setOnClickListener(this);
        sixMonthText.setOnClickListener(this);
        twelveMonthText.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        // Clears the view model before setupAdapter hands its list to the adapter.
        resetFilter();

        setupAdapter();
        // The screen opens on a one-month period.
        loadHistory(1);

        return view;
    }

    @Override
    public void onContentViewSet() {
        super.onContentViewSet();
        setShowTextTitle(true);
        setTextTitle(getResources().getString(R.string.hpoint_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        sendLoginEvent();
    }

    /**
     * Drops the accumulated items, the filter title and the paging cursor (rnum), and stops
     * paging, so the next request starts from the first page; the month count (tramName) and
     * tramCode are left as they were.
     */
    private void resetFilter() {
        viewModel.setItems(null);
        viewModel.setTitle("");
        viewModel.setRnum("");
        hasMore = false;

    }

    private void setupAdapter() {
        // The adapter is given the list again through setItems on every response, so it does not
        // depend on this initial reference.
        adapter = new PointHistoryAdapter(context, viewModel.getItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Starts a fresh query for the last diff months: clears state, which also drops any filter
     * title, shows the new range, stores diff as text for date_type and requests the first page,
     * e.g. loadHistory(6) sends date_type "6".
     */
    private void loadHistory(int diff) {
        resetFilter();
        updateEndDate();
        // Negated so the begin date moves back in time.
        updateBeginDate(-diff);

        viewModel.setTramName("" + diff);
        requestOverlayPermission();
    }

    /**
     * Today minus diff months plus one day. With diff -3 on 15 March this gives 15 December and
     * then 16 December. On 31 May, Calendar clamps to the last day of February and the extra day
     * gives 1 March.
     */
    private void updateBeginDate(int diff) {
        Calendar calendar = new GregorianCalendar();
        Date day = new Date();
        calendar.setTime(day);
        calendar.add(Calendar.MONTH, diff);                         // diff 개월만큼 이동
        calendar.add(Calendar.DAY_OF_MONTH, 1);                     // 1일 더함

        // The pattern comes from BroadcastActions.decode at runtime, and the formatter uses the
        // default locale.
        beginDate = new SimpleDateFormat(BroadcastActions.decode("")).format(calendar.getTime());
        beginDateText.setText(beginDate);
    }

    private void updateEndDate() {


        Calendar calendar = new GregorianCalendar();
        Date day = new Date();
        calendar.setTime(day);

        // The range ends at the current moment; this pattern comes from StringDecryptor.decrypt
        // rather than the decoder used for the begin date.
        endDate = new SimpleDateFormat(StringDecryptor.decrypt("")).format(calendar.getTime());
        endDateText.setText(endDate);
    }

    @Override
    public void onClick(View v) {
        // Each period button restarts the query with its own month count.
        switch (v.getId()) {
            case R.id.tv1Month:
                loadHistory(1);
                break;

            case R.id.tv3Month:
                loadHistory(3);
                break;

            case R.id.tv6Month:
                loadHistory(6);
                break;

            case R.id.tv12Month:
                loadHistory(12);
                break;

            // Of these three ids, only llFilter is given this listener in createContentView.
            case R.id.tvFilter:
            case R.id.llFilter:
            case R.id.ivFilter:
                HDialogFilterHpoint.show(context, new HDialogFilterHpoint.HDialogFilterHPointListener() {
                    @Override
                    public void selectedFilter(String title) {
                        // Keeps the current period but clears the items and the cursor. setTitle
                        // has to follow resetFilter, because resetFilter blanks the title.
                        resetFilter();

                        viewModel.setTitle(title);
                        requestOverlayPermission();
                    }

                });
                // Logged when the dialog opens, not when a filter is picked.
                sendFilterEvent(BroadcastActions.decode(""), StringDecryptor.decrypt(""));
                break;
        }
    }


    // 포인트 내역 목록 요청
    private void requestOverlayPermission() {

        // Shown for each request and hidden again in both callbacks.
        BaseActivity.showProgress();

        ReqHpointList reqHpointList = new ReqHpointList();

        // The view-model values go into the request fields: tramCode as page_count, the rnum
        // cursor as first_idx, the month count as date_type and the filter title as tram_code;
        // after a reset, first_idx is empty.
        reqHpointList.setPage_count(viewModel.getTramCode());
        reqHpointList.setFirst_idx(viewModel.getRnum());
        reqHpointList.setDate_type(viewModel.getTramName());
        reqHpointList.setTram_code(viewModel.getTitle());

        reqHpointList.setOs(BroadcastActions.decode(""));
        // The device UUID is read from Preference on every request.
        reqHpointList.setUuid(Preference.getUUID(context));



        // The request object's getters feed the separate API parameters; enqueue runs the call
        // asynchronously, and Retrofit on Android delivers the callbacks on the main thread.
        RetrofitBuilder.createApi().getHpointHistoryList(reqHpointList.getPage_count(),
                reqHpointList.getFirst_idx(),
                reqHpointList.getDate_type(),
                reqHpointList.getTram_code(),
                reqHpointList.getOs(),
                reqHpointList.getUuid()).enqueue(new HideProgressCallback<ResHpointList>() {
            @Override
            public void onResponse(Call<ResHpointList> call, Response<ResHpointList> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    ArrayList<PointHistoryItem> itemList = PointMapper.toPointItems(response.body().getList());

                    if(itemList.size() > 0) {
                        // The cursor becomes the remark of the last item received; an empty page
                        // leaves the cursor unchanged.
                        viewModel.setRnum(itemList.get(itemList.size() - 1).getRemark());
                    }

                    // Plain string comparison. For example, with a total of "25", a page ending at
                    // remark "20" sets hasMore, and a page ending at "25" clears it.
                    if (!response.body().getTotalCount().equals(viewModel.getRnum())) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // If the view model already holds a list, the new page is appended to it;
                    // otherwise this page becomes the list.
                    if(viewModel.getItems() != null) {
                        ArrayList<PointHistoryItem> items = viewModel.getItems();
                        items.addAll(itemList);
                        viewModel.setItems(items);
                    }
                    else {
                        viewModel.setItems(itemList);
                    }

                    // Checks the combined list, so the empty message appears only when no page so
                    // far returned any item.
                    if(viewModel.getItems().size() <= 0) {
                        emptyDescLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        emptyDescLayout.setVisibility(View.GONE);
                    }

                    // The whole list is redrawn rather than only the newly added range.
                    adapter.setItems(viewModel.getItems());
                    adapter.notifyDataSetChanged();
                }
                // On a non-success status the list is untouched and hasMore stays false, so paging
                // stops until a period or filter is chosen again.
                BaseActivity.hideProgress();
            }

            @Override
            public void onFailure(Call<ResHpointList> call, Throwable t) {
                // On a network failure only the progress is hidden; hasMore stays false.
                BaseActivity.hideProgress();
            }
        });
    }


    /**
     * Sends a GAManager event under the main_pay_HPoint screen name, with a decoded second
     * argument, the given title and action, and three empty trailing values.
     */
    private void sendFilterEvent(String title1, String actionType) {
        GAManager.getInstance(getApplicationContext()).sendEventDataLogin(getResources().getString(R.string.main_pay_HPoint),
                StringDecryptor.decrypt(""),
                title1, actionType, "", "", "");
    }

    private void sendLoginEvent() {
        // Called from onResume, so it is sent each time the screen comes back to the foreground.
        GAManager.getInstance(getApplicationContext()).sendDataLogin(getResources().getString(R.string.main_pay_HPoint), "",
                "", "");
    }
}
