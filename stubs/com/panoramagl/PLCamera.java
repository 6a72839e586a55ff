/*
 * Stand-in for PanoramaGL for Android (com.panoramagl), which is not served by any registry here
 * and renders through OpenGL ES, so the app compiles and runs against plain classes in stubs/.
 * Nothing is rendered; images are kept, not drawn.
 * The camera of a panorama: field of view (clamped to its range), yaw and pitch, in degrees.
 */
package com.panoramagl;

public class PLCamera {
    private static final float DEFAULT_FOV = 60f;

    private float fovMin = 1f;
    private float fovMax = 179f;
    private float fov = DEFAULT_FOV;
    private float yaw;
    private float pitch;

    PLCamera() {
    }

    public float getFov() {
        return fov;
    }

    public void setFov(float fov) {
        this.fov = Math.max(fovMin, Math.min(fovMax, fov));
    }

    public void setFovRange(float min, float max) {
        this.fovMin = Math.min(min, max);
        this.fovMax = Math.max(min, max);
        setFov(fov);
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /** Back to looking straight ahead; used by PLView.reset(). The field of view stays. */
    void reset() {
        yaw = 0f;
        pitch = 0f;
    }
}
