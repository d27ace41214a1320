/*
 * Tests the app's security screens on Robolectric: the lock screen's wrong-PIN count and its
 * session reset, the lock settings, certificate export and web import, fingerprint registration
 * and the certificate manager's start. State is kept in Preference and read back to check how a
 * screen ended. A stub server is started before and stopped after each test. Views are found by id
 * or by button label and clicked, and the main looper is idled where a screen's reaction is queued
 * on it. Results of started activities are handed back by hand.
 */
package com.talnolix.mcard.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.nortevia.xecure.certshare.SelectExportCertListWithCertShare;
import com.talnolix.mcard.AppLockActivity;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.cert.CertButtonsActivity;
import com.talnolix.mcard.cert.CertWebActivity;
import com.talnolix.mcard.stub.server.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    private StubServer server;
    /**
     * Shared by every test so Preference values set here are the ones the screens read.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = com.talnolix.mcard.stub.server.StubServerTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The lock screen counts wrong PINs; the fifth ends the session and cancels. */
    @Test
    public void appLockResetsSessionAfterFiveFailures() {
        // The stored value never matches an entered PIN, so every PIN typed counts as wrong.
        Preference.setLockPassword(app, "not-a-keypad-cipher");
        Preference.setSessionKey(app, "00112233445566778899aabbccddeeff");
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        for (int i = 1; i <= 5; i++) {
            enterWrongPin(lock);
            // The first four wrong PINs keep the session key; only the fifth empties it.
            if (i < 5) assertEquals("00112233445566778899aabbccddeeff", Preference.getSessionKey(app));
        }
        assertEquals("", Preference.getSessionKey(app));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
    }

    /** Cancelling the lock screen doesn't start the count again: four wrong PINs, then one on a new screen end the session. */
    @Test
    public void appLockCountsWrongPinsAcrossScreens() {
        Preference.setLockPassword(app, "not-a-keypad-cipher");
        Preference.setSessionKey(app, "00112233445566778899aabbccddeeff");
        // Each pass builds a fresh lock screen, enters one wrong PIN and cancels; the fifth wrong
        // PIN in total empties the session, so the count must outlive a cancelled screen.
        for (int i = 1; i <= 5; i++) {
            AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
            enterWrongPin(lock);
            lock.findViewById(com.talnolix.mcard.R.id.btnCancel).performClick();
        }
        assertEquals("", Preference.getSessionKey(app));
    }

    /**
     * Types 1, 3, 5, 7 by button label, lets the queued check run, expects the screen still open
     * with an error dialog showing, then confirms the dialog and idles again so its handling
     * completes.
     */
    private static void enterWrongPin(AppLockActivity lock) {
        for (String k : new String[] {"1", "3", "5", "7"}) press(lock.getWindow().getDecorView(), k);
        ShadowLooper.idleMainLooper();
        assertFalse(lock.isFinishing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        com.talnolix.mcard.AppStart.tapButton(d.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
    }

    /** With a lock PIN set, the lock settings ask for it first; switching the lock off and confirming clears it. */
    @Test
    public void lockSettingsVerifyThePinAndSwitchingOffClearsIt() {
        Preference.setLockPassword(app, "stored-cipher");
        Activity set = Robolectric.buildActivity(com.talnolix.mcard.setting.SettingLockPasswordActivity.class).setup().get();
        // Opening the settings with a PIN stored must first start the lock screen to verify it.
        assertEquals(AppLockActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        set.findViewById(com.talnolix.mcard.R.id.ivPasswordUse).performClick();
        // Confirms the dialog raised by switching the lock off; idling the looper then lets the
        // stored PIN be cleared to an empty string.
        com.talnolix.mcard.AppStart.tapButton(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        assertEquals("", Preference.getLockPassword(app));
    }

    /** CertShare export is refused by the stand-in (11000): the app opens no web page; the web import loads the portal
     *  and keeps the user's page when it comes back to the front. */
    @Test
    public void certificateExportRefusedAndWebImportLoadsPortal() {
        shadowOf(app).grantPermissions(com.nortevia.xecure.util.EnvironmentConfig.PERMISSIONS);
        CertButtonsActivity certs = Robolectric.buildActivity(CertButtonsActivity.class).setup().get();
        certs.findViewById(com.talnolix.mcard.R.id.btnCert1).performClick(); // shown below API 30 only
        // The export screen is built from the very intent the certificate screen started, and its
        // result is handed back to that screen.
        Intent export = shadowOf(certs).getNextStartedActivity();
        Activity share = Robolectric.buildActivity(SelectExportCertListWithCertShare.class, export).setup().get();
        shadowOf(certs).receiveResult(export, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals(SelectExportCertListWithCertShare.RESULT_ERROR, shadowOf(share).getResultCode());
        // After the export comes back with RESULT_ERROR, the certificate screen starts nothing, so
        // no web page opens.
        assertNull(shadowOf(certs).getNextStartedActivity());

        certs.findViewById(com.talnolix.mcard.R.id.btnCert2).performClick();
        Intent web = shadowOf(certs).getNextStartedActivity();
        assertEquals(CertWebActivity.class.getName(), web.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<CertWebActivity> page = Robolectric.buildActivity(CertWebActivity.class, web).setup();
        android.webkit.WebView wv = page.get().findViewById(com.talnolix.mcard.R.id.webviewCert);
        assertEquals(Environment.NEWCERT_URL, shadowOf(wv).getLastLoadedUrl());
        assertTrue(Environment.NEWCERT_URL.startsWith("https://"));
        wv.loadUrl(Environment.NEWCERT_URL + "/next");
        // Pausing and resuming must not reload the portal; the page the user moved to, NEWCERT_URL
        // plus /next, stays the last loaded.
        page.pause().resume();
        assertEquals(Environment.NEWCERT_URL + "/next", shadowOf(wv).getLastLoadedUrl());
    }

    /** On a device without fingerprint hardware registration is refused with an alert; confirming it closes the screen. */
    @Test
    public void fingerprintRegistrationRefusedWithoutFingerprintHardware() {
        Activity reg = Robolectric.buildActivity(com.talnolix.mcard.fingerprint.FingerPrintRegActivity.class).setup().get();
        Intent alert = shadowOf(reg).getNextStartedActivity();
        // When the first started intent has no component it is the permission request, so the
        // alert is the one after it.
        if (alert.getComponent() == null) alert = shadowOf(reg).getNextStartedActivity(); // after the permission request
        assertEquals(com.talnolix.mcard.fingerprint.AlertDlg.class.getName(), alert.getComponent().getClassName());
        // Answering the alert with RESULT_OK must finish the registration screen.
        shadowOf(reg).receiveResult(alert, Activity.RESULT_OK, new Intent());
        assertTrue(reg.isFinishing());
    }

    /** Both permissions granted: one registration starts (here refused once, for want of fingerprint hardware),
     *  on the registration screen and on the fingerprint check. */
    @Test
    public void fingerprintRegistrationStartsOnceWhenBothPermissionsAreGranted() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(com.talnolix.mcard.fingerprint.FingerPrintRegActivity.class, com.talnolix.mcard.fingerprint.FingerPrintAuthActivity.class)) {
            Activity reg = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("", "")).setup().get();
            // Drains whatever the screen started while being set up, so only what follows the
            // permission result is counted.
            while (shadowOf(reg).getNextStartedActivity() != null) { }
            // Both results are 0, the platform's PERMISSION_GRANTED, so each screen must start
            // exactly one activity in reply.
            reg.onRequestPermissionsResult(0, new String[] {"", ""}, new int[] {0, 0});
            int alerts = 0;
            for (Intent i; (i = shadowOf(reg).getNextStartedActivity()) != null; ) alerts++;
            assertEquals(screen.getName(), 1, alerts);
        }
    }

    /** The certificate manager's start closes when its permission request comes back empty (interrupted). */
    @Test
    public void certificateStartClosesOnAnInterruptedPermissionRequest() {
        Activity start = Robolectric.buildActivity(com.nortevia.xecure.ui.StartScreen.class).setup().get();
        // Empty permission and result arrays, as when the request is interrupted, must make the
        // screen finish.
        start.onRequestPermissionsResult(4847, new String[0], new int[0]);
        assertTrue(start.isFinishing());
    }

    /**
     * Depth-first search of the view tree that clicks the first Button whose text equals the label
     * and returns performClick's result; false means no such button was found. contentEquals
     * compares against the button's CharSequence text without converting it to a String.
     */
    static boolean press(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (press(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }
}
