/*
 * Click handler that raises the given view's elevation by one, shows the new level in the popup's
 * PopDistLevelText and saves it to activity.prefs. The key is built by appendKey with the tag
 * elevation, followed by activity.keySuffix.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class ElevationUpListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final View view;
    public final View popup;

    public ElevationUpListener(FullscreenActivity activity, View view, View popup) {
        this.activity = activity;
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Raising stops at 100: from 99 one click reaches 100, and further clicks change nothing.
        if (view.getElevation() < 100.0f) {
            view.setElevation(view.getElevation() + 1.0f);
            String level = " " + view.getElevation();
            ((TextView) popup.findViewById(R.id.PopDistLevelText)).setText(level.substring(0, level.length() - 2) + " ");
            SharedPreferences.Editor e = activity.prefs.edit();
            StringBuilder key = new StringBuilder();
            PrefHelper.appendKey(view, activity.getResources(), key, "elevation");
            // commit writes synchronously, so the value is stored before the click handler
            // returns.
            e.putFloat(key.append(activity.keySuffix).toString(), view.getElevation()).commit();
        }
    }
}
