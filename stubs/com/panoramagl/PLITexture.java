/*
 * Stand-in for PanoramaGL for Android (com.panoramagl), which is not served by any registry here
 * and renders through OpenGL ES, so the app compiles and runs against plain classes in stubs/.
 * Nothing is rendered; images are kept, not drawn.
 * A panorama's texture; recycle() lets go of its image (it does not recycle the app's Bitmap).
 */
package com.panoramagl;

public interface PLITexture {
    void recycle();
}
