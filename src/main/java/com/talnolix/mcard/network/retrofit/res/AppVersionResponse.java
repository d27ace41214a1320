package com.talnolix.mcard.network.retrofit.res;

/**
 * Reply of api/app/appVersion/{os}: the current app version.
 */
public class AppVersionResponse {
    private String version;

    public String getVersion() {
        return version;
    }
}
