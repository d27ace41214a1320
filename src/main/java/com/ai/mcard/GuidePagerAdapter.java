/*
 * Pager adapter backed by a list of guide-page fragments. The list starts empty, so addGuidePages
 * must run before the pager can show any pages. getCount and getItem read the list directly.
 */
package com.ai.mcard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talnolix.mcard.R;

import java.util.ArrayList;

/**
 * ViewPager adapter for the app-use-guide carousel.
 */
public class GuidePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Public and mutable; its order is the page order.
     */
    public ArrayList<GuideUseFragment> items;

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
        this.items = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int i) {
        // The pager passes indexes below getCount(), so the lookup stays in range.
        return this.items.get(i);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public void addGuidePages() {
        // Each call appends all six pages, so calling it twice shows twelve pages.
        this.items.add(new GuideUseFragment(R.drawable.app_use_guide_1));
        this.items.add(new GuideUseFragment(R.drawable.app_use_guide_2));
        this.items.add(new GuideUseFragment(R.drawable.app_use_guide_3));
        this.items.add(new GuideUseFragment(R.drawable.app_use_guide_4));
        this.items.add(new GuideUseFragment(R.drawable.app_use_guide_5));
        this.items.add(new GuideUseFragment(R.drawable.app_use_guide_6));
    }
}
