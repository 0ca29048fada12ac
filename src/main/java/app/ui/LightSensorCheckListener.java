/*
 * Toggles between sensor-driven brightness and a manual slider, and persists the choice as
 * "lightsensor". Checking greys the header and disables the manual bar, enables the sensor box and
 * brightness bar, hands window brightness back to the system, and registers the activity's sensor
 * listener on its light sensor. Unchecking reverses the colors and enabled states and unregisters
 * the listener. It then sets window brightness from the manual bar's progress and clears the
 * overlay.
 */
package app.ui;

import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Switches between the light sensor and the manual brightness slider.
 */
public class LightSensorCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenActivity activity;
    public final TextView headerLabel;
    public final SeekBar manualBar;
    public final CheckBox sensorBox;
    public final TextView hintLabel;
    public final SeekBar brightnessBar;
    public final FrameLayout overlay;

    public LightSensorCheckListener(FullscreenActivity activity,
                                    TextView headerLabel,
                                    SeekBar manualBar,
                                    CheckBox sensorBox,
                                    TextView hintLabel,
                                    SeekBar brightnessBar,
                                    FrameLayout overlay) {
        this.activity = activity;
        this.headerLabel = headerLabel;
        this.manualBar = manualBar;
        this.sensorBox = sensorBox;
        this.hintLabel = hintLabel;
        this.brightnessBar = brightnessBar;
        this.overlay = overlay;
    }

    @Override
    public void onCheckedChanged(CompoundButton widget, boolean checked) {
        if (checked) {
            // commit writes synchronously, so the preference is saved before any of the UI changes
            // below.
            activity.prefs.edit().putBoolean("lightsensor", true).commit();
            headerLabel.setTextColor(Color.parseColor("#666666"));
            manualBar.setEnabled(false);
            sensorBox.setTextColor(Color.parseColor("#EEEDE5"));
            hintLabel.setTextColor(Color.parseColor("#EEEDE5"));
            sensorBox.setEnabled(true);
            brightnessBar.setEnabled(true);
            manualBar.setEnabled(false);
            manualBar.setAlpha(0.5F);
            brightnessBar.setAlpha(1.0F);
            WindowManager.LayoutParams wmLp = activity.getWindow().getAttributes();
            // A negative screenBrightness removes the window's override, so the system's own
            // brightness applies.
            wmLp.screenBrightness = -1;
            activity.getWindow().setAttributes(wmLp);
            activity.sensorManager.registerListener(activity.sensorListener, activity.lightSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            activity.prefs.edit().putBoolean("lightsensor", false).commit();
            headerLabel.setTextColor(Color.parseColor("#EEEDE5"));
            hintLabel.setTextColor(Color.parseColor("#666666"));
            sensorBox.setTextColor(Color.parseColor("#666666"));
            sensorBox.setEnabled(false);
            brightnessBar.setEnabled(false);
            manualBar.setEnabled(true);
            manualBar.setAlpha(1.0F);
            brightnessBar.setAlpha(0.5F);
            // Any failure while unregistering is ignored, so the manual brightness below is still
            // applied.
            try {
                activity.sensorManager.unregisterListener(activity.sensorListener);
            } catch (Throwable ignored) {
            }
            // Progress is read as a percentage: 60 gives 0.6. Values 0 to 9 give less than 0.1 and
            // are all raised to 0.01. Progress 10 gives exactly 0.1f, which is not below 0.1, so
            // it stays.
            activity.screenBrightness = (float) manualBar.getProgress() / 100;
            if (activity.screenBrightness < 0.1) {
                activity.screenBrightness = (float) 0.01;
            }
            WindowManager.LayoutParams wmLp = activity.getWindow().getAttributes();
            wmLp.screenBrightness = activity.screenBrightness;
            activity.getWindow().setAttributes(wmLp);
            // Alpha zero removes any dimming the overlay was showing.
            overlay.setAlpha(0.0F);
        }
    }
}
