/*
 * Runs a one-time swipeable tutorial: a view pager shows a fixed set of background-plus-foreground
 * image pairs, with one dot per page below it. The dots, the pager and the skip button all feed
 * page changes through selectPage, which keeps the highlighted dot and currentPage in step. The
 * skip button's image changes to a start image on the last page. Tapping it before the last page
 * records the tutorial as skipped in SessionManager before closing.
 */
package com.talnolix.mcard.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ai.mcard.SessionManager;
import com.talnolix.mcard.IntroActivity;
import com.talnolix.mcard.R;

/**
 * Click listener for the page dots; each dot carries its page index as its tag.
 */
public class TutorialActivity extends Activity implements View.OnClickListener {
    private ViewPager pager;
    private TutorialAdapter adapter;
    /**
     * Index of the dot currently marked selected; selectPage reads it to clear the old dot before
     * marking the new one.
     */
    private int currentPage = 0;
    private ImageView skipButton;
    /**
     * One dot per adapter page, so every index the pager reports is a valid index into this array.
     */
    private ImageView[] dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        this.pager = findViewById(R.id.pager);
        this.adapter = new TutorialAdapter(this);
        this.pager.setAdapter(this.adapter);
        LinearLayout linearLayout = findViewById(R.id.llSelector);
        // The adapter must exist before this line because the dot count comes from it; both
        // resource tables hold four pages.
        this.dots = new ImageView[this.adapter.getCount()];
        for (int i = 0; i < this.adapter.getCount(); i++) {
            this.dots[i] = new ImageView(this);
            this.dots[i].setImageResource(R.drawable.d_pager_selector);
            this.dots[i].setOnClickListener(this);
            // The tag is the page index that onClick reads back to jump the pager.
            this.dots[i].setTag(Integer.valueOf(i));
            linearLayout.addView(this.dots[i]);
        }
        this.skipButton = findViewById(R.id.ivSkip);
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // only remembered when skipped before the last page
                if (pager.getCurrentItem() < adapter.getCount() - 1) {
                    SessionManager.setTutorialSkipped(TutorialActivity.this, true);
                }
                finish();
            }
        });
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                // Keeps the dots in step when the user swipes; a dot tap also arrives here through
                // setCurrentItem, and repeating the same index leaves the same state.
                selectPage(position);
                if (position < adapter.getCount() - 1) {
                    skipButton.setImageResource(R.drawable.others_tutorial_skip);
                } else {
                    skipButton.setImageResource(R.drawable.others_tutorial_start);
                }
            }

            @Override
            // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Marks the first dot on start; currentPage is 0, so this clears and then sets dot 0.
        selectPage(this.currentPage);
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
    }

    /**
     * The old dot must be cleared before currentPage is overwritten, or its selected state would
     * stay on.
     */
    public void selectPage(int index) {
        this.dots[this.currentPage].setSelected(false);
        this.dots[index].setSelected(true);
        this.currentPage = index;
    }

    public void onClick(View v) {
        int index = ((Integer) v.getTag()).intValue();
        selectPage(index);
        // Moves the pager after the dots are updated; the page-change callback then calls
        // selectPage again with the same index.
        this.pager.setCurrentItem(index);
    }

    /**
     * Serves plain inflated views, not fragments; each page's view is both the page and its key
     * object.
     */
    private class TutorialAdapter extends PagerAdapter {
        private LayoutInflater mInflater;
        /**
         * Each row is {background drawable, foreground tutorial drawable}; the number of rows is
         * the page count.
         */
        private int[][] tutorialResIds = null;

        public TutorialAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            if (IntroActivity.isNfcSupported(TutorialActivity.this)) {
                this.tutorialResIds = new int[][]{new int[]{R.drawable.others_tutorial_bg_01, R.drawable.new_tutorial01}, new int[]{R.drawable.others_tutorial_bg_05, R.drawable.new_tutorial02}, new int[]{R.drawable.others_tutorial_bg_02, R.drawable.new_tutorial03}, new int[]{R.drawable.others_tutorial_bg_04, R.drawable.new_tutorial04}};
            } else {
                this.tutorialResIds = new int[][]{new int[]{R.drawable.others_tutorial_bg_01, R.drawable.new_tutorial01}, new int[]{R.drawable.others_tutorial_bg_05, R.drawable.new_tutorial02}, new int[]{R.drawable.others_tutorial_bg_02, R.drawable.new_tutorial03}, new int[]{R.drawable.others_tutorial_bg_04, R.drawable.new_tutorial04}};
            }
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public Object instantiateItem(View collection, int position) {
            // Inflated without a parent; the view is attached to the pager by hand below.
            View v = this.mInflater.inflate(R.layout.fragment_tutorial, null);
            ((ImageView) v.findViewById(R.id.ivBg)).setImageResource(this.tutorialResIds[position][0]);
            ((ImageView) v.findViewById(R.id.ivTutorial)).setImageResource(this.tutorialResIds[position][1]);
            ((ViewPager) collection).addView(v, 0);
            // The view itself is returned as the key, which is why isViewFromObject compares by
            // identity.
            return v;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
            // After removal, both image views are cleared so the detached page stops holding its
            // drawables.
            ImageView iv = (ImageView) ((View) view).findViewById(R.id.ivBg);
            if (iv != null) {
                iv.setImageBitmap(null);
            }
            ImageView iv2 = (ImageView) ((View) view).findViewById(R.id.ivTutorial);
            if (iv2 != null) {
                iv2.setImageBitmap(null);
            }
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            return this.tutorialResIds.length;
        }
    }
}
