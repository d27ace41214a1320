/*
 * Shows the card's limit summary. Once content is set, it finds four text views, wires a call
 * button and sends an MC03 request for the stored customer number through NetworkBaseActivity.
 * onSuccess fills in the generation date, base limit, used amount and remaining limit, adding the
 * my_price_won suffix to each amount.
 */
package com.talnolix.mcard.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ai.mcard.ActivityKeyboardHelper;
import com.ai.mcard.AmountFormat;
import com.ai.mcard.BaseItem;
import com.ai.mcard.PointMapper;
import com.ai.mcard.ProgressDialogHelper;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MC03;
import com.talnolix.mcard.ui.NetworkBaseActivity;

public class MyLimitActivity extends NetworkBaseActivity {

    public TextView generateDateText;
    public TextView baseLimitText;
    public TextView usedAmountText;
    public TextView remainLimitText;


    @Override
    public View createContentView(ViewGroup viewGroup, Bundle bundle) {
        // Only inflates the layout; the text views are looked up later in onContentViewSet through
        // the activity's findViewById.
        return getLayoutInflater().inflate(R.layout.activity_my_limit, null);
    }

    @Override
    public void onContentViewSet() {
        setImageTitle(R.drawable.mycard_titlebar_card);

        generateDateText = findViewById(R.id.tvGenerateDate);
        baseLimitText = findViewById(R.id.tvBaseLimit);
        usedAmountText = findViewById(R.id.tvUsedAmount);
        remainLimitText = findViewById(R.id.tvRemainLimit);


        findViewById(R.id.btnCall).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent action and the URI are both decoded at runtime; startActivity
                        // throws ActivityNotFoundException if no app can handle the intent.
                        Intent intent = new Intent(PointMapper.decodeXorString(""),
                                Uri.parse(BaseItem.decodeString("")));
                        startActivity(intent);
                    }
                }
        );

        // Sent each time content is set, using the customer number stored in Preference.
        request(new MC03(networkProcessor, Preference.getCustNo(this)));
    }


    @Override
    public void onSuccess(IProtocol protocol) {
        super.onSuccess(protocol);
        // After the base handling, only MC03 responses fill the views.
        if (protocol instanceof MC03) {
            MC03 mc03 = (MC03) protocol;

            String wonText = getResources().getString(R.string.my_price_won);

            generateDateText.setText(AmountFormat.formatDate(mc03.getGenerateDate(), true));
            // Appending to "" turns the value into text before AmountFormat.formatNumber.
            baseLimitText.setText(AmountFormat.formatNumber("" + mc03.getBaseLimit()) + wonText);

            // 구분 문자열이 있으면 분리한 뒷부분으로 사용금액을 다시 구성
            String useAmount = mc03.getUseAmount();
            if (useAmount.indexOf(ActivityKeyboardHelper.decode("")) >= 0) {
                // The marker and the split separator come from different decoders, and split
                // treats the separator as a regular expression. The result is the marker followed
                // by the second piece, and any later pieces are dropped. The split must yield at
                // least two pieces for index 1 to exist.
                String useStrArray[] = useAmount.split(ProgressDialogHelper.decode(""));
                useAmount = ActivityKeyboardHelper.decode("") + useStrArray[1];
            }
            usedAmountText.setText(AmountFormat.formatNumber("" + useAmount) + wonText);

            remainLimitText.setText(AmountFormat.formatNumber("" + mc03.getRemainLimit()) + wonText);
        }
    }

    /**
     * Empty body, so a call to it has no effect on this screen.
     */
    public void hideLoading() {}

}
