/*
 * Background loop that, about once a second while service.running is true, posts message 0 to the
 * service handler when the foreground app is not listed, and message 1 otherwise.
 */
package com.ai.mcard;

import android.os.Build;

import com.talnolix.mcard.quickmenu.QuickMenuService;

public class QuickMenuStatusPoller implements Runnable {

    public final QuickMenuService service;

    public QuickMenuStatusPoller(final QuickMenuService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Launcher packages are read once, before polling starts, so this loop does not see later
        // changes.
        service.ignoredPackages = service.getLauncherPackages();

        // Above API 20 the process-based check is used; older versions use the top-app check.
        if (Build.VERSION.SDK_INT > 20) {
            while (service.running) {
                if (service.hasUnlistedForegroundProcess()) {
                    service.handler.sendEmptyMessage(0);
                } else {
                    service.handler.sendEmptyMessage(1);
                }

                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }
        } else {
            while (service.running) {
                if (service.isTopAppUnlisted()) {
                    service.handler.sendEmptyMessage(0);
                } else {
                    service.handler.sendEmptyMessage(1);
                }

                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            }
        }
    }
}
