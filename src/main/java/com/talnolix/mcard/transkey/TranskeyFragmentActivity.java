/*
 * Starts the secure-keypad host with a fragment to show, and runs each start in two steps:
 * initViewModel, then initContentFragment, which by default hands over to HFragmentActivity's
 * content setup. All the static starters build their intent through fragmentIntent and pass the
 * host class, which is this class here or a subclass in that subclass's own starter.
 */
package com.talnolix.mcard.transkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ai.mcard.StoreUtils;
import com.ai.mcard.StringDecryptor;
import com.talnolix.mcard.HFragmentActivity;

/**
 * Hosts the screens that take input on the secure keypad. Subclasses may set up view models and
 * choose the screen themselves (initViewModel, initContentFragment); by default the screen named
 * in the start extras is shown.
 */
public class TranskeyFragmentActivity extends HFragmentActivity {

	@Override
	public void onContentViewSet() {
		// Runs before initContentFragment, so an override can prepare view models before the
		// content is set up.
		initViewModel();
		initContentFragment();
	}

	public void initViewModel() {
	}

	public void initContentFragment() {
		// An override that does not call this must show its content itself.
		super.onContentViewSet();
	}

	protected static Intent fragmentIntent(Context context, Class<?> host, Class<?> fragment, Bundle navBar, Bundle args) {
		Intent intent = new Intent(context, host);
		// The nav bar extras are merged in as top-level entries, while the fragment's class name
		// and the args bundle each go under their own key.
		if (navBar != null) intent.putExtras(navBar);
		intent.putExtra(StringDecryptor.decrypt(""), fragment.getName());
		intent.putExtra(StoreUtils.decodeXor(""), args);
		return intent;
	}

	public static void start(Context context, Class<?> fragment, Bundle navBar, Bundle args) {
		context.startActivity(fragmentIntent(context, TranskeyFragmentActivity.class, fragment, navBar, args));
	}

	public static void startForResult(Activity activity, int requestCode, Class<?> fragment, Bundle navBar, Bundle args) {
		activity.startActivityForResult(fragmentIntent(activity, TranskeyFragmentActivity.class, fragment, navBar, args), requestCode);
	}

	/**
	 * Started from the owner fragment so that the result is delivered to it; the activity only
	 * supplies the Context for the intent.
	 */
	public static void startForResult(Fragment owner, Activity activity, int requestCode, Class<?> fragment, Bundle navBar, Bundle args) {
		owner.startActivityForResult(fragmentIntent(activity, TranskeyFragmentActivity.class, fragment, navBar, args), requestCode);
	}
}
