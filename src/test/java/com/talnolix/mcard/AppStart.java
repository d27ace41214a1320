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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        StubServer server = StubServer.start(0);
        System.setProperty("mcard.server", server.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.getComponentName());
        run(launcher, 12);
        server.stop();
    }

    /** Starts the activity of the intent, then each activity it starts in turn, printing each screen. */
    static Activity run(Intent intent, int steps) throws Exception {
        Activity first = null;
        Activity current = start(intent);
        first = current;
        for (int i = 0; i < steps && current != null; i++) {
            ShadowLooper.idleMainLooper();
            print(current);
            ShadowActivity shadow = shadowOf(current);
            Intent next = shadow.getNextStartedActivity();
            if (next == null) break;
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                ShadowActivity.PermissionsRequest r = shadow.getLastRequestedPermission();
                System.out.println("== permissions allowed");
                current.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("== outside the app: " + next);
                break;
            }
            current = start(next);
        }
        return first;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + c.getName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static void print(Activity a) {
        System.out.println("-- screen " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        print(a.getWindow().getDecorView(), "  ");
    }

    static void print(View v, String indent) {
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
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + " ");
        }
    }
}
