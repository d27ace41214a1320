/*
 * Opens the detail screen for a tapped notification, passing the item as a Serializable extra
 * under the key NotificationData.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.ui.BaseActivity;

public class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    public final NoticeListFragment fragment;

    public NotificationItemClickListener(NoticeListFragment noticeListFragment) {
        this.fragment = noticeListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle params = new Bundle();
        // The row position is used directly as an index into the fragment's list, so rows must map
        // one-to-one and in order to that list.
        params.putSerializable("NotificationData", this.fragment.notifications.get(position));
        HFragmentActivity.startFragmentActivity(this.fragment.getActivity(), NoticeDetailFragment.class.getName(), BaseActivity.getMenuParams(true, true, false), params);
    }
}
