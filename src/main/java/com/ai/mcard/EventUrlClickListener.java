/*
 * Opens the event link of the owning EventDetailFragment on click, using an intent whose action
 * comes from Intents.decodeString and whose data is the trimmed event URL. Any failure, such as a
 * null URL or no matching activity, is swallowed.
 */
package com.ai.mcard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.zxing.client.android.Intents;

public class EventUrlClickListener implements View.OnClickListener {
    public final EventDetailFragment owner;

    public EventUrlClickListener(EventDetailFragment couponDetailActivity) {
        this.owner = couponDetailActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intents.decodeString(""));
            intent.setData(Uri.parse(this.owner.notification.getEvtURL().trim()));
            this.owner.startActivity(intent);
        } catch (Exception unused) {
        }
    }
}
