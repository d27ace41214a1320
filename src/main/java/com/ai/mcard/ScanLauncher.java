/*
 * Static helpers around the SmartMedic scanner. initScanner sets the site id and license key, then
 * initialises the library. startBackgroundScan launches BackgroundScanActivity with a fixed set of
 * boolean options and waits for a result. cancelNotifications stops the run flag and removes two
 * notifications.
 */
package com.ai.mcard;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.Constants;

/**
 * Helpers for initialising the SmartMedic scanner, starting the background scan
 * and clearing its notifications.
 */
public class ScanLauncher {

    public static void initScanner(Activity activity) throws Exception {
        // Both credentials go into static Constants before SmartMedic.init reads them, so this
        // order must stay.
        Constants.site_id     = DimensionUtils.unscramble("");
        Constants.license_key = AmountFormat.xorDecode("");
        SmartMedic.init(activity);
        // Debug is turned off only after init; a failing init throws first and leaves it
        // unchanged.
        Global.debug = false;
    }

    public static void startBackgroundScan(Activity activity, int requestCode) {
        // Each extra is a boolean under a decoded key. If two keys decode to the same name, the
        // later putExtra replaces the earlier one.
        Intent intent = new Intent(activity, BackgroundScanActivity.class);
        intent.putExtra(DimensionUtils.unscramble(""), true);
        intent.putExtra(AmountFormat.xorDecode(""), true);
        intent.putExtra(DimensionUtils.unscramble(""), true);
        intent.putExtra(AmountFormat.xorDecode(""), true);
        intent.putExtra(DimensionUtils.unscramble(""), true);
        intent.putExtra(AmountFormat.xorDecode(""), true);
        intent.putExtra(DimensionUtils.unscramble(""), false);
        intent.putExtra(AmountFormat.xorDecode(""), false);
        intent.putExtra(DimensionUtils.unscramble(""), false);
        intent.putExtra(AmountFormat.xorDecode(""), false);
        intent.putExtra(DimensionUtils.unscramble(""), false);
        intent.putExtra(AmountFormat.xorDecode(""), false);
        intent.putExtra(DimensionUtils.unscramble(""), true);
        intent.putExtra(AmountFormat.xorDecode(""), false);
        intent.putExtra(DimensionUtils.unscramble(""), true);
        // The result comes back in the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cancelNotifications(Context context) {
        // The run flag is cleared before the notifications are cancelled.
        CommonUtil.isRun = false;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Both notification ids are fixed; cancelling an id that is not showing does nothing.
        nm.cancel(12345);
        nm.cancel(123456);
    }

    /** Decodes a string by XOR-ing its characters from the end with two alternating keys. */
    public static String decode(Object input) {
        String encoded = (String) input;
        int length = encoded.length();
        char[] chars = new char[length];
        int index = length - 1;
        // Same backward two-step walk as the other decode, with key 0x66 at the last position and
        // 0x0c before it. For length 4, indices 3, 2, 1, 0 get 0x66, 0x0c, 0x66, 0x0c.
        while (index >= 0) {
            char current = encoded.charAt(index);
            int next = index - 1;
            chars[index] = (char) (current ^ 0x66);
            if (next < 0) {
                break;
            }
            index = next - 1;
            chars[next] = (char) (encoded.charAt(next) ^ 0xc);
        }
        return new String(chars);
    }
}
