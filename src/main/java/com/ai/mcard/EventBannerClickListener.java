/*
 * Click handler for an event banner that first sends a GA login event and then opens the event
 * detail screen for its notification. The three event strings come from decoder helpers, and the
 * notification's title is passed as the fourth value, with the remaining three left empty. Unlike
 * BannerClickListener there is no membership check, so every click both logs and navigates, in
 * that order.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.View;

import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.BaseActivity;
import com.google.zxing.client.android.Intents;

/**
 * EventBannerClickListener
 * Implements OnClickListener
 * Solution: Listener for GA event, then opens the notification detail
 */
public class EventBannerClickListener implements View.OnClickListener {
/***************************************************************************/
/*                               members                                   */
/***************************************************************************/
    public final NotificationData notification;
    /**
     * Held only to reach adapter.fragment, which gives the context for GAManager and the activity
     * that starts the detail screen.
     */
    public final EventBannerAdapter adapter;

/***************************************************************************/
/*                             constructors                                */
/***************************************************************************/
    public EventBannerClickListener(EventBannerAdapter section, NotificationData entry) {
        this.adapter = section;
        this.notification = entry;
    }

/***************************************************************************/
/*                            callback methods                             */
/***************************************************************************/
    @Override
    public void onClick(View v) {
        String strCase = Intents.decodeString("");
        String strLabel = NetworkHelper.decodeString("");
        String strSubLabel = Intents.decodeString("");
        // The GA event is sent before navigation, so it has already gone out even if starting the
        // detail activity throws.
        GAManager.getInstance(adapter.fragment.getContext()).sendEventDataLogin(strCase, strLabel, strSubLabel, this.notification.getTitle(), "", "", "");
        Bundle bundle = new Bundle();
        // The notification is stored as a Serializable under this key, so the detail fragment must
        // read it back with the same key.
        bundle.putSerializable("", this.notification);
        HFragmentActivity.startFragmentActivity(adapter.fragment.getActivity(), EventDetailFragment.class.getName(), BaseActivity.getMenuParams(true, true, false, true), bundle);
    }
}
