/*
 * Hosts sign-up as a four-step pager of fragments (terms, SMS check, card check, password), with a
 * step indicator above it and an extra sub-step bar on the last step. The fragments drive
 * navigation through the PagerController callbacks. showPage and setPosition with a negative page
 * move forward or back a step and update the pager and indicator together. A non-negative page
 * only repaints the sub-step bar. Back presses go to the current fragment first, then ask for
 * confirmation before leaving. A boolean intent flag switches the screen into card-registration
 * mode, which only changes the cancel message.
 */
package com.talnolix.mcard.join;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ai.mcard.CertSmsFragment;
import com.ai.mcard.ImageSaver;
import com.ai.mcard.JoinCertCardFragment;
import com.ai.mcard.JoinFragment;
import com.ai.mcard.JoinPasswordFragment;
import com.ai.mcard.PagerController;
import com.ai.mcard.StoreUtils;
import com.ai.mcard.TermsAgreeFragment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.ui.BaseActivity;
import com.talnolix.mcard.ui.dialog.HDialog;

import java.lang.ref.WeakReference;

/**
 * 회원가입
 */
public class JoinActivity extends BaseActivity implements PagerController {
    /**
     * Card-registration mode, read from the launching intent; it picks which cancel message the
     * back dialog shows.
     */
    private boolean registerCard = false;

    /**
     * 구분선
     */
    private View[] stepBars;
    /**
     * 센터 아이콘
     */
    private View[] stepIcons;
    /**
     * 텍스트
     */
    private TextView[] stepLabels;

    /**
     * Three sub-step images shown only on the last step; updateStepBar recolours entries 1 and 2.
     */
    private ImageView[] stepImages;

    /**
     * 하위 스텝 컨테이너
     */
    private View subStepContainer;

    /**
     * Index of the step on screen, starting at 0; only the forward and back helpers change it.
     */
    private int currentStep;

    /**
     * Step fragments in page order; its length (4) sizes every per-step array and the adapter
     * count.
     */
    public Class[] stepClasses;

    /**
     * One argument bundle per step, filled by setArguments for the current step and handed out
     * whole by getPageArgs.
     */
    public Bundle[] stepBundles;

    public ViewPager pager;

    public JoinPagerAdapter pagerAdapter;

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        setShowMenu(false);


        if(getIntent() != null) {
            registerCard = getIntent().getBooleanExtra(ImageSaver.decodeString(""), false);
        }

