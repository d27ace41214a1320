/*
 * Callback with one method that receives a Uri.
 */
package com.ai.mcard;

import android.net.Uri;

public interface UriCallback2 {
    void onUriReceived(Uri uri);
}
