/*
 * Runs a three-page wizard of SMS check, card check and password setup fragments inside a
 * non-swiping adapter driven by `currentStep`. Fragments report through `PagerController`.
 * `showPage` with a negative value moves forward, and `setPosition` with a negative value moves
 * back. `setArguments` stores a bundle for the following step in `stepData`, which fragments read
 * through `getPageArgs`. Moving past the last page returns `RESULT_OK` and finishes, and the
 * header indicators follow each move.
 */
package com.talnolix.mcard.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ai.mcard.CertSmsFragment;
import com.ai.mcard.JoinCertCardFragment;
import com.ai.mcard.JoinFragment;
import com.ai.mcard.PagerController;
import com.ai.mcard.PasswordSetupFragment;
import com.talnolix.mcard.R;
import com.talnolix.mcard.ui.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 결제 비밀번호 재설정
 */
public class SettingPaymentPasswordResetActivity extends BaseActivity implements PagerController
{
	/**
	 * Created in `onContentViewSet`, so `onBackPressed` checks for null before using it.
	 */
	private JoinPagerAdapter joinAdapter; /** 결제 Adapter */

	private TextView stepTitleViews[]; /** 결제 View */
	private View stepIndicatorViews[]; /** 결제 Indicator View */
	private View stepIcons[]; /** Step View */

	private ViewPager stepPager; /** 결제 Pager */

	/**
	 * Page order of the wizard; its length (3) sets the page count and the indicator loop bound.
	 */
	private Class stepClasses[]; /** 결제 Class */

	/**
	 * Index `n` holds the bundle handed over by step `n-1`.
	 */
	public Bundle stepData[]; /** 결제 Data */

	private int currentStep; /** 현재 Step Count */

