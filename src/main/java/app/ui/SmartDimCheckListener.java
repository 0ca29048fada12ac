/*
 * Persists the checkbox as the "smartdim" preference. Turning it off also sets the overlay alpha
 * to zero. Turning it on leaves the overlay as it is.
 */
package app.ui;

import android.widget.CompoundButton;
import android.widget.FrameLayout;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Stores the "smartdim" setting and clears the overlay when it is turned off.
 */
public class SmartDimCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenActivity activity;
    public final FrameLayout overlay;

    public SmartDimCheckListener(FullscreenActivity activity, FrameLayout overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public void onCheckedChanged(CompoundButton widget, boolean checked) {
        if (checked) {
            activity.prefs.edit().putBoolean("smartdim", true).commit();
        } else {
            activity.prefs.edit().putBoolean("smartdim", false).commit();
            // Zero alpha clears any dimming the overlay shows right away.
            overlay.setAlpha(0.0F);
        }
    }
}
