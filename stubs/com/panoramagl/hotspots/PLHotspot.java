/*
 * Stand-in for PanoramaGL for Android (com.panoramagl), which is not served by any registry here
 * and renders through OpenGL ES, so the app compiles and runs against plain classes in stubs/.
 * Nothing is rendered; images are kept, not drawn.
 * A hotspot keeps its id, image, position (atv = vertical angle, ath = horizontal angle, degrees),
 * size and visibility. touchDown is what the view calls when the hotspot is touched; the app
 * overrides it, and here it returns whether the hotspot is visible.
 */
package com.panoramagl.hotspots;

import com.panoramagl.PLImage;

public class PLHotspot {
    private final long identifier;
    private final PLImage image;
    private final float atv;
    private final float ath;
    private final float width;
    private final float height;
    private boolean visible = true;

    public PLHotspot(long identifier, PLImage image, float atv, float ath, float width, float height) {
        this.identifier = identifier;
        this.image = image;
        this.atv = atv;
        this.ath = ath;
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean touchDown(Object sender) {
        return visible;
    }
}
