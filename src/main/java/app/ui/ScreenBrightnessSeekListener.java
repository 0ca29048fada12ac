/*
 * Drives window brightness from the slider without saving it. Each progress change unregisters the
 * activity's light sensor listener and applies the scaled value. Starting a drag shows a toast
 * with the brightness title.
 */
package app.ui;

import android.view.WindowManager;
import android.widget.SeekBar;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Sets the window brightness from the slider and stops the light sensor listener.
 */
public class ScreenBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final FullscreenActivity activity;

    public ScreenBrightnessSeekListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar widget) {
        FullscreenActivity.showToast(activity, activity.getDrawable(R.drawable.info_sign),
                activity.getString(R.string.screenbrightnesstitle),
                0);
    }

    @Override
    public void onProgressChanged(SeekBar widget, int progress, boolean dragging) {
        try {
            // This runs on every progress change. Any exception is ignored so the brightness below
            // is still applied.
            activity.sensorManager.unregisterListener(activity.sensorListener);
        } catch (Throwable ignored) {
        }
        // Uses the same scaling as the other brightness sliders: 75 gives 0.75, and 0 to 9 become
        // 0.01.
        activity.screenBrightness = (float) progress / 100;
        if (activity.screenBrightness < 0.1) {
            activity.screenBrightness = (float) 0.01;
        }
        WindowManager.LayoutParams wmLp = activity.getWindow().getAttributes();
        wmLp.screenBrightness = activity.screenBrightness;
        activity.getWindow().setAttributes(wmLp);
    }

    @Override
    public void onStopTrackingTouch(SeekBar widget) {
    }
}
