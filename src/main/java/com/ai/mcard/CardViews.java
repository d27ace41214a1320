/*
 * Plain holder of view references for one card: five text views, a pay button and two layouts,
 * filled and read by other code.
 */
package com.ai.mcard;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CardViews {
    public TextView descText;
    public TextView titleText;
    public TextView amountText;
    public TextView statusText;
    public TextView balanceText;
    public Button payButton;

    public LinearLayout fastPaymentLayout;
    public LinearLayout bioCertLayout;
}
