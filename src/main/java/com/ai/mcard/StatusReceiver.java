package com.ai.mcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.log.Logger;

public class StatusReceiver extends BroadcastReceiver {
    public final BenefitFragment owner;

    public StatusReceiver(BenefitFragment benefitFragment) {
        this.owner = benefitFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(ScanLauncher.decode(""), ProgressDialogHelper.decode(""));
        String action = intent.getStringExtra(ScanLauncher.decode(""));
        Logger.log(ProgressDialogHelper.decode(""), new StringBuilder().insert(0, ScanLauncher.decode("")).append(action).toString());
        Logger.log(ProgressDialogHelper.decode(""), new StringBuilder().insert(0, ScanLauncher.decode("")).append(HomeActivity.parkingCount).toString());
        switch (action.hashCode()) {
            case -1354573786:
                if (action.equals(ProgressDialogHelper.decode(""))) {
                    action = "\u0000";
                    break;
                }
            case 3336:
                if (action.equals(ScanLauncher.decode(""))) {
                    action = "\u0001";
                    break;
                }
            default:
                  action = "\uffff";
                break;
        }
        switch (action) {
            case "\u0000":
                this.owner.parkingCountText.setText("" + HomeActivity.parkingCount);
                Integer total = HomeActivity.couponTotal + HomeActivity.couponCountLiveData.getValue().intValue();
                this.owner.bannerView.setText(total.toString());
                return;
            case "\u0001":

                this.owner.requestHpoints();
            default:
                    return;
        }
    }
}
