/*
 * Adapts the owner's notifications list for the notification centre. Every call reads the list
 * from the owner, so changes to it appear after the next refresh. Rows use list_item_event, with a
 * PaymentCodeViewHolder kept in the view's tag whose fields are reused for the new badge, title,
 * date and banner. The badge follows owner.newNotificationIds. A non-blank banner path is joined
 * to Environment.HTTP_URL and requested through the owner's NetworkProcessor with an
 * AdjustedImageListener for the row's image view.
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

/**
 * 알림 센터 ListView Adapter: title, open date, "new" badge and banner of each notification.
 */
public class NotificationListAdapter extends BaseAdapter {

    public final NotificationListFragment owner;

    public NotificationListAdapter(NotificationListFragment fragment) {
        this.owner = fragment;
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
        PaymentCodeViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied.
            view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.list_item_event, null);
            holder = new PaymentCodeViewHolder(owner);
            holder.itemView = view.findViewById(R.id.tvNew);
            holder.firstText = (TextView) view.findViewById(R.id.tvTitle);
            holder.secondText = (TextView) view.findViewById(R.id.tvEvtDate);
            holder.firstIcon = (ImageView) view.findViewById(R.id.ivBanner);
            // The holder goes into the tag so a recycled convertView skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (PaymentCodeViewHolder) view.getTag();
        }

        NotificationData noti = owner.notifications.get(position);

        // A null newNotificationIds or an id missing from it hides the badge. Setting VISIBLE or
        // GONE on both paths keeps a recycled row from showing the previous badge.
        if (owner.newNotificationIds != null && owner.newNotificationIds.get((int) noti.getId()) != null) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

        holder.firstText.setText(noti.getTitle());
        holder.secondText.setText(noti.getOpenDt());

        // Hidden first, so a recycled row starts without the banner it showed before.
        holder.firstIcon.setVisibility(View.GONE);
        String icon = noti.getBannderURL();
        // Null, empty or whitespace-only paths send no request and leave the banner hidden.
        if (icon != null && icon.trim().length() > 0) {
            String url = StringUtils.joinUrl(Environment.HTTP_URL, icon);
            // The tag records which URL this image view was last bound to.
            holder.firstIcon.setTag(url);
            NotificationListFragment.getNetworkProcessor(owner).request(url, new AdjustedImageListener(owner, holder.firstIcon));
        }

        return view;
    }
}
