/*
 * Click handler for one banner page. On click it packs the banner's notification into a Bundle.
 * Then, only when the stored preference marks the user as a member, it opens EventDetailFragment
 * in an HFragmentActivity and reports a tracking event through the adapter's host. For a
 * non-member a click does nothing visible. The adapter is used only to reach its host's context,
 * activity and tracking method.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.View;

import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.network.data.NotificationData;
import com.talnolix.mcard.ui.BaseActivity;

/**
 * Class BannerClickListener
 * Implements View.OnClickListener
 * Solution: Listener for banner view (when clicked by a member start coupon deatil activity)
 */
public class BannerClickListener implements View.OnClickListener {

/***************************************************************************/
/*                               members                                   */
/***************************************************************************/
    public final NotificationData notification;
    /**
     * Held only to reach adapter.host, which supplies the context for the member check, the
     * activity that launches the detail screen and the trackPayEvent call.
     */
    public final BannerPagerAdapter adapter;

/***************************************************************************/
/*                             constructors                                */
/***************************************************************************/
    public BannerClickListener(BannerPagerAdapter banners, NotificationData data) {
        this.adapter = banners;
        this.notification = data;
    }

/***************************************************************************/
/*                            callback methods                             */
/***************************************************************************/
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("", this.notification);
        // The bundle is built before this check, so for non-members it is simply dropped and
        // neither navigation nor tracking happens.
        if (Preference.isMember(this.adapter.host.context)) {
            HFragmentActivity.startFragmentActivity(adapter.host.getActivity(), EventDetailFragment.class.getName(), BaseActivity.getMenuParams(true, true, false, true), bundle);
            // Tracking runs after the detail screen is started, and only inside the member branch,
            // so every tracked event matches a launched detail screen.
            this.adapter.host.trackPayEvent(EventNames.decode(""), ServerRequest.decryptString(""));
        }
    }
}
