/*
 * Switches brightness control between the system and the app's own controls, and persists the
 * choice as "systembrightness". Checking greys and disables both check boxes, both sliders and the
 * labels. It also unregisters the light sensor listener, returns window brightness to the system
 * and clears the overlay. Unchecking re-enables everything, then narrows the result by autoBox.
 * Either the sensor path is restored, or the value in activity.screenBrightness is applied.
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
 * Switches between the system brightness and the brightness controls of the app.
 */
public class SystemBrightnessCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenActivity activity;
    public final TextView headerLabel;
    public final TextView hintLabel;
    public final CheckBox autoBox;
    public final CheckBox manualBox;
    public final SeekBar brightnessBar;
    public final SeekBar manualBar;
    public final FrameLayout overlay;

    public SystemBrightnessCheckListener(FullscreenActivity activity,
                                         TextView headerLabel,
                                         TextView hintLabel,
                                         CheckBox autoBox,
                                         CheckBox manualBox,
                                         SeekBar brightnessBar,
                                         SeekBar manualBar,
                                         FrameLayout overlay) {
        this.activity = activity;
        this.headerLabel = headerLabel;
        this.hintLabel = hintLabel;
        this.autoBox = autoBox;
        this.manualBox = manualBox;
        this.brightnessBar = brightnessBar;
        this.manualBar = manualBar;
        this.overlay = overlay;
    }

    @Override
    public void onCheckedChanged(CompoundButton widget, boolean checked) {
        if (checked) {
            activity.prefs.edit().putBoolean("systembrightness", true).commit();
            headerLabel.setTextColor(Color.parseColor("#EEEDE5"));
            // This overrides the color set just above, so the header ends grey.
            headerLabel.setTextColor(Color.parseColor("#666666"));
            hintLabel.setTextColor(Color.parseColor("#666666"));
            autoBox.setTextColor(Color.parseColor("#666666"));
            manualBox.setTextColor(Color.parseColor("#666666"));
            autoBox.setEnabled(false);
            manualBox.setEnabled(false);
            brightnessBar.setEnabled(false);
            manualBar.setEnabled(false);
            brightnessBar.setAlpha(0.5F);
            manualBar.setAlpha(0.5F);
            // Any failure while unregistering is ignored so the system brightness is still
            // restored.
            try {
                activity.sensorManager.unregisterListener(activity.sensorListener);
            } catch (Throwable ignored) {
            }
            WindowManager.LayoutParams wmLp = activity.getWindow().getAttributes();
            // A negative value removes the window override, so the system's brightness applies.
            wmLp.screenBrightness = -1;
            activity.getWindow().setAttributes(wmLp);
            overlay.setAlpha(0.0F);
        } else {
            activity.prefs.edit().putBoolean("systembrightness", false).commit();
            headerLabel.setTextColor(Color.parseColor("#EEEDE5"));
            // The second call sets the same color again. The header may be greyed once more below
            // if autoBox is checked.
            headerLabel.setTextColor(Color.parseColor("#EEEDE5"));
            hintLabel.setTextColor(Color.parseColor("#EEEDE5"));
            autoBox.setTextColor(Color.parseColor("#EEEDE5"));
            manualBox.setTextColor(Color.parseColor("#EEEDE5"));
            autoBox.setEnabled(true);
            manualBox.setEnabled(true);
            brightnessBar.setEnabled(true);
            manualBar.setEnabled(true);
            brightnessBar.setAlpha(1.0F);
            manualBar.setAlpha(1.0F);
            // With autoBox checked, headerLabel is greyed and brightnessBar is disabled at alpha
            // 0.5, while manualBox and manualBar stay enabled and the sensor listener is
            // registered.
            if (autoBox.isChecked()) {
                headerLabel.setTextColor(Color.parseColor("#666666"));
                brightnessBar.setEnabled(false);
                brightnessBar.setAlpha(0.5F);
                activity.sensorManager.registerListener(activity.sensorListener, activity.lightSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                // Otherwise manualBox and manualBar are greyed and disabled. The window then takes
                // the value already held in activity.screenBrightness, not a fresh reading from a
                // slider.
                manualBox.setTextColor(Color.parseColor("#666666"));
                manualBox.setEnabled(false);
                manualBar.setEnabled(false);
                manualBar.setAlpha(0.5F);
                try {
                    activity.sensorManager.unregisterListener(activity.sensorListener);
                } catch (Throwable ignored) {
                }
                WindowManager.LayoutParams wmLp = activity.getWindow().getAttributes();
                wmLp.screenBrightness = activity.screenBrightness;
                activity.getWindow().setAttributes(wmLp);
                // Alpha zero removes any dimming the overlay was showing.
                overlay.setAlpha(0.0F);
            }
        }
    }
}
