package com.ai.mcard;

import com.talnolix.mcard.home.HomeActivity;

/** Sets the home screen's per-run flags when the app starts: the card list is loaded afresh. */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * These are static flags, so they hold until reset or until the process ends.
     */
    public static void initialize() {
        HomeActivity.needCardRefresh = true;
        HomeActivity.needCardSync = true;
    }
}
