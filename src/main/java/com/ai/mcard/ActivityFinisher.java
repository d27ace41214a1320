/*
 * Callback that finishes the fragment's host activity when it receives true, but only while the
 * fragment is still attached to an activity.
 */
package com.ai.mcard;

public class ActivityFinisher implements Callback2<Boolean> {
    public final OfflinePaymentFragment fragment;

    public ActivityFinisher(OfflinePaymentFragment activity2) {
        this.fragment = activity2;
    }

    @Override
    public void onResult(Boolean bool) {
        if (bool.booleanValue() && this.fragment.getActivity() != null) {
            this.fragment.getActivity().finish();
        }
    }
}
