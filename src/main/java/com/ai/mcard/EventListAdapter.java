/*
 * List adapter that renders the owning fragment's notifications as event rows, reading the list
 * and the unread map straight from the fragment on every call instead of keeping a copy. getView
 * recycles rows through a PopupItemHolder kept in the view tag, toggles a new badge from the
 * unread map, rewrites the event start and end strings into a period label, and asks the
 * fragment's network processor to load a banner into the row's image view.
 */
package com.ai.mcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnolix.mcard.Environment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.data.NotificationData;
import com.google.zxing.client.android.Contents;

import java.text.SimpleDateFormat;

/**
 * 이벤트 목록 ListView Adapter
 */
public class EventListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Built once in the constructor and reused for every row; the input pattern has to match the
     * event date strings, or the period text is not set.
     */
    public SimpleDateFormat inputFormat;
    public SimpleDateFormat outputFormat;
    public String periodLabel;

    public final MembershipFragment owner;

    public EventListAdapter(MembershipFragment fragment) {
        this.owner = fragment;
        inputFormat = new SimpleDateFormat(ScanLauncher.decode(""));
        outputFormat = new SimpleDateFormat(Contents.decodeString(""));
        // Resource string later passed to String.format with the formatted start date and end date
        // as its two arguments.
        periodLabel = owner.getResources().getString(R.string.label_date_period);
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
        PopupItemHolder holder;
        // Only a fresh inflate builds and tags a holder; a recycled view already carries one in
        // its tag.
        if (view == null) {
            view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.list_item_event, null);

            holder = new PopupItemHolder(owner);
            holder.labelText = (TextView) view.findViewById(R.id.tvTitle);
            holder.container = (TextView) view.findViewById(R.id.tvNew);
            holder.detailText = (TextView) view.findViewById(R.id.tvEvtDate);
            holder.iconView = (ImageView) view.findViewById(R.id.ivBanner);

            view.setTag(holder);
        } else {
            holder = (PopupItemHolder) view.getTag();
        }

        NotificationData noti = owner.notifications.get(position);

        // The badge shows when the notification id, narrowed to int, has any entry in the unread
        // map, whatever its value; a null map or a missing entry hides it.
        if (owner.unreadCounts != null) {
            Long unreadCount = owner.unreadCounts.get((int) noti.getId());
            if (unreadCount != null) {
                holder.container.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        } else {
            holder.container.setVisibility(View.GONE);
        }

        holder.labelText.setText(noti.getTitle());

        // If either date fails to parse, the exception is caught and the date view keeps whatever
        // text and visibility the recycled row had.
        try {
            String evtStart = outputFormat.format(inputFormat.parse(noti.getEvtStartDt()));
            String evtEnd = outputFormat.format(inputFormat.parse(noti.getEvtEndDt()));
            String period = String.format(periodLabel, evtStart, evtEnd);
            holder.detailText.setText(period);
            holder.detailText.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

        // Hidden up front so a recycled row does not keep a previous banner when this item has
        // none.
        holder.iconView.setVisibility(View.GONE);

        String icon = noti.getBannderURL();
        if (icon != null && icon.trim().length() > 0) {

            // The relative banner path is joined to the base HTTP address; a null, empty or
            // whitespace-only path skips the request entirely.
            String url = StringUtils.joinUrl(Environment.HTTP_URL, icon);

            holder.iconView.setTag(url);

            MembershipFragment.getNetworkProcessor(owner).request(url, new ImageResponseListener(owner, holder.iconView));
        }

        return view;
    }

    @Override
    public void onClick(View view) {}

}
