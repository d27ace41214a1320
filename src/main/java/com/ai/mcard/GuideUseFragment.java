/*
 * Shows one image resource on a guide page. The resource id is passed to the constructor and
 * written into the fragment arguments.
 */
package com.ai.mcard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.talnolix.mcard.R;

public class GuideUseFragment extends Fragment {

    private ImageView imageView;

    private int imageResId;

    // the image is kept in the arguments, so a fragment rebuilt after recreation shows it again
    private static final String IMAGE_RES_KEY = "imageResId";

    /**
     * Used when the fragment is recreated; onCreateView then reads the id back from the restored
     * arguments.
     */
    public GuideUseFragment() {
    }

    public GuideUseFragment(int imageRes) {
        imageResId = imageRes;
        Bundle args = new Bundle();
        args.putInt(IMAGE_RES_KEY, imageRes);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_use, container, false);

        this.imageView = (ImageView) view.findViewById(R.id.ivGuideUseFragment);
        // The id comes from the arguments, not the field; requireArguments throws
        // IllegalStateException when no arguments were set.
        this.imageResId = requireArguments().getInt(IMAGE_RES_KEY);
        this.imageView.setImageResource(this.imageResId);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
