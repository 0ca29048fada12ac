/*
 * Opens the device's alarm list when the bound view is clicked. When no app can take the request,
 * or launching throws, it shows a long warning toast instead.
 */
package app.ui;

import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Toast;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class AlarmClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;


    public AlarmClickListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent alarmIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);

            // resolveActivity returns null when no installed activity handles ACTION_SHOW_ALARMS,
            // so checking first keeps startActivity from failing.
            if (alarmIntent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivity(alarmIntent);
            else
                FullscreenActivity.showToast(activity, activity.getDrawable(R.drawable.warning_sign), activity.getString(R.string.noalarmmessagewarinng), Toast.LENGTH_LONG);
        } catch (Throwable ex) {
            // Any failure while building or starting the intent ends in the same warning toast as
            // the unresolved case.
            FullscreenActivity.showToast(activity, activity.getDrawable(R.drawable.warning_sign), activity.getString(R.string.noalarmmessagewarinng), Toast.LENGTH_LONG);
        }

    }
}
