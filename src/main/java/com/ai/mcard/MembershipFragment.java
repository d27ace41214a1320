/*
 * Shows a two-tab list of notifications that is filled page by page from the server and marked
 * with counts read from the local database. onCreateView picks the starting tab from the
 * arguments, and selectTab resets the list and calls requestNextPage. requestNextPage sends an
 * APINotificationList asking for 20 items after the id of the last loaded one. onSuccess appends
 * the page, stops paging once a page comes back short, and may open EventDetailFragment for an
 * item whose id matches a stored preference. The loading, endReached and pageRequest fields are
 * shared by these calls: they keep page requests from overlapping within a tab and let answers for
 * a tab already left be ignored.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.APINotificationList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.NetworkAPIFragment;
import com.google.zxing.client.android.Intents;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 이벤트 리스트 페이지
 */
public class MembershipFragment extends NetworkAPIFragment {

    public static final String TAB_ARG_KEY = Intents.decodeString("");

    public ListView eventListView;
    private TextView emptyView;
    EventListAdapter eventAdapter;
    String pageToken;
        String pendingTitle;
        String lastCursor;
    URL pageUrl;
        /**
         * Filled by reloadNotificationsFromDb from HDbHelper.getNewNotificationList, and replaced
         * as a whole on each reload rather than merged.
         */
        SparseArrayCompat<Long> unreadCounts;
    public View tab01View;
    public View tab02View;
    public View selectedTab;
    int selectedTabIndex = 0;

    /**
     * Items loaded so far for the selected tab, in arrival order; the last one's id is the cursor
     * for the next page, and selectTab empties the list.
     */
    ArrayList<NotificationData> notifications;
        JSONObject requestParams;
    /**
     * True from the moment a page request is sent until its answer or error arrives;
     * requestNextPage does nothing while it is set.
     */
    boolean loading = false;
    // the page request being waited for; an answer for a tab left meanwhile is dropped
    IAPIProtocol pageRequest;
        /**
         * Set once a page returns fewer than 20 items, and it blocks further paging until
         * selectTab starts a tab again.
         */
        boolean endReached = false;

    /**
     * Gives callers outside the fragment's class hierarchy access to its networkProcessor.
     */
    public static NetworkProcessor getNetworkProcessor(MembershipFragment fragment) {
        return fragment.networkProcessor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_event_list, container, false);

        notifications = new ArrayList<NotificationData>();
        eventAdapter = new EventListAdapter(this);
        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        eventListView = (ListView) view.findViewById(R.id.lvEvent);
        eventListView.setAdapter(eventAdapter);
        eventListView.setOnItemClickListener(new MembershipItemClickListener(this));

        tab01View = view.findViewById(R.id.rlTab01);
        tab01View.setOnClickListener(new EventClickListener(this));

        tab02View = view.findViewById(R.id.rlTab02);
        tab02View.setOnClickListener(new GaEventClickListener(this));

        // 어떤 탭부터 보여줄지 결정
        Bundle arguments = getArguments();
        int tabIndex = (arguments != null) ? arguments.getInt(Intents.decodeString(""), 0) : 0;
        // A missing arguments bundle or a stored value of 0 opens the first tab, and any other
        // value opens the second. Tabs are passed to selectTab as 1 and 2, so the initial
        // selectedTabIndex of 0 never matches and the first selection always loads.
        if (tabIndex == 0) {
            selectTab(tab01View, 1);
        } else {
            selectTab(tab02View, 2);
        }

        // The scroll listener is attached after the first selectTab, which has already sent the
        // first page request.
        eventListView.setOnScrollListener(new EndlessScrollListener(this));
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // DB에서 새 알림 목록을 다시 읽고 어댑터 갱신
    public void reloadNotificationsFromDb() {
        // The helper is opened, read once and closed straight away, so no database handle outlives
        // the call; notifyDataSetInvalidated then makes the list redraw with the new counts.
        HDbHelper dbHelper = new HDbHelper(getActivity());

        unreadCounts = dbHelper.getNewNotificationList(new int[] { 2, 1 }, 7);
        dbHelper.close();

        eventAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadNotificationsFromDb();
        logScreenView();

        // initialized is set only here, so the popup loader runs on the first resume of this
        // fragment instance and not on later ones, while the count reload and screen log run every
        // time.
        if (!initialized) {
            initialized = true;
            runCallbackTask(AmountFormat.xorDecode(""), null);
        }
    }

