/*
 * Static mileage guide page. It inflates fragment_mileage_guide and gives BaseFragment its own
 * title bar image through getTitleImageResId.
 */
package com.ai.mcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseFragment;

/** 이용안내: the mileage guide page of the menu's guide section. */
public class MileageGuideFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mileage_guide, container, false);
    }

    /**
     * Overrides the base value so this page uses the mileage title bar drawable.
     */
    @Override
    public int getTitleImageResId() {
        return R.drawable.infor_use_titlebar_mileage;
    }
}
