/*
 * Sets the music, ring and notification streams to the slider's progress when volumeControl is
 * enabled and volumeChangeAllowed is true. Starting a drag shows a toast with the volume title.
 */
package app.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Sets the music, ring and notification volume from the slider.
 */
public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final FullscreenActivity activity;

    public VolumeSeekListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar widget) {
        FullscreenActivity.showToast(activity, activity.getDrawable(R.drawable.info_sign),
                activity.getString(R.string.volumetitle),
                0);
    }

    @Override
    public void onProgressChanged(SeekBar widget, int progress, boolean dragging) {
        // Both guards are checked on each change. Changes made while either is false leave the
        // volumes as they are.
        if (activity.volumeControl.isEnabled() && activity.volumeChangeAllowed) {
            try {
                // The raw progress is used as the index for each stream, with no flags, so no
                // system volume panel is shown. All three calls share one try, so an exception
                // from one skips the streams after it and is swallowed.
                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                activity.audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                activity.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar widget) {
    }
}
