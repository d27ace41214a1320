/*
 * Whenever the dialog is dismissed, passes the CertSmsFragment's stored customer and hasCard
 * values back to its handleCustomer method.
 */
package com.ai.mcard;

import android.content.DialogInterface;

/**
 * Dismiss 처리 Listener
 */
public class OwnerDismissListener implements DialogInterface.OnDismissListener {
    public final CertSmsFragment owner;

    public OwnerDismissListener(CertSmsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.handleCustomer(owner.customer, owner.hasCard);
    }
}
