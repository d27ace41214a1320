/*
 * Single-method callback; implementers receive onBlurComplete with no arguments and no result.
 */
package com.talnolix.mcard.ui.blur;

public interface OnBlurCompleteListener {
    void onBlurComplete();
}
