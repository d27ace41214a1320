/*
 * Contract for pager hosts: position, arguments, per-page argument bundles and showing a page.
 */
package com.ai.mcard;

import android.os.Bundle;

public interface PagerController {
    void setPosition(int position);

    void setArguments(Bundle args);

    Bundle[] getPageArgs();

    void showPage(int page);
}
