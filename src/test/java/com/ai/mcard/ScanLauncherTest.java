/*
 * Checks that ScanLauncher.startBackgroundScan opens BackgroundScanActivity for a result from a
 * plain host activity. It then runs that activity from the recorded intent and asserts the result
 * code it sets.
 */
package com.ai.mcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanLauncherTest {

    @Test
    public void backgroundScanRefusesTheUncheckedLicenceWithACodeIntroActivityExitsOn() {
        Activity intro = Robolectric.buildActivity(Activity.class).setup().get();
        ScanLauncher.startBackgroundScan(intro, 101);
        // Robolectric records the launch instead of running it, so the scan activity is built by
        // hand from this intent below.
        Intent started = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(BackgroundScanActivity.class.getName(), started.getComponent().getClassName());

        // the build machine has no su binary, so the scan reports the licence refusal (1100)
        BackgroundScanActivity scan = Robolectric.buildActivity(BackgroundScanActivity.class, started).setup().get();
        assertEquals(1100, shadowOf(scan).getResultCode());
    }
}
