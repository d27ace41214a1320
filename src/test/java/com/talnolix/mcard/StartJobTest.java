package com.talnolix.mcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.stub.server.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher runs the intro's checks; the vaccine scan's licence can't be validated here, so the app closes. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void launcherRunsIntroChecksAndClosesWhenTheScanIsRefused() throws Exception {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5d1f0c2a9b3e4f60");
        StubServer server = StubServer.start(0);
        System.setProperty("mcard.server", server.url());
        try {
            Activity home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Intent intro = shadowOf(home).getNextStartedActivity();
            assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

            Activity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
            AppStart.settle();
            Intent scan = shadowOf(introActivity).getNextStartedActivity();
            assertEquals(com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity.class.getName(),
                    scan.getComponent().getClassName());

            Activity scanActivity = Robolectric.buildActivity(com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity.class, scan).setup().get();
            shadowOf(introActivity).receiveResult(scan, shadowOf(scanActivity).getResultCode(), shadowOf(scanActivity).getResultIntent());
            AppStart.settle();
            assertTrue(introActivity.isFinishing());

            shadowOf(home).receiveResult(intro, shadowOf(introActivity).getResultCode(), shadowOf(introActivity).getResultIntent());
            AppStart.settle();
            assertTrue(home.isFinishing());
        } finally {
            server.stop();
        }
    }
}
