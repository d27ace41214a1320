/*
 * Two-button dialog handler from the SMS certification screen that carries a Customer: the button
 * with index 1 opens the join flow for that customer, and every button closes the dialog.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.network.data.Customer;
import com.talnolix.mcard.ui.dialog.HDialog;

public class JoinChoiceListener implements HDialog.OnHDialogClickListener {
    public final Customer customer;
    public final CertSmsFragment owner;

    public JoinChoiceListener(CertSmsFragment fragment, Customer customer) {
        this.owner = fragment;
        this.customer = customer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index, such as 0, only dismisses.
        if (which == 1) {
            owner.navigateToJoin(this.customer);
        }
        dialog.dismiss();
    }
}
