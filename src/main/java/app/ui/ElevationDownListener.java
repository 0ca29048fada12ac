/*
 * Click handler that lowers the given view's elevation by one, shows the new level in the popup's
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

public class ElevationDownListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final View view;
    public final View popup;

    public ElevationDownListener(FullscreenActivity activity, View view, View popup) {
        this.activity = activity;
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // Lowering happens only while elevation is above zero, so a view at 0 stays at 0.
        if (view.getElevation() > 0.0f) {
            view.setElevation(view.getElevation() - 1.0f);
            // Whole-number elevations print with a trailing ".0", which the substring drops: 3.0
            // gives " 3.0", then " 3", shown as " 3 ".
            String level = " " + view.getElevation();
            ((TextView) popup.findViewById(R.id.PopDistLevelText)).setText(level.substring(0, level.length() - 2) + " ");
            SharedPreferences.Editor e = activity.prefs.edit();
            StringBuilder key = new StringBuilder();
            PrefHelper.appendKey(view, activity.getResources(), key, "elevation");
            e.putFloat(key.append(activity.keySuffix).toString(), view.getElevation()).commit();
        }
    }
}
