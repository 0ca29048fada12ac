/*
 * Settings screen that starts on the general preference list and swaps in weather, decoration or
 * additional subscreens when a preference names one of them, pushing each onto the fragment back
 * stack. Back, up and the on-screen back button first pop that stack; with an empty stack, a
 * launch action of "Permission" restarts FullscreenActivity in a fresh task, otherwise the
 * activity goes back normally. onResume builds the three subscreen fragments, a MediaPlayer and a
 * preference listener that reacts to the "hourgong", "lockdevice" and "onpower" keys; onPause
 * unregisters the listener and releases the player, so subscreen navigation depends on onResume
 * having run first.
 */
package prinodor.weathernightdock2;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import app.ui.PowerManagerIntents;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import prinodor.weathernightdock2.pro.R;

/**
 * Implements the preference callback so that preference clicks naming a fragment are routed to
 * onPreferenceStartFragment below.
 */
public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Created fresh in each onResume, used by the listener to preview the chime, and stopped and
     * released in onPause.
     */
    public MediaPlayer mediaPlayer=null;

    /**
     * Shared by onBackPressed and the on-screen back button for the case where no "Permission"
     * action applies.
     */
    static public void goBack(SettingsActivity settingsActivity) {
        settingsActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A subscreen on the back stack is popped first, returning to the general list; only an
        // empty stack leads to leaving the activity.
        FragmentManager fm = getSupportFragmentManager();
        int i = fm.getBackStackEntryCount();
        if (i>0) {
            fm.popBackStack();
        } else {
            // The launch intent may carry no action, so an empty string stands in and the equals
            // call below cannot throw.
            String act = "";
            if (getIntent().getAction() != null) {
                act = getIntent().getAction();
            }
            if (act.equals("Permission")) {
                // NEW_TASK is needed because the start goes through the application context, and
                // CLEAR_TASK drops the existing task, this activity included, so the main screen
                // starts fresh.
                Intent i2 = new Intent(getApplicationContext(), FullscreenActivity.class);
                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(i2);
                overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
            } else {
                goBack(SettingsActivity.this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);}catch (Throwable tt){}
        try { requestWindowFeature(Window.FEATURE_NO_TITLE);}catch (Throwable tt){}
        try { getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);}catch (Throwable tt){}
        try { getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);}catch (Throwable tt){}
        try { getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}catch (Throwable tt){}
        try { getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);}catch (Throwable tt){}
        // When "statusbar" is false (the default) the window goes fullscreen; when true the status
        // bar stays visible.
        boolean useStatusBar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar",false);
        if (!useStatusBar) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Throwable tt) {
            }
        }
        try { getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);}catch (Throwable tt){}
        if (!useStatusBar) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (Throwable tt) {
            }
        }
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } catch (Throwable tt) {
        }
        try {
            getWindow().getDecorView().setSystemUiVisibility(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false) ? 4866 : 5894);
        } catch (Throwable tt) {
        }
        setContentView(R.layout.settings_activity);
        FragmentManager fm = getSupportFragmentManager();

        // Added without a back stack entry, so the general list is the root and back with an empty
        // stack leaves the activity.
        generalFragment = new GeneralSettingsFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.settings, generalFragment);
        transaction.commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is handled by onSupportNavigateUp.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Applies the same "Permission" check as onBackPressed does once its back stack is empty.
        findViewById(R.id.backSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String act = "";
                if (getIntent().getAction() != null) {
                    act = getIntent().getAction();
                }
                if (act.equals("Permission")) {
                    Intent i2 = new Intent(getApplicationContext(),FullscreenActivity.class);
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(i2);
                    overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
                } else {
                    goBack(SettingsActivity.this);
                }
            }
        });
    }

    /**
     * The general fragment is set in onCreate and the other three in onResume;
     * onPreferenceStartFragment uses all four.
     */
    public Fragment decorFragment;
    public Fragment generalFragment;
    public Fragment additionalFragment;
    public Fragment weatherFragment;
    public static class AdditionalSettingsFragment extends PreferenceFragmentCompat {
        /**
         * These fragments do not implement the start-fragment callback, so returning this lets the
         * preference library fall through to the hosting activity.
         */
        @Override
        public Fragment getCallbackFragment() {
            return this;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_additional, rootKey);
            // With the slideshow on, the summary becomes the folder label plus the saved
            // "slideshowdir"; with no saved folder, the slideshowsummary text is appended instead.
            if (getPreferenceManager().getSharedPreferences().getBoolean("slideshow",false)) {
                String r=getString(R.string.foldersummary)+" "+getPreferenceManager().getSharedPreferences().getString("slideshowdir",getString(R.string.slideshowsummary));
                Preference c=findPreference("slideshowpref");
                c.setSummary(r);
            }
        }


    }

    public static class DecorSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public Fragment getCallbackFragment() {
            return this;
        }
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Plain inflation of the decoration preferences with no summaries to adjust.
            setPreferencesFromResource(R.xml.pref_decor, rootKey);
        }


    }
    public static class WeatherSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public Fragment getCallbackFragment() {
            return this;
        }
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Plain inflation of the weather preferences with no summaries to adjust.
            setPreferencesFromResource(R.xml.pref_weather, rootKey);
        }
    }
    public static class GeneralSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public Fragment getCallbackFragment() {
            return this;
        }
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_general, rootKey);
            // "alwaysgps" is disabled only while no city is stored; otherwise it keeps the state
            // from the XML.
            if (getPreferenceManager().getSharedPreferences().getString("city","").equals("")) {
                Preference c=findPreference("alwaysgps");
                c.setEnabled(false);
            }
            Preference c=findPreference("city");
            // Shows the stored city, or the geoprefsummary text when none is stored.
            c.setSummary(getPreferenceManager().getSharedPreferences().getString("city",getString(R.string.geoprefsummary)));
            // "timetostart" is stored as a string: "1" means a start/stop window, and any other
            // value shows the "always" text.
            if (getPreferenceManager().getSharedPreferences().getString("timetostart","0").equals("1")) {

                // Defaults give a window from 22:00 to 08:00.
                int hs=getPreferenceManager().getSharedPreferences().getInt("chasstart",22);
                int ms=getPreferenceManager().getSharedPreferences().getInt("minstart",0);
                int hsp=getPreferenceManager().getSharedPreferences().getInt("chasstop",8);
                int msp=getPreferenceManager().getSharedPreferences().getInt("minstop",0);
                // Built without zero padding, so hour 8 and minute 5 give "8:5"; the "HH:mm" parse
                // below still reads that as 08:05.
                String sitecStart=hs+":"+ms;
                String sitecStop=hsp+":"+msp;

                // Both formats start as 24-hour, so output matches input unless the locale check
                // switches the display format.
                SimpleDateFormat sdfTS_24 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdfTS_12 = new SimpleDateFormat("HH:mm");
                // A long default time string means the locale uses a 12-hour clock with AM/PM
                String tx = DateFormat.getTimeInstance().format(new Date());
                if (tx.length()>8) {
                    // With this format a start of 22:00 shows as "10:00 PM", using the locale's
                    // AM/PM markers.
                    sdfTS_12 = new SimpleDateFormat("hh:mm aa");
                }

                // These placeholders remain if parsing or formatting throws.
                String fStart="--:--";
                String fStop="--:--";

                try {
                    Date datefS = sdfTS_24.parse(sitecStart);
                    Date datefSp = sdfTS_24.parse(sitecStop);
                    fStart = sdfTS_12.format(datefS);
                    fStop = sdfTS_12.format(datefSp);
                } catch (Throwable tt) {
                }

                // With the defaults on a 24-hour locale this reads "22:00 - 08:00".
                String fin=fStart+" - "+fStop;

                c=findPreference("timetostart");
                c.setSummary(fin);

            } else {
                c=findPreference("timetostart");
                c.setSummary(getString(R.string.alwaystext));
            }
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The preference's extras become the arguments of the fragment that is shown.
        Bundle args = pref.getExtras();
        // Each branch matches the preference's fragment string against one fixed name, then
        // replaces the container with the matching prebuilt fragment, targeted at the general one,
        // and records it on the back stack so back or up returns to the general list.
        if (pref.getFragment().equals("prinodor.weathernightdock2.pro.SettingsActivity$SettingsFragmentWeather")) {
            weatherFragment.setArguments(args);
            weatherFragment.setTargetFragment(generalFragment, 0);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.settings, weatherFragment);
            transaction.addToBackStack(null);

            transaction.commit();
        }
        if (pref.getFragment().equals("prinodor.weathernightdock2.pro.SettingsActivity$SettingsFragmentDecor")) {
            decorFragment.setArguments(args);
            decorFragment.setTargetFragment(generalFragment, 0);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.settings, decorFragment);
            transaction.addToBackStack(null);

            transaction.commit();
        }

        if (pref.getFragment().equals("prinodor.weathernightdock2.pro.SettingsActivity$SettingsFragmentAddit")) {
            additionalFragment.setArguments(args);
            additionalFragment.setTargetFragment(generalFragment, 0);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.settings, additionalFragment);
            transaction.addToBackStack(null);

            transaction.commit();
        }
        // Returning true in every case tells the preference library the click was handled, so it
        // never creates a fragment itself, even when no name matched.
        return true;
    }
    public static Uri resourceToUri(Context context, int resID) {
        return Uri.parse(new StringBuilder("android.resource://").append(context.getResources().getResourcePackageName(resID))
                .append('/').append(context.getResources().getResourceTypeName(resID)).append('/')
                .append(context.getResources().getResourceEntryName(resID)).toString());
    }

    @Override
    public boolean onSupportNavigateUp() {
        boolean st=false;
        // True only when a subscreen was popped; otherwise the default up navigation runs.
        st=getSupportFragmentManager().popBackStackImmediate();
        if (st) {
            return true;
        } else {
            return super.onSupportNavigateUp();
        }
    }

    /**
     * Kept in a field because SharedPreferences holds its change listeners weakly, so an
     * unreferenced listener could be collected and stop firing.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so listeners do not pile up
        // across pause and resume.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
        try {
            // The throwable catch covers a player in a state where stop is not allowed.
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Throwable tt){}
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscreen fragments are rebuilt on every resume, so navigation after a resume uses
        // new instances.
        decorFragment = new DecorSettingsFragment();
        additionalFragment = new AdditionalSettingsFragment();
        weatherFragment = new WeatherSettingsFragment();
        mediaPlayer = new MediaPlayer();
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // The chime is previewed only when "hourgong" is switched on, not when it is
                // switched off.
                if (key.equals("hourgong")) {
                    if (prefs.getBoolean("hourgong", false)) {
                            Uri uri = null;
                            uri = resourceToUri(getApplicationContext(),R.raw.chimes);
                            if (mediaPlayer != null) {
                                // Stop and reset return the player to idle, so setDataSource can
                                // be called again after an earlier preview.
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }
                            boolean finded=false;
                            Throwable playError = null;
                            try {
                                // The notification stream makes the preview play at notification
                                // volume; prepare is synchronous and blocks until the resource is
                                // ready.
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                                mediaPlayer.setDataSource(getApplicationContext(), uri);
                                mediaPlayer.setLooping(false);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                finded = true;
                            } catch (Throwable tt) {
                                playError = tt;
                            }
                            // Retry once; on failure the first error is logged
                            if (!finded) {
                                    try {
                                        uri = resourceToUri(getApplicationContext(), R.raw.chimes);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.stop();
                                            mediaPlayer.reset();
                                        }
                                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                                        mediaPlayer.setDataSource(getApplicationContext(), uri);
                                        mediaPlayer.setLooping(false);
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                    } catch (Throwable tt) {
                                        String Str = playError.getMessage();
                                        Log.e("WNDSound", Str);
                                    }
                            }
                    }
                }

                // Switching "lockdevice" on asks the system to add LockDeviceAdminReceiver as a
                // device administrator, showing the app name as the explanation; switching it off
                // opens the system's device administrator settings instead.
                if (key.equals("lockdevice")) {
                    // The first change only marks the setting as initialised
                    if (prefs.getBoolean("firstset",false)) {
                        ComponentName compName = new ComponentName(getApplicationContext(), LockDeviceAdminReceiver.class);
                        if (prefs.getBoolean("lockdevice", false)) {
                            Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
                            i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.app_name));
                            startActivityForResult(i, 666);
                        } else {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
                            startActivity(intent);
                        }
                    } else {
                        // commit writes synchronously; this write also reaches the listener with
                        // the key "firstset", which matches none of the branches.
                        prefs.edit().putBoolean("firstset",true).commit();
                    }
                }

                if (key.equals("onpower")) {
                    // Turning "onpower" off only stops BatteryStartService; the power screens and
                    // battery exemption are not revisited.
                    if (!prefs.getBoolean("onpower", false)) {
                        try {
                            getApplicationContext().stopService(new Intent(getApplicationContext(), BatteryStartService.class));
                        } catch (Throwable tt) {
                        }
                    } else {
                        boolean supportBG = false;
                        Intent[] powerManagerIntents = PowerManagerIntents.INTENTS;
                        Context context = getApplicationContext();
                        // Open every vendor power-management screen that exists on this device
                        for (Intent intent : powerManagerIntents) {
                            // An intent counts as supported only when at least one activity
                            // resolves for it, so startActivity is never attempted for a screen
                            // that is not installed.
                            supportBG = context.getPackageManager().queryIntentActivities(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                            if (supportBG) {
                                try {
                                    // NEW_TASK is required because the start goes through the
                                    // application context.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Throwable tt) {
                                    Log.e("WNDPro2", tt.getMessage());
                                }
                                Log.i("WNDPro2", "" + intent);
                            }
                        }
                        try {
                            String packageName = getPackageName();
                            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            // Asks for a battery-optimization exemption only if the app does not
                            // already have one; on system versions without this API the call
                            // throws and the catch skips the request.
                            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:prinodor.weathernightdock2.pro"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivityForResult(intent, 103);
                            }
                        } catch (Throwable tt) {
                        }
                        // From API 26 the service is started as a foreground service. If that
                        // throws, ContextCompat is tried, and its failure is ignored too.
                        if (Build.VERSION.SDK_INT >= 26) {
                            try {
                                // If both foreground start attempts fail, the service is simply
                                // not started and no error is reported.
                                getApplicationContext().startForegroundService(new Intent(getApplicationContext(), BatteryStartService.class));
                            } catch (Throwable tt) {
                                try {
                                    ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), BatteryStartService.class));
                                } catch (Throwable ttt) {
                                }
                            }
                        } else {
                            try {
                                // Below API 26 a plain background start is used.
                                getApplicationContext().startService(new Intent(getApplicationContext(), BatteryStartService.class));
                            } catch (Throwable tt) {
                            }
                        }
                    }
                }
            }
        };
        // Registered only after the listener and player exist, so a change arriving now finds both
        // in place.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(prefsListener);
    }


}
