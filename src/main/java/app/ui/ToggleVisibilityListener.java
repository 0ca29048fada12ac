/*
 * Click handler that toggles one element between VISIBLE and INVISIBLE and updates the popup's
 * hide label and icon to offer the opposite action. It stores the new state as a boolean
 * preference. For the Wind and Kompas elements, the view toggled is whichever of the two the
 * "windmodification" setting selects.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Toggles the visibility of the view and stores the new state.
 */
public class ToggleVisibilityListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final View view;
    public final View popupView;

    public ToggleVisibilityListener(FullscreenActivity activity, View view, View popupView) {
        this.activity = activity;
        this.view = view;
        this.popupView = popupView;
    }

    @Override
    public void onClick(View v) {
        View dynView = view;
        // Either name resolves to the same view. It is Wind when windmodification is 1, which is
        // also the value used when nothing is stored, and Kompas for any other value.
        if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Wind") || PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Kompas")) {
            dynView = activity.findViewById(R.id.Kompas);
            if (PrefHelper.getInt(PrefHelper.keyBuilder("windmodification"), activity.prefSuffix, activity.prefs, 1) == 1)
                dynView = activity.findViewById(R.id.Wind);
        }

        // A GONE view counts as not visible, so a click makes it VISIBLE. INVISIBLE keeps the
        // element's space in the layout.
        if (dynView.getVisibility() == View.VISIBLE) {
            dynView.setVisibility(View.INVISIBLE);
            ((TextView) popupView.findViewById(R.id.PopHideText)).setText(R.string.pop_unhide);
            ((ImageView) popupView.findViewById(R.id.PopHideImage)).setImageDrawable(activity.getDrawable(R.drawable.pop_unhide));
            SharedPreferences.Editor editor = activity.prefs.edit();
            StringBuilder builder = new StringBuilder();
            // The key comes from the resolved view, so Wind and Kompas each keep their own hide
            // flag, with prefSuffix appended.
            PrefHelper.appendKey(dynView, activity.getResources(), builder, "hide");
            editor.putBoolean(builder.append(activity.prefSuffix).toString(), true).commit();
        } else {
            dynView.setVisibility(View.VISIBLE);
            ((TextView) popupView.findViewById(R.id.PopHideText)).setText(R.string.pop_hide);
            ((ImageView) popupView.findViewById(R.id.PopHideImage)).setImageDrawable(activity.getDrawable(R.drawable.pop_hide));
            SharedPreferences.Editor editor = activity.prefs.edit();
            StringBuilder builder = new StringBuilder();
            PrefHelper.appendKey(dynView, activity.getResources(), builder, "hide");
            editor.putBoolean(builder.append(activity.prefSuffix).toString(), false).commit();
        }
    }
}
