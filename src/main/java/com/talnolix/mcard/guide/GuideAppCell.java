/*
 * A clickable row for the guide list. It inflates its own layout and has setters for the title
 * text and the arrow's visibility. When tapped, it reports back to its owner with the position it
 * was built with.
 */
package com.talnolix.mcard.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolix.mcard.R;
import com.google.zxing.client.android.Intents;

public class GuideAppCell extends LinearLayout {
    private int position;
    private AppGuideCellListener listener;
    private View cellView;
    private TextView titleView;
    private View arrowView;

    public GuideAppCell(Context context, AppGuideCellListener listener, int position) {
        super(context);
        this.listener = listener;
        this.position = position;
        // The listener and position are stored before initView, and the click handler reads them
        // only when a tap happens.
        initView(context);
    }

    public void initView(final Context context) {
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        // The layout is inflated with attachToRoot false and then added explicitly, so the later
        // findViewById calls search inside this cell's own child views.
        cellView = inflater.inflate(R.layout.cell_guide_app, this, false);
        addView(cellView);
        titleView = findViewById(R.id.tvTitle);
        arrowView = findViewById(R.id.ivArrow);
        findViewById(R.id.rlAppGuideCell).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending the stored position lets a single listener serve many cells and still
                // tell them apart.
                listener.OnClickCell(position);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface AppGuideCellListener {
        void OnClickCell(int position);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }
}
