/*
 * On each progress change, stores the raw slider value as "screenbright" and sets the window's
 * brightness override from it.
 */
package app.ui;

import android.view.WindowManager;
import android.widget.SeekBar;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Stores the slider value under "screenbright" and applies it as window brightness.
 */
public class ScreenBrightnessPrefSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final FullscreenActivity activity;

    public ScreenBrightnessPrefSeekListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar widget) {
    }

    @Override
    public void onProgressChanged(SeekBar widget, int progress, boolean dragging) {
        PrefHelper.saveIntPref(activity.prefs, "screenbright", progress);
        // Progress maps to a fraction: 40 gives 0.4. Values 0 to 9 fall below 0.1 and become 0.01,
        // so the lowest level applied is 0.01.
        activity.screenBrightness = (float) progress / 100;
        if (activity.screenBrightness < 0.1) {
            activity.screenBrightness = (float) 0.01;
        }
        // The changed attributes must be set back on the window for the new brightness to take
        // effect.
        WindowManager.LayoutParams wmLp = activity.getWindow().getAttributes();
        wmLp.screenBrightness = activity.screenBrightness;
        activity.getWindow().setAttributes(wmLp);
    }

    @Override
    public void onStopTrackingTouch(SeekBar widget) {
    }
}
