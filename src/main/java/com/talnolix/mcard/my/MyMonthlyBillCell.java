/*
 * A single bill row that inflates cell_my_bill and remembers the position it was created with.
 * When the row is tapped, it reports that position to an OnIndexChangedListener. Text setters fill
 * its fields, and setDisable greys the row out and hides its arrow.
 */
package com.talnolix.mcard.my;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.mcard.EncodedStrings;
import com.ai.mcard.EncodedTexts;
import com.ai.mcard.OnIndexChangedListener;
import com.talnolix.mcard.R;

public class MyMonthlyBillCell extends LinearLayout implements View.OnClickListener {

    private View rowView;
    /**
     * Set once at construction; it is the only value passed to the listener.
     */
    private int position;
    private RelativeLayout rowLayout;
    private TextView titleView;
    private TextView dateView;
    private TextView descriptView;
    private TextView priceView;
    private TextView priceWonView;
    private ImageView arrowView;

    private OnIndexChangedListener listener;

    public void setListener(OnIndexChangedListener obj) {
        listener = obj;
    }

    public MyMonthlyBillCell(Context context, int n) {
        super(context);
        initViews(context, n);
    }

    public void initViews(Context context, int n){
        position = n;

        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        rowView = inflater.inflate(R.layout.cell_my_bill, this, false);
        addView(rowView);

        rowLayout = (RelativeLayout)rowView.findViewById(R.id.rlCell);
        // The click handler is attached to the inner row layout, not to this container.
        rowLayout.setOnClickListener(this);

        // These lookups search this container, which already holds rowView because addView ran
        // above.
        titleView = findViewById(R.id.tvTitle);
        dateView = findViewById(R.id.tvDate);
        descriptView = findViewById(R.id.tvDescript);
        priceView = findViewById(R.id.tvPrice);
        priceWonView = findViewById(R.id.tvPriceWon);
        arrowView = findViewById(R.id.imgArrow);
    }

    // 2. 호출
    @Override
    public void onClick(View v) {
        // position 값을 넘겨준다.
        if ( listener != null ) {
            // Taps are ignored until setListener has been called.
            listener.onIndexChanged(position);
        }
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
    public void setDate(String desc){
        dateView.setText(desc);
    }
    public void setDescript(String desc){
        descriptView.setText(desc);
    }
    public void setPrice(String price){
        priceView.setText(price);
    }

    /**
     * Only the colors and visibility change here, so setters called afterwards can still replace
     * the cleared text.
     */
    public void setDisable(){
        arrowView.setVisibility(View.INVISIBLE);
        priceView.setText(EncodedTexts.decode(""));
        dateView.setText("");
        descriptView.setText("");
        titleView.setTextColor(getResources().getColor(R.color.main_gray_89));
        priceWonView.setTextColor(getResources().getColor(R.color.main_gray_89));
        priceView.setTextColor(getResources().getColor(R.color.main_gray_89));
        descriptView.setTextColor(getResources().getColor(R.color.main_gray_89));
    }
}
