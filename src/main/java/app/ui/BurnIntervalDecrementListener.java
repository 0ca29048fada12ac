/*
 * On each click, lowers the burn interval shown in a counter TextView by one and saves the new
 * value as the "burninterval" preference.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;

public class BurnIntervalDecrementListener implements View.OnClickListener {
    public final TextView counterView;

    public BurnIntervalDecrementListener(FullscreenActivity activity, TextView counterView) {
        this.activity = activity;
        this.counterView = counterView;
    }

    @Override
    public void onClick(View v) {
        // The counter text must parse as an integer. The floor is 2, so 3 becomes 2, while 2 stays
        // as it is and nothing is saved.
        int tempInt = Integer.valueOf(counterView.getText().toString());
        if (tempInt > 2) {
            tempInt--;
            counterView.setText("" + tempInt);
            PrefHelper.saveIntPref(activity.prefs, "burninterval", tempInt);
        }
    }

    public final FullscreenActivity activity;
}
