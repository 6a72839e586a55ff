/*
 * Stand-in for PanoramaGL for Android (com.panoramagl), which is not served by any registry here
 * and renders through OpenGL ES, so the app compiles and runs against plain classes in stubs/.
 * Nothing is rendered; images are kept, not drawn.
 * A blend from one panorama to the next; keeps its duration in seconds.
 */
package com.panoramagl.transitions;

public class PLTransitionBlend {
    private final float duration;

    public PLTransitionBlend(float duration) {
        // Stored only; nothing blends over it, unlike the library.
        this.duration = duration;
    }
}
