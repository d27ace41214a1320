package com.ai.mcard;

import android.content.Intent;

public class FinishCallback implements Callback<Boolean> {
    public final FragmentHolder f;

    public FinishCallback(FragmentHolder f) {
        this.f = f;
    }

    @Override
    public void onResult(Boolean arg) {
        if (arg.booleanValue()) {
            this.f.fragment.getActivity().sendBroadcast(new Intent(CryptoUtil.decrypt("")));
            this.f.fragment.getActivity().finish();
        }
    }
}
