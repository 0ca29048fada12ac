/*
 * On click, requests a location update when the "alwaysgps" preference is on and a non-empty
 * "city" is stored, swallowing any failure. Otherwise it starts a new UpdateTask with "update".
 */
package app.ui;

import android.view.View;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Refreshes the data either through the location request or through the update task.
 */
public class LocationUpdateClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;

    public LocationUpdateClickListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A missing city reads as the empty string, so it takes the UpdateTask path.
        if (activity.prefs.getBoolean("alwaysgps", false) && !activity.prefs.getString("city", "").equals("")) {
            try {
                activity.updateLocation(true);
            } catch (Throwable ignored) {
            }
        } else {
            activity.new UpdateTask().execute("update");
        }
    }
}