	@Override
	public View createContentView(ViewGroup root, Bundle savedInstanceState)
	{
		setImageTitle(R.drawable.settings_titlebar_settingpw);
		setShowMenu(false);

		stepClasses = new Class[] { CertSmsFragment.class, JoinCertCardFragment.class, PasswordSetupFragment.class };
		// Sized one larger than the step count because `setArguments` writes to `currentStep + 1`.
		// At the last step (2) it writes to index 3.
		stepData = new Bundle[stepClasses.length + 1];
		stepTitleViews = new TextView[stepClasses.length + 1];
		stepIndicatorViews = new View[stepClasses.length + 1];
		stepIcons = new View[stepClasses.length + 1];

		return getLayoutInflater().inflate(R.layout.activity_setting_payment_password_reset, null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// The current fragment decides first: if its `onBackPressed` returns false, the back press
		// is consumed. A missing fragment falls through to the default behaviour.
		if (joinAdapter != null && stepPager != null)
		{
			int pos = stepPager.getCurrentItem();
			JoinFragment f = joinAdapter.getFragment(pos);
			if ((f != null) && !f.onBackPressed())
			{
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onContentViewSet()
	{
		stepTitleViews[0] = (TextView)findViewById(R.id.t_stepUser);
		stepTitleViews[1] = (TextView)findViewById(R.id.t_stepCard);
		stepTitleViews[2] = (TextView)findViewById(R.id.t_stepSetting);

		stepIndicatorViews[0] = findViewById(R.id.v_stepUser);
		stepIndicatorViews[1] = findViewById(R.id.v_stepCard);
		stepIndicatorViews[2] = findViewById(R.id.v_stepSetting);

		stepIcons[0] = findViewById(R.id.i_stepUser);
		stepIcons[1] = findViewById(R.id.i_stepCard);
		stepIcons[2] = findViewById(R.id.i_stepSetting);

		joinAdapter = new JoinPagerAdapter(getSupportFragmentManager(), this);

		stepPager = (ViewPager)findViewById(R.id.pager);
		stepPager.setAdapter(joinAdapter);

		navigateTo(currentStep);

		// Keeps the soft keyboard hidden whenever this window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void navigateTo(int position)
	{
		// Jumps without animation, then updates the header to match.
		stepPager.setCurrentItem(position, false);
		updateStepIndicator(position);
	}

	/**
	 * Steps at or before `stepNumber` get the active colors and later steps get the inactive ones;
	 * only the current step shows its icon. `stepNumber` must be 0–2.
	 */
	public void updateStepIndicator(int stepNumber)
	{
		for (int i = 0; i < stepClasses.length; i++)
		{
			if (i <= stepNumber)
			{
				stepTitleViews[i].setTextColor(-14307418);
				stepIndicatorViews[i].setBackgroundColor(-14241881);
			}
			else
			{
				stepTitleViews[i].setTextColor(-6645094);
				stepIndicatorViews[i].setBackgroundColor(-8816263);
			}
			stepIcons[i].setVisibility(View.INVISIBLE);
		}

		stepIcons[stepNumber].setVisibility(View.VISIBLE);
	}

	/**
	 * go to next step.
	 */
	private void requestOverlayPermission()
	{
		// Pre-increments before comparing. From step 2 it becomes 3, which is not below 3, so the
		// activity returns OK and finishes.
		if (stepClasses.length > ++currentStep)
		{
			navigateTo(currentStep);
		}
		else
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * go to previous step.
	 */
	private void goPreviousStep()
	{
		// Going back from step 0 does nothing.
		if (currentStep <= 0) return;
		currentStep--;
		navigateTo(currentStep);
	}

	@Override
	public void setArguments(Bundle args)
	{
		// Stores the bundle for the next page. At step 0, for example, it fills `stepData[1]`.
		stepData[currentStep + 1] = args;
	}

	@Override
	public void showPage(int i)
	{
		// A non-negative value only calls the empty `onStepChanged` hook and does not move the
		// pager.
		if (i >= 0)
		{
			onStepChanged(i);
		}
		else
		{
			requestOverlayPermission();
		}
	}

	@Override
	public void setPosition(int i)
	{
		if (i >= 0)
		{
			onStepChanged(i);
		}
		else
		{
			goPreviousStep();
		}
	}

	@Override
	public Bundle[] getPageArgs()
	{
		return stepData;
	}

	/**
	 * Empty hook that `showPage` and `setPosition` call for non-negative positions.
	 */
	public void onStepChanged(int position)
	{
	}

	/**
	 * 결제 ViewPager Adapter
	 */
	public class JoinPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Weak references keyed by page position, so lookups never keep a fragment alive.
		 * `getFragment` returns null when none is stored or the fragment has been collected.
		 */
		public SparseArray<WeakReference<JoinFragment>> refFragmentList;

		/**
		 * 생성자
		 */
		public JoinPagerAdapter(FragmentManager fm, Activity activity)
		{
			super(fm);

			refFragmentList = new SparseArray<WeakReference<JoinFragment>>();
		}

		public JoinFragment getFragment(int pos)
		{
			WeakReference<JoinFragment> ref = refFragmentList.get(pos);
			if (ref != null) return ref.get();
			return null;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see androidx.fragment.app.FragmentPagerAdapter#getItem(int)
		 */
		@Override
		public Fragment getItem(int position)
		{
			JoinFragment f = null;
			try
			{
				// Builds the page by reflection with a no-argument constructor. Any exception is
				// swallowed and returns null, and classes that are not `JoinFragment` also return
				// null.
				Object obj = stepClasses[position].newInstance();
				if (!(obj instanceof JoinFragment)) return null;

				f = (JoinFragment)obj;
				f.setListener(SettingPaymentPasswordResetActivity.this);

				// save
				try
				{
					refFragmentList.put(position, new WeakReference<JoinFragment>(f));
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
			}
			return f;
		}

		@Override
		public int getCount()
		{
			return stepClasses.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Also removes the fragment through its own manager in a separate transaction after
			// the default detach.
			super.destroyItem(container, position, object);
			if (object instanceof Fragment)
			{
				Fragment f = (Fragment)object;
				FragmentTransaction ft = f.getFragmentManager().beginTransaction();
				ft.remove(f);
				ft.commit();
			}
		}
	}

	/**
	 * Starts the wizard without asking for a result.
	 */
	public static void start(Context context)
	{
		context.startActivity(new Intent(context, SettingPaymentPasswordResetActivity.class));
	}
}
