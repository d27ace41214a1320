package com.talnolix.mcard.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import com.talnolix.mcard.HFragmentActivity;
import com.talnolix.mcard.Preference;
import com.talnolix.mcard.R;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.stub.server.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Home, quick menu, push and content, each begun behind the intro's licence checks. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    StubServer server;
    Context c;

    @Before
    public void setUp() throws Exception {
        server = com.talnolix.mcard.stub.server.StubServerTest.startServer();
        c = RuntimeEnvironment.getApplication();
        // what the intro does after its checks: the server key (MS02)
        com.talnolix.mcard.stub.server.StubServerTest.serverKey(com.talnolix.mcard.network.NetworkProcessor.getinstance(c));
    }

    @org.junit.After
    public void tearDown() throws Exception {
        com.talnolix.mcard.network.NetworkProcessor.getinstance(c).finish();
        server.stop();
    }

    /** A member behind the intro: home loads the card list, shows the three tabs, and a side-menu entry
     *  (the owner's card needed) opens its screen once the drawer has closed. */
    @Test
    public void homeLoadsCardsSwitchesTabsAndOpensSideMenuEntries() throws Exception {
        com.talnolix.mcard.network.NetworkProcessor np = com.talnolix.mcard.network.NetworkProcessor.getinstance(c);
        String custNo = com.talnolix.mcard.stub.server.StubServerTest.join(server, np, "홍길동", "01012345678", "19800101", true);
        com.talnolix.mcard.stub.server.StubServerTest.send(new com.talnolix.mcard.network.protocol.MC11(np, custNo, true, null)); // the owner's card registered
        Preference.setAppState(c, "40");
        HomeActivity home = com.talnolix.mcard.AppStart.homeBehindIntro();
        com.talnolix.mcard.AppStart.settle();
        assertFalse(home.isFinishing());
        assertFalse(HomeActivity.cardList.isEmpty());
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        home.selectMainTab(2);
        assertEquals(2, pager.getCurrentItem());

        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName(); // the host's task list: home on top
        shadowOf(c.getSystemService(android.app.ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));
        androidx.drawerlayout.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        HomeActivity.notificationList = null; // the menu opens without notifications too
        Preference.setReadNotice(c, true);
        home.findViewById(R.id._btnNaviMenu).performClick();
        assertFalse(Preference.getReadNotice(c)); // opening the menu marks the notices unread
        drawer.openDrawer(android.view.Gravity.END, false); // the opening slide ends (Robolectric draws no frames)
        home.findViewById(R.id._menu01_01).performClick();
        drawer.closeDrawer(android.view.Gravity.END, false); // the closing slide ends (Robolectric draws no frames)
        com.talnolix.mcard.AppStart.settle();
        assertEquals(com.talnolix.mcard.my.MyMemberShipCardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A push message is shown as a notification; with two shown, each opens its own message. */
    @Test
    public void pushMessageIsShownAsNotification() throws Exception {
        for (String seq : new String[] {"7", "9"}) {
            com.talnolix.mcard.network.data.NotificationData data = new com.talnolix.mcard.network.data.NotificationData();
            data.setTitle("T" + seq);
            data.setSeqNo(seq);
            data.setBannderURL("");
            new com.ai.mcard.PushNotifier(c, data).showBannerNotification();
        }
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        for (android.app.Notification n : shadowOf(nm).getAllNotifications())
            assertEquals(shadowOf(n).getContentText(), ((com.talnolix.mcard.network.data.NotificationData) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("")).getTitle());
    }

    /** The notice list is loaded from the server into its screen. */
    @Test
    public void noticeListLoads() throws Exception {
        Activity a = Robolectric.buildActivity(HFragmentActivity.class, new Intent(c, HFragmentActivity.class)
                .putExtra("", com.ai.mcard.NoticeListFragment.class.getName())).setup().get();
        com.talnolix.mcard.AppStart.settle();
        android.widget.ListView list = a.findViewById(R.id.lvNotice);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    /** Turning the quick menu on starts its overlay service, which puts the menu on the window. */
    @Test
    public void quickMenuStartsOverlayService() throws Exception {
        com.talnolix.mcard.quickmenu.QuickMenuService.setQuickMenuEnabled(c, true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.talnolix.mcard.quickmenu.QuickMenuService.class.getName(), started.getComponent().getClassName());
        assertTrue(Preference.isEnabledQuickMenu(c));
        shadowOf(c.getSystemService(android.app.ActivityManager.class)).setProcesses(new java.util.ArrayList<>());
        org.robolectric.android.controller.ServiceController<com.talnolix.mcard.quickmenu.QuickMenuService> sc =
                Robolectric.buildService(com.talnolix.mcard.quickmenu.QuickMenuService.class, started).create();
        assertNotNull(sc.get().menuLayout);
        assertTrue(sc.get().running);
        sc.destroy();
        assertFalse(sc.get().running);
    }

    /** A banner the server can't give still leaves the text notification. */
    @Test
    public void pushBannerThatFailsToLoadStillNotifies() throws Exception {
        com.talnolix.mcard.network.data.NotificationData data = new com.talnolix.mcard.network.data.NotificationData();
        data.setTitle("B");
        data.setSeqNo("8");
        data.setBannderURL("/mcard/none.png");
        new com.ai.mcard.PushNotifier(c, data).showBannerNotification();
        NotificationManager nm = c.getSystemService(NotificationManager.class);
        for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) com.talnolix.mcard.AppStart.settle();
        assertEquals("B", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    /** The family-app guide lists each app under its category and hides empty categories. */
    @Test
    public void familyAppGuideShowsAppsByCategory() throws Exception {
        Activity a = Robolectric.buildActivity(HFragmentActivity.class, new Intent(c, HFragmentActivity.class)
                .putExtra("", com.ai.mcard.FamilyGuideFragment.class.getName())).setup().get();
        com.talnolix.mcard.AppStart.settle();
        assertEquals(1, ((android.widget.GridView) a.findViewById(R.id.gvGuide1)).getAdapter().getCount());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.rlAppGuideCell01).getVisibility());
        // its view rebuilt (back from the back stack): the new grids are sized again
        rebuildView(a);
        assertTrue(a.findViewById(R.id.gvGuide1).getLayoutParams().height > 0);
    }

    /** The FAQ's category tabs: after its view is rebuilt (back from the back stack) a tapped tab shows as selected. */
    @Test
    public void faqTabsSelectAfterTheirViewIsRebuilt() throws Exception {
        Activity a = Robolectric.buildActivity(HFragmentActivity.class, new Intent(c, HFragmentActivity.class)
                .putExtra("", com.ai.mcard.FaqFragment.class.getName())).setup().get();
        com.talnolix.mcard.AppStart.settle();
        rebuildView(a);
        android.view.ViewGroup tabs = a.findViewById(R.id.llGroup);
        tabs.getChildAt(1).findViewById(R.id.rlTouch).performClick();
        assertEquals(c.getResources().getColor(R.color.point),
                ((android.widget.TextView) tabs.getChildAt(1).findViewById(R.id.tvTitle)).getCurrentTextColor());
    }

    /** Rebuilds the hosted fragment's view, as coming back from the back stack does. */
    private static void rebuildView(Activity a) throws InterruptedException {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager();
        androidx.fragment.app.Fragment f = fm.getFragments().get(0);
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        com.talnolix.mcard.AppStart.settle();
    }

    /** The use guide shows its page again after the screen is recreated (rotation). */
    @Test
    public void useGuideSurvivesRecreation() {
        org.robolectric.android.controller.ActivityController<com.talnolix.mcard.guideuse.GuideUseActivity> guide =
                Robolectric.buildActivity(com.talnolix.mcard.guideuse.GuideUseActivity.class).setup();
        guide.recreate();
        assertNotNull(((android.widget.ImageView) guide.get().findViewById(R.id.ivGuideUseFragment)).getDrawable());
    }

    /** A popup keeps the page the user moved to when it comes back to the front. */
    @Test
    public void popupKeepsItsPageOnResume() {
        org.robolectric.android.controller.ActivityController<com.talnolix.mcard.popup.PopupActivity> popup = Robolectric.buildActivity(com.talnolix.mcard.popup.PopupActivity.class,
                new Intent(c, com.talnolix.mcard.popup.PopupActivity.class).putExtra(com.talnolix.mcard.popup.PopupActivity.EXTRA_URL, server.url() + "/popup")).setup();
        android.webkit.WebView web = popup.get().findViewById(R.id.webviewBill);
        web.loadUrl(server.url() + "/popup/next");
        popup.pause().resume();
        assertEquals(server.url() + "/popup/next", shadowOf(web).getLastLoadedUrl());
    }

    /** Quick pay behind the intro's checks (the scan's pass handed in by the test): server key, status MS14
     *  and the member's cards MC05, then the pay screen for the registered card. */
    @Test
    public void quickPayIntroPicksTheRegisteredCard() throws Exception {
        com.talnolix.mcard.network.NetworkProcessor np = com.talnolix.mcard.network.NetworkProcessor.getinstance(c);
        String custNo = com.talnolix.mcard.stub.server.StubServerTest.join(server, np, "홍길동", "01012345678", "19800101", true);
        com.talnolix.mcard.stub.server.StubServerTest.send(new com.talnolix.mcard.network.protocol.MC11(np, custNo, true, null));
        com.ai.mcard.SessionManager.needAppIronCheck = false;
        com.talnolix.mcard.QuickModeIntroActivity quick = Robolectric.buildActivity(com.talnolix.mcard.QuickModeIntroActivity.class).setup().get();
        com.talnolix.mcard.AppStart.settle();
        quick.onActivityResult(101, 1000, null);
        quick.postNextStep(); // what applyServerKey does with the key (set in setUp); it matches the result against a blanked name
        com.talnolix.mcard.AppStart.settle();
        com.talnolix.mcard.AppStart.settle();
        assertFalse(quick.isFinishing());
        assertFalse(HomeActivity.cardList.isEmpty());
        assertTrue(((com.talnolix.mcard.network.data.Card) HomeActivity.cardList.get(0)).isRegister());
        assertTrue(quick.getSupportFragmentManager().getFragments().get(0) instanceof com.ai.mcard.PaymentAuthFragment);
    }

    /** On a device without Bluetooth hardware the member's home opens its dashboard (the grade icons ask for no adapter). */
    @Test
    public void homeOpensOnADeviceWithoutBluetooth() throws Exception {
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        com.talnolix.mcard.stub.server.StubServerTest.join(server, com.talnolix.mcard.network.NetworkProcessor.getinstance(c), "홍길동", "01012345678", "19800101", true);
        Preference.setAppState(c, "40");
        HomeActivity home = com.talnolix.mcard.AppStart.homeBehindIntro();
        com.talnolix.mcard.AppStart.settle();
        assertFalse(home.isFinishing());
        assertNotNull(home.findViewById(R.id.pager));
    }

    /** Tapping the membership barcode before the member's membership is known opens nothing and keeps home. */
    @Test
    public void membershipBarcodeTappedBeforeTheMembershipIsKnown() throws Exception {
        com.talnolix.mcard.stub.server.StubServerTest.join(server, com.talnolix.mcard.network.NetworkProcessor.getinstance(c), "홍길동", "01012345678", "19800101", true);
        Preference.setAppState(c, "40");
        HomeActivity home = com.talnolix.mcard.AppStart.homeBehindIntro();
        com.talnolix.mcard.AppStart.settle();
        HomeActivity.membership = null;
        home.findViewById(R.id.ivMembershipImg).performClick();
        assertFalse(home.isFinishing());
    }
}
