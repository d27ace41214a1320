package com.talnolix.mcard.jobs;

import static com.talnolix.mcard.stub.server.StubServerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import com.talnolix.mcard.Environment;
import com.talnolix.mcard.HCELockScreenActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.WifiBroadcastReceiver;
import com.talnolix.mcard.setting.SettingCloseMembershipActivity;
import com.talnolix.mcard.AppStart;
import com.talnolix.mcard.stub.server.StubServer;
import com.talnolix.mcard.stub.server.StubServerTest;
import com.android.volley.ExecutorDelivery;
import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.protocol.IProtocol;
import com.talnolix.mcard.network.protocol.MA02;
import com.talnolix.mcard.network.protocol.MA16;
import com.talnolix.mcard.network.protocol.MS10;
import com.talnolix.mcard.network.retrofit.RetrofitBuilder;
import com.talnolix.mcard.network.retrofit.req.MS02Request;
import com.talnolix.mcard.network.retrofit.service.MS02Service;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Join, close membership, parking, smart waiting and on-touch. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    private StubServer server;
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = StubServerTest.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What the intro does behind the licence checks: the server key (MS02), kept in Preference. */
    NetworkProcessor serverKey() throws Exception {
        return StubServerTest.serverKey(new NetworkProcessor(app, new ExecutorDelivery(Runnable::run)));
    }

    void join(NetworkProcessor np) throws Exception {
        StubServerTest.join(server, np, "홍길동", "01012345678", "19800101", false);
    }

    /** On a BLE device the member's grade binds the BLE job service; the host grants the permission, the job runs,
     *  the SDK stand-in reports failure: the progress closes, a toast tells the user and the job may start again. */
    @Test
    public void bleJobFailureClosesProgressAndFreesTheJob() throws Exception {
        com.talnolix.mcard.home.HomeActivity home = Robolectric.buildActivity(com.talnolix.mcard.home.HomeActivity.class).setup().get();
        shadowOf(app.getPackageManager()).setSystemFeature("", true); // the feature the code asks for (its name is blank)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.os.IBinder binder = Robolectric.setupService(com.almevia.lib.context.job.AacrJobIntelligentService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.almevia.lib.context.job.AacrJobIntelligentService.class), binder);
        com.ai.mcard.AuthFragment.ivBle = new android.widget.ImageView(home); // the card screen's BLE icon
        Preference.setGrade(app, "01");
        home.checkBluetoothByGrade();
        AppStart.settle();
        assertTrue(com.ai.mcard.AuthFragment.ivBle.isSelected());
        home.onRequestPermissionsResult(3002, new String[]{""}, new int[]{0});
        assertTrue(com.talnolix.mcard.home.HomeActivity.jobRunning);
        AppStart.settle();
        assertNotNull(org.robolectric.shadows.ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(com.talnolix.mcard.home.HomeActivity.jobRunning);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The host's Wi-Fi state broadcast (connected) opens the HCE lock screen. */
    @Test
    public void wifiConnectedOpensHceLockScreen() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED);
        new WifiBroadcastReceiver().onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HCELockScreenActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HCELockScreenActivity.class, next).setup();
    }

    /** A mobile-data connection or a Wi-Fi that is not connected opens nothing. */
    @Test
    public void noLockScreenWithoutConnectedWifi() {
        for (NetworkInfo info : new NetworkInfo[]{
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, NetworkInfo.State.CONNECTED),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true, NetworkInfo.State.DISCONNECTED)})
            new WifiBroadcastReceiver().onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The branch list with waiting links is fetched from the server (the screen's own view model). */
    @Test
    public void smartWaitingListsBranches() throws Exception {
        StubServerTest.liveDataFromAnyThread(true);
        com.ai.mcard.WaitingStoreViewModel vm = new com.ai.mcard.WaitingStoreViewModel(app);
        vm.loadWaitingStores();
        AppStart.settle();
        assertEquals(1, vm.getWaitingStores().getValue().size());
        StubServerTest.liveDataFromAnyThread(false);
    }

    /** Run by JoinJobTest in a process of its own: agree to the terms, enter name, birth and phone, request the SMS: the server sends a code for the phone. */
    public void joinRequestsSmsCode() throws Exception {
        serverKey();
        Activity a = Robolectric.buildActivity(com.talnolix.mcard.newjoin.SmsActivity.class).setup().get();
        AppStart.settle();
        a.findViewById(R.id.tvAgreeAll01).performClick();
        ((android.widget.EditText) a.findViewById(R.id.etName)).setText("NEWBIE");
        ((android.widget.EditText) a.findViewById(R.id.etBirth1)).setText("900101");
        ((android.widget.EditText) a.findViewById(R.id.etBirth2)).setText("1");
        ((android.widget.EditText) a.findViewById(R.id.etPhone)).setText("01055556666");
        a.findViewById(R.id.btnCertReq).performClick();
        for (int i = 0; i < 50 && server.state().smsCode("01055556666") == null; i++) AppStart.settle();
        assertNotNull(server.state().smsCode("01055556666"));
    }

    /** Without the mandatory terms agreed no SMS is requested. */
    @Test
    public void joinWithoutTermsSendsNoSms() throws Exception {
        serverKey();
        Activity a = Robolectric.buildActivity(com.talnolix.mcard.newjoin.SmsActivity.class).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.etName)).setText("NEWBIE");
        ((android.widget.EditText) a.findViewById(R.id.etBirth1)).setText("900101");
        ((android.widget.EditText) a.findViewById(R.id.etBirth2)).setText("1");
        ((android.widget.EditText) a.findViewById(R.id.etPhone)).setText("01055556666");
        a.findViewById(R.id.btnCertReq).performClick();
        AppStart.settle();
        assertNull(server.state().smsCode("01055556666"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** In the join's SMS step, a member whose check finds another customer number is told so and goes no further. */
    /** The card application page reaching its completion address saves the application and goes home. */
    @Test
    public void cardApplicationCompleteGoesHome() throws Exception {
        serverKey();
        com.talnolix.mcard.newjoin.CardApplyWebActivity apply = Robolectric.buildActivity(com.talnolix.mcard.newjoin.CardApplyWebActivity.class).setup().get();
        android.webkit.WebView web = apply.findViewById(R.id.web);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, server.url() + "/apply/done", null);
        assertEquals(com.talnolix.mcard.home.HomeActivity.class.getName(), org.robolectric.Shadows.shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsCheckOfAnotherCustomerStopsTheJoin() throws Exception {
        NetworkProcessor np = serverKey();
        StubServerTest.join(server, np, "홍길동", "01012345678", "19800101", true);
        Preference.setCustNo(app, "100000999"); // the member on this device is another customer
        shadowOf(app).grantPermissions(""); // the SMS permission the step asks for (its name is blank)
        com.talnolix.mcard.join.JoinActivity join = Robolectric.buildActivity(com.talnolix.mcard.join.JoinActivity.class).setup().get();
        com.ai.mcard.CertSmsFragment step = (com.ai.mcard.CertSmsFragment) join.pagerAdapter.getFragment(1);
        MA02 sms = send(new MA02(np, "홍길동", "01012345678", "01", "19800101", "1", "1"));
        step.onSuccess(send(new com.talnolix.mcard.network.protocol.MA04(np, sms.getAuthReqNum(), "홍길동", "01012345678", "01", "19800101", "1", "1",
                server.state().smsCode("01012345678"))));
        int shown = ShadowDialog.getShownDialogs().size();
        tapLast(); // the check's completion, which hands the customer on
        AppStart.settle();
        assertEquals(0, join.pager.getCurrentItem());
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size()); // the mismatch notice and the card request
    }

    /** A member's registered cars are listed (MC23) on the parking management screen. */
    @Test
    public void parkingListsRegisteredCars() throws Exception {
        join(serverKey());
        // HFragmentActivity.startFragmentActivity puts the fragment name and the (null) fragment bundle under the same blank key
        Intent i = new Intent(app, com.talnolix.mcard.HFragmentActivity.class).putExtra("", com.ai.mcard.ParkingManagementFragment.class.getName());
        Activity a = Robolectric.buildActivity(com.talnolix.mcard.HFragmentActivity.class, i).setup().get();
        AppStart.settle();
        android.widget.ListView list = a.findViewById(R.id.added_parking_info_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A member without cars gets the empty view instead of the list. */
    @Test
    public void parkingWithoutCarsShowsEmptyView() throws Exception {
        StubServerTest.join(server, serverKey(), "SPOUSE", "01087654321", "19820202", false);
        Intent i = new Intent(app, com.talnolix.mcard.HFragmentActivity.class).putExtra("", com.ai.mcard.ParkingManagementFragment.class.getName());
        Activity a = Robolectric.buildActivity(com.talnolix.mcard.HFragmentActivity.class, i).setup().get();
        AppStart.settle();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.none_parking_info).getVisibility());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.added_parking_info_list).getVisibility());
    }

    /** Closing membership sends MS12 and the server drops the member. */
    @Test
    public void closeMembershipSendsMs12() throws Exception {
        join(serverKey());
        assertTrue(server.state().members.get(0).joined);
        Activity a = Robolectric.buildActivity(SettingCloseMembershipActivity.class).setup().get();
        a.findViewById(R.id.btnConfirm).performClick();
        tapLast();
        AppStart.settle();
        assertFalse(server.state().members.get(0).joined);
        assertNull(server.state().devices.get(Preference.getUUID(app)).custNo);
    }

    /** Closing asks first: the user cancels and the member stays. */
    @Test
    public void closeMembershipCancelledKeepsMember() throws Exception {
        join(serverKey());
        Activity a = Robolectric.buildActivity(SettingCloseMembershipActivity.class).setup().get();
        a.findViewById(R.id.btnConfirm).performClick();
        tapButton(0);
        AppStart.settle();
        assertTrue(server.state().members.get(0).joined);
    }

    static void tapLast() {
        tapButton(-1);
    }

    /** Taps a button of the shown dialog (-1: the last). */
    static void tapButton(int n) {
        java.util.List<android.widget.Button> b = new java.util.ArrayList<>();
        AppStart.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b);
        b.get(n < 0 ? b.size() - 1 : n).performClick();
    }
}
