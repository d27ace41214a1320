/*
 * Shows a notification center with three tabs, each mapped to a server type code, above a list
 * that is filled 20 items at a time. onCreateView wires up the tabs and the list, and an
 * InfiniteScrollListener is attached for further loading. selectTab clears the list and calls
 * loadNextPage, which requests the page after the last loaded id. onSuccess appends the page, sets
 * reachedEnd when fewer than 20 items arrive, stores the page in the local database and calls
 * refreshNewCounts to redraw the per-tab badges. The loading and reachedEnd flags are updated
 * around each request.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.collection.SparseArrayCompat;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.api.protocol.APINotificationList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.NetworkAPIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 알림 센터
 */
public class NotificationListFragment extends NetworkAPIFragment implements View.OnClickListener {
    /**
     * Index into tabViews and tabTypes; it starts at 0, matching the first tab marked selected in
     * onCreateView.
     */
    int selectedTab;

    public View[] tabViews;

    public ListView listView;
    ArrayList<NotificationData> notifications;
    private NotificationListAdapter adapter;
    private View emptyView;
    /**
     * Ids of new notifications read from the database by refreshNewCounts.
     */
    SparseArrayCompat<Long> newNotificationIds;

    /**
     * True while a page request is in flight; it is cleared on both success and error.
     */
    boolean loading = false;
    /**
     * Set once a page returns fewer than 20 items; reset whenever the tab changes.
     */
    boolean reachedEnd = false;
    
    private View noticeBadge;
    private View eventBadge;
    private View pushBadge;
    private int pushCount;
    private int eventCount;
    private int noticeCount;

    private int[] tabTypes;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        View result=inflater.inflate(R.layout.fragment_notification_list, container, false);
        
        int[] tabIds = new int[]{R.id.btnPush, R.id.btnEvent, R.id.btnNotice};
        // Parallel to tabIds: the push tab requests type 12, the event tab 2 and the notice tab 1.
        tabTypes = new int[]{12, 2, 1};
        emptyView = result.findViewById(R.id.tvEmpty);
        noticeBadge = result.findViewById(R.id.tvNoticeNew);
        eventBadge = result.findViewById(R.id.tvEventNew);
        pushBadge = result.findViewById(R.id.tvPushNew);
        tabViews = new View[tabIds.length];

