package com.ai.mcard;

import android.content.Intent;

/**
 * Callback that, on a true result, sends a broadcast and then closes the holder fragment's
 * activity. False does nothing.
 */
public class FinishCallback implements Callback2<Boolean> {
    public final FragmentHolder f;

    public FinishCallback(FragmentHolder f) {
        this.f = f;
    }

    @Override
    public void onResult(Boolean arg) {
        // Unboxing a null argument would throw a NullPointerException.
        if (arg.booleanValue()) {
            this.f.fragment.getActivity().sendBroadcast(new Intent(StringDecryptor.decrypt("")));
            this.f.fragment.getActivity().finish();
        }
    }
}
