/*
 * Shared UUID constants, built once when the class loads: one from two zero longs and four parsed
 * from fixed strings.
 */
package com.garmeria.esupcommon;

import java.util.UUID;

public class Constants {
    public static final UUID EMPTY_UUID = new UUID(0, 0);
    public static final UUID RESOURCE_ID_ARCHIVE_FULL = UUID.fromString("5b0a6c1e-3f0d-4c55-9a55-0d1b7a3e0a01");
    public static final UUID RESOURCE_ID_TRACKING = UUID.fromString("5b0a6c1e-3f0d-4c55-9a55-0d1b7a3e0a02");
    public static final UUID RESOURCE_ID_TRACKING_APPS = UUID.fromString("5b0a6c1e-3f0d-4c55-9a55-0d1b7a3e0a03");
    public static final UUID RESOURCE_ID_MOBILE_GIS_FORM_CONFIG = UUID.fromString("5b0a6c1e-3f0d-4c55-9a55-0d1b7a3e0a04");
}
