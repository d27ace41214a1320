/*
 * Drives the whole app under Robolectric. launch() sets up the device first: it sets ANDROID_ID
 * and grants every permission the manifest requests. It then starts a StubServer, puts its url in
 * the mcard.server system property and resolves the launcher activity. run() keeps its own back
 * stack. Before each step it settles the looper and prints the top screen. It then does one thing:
 * pops a finishing activity and hands its result down, answers a permission request, taps a
 * dialog's last button, or starts the next intent. The other static helpers are also called from
 * ScreenWalkTest and HomeJobsTest.
 */
package com.talnolix.mcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.talnolix.mcard.stub.server.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host does: the manifest's launcher activity under Robolectric, against the
 * stand-in server on loopback, and prints each screen it reaches (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launch() throws Exception {
        // A device has an ANDROID_ID; Robolectric's host leaves it unset.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5d1f0c2a9b3e4f60");
        // The user allows what the app asks for.
        android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        // Grants every permission in the app's requested list, so runtime permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        StubServer server = StubServer.start(0);
        // The property is set before the first activity is built, so it is already in place on the
        // app's first screen.
        System.setProperty("mcard.server", server.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An explicit component is needed because start() loads the activity class by the
        // component's class name. A null component would fail there.
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.getComponentName());
        // Twelve passes bound the walk. Every pass counts: results handed back, dialog taps and
        // permission answers as well as started activities.
        run(launcher, 12);
        server.stop();
    }

    /**
     * Starts the activity of the intent and follows the app as its host would: each activity it starts
     * is started in turn, a finished one hands its result back to the one below it, and the
     * permissions it asks for are allowed. Prints each screen. Returns the activities still open.
     */
    static java.util.Deque<Activity> run(Intent intent, int steps) throws Exception {
        // The deque's head is the screen on top, and push, peek and pop all work on the head.
        // started maps each child activity to the intent that started it, because receiveResult
        // needs that intent. The first activity is never in the map, so its finishing hands
        // nothing down.
        java.util.Deque<Activity> stack = new java.util.ArrayDeque<>();
        java.util.Map<Activity, Intent> started = new java.util.HashMap<>();
        stack.push(start(intent));
        for (int i = 0; i < steps && !stack.isEmpty(); i++) {
            settle();
            Activity top = stack.peek();
            print(top);
            // A finishing activity is removed. Its result code and result intent go to the
            // activity now on top, together with the intent that started it, as the host would do
            // on return.
            if (top.isFinishing()) {
                stack.pop();
                if (!stack.isEmpty() && started.containsKey(top)) {
                    ShadowActivity child = shadowOf(top);
                    System.out.println("== result " + child.getResultCode() + " to " + stack.peek().getClass().getSimpleName());
                    shadowOf(stack.peek()).receiveResult(started.get(top), child.getResultCode(), child.getResultIntent());
                }
                // The new top is settled and printed on the next pass.
                continue;
            }
            Intent next = null;
            Activity from = null;
            // Iterating the deque runs from top to bottom, so the highest activity with a pending
            // start wins. getNextStartedActivity consumes that intent, and from records which
            // activity asked.
            for (Activity a : stack) {
                next = shadowOf(a).getNextStartedActivity();
                if (next != null) { from = a; break; }
            }
            if (next == null) {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // With nothing started, only a showing dialog can move the app on. The walk ends
                // if there is no dialog or it has no visible button to tap.
                if (d == null || !d.isShowing() || !tapButton(d.getWindow().getDecorView())) break;
                continue;
            }
            // Permission requests appear as started intents with this action. They are answered on
            // the requesting activity with an all-zero array, and 0 is
            // PackageManager.PERMISSION_GRANTED for every entry.
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                ShadowActivity.PermissionsRequest r = shadowOf(from).getLastRequestedPermission();
                System.out.println("== permissions allowed");
                from.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                continue;
            }
            // An implicit intent would leave the app, and start() needs a class name, so the
            // intent is only logged.
            if (next.getComponent() == null) {
                System.out.println("== outside the app: " + next);
                continue;
            }
            Activity child = start(next);
            // Recording the intent lets the child's result be routed back once it finishes.
            started.put(child, next);
            stack.push(child);
        }
        return stack;
    }

    /** Home as the launcher starts it, with the intro's result handed back as a member's intro ends behind its licence checks. */
    public static com.talnolix.mcard.home.HomeActivity homeBehindIntro() {
        // setup() creates, starts and resumes home. Home's first pending start is taken and
        // answered at once with RESULT_OK, so home carries on as if the intro had returned
        // successfully.
        com.talnolix.mcard.home.HomeActivity home = Robolectric.buildActivity(com.talnolix.mcard.home.HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("", 2));
        return home;
    }

    /** The user taps the last visible button of a dialog. */
    public static boolean tapButton(View v) {
        // collect() walks the tree in order, so the last entry is the last visible button in the
        // layout.
        java.util.List<android.widget.Button> buttons = new java.util.ArrayList<>();
        collect(v, buttons);
        // Returning false tells run() to end the walk. Otherwise the method returns performClick's
        // result, which is true when a click listener ran.
        if (buttons.isEmpty()) return false;
        android.widget.Button b = buttons.get(buttons.size() - 1);
        System.out.println("== tap \"" + b.getText() + "\"");
        return b.performClick();
    }

    public static void collect(View v, java.util.List<android.widget.Button> out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
        // buttons are never collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.Button) out.add((android.widget.Button) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The activity class is loaded by name from the explicit component. A name not on the test
        // classpath throws ClassNotFoundException.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + c.getName());
        // setup() takes the activity through create, start and resume and makes it visible, so
        // print() sees laid-out views.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Lets the main looper and the app's background tasks run until they are quiet. */
    public static void settle() throws InterruptedException {
        // Each of the 25 rounds runs pending main-looper work and then sleeps 40 ms. This gives
        // background threads about one second of real time in total.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(40);
        }
        // The final idle runs callbacks posted during the last sleep.
        ShadowLooper.idleMainLooper();
    }

    public static void print(Activity a) {
        System.out.println("-- screen " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        print(a.getWindow().getDecorView(), "  ");
        // Robolectric keeps the latest dialog globally, not per activity. A dialog still showing
        // from another screen is therefore printed under this one.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("-- dialog");
            print(d.getWindow().getDecorView(), "  ");
        }
    }

    static void print(View v, String indent) {
        // Only visible views are printed. A view with neither text nor a resource id is left out,
        // but its children are still visited.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = "";
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of depth adds one space to the indent.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + " ");
        }
    }
}
