/*
 * List adapter over the owning NoticeListFragment's notifications, reading the fragment's list and
 * new-id map on every call instead of keeping its own copy. Rows are recycled through a
 * NoticeViewHolder kept in the view tag; each bind sets the new badge, the trimmed title and a
 * reformatted open date.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.SimpleItem;

import java.text.SimpleDateFormat;

/**
 * 알림/공지사항 ListView Adapter
 */
public class NoticeAdapter extends BaseAdapter {

    /**
     * Created once per adapter and reused for every row; the input pattern has to match the
     * open-date strings, or the date is not updated.
     */
    public SimpleDateFormat inputFormat;
    public SimpleDateFormat outputFormat;

    public final NoticeListFragment owner;

    public NoticeAdapter(NoticeListFragment fragment) {
        this.owner = fragment;
        inputFormat = new SimpleDateFormat(SimpleItem.decodeString(""));
        outputFormat = new SimpleDateFormat(PointMapper.decodeXorString(""));
    }

    @Override
    public int getCount() {
        return owner.notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NoticeViewHolder holder;
        // A fresh row inflates the layout and caches its three views; a recycled one reuses the
        // holder from its tag.
        if (view == null) {
            view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.list_item_notice, null);
            holder = new NoticeViewHolder(owner);
            holder.newBadge = (TextView) view.findViewById(R.id.tvNew);
            holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
            holder.dateView = (TextView) view.findViewById(R.id.tvDateTime);

            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }

        NotificationData notification = owner.notifications.get(position);

        // The badge is visible when the map has an entry for the id narrowed to int; a null map or
        // a missing entry hides it.
        if (owner.newNotificationIds != null) {
            Long unreadCount = owner.newNotificationIds.get((int) notification.getId());
            if (unreadCount != null) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // Leading and trailing spaces in the title are not shown; the title must not be null.
        holder.titleView.setText(notification.getTitle().trim());

        try {
            // On a parse failure the exception is caught and the row keeps the date text it
            // already had.
            String date = outputFormat.format(inputFormat.parse(notification.getOpenDt()));
            holder.dateView.setText(date);
        } catch (Exception e) {

        }

        return view;
    }

}
