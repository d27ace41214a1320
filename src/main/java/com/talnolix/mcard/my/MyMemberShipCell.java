/*
 * A horizontal LinearLayout that inflates one of three membership-cell layouts, chosen by the
 * style number passed to the constructor. It then fills that layout's title text, point text and
 * card image through setters. The setters use the child views found in initViews, so they only
 * work after construction has finished.
 */
package com.talnolix.mcard.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.mcard.StringDecoder;
import com.talnolix.mcard.R;

public class MyMemberShipCell extends LinearLayout {

    public static final int MEMBER_SHIP_STYLE_1 = 1;
    public static final int MEMBER_SHIP_STYLE_2 = 2;
    public static final int MEMBER_SHIP_STYLE_3 = 3;

    private View cellView;
    private TextView titleView;
    private TextView pointView;
    private ImageView cardImage;

    public MyMemberShipCell(Context context, int type) {
        super(context);
        initViews(context, type);
    }

    public void initViews(Context context, int type){

        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);

        // Any type other than 1 or 2 falls through to the third layout, including unknown values;
        // for example, type 7 inflates cell_my_member_ship3.
        if(type == MEMBER_SHIP_STYLE_1)
            cellView = inflater.inflate(R.layout.cell_my_member_ship1, this, false);
        else if(type == MEMBER_SHIP_STYLE_2)
            cellView = inflater.inflate(R.layout.cell_my_member_ship2, this, false);
        else
            cellView = inflater.inflate(R.layout.cell_my_member_ship3, this, false);

        // The row is inflated with attachToRoot false and added here once, so the inflated row
        // itself is what getmView returns.
        addView(cellView);

        // Each of the three layouts must contain tvTitle, tvPoint and ivCard, because the setters
        // below call these views directly.
        titleView = (TextView)cellView.findViewById(R.id.tvTitle);
        pointView = (TextView)cellView.findViewById(R.id.tvPoint);
        cardImage = (ImageView)cellView.findViewById(R.id.ivCard);
    }

    public View getmView() {
        return cellView;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setPoint(String point){
        pointView.setText(point);
    }

    public void setImage(int resId){
        cardImage.setImageResource(resId);
    }

}
