/*
 * Fills the hour, minute and second TextViews of a digital clock and reposts
 * activity.clockRunnable on activity.handler for the start of the next second. The hour uses "h"
 * (12-hour) when activity.use12Hour is set, otherwise "H" (24-hour).
 */
package app.ui;

import android.os.SystemClock;
import android.widget.TextView;

import app.util.PrefHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class ClockTickRunnable implements Runnable {
    public ClockTickRunnable(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hour, seconds and minutes are each formatted for the current time plus 1000 ms, not for
        // the exact moment of the call.
        String digitalHour = (activity.use12Hour ? new SimpleDateFormat("h") : new SimpleDateFormat("H")).format(System.currentTimeMillis() + 1000);
        DateFormat digitalSDFS = new SimpleDateFormat("ss");
        String digital22S = digitalSDFS.format(System.currentTimeMillis() + 1000);
        ((TextView) activity.findViewById(R.id.DigitalSec)).setText(PrefHelper.keyBuilder(".").append(digital22S).toString());
        ((TextView) activity.findViewById(R.id.DigitalHour)).setText(digitalHour);
        DateFormat digitalSDFM = new SimpleDateFormat("mm");
        ((TextView) activity.findViewById(R.id.DigitalMin)).setText(digitalSDFM.format(System.currentTimeMillis() + 1000));
        // Schedule the next tick at the start of the next full second
        long uptime = SystemClock.uptimeMillis();
        // postAtTime works on the uptime clock, so the target time is rounded on that clock. For
        // example, uptime 12345 gives 12345 - 345 + 1000 = 13000.
        long next = uptime - uptime % 1000 + 1000;
        activity.handler.postAtTime(activity.clockRunnable, next);
    }

    public final FullscreenActivity activity;
}
