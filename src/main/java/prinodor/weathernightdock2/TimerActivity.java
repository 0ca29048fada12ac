/*
 * Lets the user set a start time and a stop time of day and switch their use on or off, all kept
 * in the default SharedPreferences. The start time is stored as "chasstart"/"minstart" (default
 * 22:00) and the stop time as "chasstop"/"minstop" (default 08:00). The switch is the string
 * "timetostart", "1" for on and "0" for off. Each picker change is saved immediately, and both
 * pickers are enabled only while the checkbox is checked. The window setup matches
 * SlideshowActivity, with lock-screen, keep-on and immersive flags driven by the "statusbar"
 * preference.
 */
package prinodor.weathernightdock2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PrefHelper;

import prinodor.weathernightdock2.pro.R;

public class TimerActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features and flags are set before setContentView, each in its own try block so
        // that one refused flag does not skip the rest.
        try {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        }catch (Throwable t){
        }
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Throwable t){
        }

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }catch (Throwable t){
        }
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }catch (Throwable t){}

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Throwable t){}


        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }catch (Throwable t){}

        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false)) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }catch (Throwable t){}
        }

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }catch (Throwable t){}


        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false)) {
            try {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }catch (Throwable t){}
        }
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }catch (Throwable t){}
        try {


            // This last setSystemUiVisibility call replaces the earlier ones. With "statusbar" on,
            // only the navigation bar is hidden.
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }catch (Throwable t){}


        setContentView(R.layout.activity_timer);
        // Stored times are applied before the listeners are attached, so restoring them writes
        // nothing back. The hour and minute of each time are saved as separate ints.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ((TimePicker)findViewById(R.id.tp1)).setCurrentHour(pref.getInt("chasstart", 22));
        ((TimePicker)findViewById(R.id.tp1)).setCurrentMinute(pref.getInt("minstart", 00));
        ((TimePicker)findViewById(R.id.tp1)).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            // Each change saves both hour and minute, so the stored pair matches the picker even
            // when only the minute moved.
            @Override
            public void onTimeChanged(TimePicker timePicker, int h, int m) {
                PrefHelper.saveIntPref(pref, "chasstart", h);
                PrefHelper.saveIntPref(pref, "minstart", m);
            }
        });

        ((TimePicker)findViewById(R.id.tp1)).setIs24HourView(android.text.format.DateFormat.is24HourFormat(getApplicationContext()) ? true : false);


        ((TimePicker)findViewById(R.id.tp2)).setCurrentHour(pref.getInt("chasstop", 8));
        ((TimePicker)findViewById(R.id.tp2)).setCurrentMinute(pref.getInt("minstop", 00));
        ((TimePicker)findViewById(R.id.tp2)).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            // The stop picker works like the start picker, and both follow the system 12/24-hour
            // setting.
            @Override
            public void onTimeChanged(TimePicker timePicker, int h, int m) {
                PrefHelper.saveIntPref(pref, "chasstop", h);
                PrefHelper.saveIntPref(pref, "minstop", m);
            }
        });
        ((TimePicker)findViewById(R.id.tp2)).setIs24HourView(android.text.format.DateFormat.is24HourFormat(getApplicationContext()) ? true : false);


        // The switch is stored as a string rather than a boolean; any stored value other than "0"
        // counts as on.
        CheckBox cbox=(CheckBox)findViewById(R.id.chb);

        if (pref.getString("timetostart","0").equals("0")) {

            cbox.setChecked(false);
            ((TimePicker)findViewById(R.id.tp1)).setEnabled(false);
            ((TimePicker)findViewById(R.id.tp2)).setEnabled(false);
        } else {
            cbox.setChecked(true);
            ((TimePicker)findViewById(R.id.tp1)).setEnabled(true);
            ((TimePicker)findViewById(R.id.tp2)).setEnabled(true);
        }

        // Checking writes "1" and enables both pickers; unchecking writes "0" and disables them.
        // Each write is committed right away.
        cbox.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean value) {
                        final SharedPreferences.Editor edit = pref.edit();
                        if (value) {
                            pref.edit().putString("timetostart","1").commit();
                            ((TimePicker)findViewById(R.id.tp1)).setEnabled(true);
                            ((TimePicker)findViewById(R.id.tp2)).setEnabled(true);
                        } else {
                            pref.edit().putString("timetostart","0").commit();
                            ((TimePicker)findViewById(R.id.tp1)).setEnabled(false);
                            ((TimePicker)findViewById(R.id.tp2)).setEnabled(false);
                        }
                        edit.commit();

                    }
                }

        );

        ((View)findViewById(R.id.backSettings6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button behaves like the system back key.
                goBack(TimerActivity.this);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Delegates to the activity's OnBackPressedDispatcher, which does the default back handling
     * unless a callback is registered.
     */
    public static void goBack(TimerActivity context) {
        context.getOnBackPressedDispatcher().onBackPressed();
    }
}
