/*
 * Stand-in for PanoramaGL for Android (com.panoramagl), which is not served by any registry here
 * and renders through OpenGL ES, so the app compiles and runs against plain classes in stubs/.
 * Nothing is rendered; images are kept, not drawn.
 * PLView is an Activity. onCreate makes a plain FrameLayout where the GL surface would be and a
 * (hidden) progress bar, passes the frame to onContentViewCreated (which subclasses override and
 * which adds the progress bar to the view it is given) and sets the result as the content view
 * unless the subclass already put it in place. The view keeps its panorama, locked and
 * sensorial-rotation flags and the last transition; a transition finishes at once, so
 * startTransition makes the new panorama the current one.
 */
package com.panoramagl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.panoramagl.transitions.PLTransitionBlend;

public class PLView extends Activity {
    private PLSpherical2Panorama panorama;
    private PLTransitionBlend currentTransition;
    private boolean locked;
    private boolean sensorialRotationRunning;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        if (progressBar.getIndeterminateDrawable() == null)
            progressBar.setIndeterminateDrawable(new ColorDrawable(Color.GRAY));
        progressBar.setVisibility(View.GONE);

        FrameLayout surface = new FrameLayout(this);
        View content = onContentViewCreated(surface);
        if (content != null && content.getParent() == null)
            setContentView(content);
    }

    /**
     * Adds the progress bar to the content view and returns the view to show. Subclasses override it
     * to wrap the content view in their own layout.
     */
    protected View onContentViewCreated(View contentView) {
        if (progressBar.getParent() instanceof ViewGroup)
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);

        ViewGroup container;
        if (contentView instanceof ViewGroup) {
            container = (ViewGroup) contentView;
        } else {
            container = new FrameLayout(this);
            container.addView(contentView);
        }

        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(progressBar, params);
        } else if (container instanceof FrameLayout) {
            container.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            container.addView(progressBar);
        }
        return container;
    }

    public void setPanorama(PLSpherical2Panorama panorama) {
        this.panorama = panorama;
    }

    /** No sensors drive anything here; the flag is set and true returned. */
    public boolean startSensorialRotation() {
        sensorialRotationRunning = true;
        return true;
    }

    public void stopSensorialRotation() {
        sensorialRotationRunning = false;
    }

    public void setLocked(boolean locked) {
        // Nothing reads this flag here; in the library a locked view ignores touches.
        this.locked = locked;
    }

    /** Points the current panorama's camera straight ahead again (yaw and pitch 0). */
    public void reset() {
        if (panorama != null)
            panorama.getCamera().reset();
    }

    public void startTransition(PLTransitionBlend transition, PLSpherical2Panorama newPanorama) {
        this.currentTransition = transition;
        this.panorama = newPanorama;
    }

    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }
}
