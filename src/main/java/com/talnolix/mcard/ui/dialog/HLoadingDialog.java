/*
 * Shows a spinning loading image as the whole dialog content. onCreate builds the ImageView and
 * loads the rotate animation, and onStart starts that animation.
 */
package com.talnolix.mcard.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talnolix.mcard.R;

public class HLoadingDialog extends Dialog{
    private ImageView ivLoading;
    private Animation anim;

    public HLoadingDialog(Context context) {
        super(context, R.style.Dialog_Loading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ivLoading = new ImageView(getContext());
        ivLoading.setImageResource(R.drawable.dialg_loading);

        setContentView(ivLoading);

        anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
    }

    @Override
    public void onStart() {
        // anim is already set here, because Dialog runs onCreate before the first onStart;
        // starting the animation on every start resumes the spin when the dialog is shown again.
        ivLoading.startAnimation(anim);
        super.onStart();
    }
}