        final int length = tabIds.length;
        for (int i = 0; i < length; i++) {
            tabViews[i] = result.findViewById(tabIds[i]);
            // The tag holds the tab index that onClick casts back to Integer for selectTab.
            tabViews[i].setTag(i);
            tabViews[i].setOnClickListener(this);
            if (i == 0) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);

            }
        }

        notifications = new ArrayList<NotificationData>();
        adapter = new NotificationListAdapter(this);
        listView = (ListView) result.findViewById(R.id.lvNotification);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new InfiniteScrollListener(this));

        return result;
    }

    public void refreshNewCounts() {

        HDbHelper helper = new HDbHelper(getActivity());
        // Each query passes the same second argument, 7, that onSuccess uses when it inserts
        // notifications.
        newNotificationIds = helper.getNewNotificationList(new int[] { 2, 1 }, 7);
        pushCount = helper.getNewNotifications( new int[] { 2 }, 7);
        eventCount = helper.getNewNotifications( new int[] { 1 }, 7);
        noticeCount = helper.getNewNotifications( new int[] { 4, 8 }, 7);
        helper.close();

        // Each count drives one badge: pushCount toggles the event badge, eventCount the notice
        // badge and noticeCount the push badge.
        if(pushCount>0) {
            eventBadge.setVisibility(View.VISIBLE);
        }else {
            eventBadge.setVisibility(View.GONE);
        }

        if(eventCount>0) {
            noticeBadge.setVisibility(View.VISIBLE);
        }else {
            noticeBadge.setVisibility(View.GONE);
        }

        if(noticeCount>0) {
            pushBadge.setVisibility(View.VISIBLE);
        }else {
            pushBadge.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        selectTab(view, (Integer) view.getTag());
    }

    public void selectTab(View view, int tabIndex) {
        // Clicking the tab that is already selected does nothing, so its list is not reloaded.
        if (tabIndex == selectedTab)
            return;
        int i = 0;
        
        for (; i < tabViews.length; i++) {
            if (i == tabIndex) {
                tabViews[i].setSelected(true);

                if(i==0)
                {
                    // Each tab sends its own analytics event at the moment it becomes selected.
                    sendTabLog(ImageSaver.decodeString(""), TransKeyIntents.decodeXorString(""));
                }
                else if(i==1)
                {
                    sendTabLog(ImageSaver.decodeString(""), TransKeyIntents.decodeXorString(""));
                }
                else if(i==2)
                {
                    sendTabLog(ImageSaver.decodeString(""), TransKeyIntents.decodeXorString(""));
                }
            }
            else {
                tabViews[i].setSelected(false);
            }
        }
        selectedTab = tabIndex;
        // The list is emptied and reachedEnd reset before loading, so the new tab starts again
        // from its first page.
        notifications.clear();
        adapter.notifyDataSetInvalidated();
        reachedEnd = false;
        loadNextPage();
    }

    final void loadNextPage() {
        // -1 marks a first-page request; otherwise the last loaded id is the paging cursor. For
        // example, after 20 items whose last id is 540, the next request passes 540.
        long last = -1;
        if (notifications.size() > 0)
            last = notifications.get(notifications.size() - 1).getId();
        loading = true;
        // The page size of 20 here must match the check in onSuccess that detects the last page.
        request(new APINotificationList(networkProcessor, 20, last, tabTypes[selectedTab], 0));
    }

    @Override
    public void onError(IAPIProtocol protocol, MCardException e) {
        super.onError(protocol, e);
        // Clearing the flag lets another page be requested after a failure.
        loading = false;
    }

    @Override
    public void onSuccess(IAPIProtocol protocol) {
        List<NotificationData> result = ((APINotificationList) protocol).getNotificationDataList();
        // Example: a page of 13 items sets reachedEnd; a full page of 20 leaves it false, so one
        // more request may be made and can come back empty.
        if (result.size() < 20)
            reachedEnd = true;
        notifications.addAll(result);
        // The empty view shows only when nothing at all has been loaded for the tab, not when a
        // later page is empty.
        if(notifications.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        // The received page is written to the local database before refreshNewCounts re-reads the
        // counts and redraws the list.
        HDbHelper helper = new HDbHelper(getActivity());
        helper.insertNotification(result, 7);
        refreshNewCounts();
        loading = false;
        super.onSuccess(protocol);
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.event_titlebar_noticecenter;
    }

    @Override
    public void onResume(){
        super.onResume();

        sendScreenLog();
        // Badges are recomputed every time the screen resumes.
        refreshNewCounts();
    }

    /**
     * 알림센터 탭별 로그 전송
     * @param pageName 로그 전송할 페이지명
     * @param funName 로그 전송할 페이지 아래의 기능명
     */
    private void sendTabLog(String pageName, String funName) {

        GAManager gaManager = GAManager.getInstance(getContext());
        gaManager.sendEventDataLogin(getResources().getString(R.string.alert), ImageSaver.decodeString(""), pageName, funName, "", "", "");
    }

    /**
     * 알림센터 진입 시 로그 전송
     */
    private void sendScreenLog() {
        GAManager gaManager = GAManager.getInstance(getContext());
        gaManager.sendDataLogin(getResources().getString(R.string.alert), "", "", "");
    }

    /**
     * Static accessor that returns the fragment's networkProcessor to code holding only a
     * reference to the fragment.
     */
    public static NetworkProcessor getNetworkProcessor(NotificationListFragment helloFragment) {
        return helloFragment.networkProcessor;
    }
}
