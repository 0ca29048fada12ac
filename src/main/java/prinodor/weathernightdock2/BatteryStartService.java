package prinodor.weathernightdock2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

import prinodor.weathernightdock2.pro.R;

/**
 * Started by SettingsActivity while "onpower" is on. When power is connected it starts the app
 * through its launcher; with "timetostart" set to "1" only between the start and stop times.
 */
public class BatteryStartService extends Service {

    public static final String CHANNEL_ID = "onpower";
    public static final int NOTIFICATION_ID = 1;

    public BroadcastReceiver powerReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a service started with startForegroundService must show a notification.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                        .setContentTitle(getString(R.string.app_name))
                        .setOngoing(true)
                        .build();
                startForeground(NOTIFICATION_ID, notification);
            } catch (Throwable tt) {
                Log.e("WNDPro2", "" + tt.getMessage());
            }
        }
        powerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) && inStartWindow(getApplicationContext())) {
                    startLauncher(getApplicationContext());
                }
            }
        };
        // ACTION_POWER_CONNECTED reaches only receivers registered at run time.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(powerReceiver);
        } catch (Throwable tt) {
        }
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                stopForeground(true);
            } catch (Throwable tt) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True when "timetostart" is not "1", or the current time lies between the start
     * ("chasstart"/"minstart", default 22:00) and the stop ("chasstop"/"minstop", default 08:00).
     * A stop earlier than the start means the window crosses midnight.
     */
    public static boolean inStartWindow(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (!pref.getString("timetostart", "0").equals("1")) {
            return true;
        }
        int start = pref.getInt("chasstart", 22) * 60 + pref.getInt("minstart", 0);
        int stop = pref.getInt("chasstop", 8) * 60 + pref.getInt("minstop", 0);
        Calendar c = Calendar.getInstance();
        return inWindow(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE), start, stop);
    }

    /** Whether the minute of the day lies in [start, stop); a stop not after the start crosses midnight. */
    public static boolean inWindow(int now, int start, int stop) {
        if (start < stop) {
            return now >= start && now < stop;
        }
        return now >= start || now < stop;
    }

    /**
     * Starts the app as its launcher icon does (WeatherServer runs the licence check first).
     */
    public static void startLauncher(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (i == null) {
            return;
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
