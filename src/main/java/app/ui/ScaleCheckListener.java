/*
 * Persists the checkbox state as the boolean "scale" preference each time it changes. Nothing else
 * is updated.
 */
package app.ui;

import android.widget.CompoundButton;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Stores the "scale" setting.
 */
public class ScaleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenActivity activity;

    public ScaleCheckListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton widget, boolean checked) {
        // Both branches store the checked value itself, and commit blocks until the value is
        // written.
        if (checked) {
            activity.prefs.edit().putBoolean("scale", true).commit();
        } else {
            activity.prefs.edit().putBoolean("scale", false).commit();
        }
    }
}
