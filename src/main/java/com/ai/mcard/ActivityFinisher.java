package com.ai.mcard;

public class ActivityFinisher implements Callback2<Boolean> {
    public final Activity2 fragment;

    public ActivityFinisher(Activity2 activity2) {
        this.fragment = activity2;
    }

    @Override
    public void onResult(Boolean bool) {
        if (bool.booleanValue() && this.fragment.getActivity() != null) {
            this.fragment.getActivity().finish();
        }
    }
}
