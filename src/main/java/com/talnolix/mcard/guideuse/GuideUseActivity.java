/*
 * A full-screen usage guide. The activity hides its action bar and fills a ViewPager with guide
 * pages from GuidePagerAdapter. A skip control lets the user leave by finishing the activity, and
 * the screen view is logged to GAManager.
 */
package com.talnolix.mcard.guideuse;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ai.mcard.GuidePagerAdapter;
import com.talnolix.mcard.GA.GAManager;
import com.talnolix.mcard.R;

public class GuideUseActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private LinearLayout skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_use);
        getSupportActionBar().hide();
        // bindViews must run first, because the later setup steps use the views it looks up.
        bindViews();
        setupSkipButton();
        setupViewPager();
        sendScreenLog();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.vpGuideUse);
        skipButton = findViewById(R.id.llSkip);
    }

    private void setupViewPager() {
        adapter = new GuidePagerAdapter(getSupportFragmentManager());
        ((GuidePagerAdapter) adapter).addGuidePages();
        viewPager.setAdapter(adapter);
    }

    private void setupSkipButton() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping only closes this screen, with nothing recorded about how far the user
                // got.
                finish();
            }
        });
    }

    private void sendScreenLog() {
        // Only the first argument, the localized guide label, carries data; the other three are
        // empty strings.
        GAManager.getInstance(this).sendDataLogin(getResources().getString(R.string.announce_userguide), "", "", "");
    }
}