    private boolean initialized = false;

    public void selectTab(View tabView, int tabIndex) {
        if (tabIndex == selectedTabIndex) {
            /// 이미 선택된 탭이면 pass
            return;
        }

        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }

        // Each of tab 1 and tab 2 gets its own empty message, and the view stays visible until
        // onSuccess finds items.
        if (tabIndex == 1) {
            emptyView.setText(R.string.label_event_empty_01);
        } else {
            emptyView.setText(R.string.label_event_empty_02);
        }
        emptyView.setVisibility(View.VISIBLE);

        selectedTab = tabView;
        selectedTab.setSelected(true);

        selectedTabIndex = tabIndex;
        // Clearing the items and resetting endReached and loading together lets requestNextPage
        // send the new tab's first page, even if the old tab was mid-request or finished. The old
        // request's answer is then ignored because pageRequest is replaced.
        notifications.clear();
        eventAdapter.notifyDataSetInvalidated();
        endReached = false;
        loading = false;
        requestNextPage();
    }

    /**
     * synchronized, together with the loading flag, keeps two callers from sending the same page
     * twice.
     */
    final synchronized void requestNextPage() {
        if (loading || endReached)
            return;

        // Cursor for the page: -1 when nothing is loaded yet, otherwise the id of the last item.
        // For example, with 20 items loaded and a last id of 540, the next request passes 540.
        long sinceId = -1;
        if (notifications.size() > 0) {
            sinceId = notifications.get(notifications.size() - 1).getId();
        }

        loading = true;
        request(pageRequest = new APINotificationList(networkProcessor, 20, sinceId, 2,   selectedTabIndex));
        //// 20 = 글갯수
    }

    @Override
    public void onError(IAPIProtocol request, MCardException e) {
        super.onError(request, e);
        // Only the current page request clears loading, so a failed page can be retried by the
        // next requestNextPage; errors from other or stale requests leave the flag alone.
        if (request == pageRequest)
            loading = false;
    }

    @Override
    public void onSuccess(IAPIProtocol request) {
        // Answers that are not the current page request return here without touching the list.
        if (request != pageRequest)
            return;
        List<NotificationData> notificationDataList = ((APINotificationList) request).getNotificationDataList();
        // A short page means the server has nothing more. A page of 20 items keeps paging open,
        // while a page of 13 sets endReached so no further page is asked for.
        if (notificationDataList.size() < 20) {
            endReached = true;
        }

        notifications.addAll(notificationDataList);
        // Counts are reloaded after each page, and the adapter is invalidated there, so the
        // appended items get drawn.
        reloadNotificationsFromDb();
        loading = false;
        if (notifications.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // A stored preference holds an item id to open. A null or blank value leaves mFcmId at 0
        // and skips the search, and a non-numeric value makes Long.parseLong throw.
        long mFcmId = 0;
        String preFcmid = Preference.getString(getContext(), Intents.decodeString(""));
        if (preFcmid != null && !"".equals(preFcmid)) {
            mFcmId = Long.parseLong(preFcmid);
        }

        if (mFcmId != 0 && notifications.size() > 0) {
            // Searches every loaded item for that id, not only the new page. On the first match it
            // opens EventDetailFragment with the item as a serializable extra, overwrites the
            // stored preference and returns after calling super.onSuccess.
            for (int i = 0; i < notifications.size(); i++) {
                NotificationData data = notifications.get(i);
                if (data.getId() == mFcmId) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("", data);

                    HFragmentActivity.startFragmentActivity(getActivity(), EventDetailFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), bundle);

                    Preference.putString(getContext(), Intents.decodeString(""), AmountFormat.xorDecode(""));

                    MembershipFragment.super.onSuccess(request);
                    return;
                }
            }
        }

        MembershipFragment.super.onSuccess(request);

    }


    /**
     * Starts a NewPopupLoader2 bound to this fragment with the given sub title and callback;
     * onResume passes a null callback.
     */
    public void runCallbackTask(String sub_title, Callback2<Boolean> callback) {
        new NewPopupLoader2(this, sub_title, callback).execute(new Void[0]);

    }

    private void logScreenView() {
        // Sends a screen log named by the R.string.events text.
        GAManager.getInstance(getContext()).sendDataLogin(getResources().getString(R.string.events), "", "", "");
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.event_titlebar_event;
    }
}
