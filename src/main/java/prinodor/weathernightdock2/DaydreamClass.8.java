package prinodor.weathernightdock2;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.dreams.DreamService;
import android.text.format.DateFormat;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;

import prinodor.weathernightdock2.pro.R;

// A dream service that draws a clock, alarm time and date on screen and releases its
// receivers and player when it stops.
public class DaydreamClass extends DreamService {


    public class StringTask extends AsyncTask<String, Void, String[]> {

        public String apiKey;
        public String firstValue;

    }

    // Converts an ecliptic longitude in degrees to right ascension in hours
    // (0.91764 is the cosine of the earth's axial tilt).
    public double degreesToHours(double x) {
        double radians = x * Math.PI / 180.0;
        double degrees = Math.atan(Math.tan(radians) * 0.91764) * 180.0 / Math.PI;
        // atan returns values in (-90, 90), so this moves the result into the same 90-degree
        // quadrant as x. Example: x = 120 gives atan ≈ -57.8, then 90 + 90 - 57.8 = 122.2 degrees,
        // or about 8.15 hours.
        double asc = Math.floor(x / 90.0) * 90 - Math.floor(degrees / 90.0) * 90 + degrees;
        return asc / 15.0;
    }


    public Handler handler;
    public MediaPlayer mediaPlayer;
    public int colorIndex = 1;
    public float[] offsets = new float[2];
    public boolean use24Hour = false;

    // Ecliptic longitude of the sun in degrees, kept within [0, 360).
    public double sunLongitude(double d) {
        // One wrap keeps the result in [0, 360) only while the raw sum lies in [-360, 720).
        double l = d + 1.916 * Math.sin(toRadians(d)) + 0.02 * Math.sin(toRadians(2 * d)) + 282.634;
        if (l >= 360) {
            return l - 360;
        }
        if (l < 0) {
            return l + 360;
        }
        return l;
    }



    public final void updateClock2() {
        Context ctx = getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The flag ends up true when the device uses 12-hour time, and then it selects the AM/PM
        // formats below.
        if (!DateFormat.is24HourFormat(getApplicationContext())) {
            use24Hour = true;
        } else {
            use24Hour = false;
        }

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        boolean plusFive = settings.getBoolean("plusfive", false);
        String androidClockAlarm = "- - : - -";
        // With plusfive set, the preformatted system string is skipped so the trigger time can be
        // shifted by five minutes (300000 ms).
        if (!plusFive) {
            try {
                // A missing setting returns null, so toUpperCase throws and the catch falls back
                // to the placeholder.
                androidClockAlarm = Settings.System.getString(getContentResolver(), "next_alarm_formatted").toUpperCase();
            } catch (Throwable t2) {
                androidClockAlarm = "- - : - -";
            }
        }


        // If there is no next alarm, getNextAlarmClock yields null and the catch restores the
        // placeholder.
        if (androidClockAlarm == null || androidClockAlarm.equals(null) || androidClockAlarm.equals("- - : - -")) {
            if (alarmManager != null) {
                try {
                    AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
                    SimpleDateFormat simpleDateFormat;
                    Long alarmTime = alarmClockInfo.getTriggerTime();
                    if (alarmTime != null) {
                        if (settings.getBoolean("plusfive", false)) {
                            alarmTime = alarmTime + 300000;
                        }

                        if (use24Hour) {
                            simpleDateFormat = new SimpleDateFormat("EEE hh:mm a");
                        } else {
                            simpleDateFormat = new SimpleDateFormat("EEE HH:mm");
                        }
                        Date resultdate = new Date(alarmTime);
                        androidClockAlarm = simpleDateFormat.format(resultdate).toUpperCase();
                    }
                } catch (Throwable t) {
                    androidClockAlarm = "- - : - -";
                }
            }
        }

        // An empty system string means no alarm is set.
        if (androidClockAlarm.equals("")) {
            androidClockAlarm = "- - : - -";
        }

        ((TextView) DaydreamClass.this.findViewById(R.id.AlarmTime)).setText(androidClockAlarm);

        // The key is per colour index, e.g. "datemodification1".
        int dateModification = settings.getInt("datemodification" + colorIndex, 1);

        showDate(dateModification);

        // With seconds enabled the hour and minute views are left untouched here.
        if (!settings.getBoolean("seconds", false)) {

            SimpleDateFormat sdf = new SimpleDateFormat("H");
            String hours = sdf.format(new Date());

            String timezone = "";

            if (use24Hour) {
                SimpleDateFormat sdf12 = new SimpleDateFormat("h");
                hours = sdf12.format(new Date());

                SimpleDateFormat sdf12tz = new SimpleDateFormat("a");
                timezone = sdf12tz.format(new Date());

                ((TextView) DaydreamClass.this.findViewById(R.id.DigitalSec)).setText(timezone);
            }

            SimpleDateFormat sdfmin = new SimpleDateFormat("mm");
            String minutes = sdfmin.format(new Date());

            ((TextView) DaydreamClass.this.findViewById(R.id.DigitalHour)).setText(hours);
            ((TextView) DaydreamClass.this.findViewById(R.id.DigitalMin)).setText(minutes);
        }


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setContentView(R.layout.activity_fullscreen);
        setFullscreen(true);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        setScreenBright(!settings.getBoolean("scale", false));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDreamingStopped() {
        super.onDreamingStopped();

        // Each release step has its own try, so one failing step does not skip the others.
        try {
            unregisterReceiver(minuteReceiver);
        } catch (Throwable t) {
        }
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Throwable t) {
        }
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable t) {
        }

        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Throwable t) {
        }
    }


}
