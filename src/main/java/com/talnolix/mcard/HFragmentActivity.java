/*
 * Hosts one BaseFragment chosen at launch. The static start methods pack a fragment class name and
 * an argument bundle into the Intent. onContentViewSet reads them back under the same keys,
 * instantiates the class by reflection and shows it, or finishes the activity if that fails.
 * showFragment and replaceFragment push fragments onto a back stack tagged with this class's name.
 * onBackPressed lets the top fragment veto going back before popping or finishing.
 */
package com.talnolix.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import com.ai.mcard.MyPageFragment;
import com.ai.mcard.StoreUtils;
import com.ai.mcard.StringDecryptor;
import com.talnolix.mcard.ui.BaseFragment;
import com.talnolix.mcard.ui.NetworkBaseActivity;

public class HFragmentActivity extends NetworkBaseActivity {

	public BaseFragment currentFragment;

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		return getLayoutInflater().inflate(R.layout.activity_fragment, null);
	}

	@Override
	public void onContentViewSet() {
		super.onContentViewSet();
		if (getIntent() != null) {
			try {
				// Missing extras throw a NullPointerException here, and any reflection failure
				// also lands in the empty catch, leaving currentFragment null.
				String fragmentName = getIntent().getExtras().getString(StringDecryptor.decrypt(""));
				Bundle bundle = getIntent().getExtras().getBundle(StoreUtils.decodeXor(""));
				Object fragment = Class.forName(fragmentName).newInstance();
				if (fragment instanceof Fragment) {
					// A Fragment that is not a BaseFragment fails this cast and is swallowed the
					// same way, so the activity finishes.
					currentFragment = (BaseFragment) fragment;
					currentFragment.setArguments(bundle);
				}
			} catch (Exception e) {
			}
		}
		if (currentFragment != null) {
			showFragment(currentFragment);
		} else {
			finish();
		}
	}

	@Override
	public boolean isActivityResultHandled() {
		// For a MyPageFragment this reports false instead of deferring to the superclass.
		if (currentFragment != null && currentFragment instanceof MyPageFragment) {
			return false;
		}
		return super.isActivityResultHandled();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// orientation requests are ignored on API 26
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	public void showFragment(BaseFragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.childFragment, fragment);
		// Tagging every entry with one name lets replaceFragment pop them all in a single call.
		transaction.addToBackStack(HFragmentActivity.class.getName());
		transaction.commit();
		// Only a positive resource id changes the title; otherwise the current title stays.
		if (fragment.getTitleImageResId() > 0) {
			setImageTitle(fragment.getTitleImageResId());
		}
	}

	public void replaceFragment(BaseFragment fragment) {
		try {
			FragmentManager manager = getSupportFragmentManager();
			// POP_BACK_STACK_INCLUSIVE removes the tagged entry and everything above it before the
			// new fragment goes in.
			manager.popBackStack(HFragmentActivity.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.childFragment, fragment);
			transaction.addToBackStack(HFragmentActivity.class.getName());
			transaction.commit();
			if (fragment.getTitleImageResId() > 0) {
				setImageTitle(fragment.getTitleImageResId());
			}
		} catch (IllegalStateException e) {
			// commit throws IllegalStateException once the activity state is saved; the activity
			// then closes instead of crashing.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (!isMenuOpen()) {
			FragmentManager manager = getSupportFragmentManager();
			int count = manager.getBackStackEntryCount();
			if (count > 0) {
				List<Fragment> fragmentList = manager.getFragments();
				// The fragment at list position count - 1 is treated as the top one; if its
				// onBackPressed returns false, the press is consumed.
				BaseFragment fragment = (BaseFragment) fragmentList.get(count - 1);
				if (fragment != null) {
					if (!fragment.onBackPressed()) {
						return;
					}
				}
			}

			// With one entry left, the activity finishes instead of popping to an empty container.
			if (count == 1) {
				finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	public static void startFragmentActivity(Context context, String fragmentName, Bundle bundle, Bundle fragmentBundle) {
		Intent intent = new Intent(context, HFragmentActivity.class);
		// Caller extras go in first, so the two keyed extras put afterwards win on a key clash.
		if (bundle != null) intent.putExtras(bundle);
		intent.putExtra(StringDecryptor.decrypt(""), fragmentName);
		intent.putExtra(StoreUtils.decodeXor(""), fragmentBundle);
		context.startActivity(intent);
	}

	public static void startFragmentActivityForResult(Activity context, int requestCode, String fragmentName, Bundle bundle, Bundle fragmentBundle) {
		Intent intent = new Intent(context, HFragmentActivity.class);
		if (bundle != null) intent.putExtras(bundle);
		intent.putExtra(StringDecryptor.decrypt(""), fragmentName);
		intent.putExtra(StoreUtils.decodeXor(""), fragmentBundle);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startFragmentForResult(Activity activity, Fragment fragment, int requestCode, String fragmentName, Bundle bundle, Bundle fragmentBundle) {
		Intent intent = new Intent(activity, HFragmentActivity.class);
		if (bundle != null) intent.putExtras(bundle);
		intent.putExtra(StringDecryptor.decrypt(""), fragmentName);
		intent.putExtra(StoreUtils.decodeXor(""), fragmentBundle);
		// Starting through the fragment delivers the result to that fragment's onActivityResult.
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
