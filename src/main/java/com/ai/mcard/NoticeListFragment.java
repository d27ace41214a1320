/*
 * Shows the notification list, fetched from the server in pages of 20 keyed by the id of the last
 * item already loaded. Entries are marked new using ids read from the local database. The loading
 * and endReached flags gate requestNextPage, so only one request is in flight and none is sent
 * after a short page. onSuccess and onError clear loading when a request completes.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import com.talnolix.mcard.MCardException;
import com.talnolix.mcard.R;
import com.talnolix.mcard.db.HDbHelper;
import com.talnolix.mcard.network.api.protocol.APINotificationList;
import com.talnolix.mcard.network.api.protocol.IAPIProtocol;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.NetworkAPIFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends NetworkAPIFragment {
    private NoticeAdapter adapter;
    /**
     * Re-read from the database on each resume and after each page, with the adapter invalidated
     * after each refresh.
     */
    SparseArrayCompat<Long> newNotificationIds;
    boolean endReached = false;
    private TextView emptyView;
    boolean loading = false;
    public ListView listView;
    ArrayList<NotificationData> notifications;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_notice_list, viewGroup, false);
        this.emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        this.notifications = new ArrayList<>();
        this.adapter = new NoticeAdapter(this);
        this.listView = (ListView) view.findViewById(R.id.lvNotice);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(new EndlessScrollListener2(this));
        this.listView.setOnItemClickListener(new NotificationItemClickListener(this));
        this.notifications.clear();
        this.adapter.notifyDataSetChanged();
        // Starts clean so the first request goes out with since = -1.
        this.endReached = false;
        requestNextPage();
        return view;
    }

    public void reloadNotifications() {
        HDbHelper dbHandler = new HDbHelper(getActivity());
        this.newNotificationIds = dbHandler.getNewNotificationList(new int[]{2, 1}, 7);
        dbHandler.close();
        this.adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadNotifications();
    }

    final synchronized void requestNextPage() {
        if (!this.loading && !this.endReached) {
            // -1 asks for the first page. After that, the id of the last loaded item marks where
            // the next page starts.
            long since = -1L;
            if (this.notifications.size() > 0) {
                since = this.notifications.get(this.notifications.size() - 1).getId();
            }
            // Set before the request so a second call while it is pending is ignored.
            this.loading = true;
            request(new APINotificationList(this.networkProcessor, 20, since, 1, 0));
        }
    }

    @Override
    public synchronized void onError(IAPIProtocol protocol, MCardException e) {
        super.onError(protocol, e);
        // Only loading is cleared, not endReached, so a later call retries the same page.
        this.loading = false;
    }

    @Override
    public synchronized void onSuccess(IAPIProtocol protocol) {
        List<NotificationData> list = ((APINotificationList) protocol).getNotificationDataList();
        // A page shorter than 20 ends paging. With 45 items, pages of 20, 20 and 5 stop after the
        // third; with exactly 40, an empty third page is needed to stop.
        if (list.size() < 20) {
            this.endReached = true;
        }
        this.notifications.addAll(list);
        reloadNotifications();
        this.loading = false;
        // 0 is View.VISIBLE, 8 is View.GONE.
        if (this.notifications.size() == 0) {
            this.emptyView.setVisibility(0);
        } else {
            this.emptyView.setVisibility(8);
        }
        super.onSuccess(protocol);
    }

    @Override
    public int getTitleImageResId() {
        return R.drawable.event_titlebar_notice;
    }
}
