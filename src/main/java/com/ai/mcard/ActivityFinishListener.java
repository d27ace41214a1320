/*
 * Dialog button listener that dismisses the dialog and then finishes the activity hosting the
 * given password setup fragment.
 */
package com.ai.mcard;

import android.content.DialogInterface;

import com.talnolix.mcard.ui.dialog.HDialog;

public class ActivityFinishListener implements HDialog.OnHDialogClickListener {
    public final PasswordSetupFragment fragment;
    
    public ActivityFinishListener(PasswordSetupFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      // getActivity() returns null once the fragment is detached, so this click must arrive while
      // the fragment is still attached.
      this.fragment.getActivity().finish();
    }
  }
