/*
 * Toggles the "dayforecast" preference on click, then flags the activity for a refresh and starts
 * a new WeatherTask.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import prinodor.weathernightdock2.FullscreenActivity;

public class DayForecastToggleListener implements View.OnClickListener {
    public DayForecastToggleListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Perform action on click
        SharedPreferences.Editor editor = activity.prefs.getBoolean("dayforecast", true) ? activity.prefs.edit().putBoolean("dayforecast", false) : activity.prefs.edit().putBoolean("dayforecast", true);
        editor.commit();
        activity.refreshRequired = true;
        activity.new WeatherTask().execute("");
    }

    public final FullscreenActivity activity;
}
