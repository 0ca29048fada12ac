/*
 * Persists the seek bar position under the "brightscale" preference on every progress change,
 * whether it comes from a drag or from code. Nothing else reacts here, and the start and stop
 * tracking callbacks do nothing.
 */
package app.ui;

import android.widget.SeekBar;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Stores the slider value under "brightscale".
 */
public class BrightScaleSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final FullscreenActivity activity;

    public BrightScaleSeekListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar widget) {
    }

    @Override
    public void onProgressChanged(SeekBar widget, int progress, boolean dragging) {
        // The raw progress is passed on with no scaling or clamping.
        PrefHelper.saveIntPref(activity.prefs, "brightscale", progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar widget) {
    }
}