        // The arrays are only allocated here; onContentViewSet fills them, so it must run after
        // this method.
        stepClasses = new Class[]{TermsAgreeFragment.class, CertSmsFragment.class, JoinCertCardFragment.class, JoinPasswordFragment.class};
        stepBundles = new Bundle[stepClasses.length];
        stepLabels = new TextView[stepClasses.length];
        // 구분선 View
        stepBars = new View[stepClasses.length];
        // 세로 중앙 View
        stepIcons = new View[stepClasses.length];
        stepImages = new ImageView[3];
        return getLayoutInflater().inflate(R.layout.activity_join, null);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (pagerAdapter != null && pager != null) {
            // The current page's fragment gets the back press first; returning false means it
            // handled it and no dialog appears.
            JoinFragment fragment = pagerAdapter.getFragment(pager.getCurrentItem());
            if (fragment != null) {
                if (!fragment.onBackPressed()) {
                    return;
                }
            }
        }
        String desc = registerCard ?
                getResources().getString(R.string.dialog_desc_cancel_register_card) : getResources().getString(R.string.dialog_desc_join_cancel);
        HDialog.show(this, getResources().getString(R.string.dialog_title_notice),
                desc, 2,
                new String[]{getResources().getString(R.string.btn_cancel),
                        getResources().getString(R.string.btn_ok)},
                new HDialog.OnHDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the second button, the OK label; any button closes the
                        // dialog, but only OK sets the home step flag and finishes.
                        if (which == 1) {
                            HomeActivity.pendingStepStatic = 1;
                            finish();
                        }
                        dialog.dismiss();
                    }
                }, null);
    }

    @Override
    public void onContentViewSet() {
        // Default title image, replaced only when the intent carries the title extra.
        int resource = R.drawable.others_titlebar_signup;
        // 상단 ImageView 타이틀이 없는경우 default로 회원가입 타이틀 박아둠
        if (getIntent() != null && getIntent().hasExtra(StoreUtils.decodeXor(""))) {
            resource = getIntent().getIntExtra(ImageSaver.decodeString(""), R.drawable.others_titlebar_signup);
        }
        setImageTitle(resource);

        stepLabels[0] = (TextView) findViewById(R.id.t_stepAgree);
        stepLabels[1] = (TextView) findViewById(R.id.t_stepUser);
        stepLabels[2] = (TextView) findViewById(R.id.t_stepCard);
        stepLabels[3] = (TextView) findViewById(R.id.t_stepSetting);

        stepBars[0] = findViewById(R.id.v_stepAgree);
        stepBars[1] = findViewById(R.id.v_stepUser);
        stepBars[2] = findViewById(R.id.v_stepCard);
        stepBars[3] = findViewById(R.id.v_stepSetting);

        stepIcons[0] = findViewById(R.id.i_stepAgree);
        stepIcons[1] = findViewById(R.id.i_stepUser);
        stepIcons[2] = findViewById(R.id.i_stepCard);
        stepIcons[3] = findViewById(R.id.i_stepSetting);

        stepImages[0] = (ImageView) findViewById(R.id.i_stepSetting_1);
        stepImages[1] = (ImageView) findViewById(R.id.i_stepSetting_2);
        stepImages[2] = (ImageView) findViewById(R.id.i_stepSetting_3);

        subStepContainer = findViewById(R.id.flSubStep);

        // The adapter and pager are created after the view arrays are bound, because goToStep
        // below writes to them at once.
        pagerAdapter = new JoinPagerAdapter(getSupportFragmentManager(),this);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The fragment may be null if its weak reference was never set or was cleared;
                // then no enter callback runs.
                JoinFragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null) {
                    fragment.onEnterState();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the starting step (0 on first creation) without animation.
        goToStep(currentStep);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void goToStep(int step) {
        // Jumps without animation; if the page changes, the listener above calls onEnterState on
        // the new fragment.
        pager.setCurrentItem(step, false);
        updateStepIndicator(step);
    }

    /**
     * Steps up to and including the given one are coloured active. For step 1: labels and bars 0
     * and 1 turn teal, 2 and 3 grey, only icon 1 is shown, and the sub-step container is hidden,
     * because it appears only at step 3.
     */
    public void updateStepIndicator(int step) {
        for (int i = 0; i < stepClasses.length; i++) {
            if (i <= step) {
                stepLabels[i].setTextColor(0xff25afa6);
                stepBars[i].setBackgroundColor(0xff26afa7);
            } else {
                stepLabels[i].setTextColor(0xff9a9a9a);
                stepBars[i].setBackgroundColor(0xff797979);
            }
            stepIcons[i].setVisibility(View.INVISIBLE);
        }
        stepIcons[step].setVisibility(View.VISIBLE);
        if (step == stepClasses.length - 1) {
            subStepContainer.setVisibility(View.VISIBLE);
        } else {
            subStepContainer.setVisibility(View.GONE);
        }
    }

    public class JoinPagerAdapter extends FragmentPagerAdapter {
        /**
         * Weak references keyed by position, so the activity can reach live fragments without
         * keeping them alive; a missing or cleared entry gives null.
         */
        public SparseArray<WeakReference<JoinFragment>> refFragmentList = new SparseArray<>();

        public JoinPagerAdapter(FragmentManager fm, Activity activity) {
            super(fm);
        }

        public JoinFragment getFragment(int i) {
            WeakReference<JoinFragment> refFragment = refFragmentList.get(i);
            return refFragment != null ? refFragment.get() : null;
        }

        @Override
        public Fragment getItem(int i) {
            JoinFragment joinFragment = null;
            try {
                // Each page is built by reflection from stepClasses; a class that is not a
                // JoinFragment, or any exception on the way, yields null.
                Object classObj = stepClasses[i].newInstance();
                if (!(classObj instanceof JoinFragment)) {
                    return joinFragment;
                }
                joinFragment = (JoinFragment) classObj;
                try {
                    joinFragment.setListener(JoinActivity.this);
                    // Registered only after the listener is set, so getFragment returns only
                    // fragments wired back to this activity.
                    refFragmentList.put(i, new WeakReference(joinFragment));
                } catch (Exception e) {
                }
            } catch (Exception e2) {
            }
            return joinFragment;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the default detach, the fragment is also removed in its own transaction, so a
            // page that scrolls out of range is rebuilt fresh by getItem.
            super.destroyItem(container, position, object);
            if (object instanceof Fragment) {
                Fragment currentFragment = (Fragment) object;
                FragmentTransaction currentTransaction = currentFragment.getFragmentManager().beginTransaction();
                currentTransaction.remove(currentFragment);
                currentTransaction.commit();
            }

        }

        public int getCount() {
            return stepClasses.length;
        }
    }

    /**
     * Advances to the next step. From the last step (3) the counter becomes 4, which is not below
     * the length 4, so the activity finishes.
     */
    private void requestOverlayPermission() {
        currentStep += 1;
        if (stepClasses.length > currentStep) {
            goToStep(currentStep);
        } else {
            finish();
        }
    }

    /**
     * Does nothing at step 0, so the step counter never goes negative.
     */
    private void goToPreviousStep() {
        if (currentStep <= 0) {
            return;
        }
        currentStep -= 1;
        goToStep(currentStep);
    }

    @Override
    public void setArguments(Bundle bundle) {
        // Stored against the current step, so fragments must call this before moving on.
        stepBundles[currentStep] = bundle;
    }

    @Override
    public void showPage(int page) {
        // A negative page is the signal to advance a step; zero or more only updates the sub-step
        // bar.
        if (page >= 0) {
            updateStepBar(page);
        } else {
            requestOverlayPermission();
        }
    }

    @Override
    public void setPosition(int page) {
        if (page >= 0) {
            updateStepBar(page);
        } else {
            // A negative page here means go back one step, the mirror of showPage.
            goToPreviousStep();
        }
    }

    /**
     * 페이지별 스탭 바 세팅
     */
    public void updateStepBar(int page) {
        // Page 1 fills the second image and page 2 fills the second and third; any other page
        // resets both to the other drawable. The first image is never changed here.
        if (page == 1) {
            stepImages[1].setBackgroundResource(R.drawable.others_bar_step05_s);
            return;
        } else if (page == 2) {
            stepImages[1].setBackgroundResource(R.drawable.others_bar_step05_s);
            stepImages[2].setBackgroundResource(R.drawable.others_bar_step05_s);
            return;
        }

        stepImages[1].setBackgroundResource(R.drawable.others_bar_step05_d);
        stepImages[2].setBackgroundResource(R.drawable.others_bar_step05_d);

    }

    @Override
    public Bundle[] getPageArgs() {
        // Returns the live array itself, so fragments read what earlier steps stored.
        return stepBundles;
    }

    /**
     * 회원가입 화면 호출
     */
    public static void startJoinActivity(Context context, Bundle args) {
        Intent intent = new Intent(context, JoinActivity.class);
        // A null bundle is allowed here and adds no extras.
        if (args != null) {
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

    /**
     * 카드 등록 회원가입 화면 호출
     */
    public static void startRegisterCardActivity(Context context, Bundle args) {
        // args must not be null; the caller's bundle is changed in place before being copied into
        // the intent.
        args.putBoolean(StoreUtils.decodeXor(""), true);
        startJoinActivity(context, args);
    }
}
