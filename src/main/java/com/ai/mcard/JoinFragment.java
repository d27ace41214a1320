/*
 * Base fragment for join pages that reports to a PagerController. It records whether the step was
 * confirmed and its bundle, and passes that bundle to the controller. onDialogResult either asks
 * the user through a confirm dialog or cancels at once, moves the pager and calls the onCancelled
 * hook.
 */
package com.ai.mcard;

import android.os.Bundle;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.NetworkFragment;
import com.talnolix.mcard.ui.dialog.HDialog;

public class JoinFragment extends NetworkFragment {
    public PagerController listener;
    public boolean confirmed = false;
    public Bundle bundle;

    public void setListener(PagerController listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set, so calls made before setListener are dropped.
     */
    public void notifyCode(int code) {
        if (this.listener != null) {
            this.listener.showPage(code);
        }

    }

    /**
     * The bundle is stored even when no listener is set, but it reaches the controller only if one
     * is.
     */
    public void complete(boolean confirmed, Bundle bundle) {
        this.confirmed = confirmed;
        this.bundle = bundle;
        if (this.listener != null) {
            this.listener.setArguments(bundle);
        }

    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void onEnterState() {
    }

    /**
     * Clears both the confirmed flag and the stored bundle, and passes a null bundle to the
     * listener.
     */
    public void cancel2() {
        this.complete(false, null);
    }

    public void showConfirmDialog(int position) {
        // The dialog has two buttons, cancel then OK; ConfirmDialogListener3 gets the target
        // position to act on.
        HDialog.show(this.getActivity(), this.getResources().getString(R.string.dialog_title_notice), this.getResources().getString(R.string.dialog_desc_join_clear), 2, new String[]{this.getResources().getString(R.string.btn_cancel), this.getResources().getString(R.string.btn_ok)}, new ConfirmDialogListener3(this, position), null);
    }

    public void onDialogResult(int position, boolean needsConfirm) {
        if (needsConfirm) {
            // Ask the user before clearing the entered data
            this.showConfirmDialog(position);
        } else {
            // Cancelling first means the controller receives null arguments before it moves to the
            // new position.
            this.cancel2();
            if (this.listener != null) {
                this.listener.setPosition(position);
            }

            this.onCancelled();
        }

    }

    public void onCancelled() {
    }
}
