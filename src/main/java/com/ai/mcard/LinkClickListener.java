/*
 * Click handler that opens a fixed URL by starting an activity through the host fragment, built
 * from a decoded intent action and link.
 */
package com.ai.mcard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class LinkClickListener implements View.OnClickListener {

    public final HpointFragment dialogHost;

    public LinkClickListener(HpointFragment dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(View view) {

        String url = NetworkHelper.decodeString("");
        Intent object = new Intent(StringDecryptor.decrypt(""), Uri.parse(url));
        dialogHost.startActivity(object);
    }
}
