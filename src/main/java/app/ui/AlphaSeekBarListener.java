/*
 * Applies a seek bar's progress as the alpha of one view and saves it to the activity's
 * preferences, under a key that PrefHelper.appendKey builds for the view with "alpha", followed by
 * activity.viewKey.
 */
package app.ui;

import android.view.View;
import android.widget.SeekBar;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;

public class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final View view;

    public AlphaSeekBarListener(FullscreenActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress of 20 or below is ignored, so the view keeps its current alpha. For example, 50
        // gives 0.5 and is saved, while 15 changes nothing.
        if (progress > 20) {
            view.setAlpha((float) progress / 100);
            StringBuilder alphaKey = new StringBuilder();
            PrefHelper.appendKey(view, activity.getResources(), alphaKey, "alpha");
            activity.prefs.edit().putFloat(alphaKey.append(activity.viewKey).toString(), view.getAlpha()).commit();
        }
    }

    public final FullscreenActivity activity;
}
