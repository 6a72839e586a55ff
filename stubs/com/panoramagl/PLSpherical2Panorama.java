/*
 * Stand-in for PanoramaGL for Android (com.panoramagl), which is not served by any registry here
 * and renders through OpenGL ES, so the app compiles and runs against plain classes in stubs/.
 * Nothing is rendered; images are kept, not drawn.
 * A spherical (equirectangular) panorama: keeps its camera, its hotspots in the order added, and
 * the last image set, as its one texture.
 */
package com.panoramagl;

import com.panoramagl.hotspots.PLHotspot;

import java.util.ArrayList;
import java.util.List;

public class PLSpherical2Panorama {
    private final PLCamera camera = new PLCamera();
    private final List<PLHotspot> hotspots = new ArrayList<>();
    private final List<Texture> textures = new ArrayList<>();

    public PLSpherical2Panorama() {
    }

    public PLCamera getCamera() {
        return camera;
    }

    public void setImage(PLImage image) {
        for (Texture texture : textures)
            texture.recycle();
        textures.clear();
        if (image != null)
            textures.add(new Texture(image));
    }

    public void addHotspot(PLHotspot hotspot) {
        if (hotspot != null && !hotspots.contains(hotspot))
            hotspots.add(hotspot);
    }

    public int texturesLength() {
        return textures.size();
    }

    public PLITexture getTexture(int index) {
        return index >= 0 && index < textures.size() ? textures.get(index) : null;
    }

    private static final class Texture implements PLITexture {
        private PLImage image;

        Texture(PLImage image) {
            this.image = image;
        }

        @Override
        public void recycle() {
            // Only drops the image; in the library recycle also frees the GL texture.
            image = null;
        }
    }
}
