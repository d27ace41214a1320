/*
 * A guide list row for a related app, showing a title and an icon fetched over the network. It
 * also holds an Android link and a web URL that callers set and read back through its accessors.
 * The icon is requested from NetworkProcessor with this cell as the ImageLoader listener and
 * applied in onResponse. The cell registers no click handling of its own.
 */
package com.talnolix.mcard.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.ProgressDialogHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.InitCypherException;
import com.talnolix.mcard.network.NetworkProcessor;

public class GuideFamilyCell extends LinearLayout implements ImageLoader.ImageListener {
    /**
     * These link fields are public, so other code can reach them directly as well as through the
     * getters and setters.
     */
    public String androidLink;
    public String webUrl;
    public Context context;
    private View cellView;
    private TextView titleView;
    private ImageView iconView;

    public GuideFamilyCell(Context context, String url, String link) {
        super(context);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        cellView = inflater.inflate(R.layout.cell_guide_family, GuideFamilyCell.this, false);
        addView(cellView);
        titleView = findViewById(R.id.tvTitle);
        iconView = findViewById(R.id.ivIcon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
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
        // This is also reached on an immediate cache response, where the bitmap may be null, and
        // then it clears the icon.
        iconView.setImageBitmap(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

}
