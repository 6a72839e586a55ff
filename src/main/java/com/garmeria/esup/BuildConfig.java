package com.garmeria.esup;

/**
 * What the Android build tools would generate; named by ACRA's configuration in EsupApplication.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garmeria.esup";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
