package com.garmeria;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host only: android's ZoomButtonsController finds no zoom controls in Robolectric's framework layouts,
 * so osmdroid's MapView fails on every zoom change. The map's zoom buttons are not drawn here: their state is dropped.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {

    /**
     * The enabled state is dropped, so MapView's zoom changes go on without the framework's zoom
     * controls.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
