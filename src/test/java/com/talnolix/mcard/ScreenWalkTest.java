/*
 * Walks a member's screens by simulated touch at a fixed 360 x 740 dp size with native graphics,
 * so views are really laid out and drawn. The test joins a member on the StubServer, registers a
 * card and opens HomeActivity behind the intro. It then taps the tabs, home's entries and the
 * side-menu entries. Every tap goes through tap(), which sends real down and up events at the
 * control's centre. Each screen a tap starts is built by opens() and scanned by checkControls().
 * Problems are collected in faults rather than asserted one by one, and the single final assertion
 * reports all of them together.
 */
package com.talnolix.mcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.talnolix.mcard.home.HomeActivity;
import com.talnolix.mcard.stub.server.StubServer;
import com.talnolix.mcard.stub.server.StubServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A member's way through the screens by touch on a 360 x 740 dp phone, drawn with native graphics:
 * home's tabs, home's entries, the side menu and each screen they open. Every control on the way must
 * have a size, lie on the screen (or in reach of its scroll view) and take the touch aimed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * Shared by every static helper. Entries keep their insertion order, and the final assertion
     * joins them with newlines.
     */
    static final java.util.List<String> faults = new java.util.ArrayList<>();

    static void expect(String fault, boolean ok) {
        // The same fault text is recorded only once, however many views or passes hit it, and
        // nothing is thrown, so the walk goes on.
        if (!ok && !faults.contains(fault)) faults.add(fault);
    }

    @Test
    public void walkFromHomeByTouch() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        StubServer server = StubServerTest.startServer();
        com.talnolix.mcard.network.NetworkProcessor np = com.talnolix.mcard.network.NetworkProcessor.getinstance(c);
        StubServerTest.serverKey(np);
        String custNo = StubServerTest.join(server, np, "홍길동", "01012345678", "19800101", true);
        StubServerTest.send(new com.talnolix.mcard.network.protocol.MC11(np, custNo, true, null));
        Preference.setAppState(c, "40");
        HomeActivity home = AppStart.homeBehindIntro();
        AppStart.settle();
        // Home's startup requests can raise dialogs that would cover the tabs, so these are closed
        // first.
        closeDialogs();

        // the tabs
        ViewPager pager = home.findViewById(R.id.pager);
        TabLayout tabs = home.findViewById(R.id.tab);
        // The order 1, 2, 0 makes every tap a change of page. The walk also ends back on the first
        // tab, where the entries below are looked up.
        for (int t : new int[] {1, 2, 0}) {
            tap(tabs.getTabAt(t).view);
            AppStart.settle();
            closeDialogs();
            // This is a hard assertion, unlike the faults list: a tab that doesn't switch the
            // pager stops the test.
            assertEquals(t, pager.getCurrentItem());
            checkControls(home);
        }
        // home's entries, each opening its screen
        Object[][] entries = {
            {R.id.ivOfflinePayment, com.talnolix.mcard.transkey.TranskeyFragmentActivity.class},
            {R.id.llHpointArea, com.talnolix.mcard.my.MyHpointHistoryActivity.class},
            {R.id.llPocketArea, com.talnolix.mcard.my.MyPocketMoneyActivity.class},
            {R.id.llCouponArea, com.talnolix.mcard.coupon.ECouponBoxActivity.class},
            {R.id.llSCouponArea, com.talnolix.mcard.coupon.CouponBoxNewActivity.class},
            {R.id.ivSettingQuickPayment, com.talnolix.mcard.paysetting.PaySettingActivity.class},
            {R.id.tvPrivacyPolicy, com.talnolix.mcard.ui.WebAddInfoActivity.class},
        };
        // The entries are looked up in the pager's first child view, taken here as the first tab's
        // page.
        View page = pager.getChildAt(0);
        for (Object[] e : entries) {
            tap(page.findViewById((Integer) e[0]));
            // getNextStartedActivity consumes the start, so each entry checks only the screen its
            // own tap started.
            opens(home, (Class<?>) e[1]);
        }
        // the side menu, each entry opening its screen once the drawer has closed
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        // Gives the ActivityManager a task list with home on top before any menu entry is tapped.
        shadowOf(c.getSystemService(android.app.ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Object[][] menu = {
            {R.id._tvmenu01_01, com.talnolix.mcard.my.MyMemberShipCardActivity.class},
            {R.id._tvmenu01_04, com.talnolix.mcard.my.MyInfoWebActivity.class},
            {R.id._tvmenu02_02, com.talnolix.mcard.coupon.CouponBoxNewActivity.class},
            {R.id._tvmenu03_02, com.talnolix.mcard.setting.SettingLockPasswordActivity.class},
            {R.id._tvmenu03_05, com.talnolix.mcard.cert.CertButtonsActivity.class},
            {R.id._tvmenu05_01, com.talnolix.mcard.smartwaiting.SmartWaitingActivity.class},
        };
        // Each entry first needs the drawer opened with the navigation button. Frames must pass
        // before the entry is shown, because tap() asserts the target isShown.
        for (Object[] m : menu) {
            tap(home.findViewById(R.id._btnNaviMenu));
            frames(home); // the drawer slides open
            tap(home.findViewById((Integer) m[0]));
            frames(home); // the drawer slides shut, then the entry's screen is started
            AppStart.settle();
            opens(home, (Class<?>) m[1]);
        }
        server.stop();
        // An empty string is expected. On failure the message lists every fault on its own line.
        assertEquals("", String.join("\n", faults));
    }

    /** A dialog the screen shows (home's failed requests) is closed by touching its button. */
    static void closeDialogs() {
        // The loop repeats while the latest dialog is showing, because closing one can reveal
        // another. It returns early when a dialog has no button or stays open, since either would
        // loop forever.
        for (android.app.Dialog d; (d = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && d.isShowing(); ) {
            java.util.List<android.widget.Button> buttons = new java.util.ArrayList<>();
            AppStart.collect(d.getWindow().getDecorView(), buttons);
            expect("a dialog has no button", !buttons.isEmpty());
            if (buttons.isEmpty()) return;
            // The dialog's own buttons must pass the same size and placement checks as the
            // screen's controls.
            checkControls(d.getWindow().getDecorView());
            tap(buttons.get(buttons.size() - 1));
            // The dismissal runs on the main looper, so the looper is idled before isShowing is
            // read.
            ShadowLooper.idleMainLooper();
            expect("a dialog stays after its button", !d.isShowing());
            if (d.isShowing()) return;
        }
    }

    /** Frames pass: the clock moves on and the window is drawn, which moves the views' animations (the drawer's slide) on. */
    static void frames(Activity a) {
        View d = a.getWindow().getDecorView();
        // The bitmap has the decor view's size. The view must already be laid out, because
        // Bitmap.createBitmap throws for a zero width or height.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms move the clock on about 640 ms. Drawing each frame advances the
        // running animations.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            d.draw(canvas);
        }
    }

    /** The screen the last touch started opens, and its controls can be touched. */
    static void opens(Activity from, Class<?> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // This fails both when nothing started and when a different class started.
        expect("nothing opened " + expected.getSimpleName(), next != null && expected.getName().equals(next.getComponent().getClassName()));
        if (next == null) return;
        if (expected == com.talnolix.mcard.paysetting.PaySettingActivity.class || expected == com.talnolix.mcard.smartwaiting.SmartWaitingActivity.class)
            return; // their data-binding layouts are matched by blanked tags (README), so they can't be built here
        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) expected, next).setup().get();
        AppStart.settle();
        // Only faults added while checking this screen get its name as a prefix. Earlier entries
        // keep whatever prefix they had.
        int before = faults.size();
        checkControls(a);
        for (int i = before; i < faults.size(); i++) faults.set(i, expected.getSimpleName() + ": " + faults.get(i));
        // The built activity is finished once its controls have been checked.
        a.finish();
    }

    /** Every control shown has a size and lies on the screen, or in reach of a scroll view. */
    static void checkControls(Activity a) {
        checkControls(a.getWindow().getDecorView());
    }

    static void checkControls(View window) {
        // The window's root view is passed down as the bounds for every control beneath it.
        check(window, window);
    }

    static void check(View v, View root) {
        if (!v.isShown()) return;
        if (v.getParent() instanceof DrawerLayout && v instanceof com.google.android.material.navigation.NavigationView
                && !((DrawerLayout) v.getParent()).isDrawerOpen(v)) return; // a closed drawer
        // A pager child counts only when its left edge equals the pager's scrollX. For a pager W
        // wide, the page at left 2W is checked only while scrollX is 2W.
        if (v.getParent() instanceof ViewPager && v.getLeft() != ((ViewPager) v.getParent()).getScrollX()) return; // another page
        boolean empty = v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() == null && v.getBackground() == null;
        // Only clickable views are placed. An ImageView with neither drawable nor background is
        // skipped, and so are children of an AdapterView.
        if (v.hasOnClickListeners() && !empty && !(v.getParent() instanceof android.widget.AdapterView)) { // not an image the code has yet to set
            placed(v, root);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), root);
    }

    static void placed(View v, View root) {
        String name = name(v);
        expect(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        // Coordinates are in the window. For example, a control at x 300 and 80 wide on a 360-wide
        // root ends at 380 and is recorded as off the screen sideways.
        v.getLocationInWindow(at);
        expect(name + " is off the screen sideways", at[0] >= 0 && at[0] + v.getWidth() <= root.getWidth());
        // The vertical bound is skipped under a scroller, because scrolling can bring the control
        // into view.
        if (scroller(v) == null) expect(name + " is below the screen", at[1] >= 0 && at[1] + v.getHeight() <= root.getHeight());
    }

    static ViewGroup scroller(View v) {
        // The loop stops at the first parent that is not a ViewGroup, which is the top of the view
        // tree. It returns the nearest scrolling ancestor, or null.
        for (android.view.ViewParent p = v.getParent(); p instanceof ViewGroup; p = p.getParent())
            if (p instanceof ScrollView || p instanceof android.widget.AbsListView || p instanceof androidx.recyclerview.widget.RecyclerView
                    || p instanceof androidx.core.widget.NestedScrollView) return (ViewGroup) p;
        return null;
    }

    /** The user scrolls the control into sight and touches its middle; the touch must reach it. */
    static void tap(View v) {
        // A missing or hidden control is a hard failure, because it can't be touched at all.
        assertNotNull(v);
        assertTrue(name(v) + " is hidden", v.isShown());
        ViewGroup s = scroller(v);
        // Only a ScrollView is scrolled, by the control's offset from the scroller's top. A
        // control at y 1200 under a scroller at y 100 scrolls by 1100. ScrollView clamps the
        // scroll at its end.
        if (s instanceof ScrollView) {
            int[] in = new int[2], sv = new int[2];
            v.getLocationInWindow(in);
            s.getLocationInWindow(sv);
            s.scrollBy(0, in[1] - sv[1]);
        }
        View root = v.getRootView();
        // Placement is checked after scrolling, so a control brought into view passes.
        placed(v, root);
        boolean[] clicked = {false};
        // performClick sends TYPE_VIEW_CLICKED through the view's accessibility delegate. Catching
        // that event shows the touch reached this view and not one lying over it.
        v.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                if (type == AccessibilityEvent.TYPE_VIEW_CLICKED) clicked[0] = true;
            }
        });
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch point is the centre. A control at (20, 500) sized 100 x 48 is touched at (70,
        // 524).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Both events go through the root, so normal hit testing and interception decide which
        // view receives them. The 50 ms gap is far below the long-press timeout, so the pair
        // counts as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // View posts its click on ACTION_UP, so the looper is idled before the flag is read.
        ShadowLooper.idleMainLooper();
        v.setAccessibilityDelegate(null);
        expect(name(v) + " is not reached by a touch", clicked[0]);
    }

    static String name(View v) {
        try {
            // getResourceEntryName throws for NO_ID or an id with no entry name. The class's
            // simple name is used instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return v.getClass().getSimpleName();
        }
    }
}
