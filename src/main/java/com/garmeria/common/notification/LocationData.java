/*
 * Holds the app name and version that LocationComponent writes as the nested "Data" object of a
 * location payload.
 */
package com.garmeria.common.notification;

public class LocationData {

    private String AppName;
    private String AppVersion;

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }
}
