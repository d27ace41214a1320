/*
 * Drives app start-up under Robolectric against a local StubServer that each test starts first and
 * stops in its finally block, so a failed assertion still frees it. Activities are built by hand,
 * and each result is handed back to its caller with receiveResult. The first test follows the
 * launcher intent from HomeActivity to IntroActivity to the scan screen. The other two build
 * IntroActivity directly, turn off the static App-Iron flag, put the server key on the intro's
 * NetworkProcessor and call advanceIntroFlow themselves. AppStart.settle runs after each step so
 * that posted work finishes before anything is read.
 */
package com.talnolix.mcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The launcher runs the intro's checks; the vaccine scan's licence can't be validated here, so the app closes. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void launcherRunsIntroChecksAndClosesWhenTheScanIsRefused() throws Exception {
        StubServer server = com.talnolix.mcard.stub.server.StubServerTest.startServer();
        try {
            // setup() runs create through resume; with a MAIN/LAUNCHER intent, home starts the
            // intro, which Robolectric records as the next started activity instead of launching
            // it.
            Activity home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            Intent intro = shadowOf(home).getNextStartedActivity();
            assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

            Activity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
            // Settling lets the intro's checks run before the scan intent is read.
            AppStart.settle();
            Intent scan = shadowOf(introActivity).getNextStartedActivity();
            assertEquals(com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity.class.getName(),
                    scan.getComponent().getClassName());

            // The scan activity is built from the recorded intent, and its result code and intent
            // are passed back to the intro as the framework would do on finish.
            Activity scanActivity = Robolectric.buildActivity(com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity.class, scan).setup().get();
            shadowOf(introActivity).receiveResult(scan, shadowOf(scanActivity).getResultCode(), shadowOf(scanActivity).getResultIntent());
            AppStart.settle();
            // Because the scan's licence is refused, the intro finishes.
            assertTrue(introActivity.isFinishing());

            // Home receives the intro's result the same way and closes too.
            shadowOf(home).receiveResult(intro, shadowOf(introActivity).getResultCode(), shadowOf(introActivity).getResultIntent());
            AppStart.settle();
            assertTrue(home.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The intro waits at its step for the scan's answer; refused there, the closed intro stops waiting. */
    @Test
    public void introRefusedWhileWaitingForTheScanStopsWaiting() throws Exception {
        StubServer server = com.talnolix.mcard.stub.server.StubServerTest.startServer();
        // The flag is static, so it stays off for any later test in the same process.
        com.ai.mcard.SessionManager.needAppIronCheck = false;
        try {
            org.robolectric.android.controller.ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
            IntroActivity intro = controller.get();
            AppStart.settle();
            Intent scan = shadowOf(intro).getNextStartedActivity();
            // The key is set on the intro's own NetworkProcessor, and then the flow is advanced by
            // hand.
            com.talnolix.mcard.stub.server.StubServerTest.serverKey(intro.networkProcessor);
            intro.advanceIntroFlow();
            // The loop settles at most 40 times and stops as soon as messageSequence reaches 6; a
            // popup shown meanwhile is dismissed so it does not hold the flow.
            for (int i = 0; i < 40 && intro.messageSequence < 6; i++) {
                AppStart.settle();
                android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (popup != null && popup.isShowing()) popup.dismiss(); // the server's popup (MS03)
            }
            // A pending message 6 on messageHandler shows that the intro is waiting at that step.
            assertTrue(intro.messageHandler.hasMessages(6));
            // Result code 1100 for the scan intent is the refusal, and the intro finishes at once.
            shadowOf(intro).receiveResult(scan, 1100, null);
            assertTrue(intro.isFinishing());
            // destroy() runs onDestroy, which is expected to drop the pending message 6 so the
            // handler no longer holds it for the closed intro.
            controller.destroy();
            assertFalse(intro.messageHandler.hasMessages(6));
        } finally {
            server.stop();
        }
    }

    /** Behind the scan's licence check (its pass handed in by the test) and App-Iron's, the intro fetches
     *  the server key and status, shows the server's popups (MS03) and hands home its result. */
    @Test
    public void behindTheChecksIntroShowsServerPopupsThenReturns() throws Exception {
        StubServer server = com.talnolix.mcard.stub.server.StubServerTest.startServer();
        com.ai.mcard.SessionManager.needAppIronCheck = false;
        try {
            Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            AppStart.settle();
            // Result code 1000 for the intro's started scan intent is the pass the test hands in.
            shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivity(), 1000, null);
            // checkServerKey matches the MS02 result against a blanked name: do what it does then
            com.talnolix.mcard.stub.server.StubServerTest.serverKey(((IntroActivity) intro).networkProcessor);
            ((IntroActivity) intro).advanceIntroFlow();
            android.app.Dialog popup = null;
            // getLatestDialog stays null until a dialog is shown, so the loop settles up to 40
            // times waiting for one.
            for (int i = 0; i < 40 && popup == null; i++) {
                AppStart.settle();
                popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
            // The first dialog must be an HPopupDialog, the server's popup.
            assertTrue(popup instanceof com.talnolix.mcard.ui.dialog.HPopupDialog);
            popup.dismiss();
            AppStart.settle();
            // Dismissing the popup lets the flow finish the intro.
            assertTrue(intro.isFinishing());
            // Home is handed the value 2 under the blank extra key.
            assertEquals(2, shadowOf(intro).getResultIntent().getIntExtra("", 0));
        } finally {
            server.stop();
        }
    }
}
