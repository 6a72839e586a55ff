/*
 * A tree node read from JSON with the shared Gson, so dates use the same format as the rest of the
 * service data.
 */
package com.garmeria.esupcommon;

import android.text.TextUtils;

import com.garmeria.common.Logger;

import java.util.UUID;

public class HierarchicalResource {
    public UUID Id;
    public String Name;
    public String Path;
    /**
     * Empty rather than null, so a node whose JSON has no Children field can be iterated without a
     * null check.
     */
    public HierarchicalResource[] Children = new HierarchicalResource[0];

    public static HierarchicalResource ReadResourceFromJson(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        try {
            // A parse failure is logged and turned into null, the same as empty input.
            return GsonUtil.createGson().fromJson(json, HierarchicalResource.class);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}
