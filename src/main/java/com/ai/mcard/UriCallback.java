/*
 * One-method callback interface that hands a Uri to its implementer.
 */
package com.ai.mcard;

import android.net.Uri;

public interface UriCallback {
    void handleUri(Uri uri);
}
