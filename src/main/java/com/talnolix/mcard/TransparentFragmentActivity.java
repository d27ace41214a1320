/*
 * Hosts a fragment named by class in an activity with a transparent layout and no navigation bar.
 * Two static helpers start it, with or without a result, and place the fragment arguments as
 * top-level intent extras next to the class name and a separate bundle of navigation-bar
 * arguments.
 */
package com.talnolix.mcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ai.mcard.TransKeyIntents;
import com.talnolix.mcard.ui.blur.Blur;

public class TransparentFragmentActivity extends HFragmentActivity {
    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        setShowNavigation(false);
        // Inflated without a parent, so the layout's root layout parameters are not applied by
        // this call.
        return getLayoutInflater().inflate(R.layout.activity_transparent, null);
    }

    public static void startTransparent(Context context, String fragmentClassName, Bundle fragmentArguments, Bundle navBarArguments) {
        Intent intent = new Intent(context, TransparentFragmentActivity.class);
        // Fragment arguments are merged directly into the intent extras rather than stored as one
        // nested bundle.
        intent.putExtras(fragmentArguments);
        intent.putExtra(TransKeyIntents.decodeXorString(""), fragmentClassName);
        intent.putExtra(Blur.decode(""), navBarArguments);
        context.startActivity(intent);
    }

    public static void startTransparentForResult(Activity activity, int requestCode, String fragmentClassName, Bundle fragmentArguments, Bundle navBarArguments) {
        Intent intent = new Intent(activity, TransparentFragmentActivity.class);
        // Unlike startTransparent, this variant skips the merge when fragmentArguments is null.
        if (fragmentArguments != null) {
            intent.putExtras(fragmentArguments);
        }

        intent.putExtra(TransKeyIntents.decodeXorString(""), fragmentClassName);
        intent.putExtra(Blur.decode(""), navBarArguments);
        activity.startActivityForResult(intent, requestCode);
    }
}
