/*
 * Opens an event's winner URL when a view is clicked. It builds an intent with a decoded action,
 * sets the trimmed URL as its data and starts it from EventDetailFragment.
 */
package com.ai.mcard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class WinnerUrlClickListener implements View.OnClickListener {
    public final EventDetailFragment eventDetailFragment;

    public WinnerUrlClickListener(EventDetailFragment eventDetailFragment) {
        this.eventDetailFragment = eventDetailFragment;
    }

    @Override
    public void onClick(View view) {
        // Any exception is swallowed, so the click does nothing. Examples are a null URL or no
        // activity able to handle the intent.
        try {
            Intent intent = new Intent(StringDecoderA.decode(""));
            intent.setData(Uri.parse(eventDetailFragment.notification.getEvtWinnerURL().trim()));
            eventDetailFragment.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
