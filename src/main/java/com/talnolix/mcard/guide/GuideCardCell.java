/*
 * A guide list card showing a title, a description and an icon loaded over the network. A tap on
 * the title, description, icon or button area reports the card's position and kind to a
 * ValueCallback. The icon arrives asynchronously: setIcon asks NetworkProcessor to fetch the URL
 * with this cell as the ImageLoader listener, and onResponse places the bitmap.
 */
package com.talnolix.mcard.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.ValueCallback;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkProcessor;
import com.google.zxing.client.android.Contents;

public class GuideCardCell extends LinearLayout implements ImageLoader.ImageListener, View.OnClickListener {
    private int position;
    private int kind;
    private ValueCallback listener;
    private View cellView;
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private Context context;


    public GuideCardCell(Context context, ValueCallback listener, int position, int kind) {
        super(context);
        this.listener = listener;
        this.position = position;
        this.kind = kind;
        // The context is kept because setIcon needs it to reach the NetworkProcessor instance
        // after construction.
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        cellView = inflater.inflate(R.layout.cell_guide_card, GuideCardCell.this, false);
        addView(cellView);
        titleView = findViewById(R.id.tvTitle);
        descView = findViewById(R.id.tvDesc);
        iconView = findViewById(R.id.ivIcon);
        titleView.setOnClickListener(this);
        descView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        // All four views share this cell as their click handler, so a tap on any of them sends the
        // same callback.
        findViewById(R.id.rlButton).setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setIcon(String url) {
        try {
            NetworkProcessor.getinstance(this.context)
                    .request(url, this);
        } catch (InitCypherException e) {

        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley can call this once straight away with isImmediate true, and the cached bitmap may
        // be null at that point. It calls again when the download finishes, and each call simply
        // replaces the image.
        iconView.setImageBitmap(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onClick(View v) {
        // Forwards the position and kind fixed at construction as the two values of the callback.
        listener.onValuesChanged(position, kind);
    }
}
