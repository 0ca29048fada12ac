/*
 * Settings screen for volume: a slider for the ring and notification level, a checkbox to follow
 * the system volume instead, and a night-volume checkbox with two time pickers for the night
 * window. Each control writes straight to the default SharedPreferences with commit. onCreate
 * restores the controls and their enabled states. onResume creates the MediaPlayer, records the
 * current ring and notification volumes and attaches the slider listener, which applies each level
 * live and plays a chime on release. onPause puts the recorded volumes back and releases the
 * player.
 */
package prinodor.weathernightdock2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import prinodor.weathernightdock2.pro.R;

public class VolumeActivity extends AppCompatActivity
{
    public SeekBar volumeSeekBar=null;
    /**
     * Guard for onProgressChanged, cleared while setMax runs: setMax can clamp the current
     * progress and fire the listener, which would otherwise save the clamped value as "volume" and
     * push it to both streams.
     */
    public boolean seekBarReady;

    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public SharedPreferences prefs;
    /**
     * Ring and notification levels read in onResume before the slider can change them; onPause
     * writes them back, so slider previews do not outlast the screen.
     */
    public int ringVolume;
    public int notificationVolume;
    /**
     * True when the device clock is not in 24-hour mode; both pickers then use the AM/PM view.
     */
    public boolean use12HourFormat=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Each window call is wrapped so that an unsupported feature or flag cannot abort
            // onCreate; feature requests must come before setContentView, or the platform throws.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } catch (Throwable throwable) {
        }
        try{requestWindowFeature(Window.FEATURE_NO_TITLE);}catch(Throwable th){}
        try {
            getWindow().setFlags(LayoutParams.FLAG_DISMISS_KEYGUARD, LayoutParams.FLAG_DISMISS_KEYGUARD);
        }catch(Throwable th){}
        try{getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);}catch(Throwable th){}
        try{getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);}catch(Throwable th){}
        try{getWindow().addFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS);}catch(Throwable th){}
        // Fullscreen is applied only while the "statusbar" preference is off, and it defaults to
        // false, so a fresh install runs fullscreen.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar",false)) {
            try {getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);} catch (Throwable th) {}
        }
        try{getWindow().addFlags(LayoutParams.FLAG_TURN_SCREEN_ON);}catch(Throwable th){}
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar",false)) {
            try{getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);}catch(Throwable th){}
        }
        try{getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);}catch(Throwable th){}
        // Sticky immersive mode; the status bar stays visible when enabled in the settings
        try {
            getWindow().getDecorView().setSystemUiVisibility(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar",false)?4866:5894);
        }catch(Throwable th){}
        setContentView(R.layout.activity_volume);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        volumeSeekBar = (SeekBar)findViewById(R.id.VolumeSeekBar);
        
        CheckBox systemvolumecheck = (CheckBox)findViewById(R.id.SystemVolumeCheck);
        CheckBox nightvolumecheck = (CheckBox)findViewById(R.id.NightVolumeCheck);
        // Stored slider level, 5 when never saved; it is applied to the slider only after setMax
        // below, so it is clamped to the stream's range.
        int volume = prefs.getInt("volume", 5);

        if (!DateFormat.is24HourFormat(getApplicationContext())) {
            use12HourFormat=true;
        } else {
            use12HourFormat=false;
        }

        final TimePicker tps = (TimePicker)findViewById(R.id.tps);
        // Night start defaults to 22:00 and day start (tpe) to 06:00; each picker change commits
        // hour and minute under their own keys, as two separate writes.
        tps.setCurrentHour(prefs.getInt("volumenighthour", 22));
        tps.setCurrentMinute(prefs.getInt("volumenightmin", 0));
        tps.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                prefs.edit().putInt("volumenighthour", hourOfDay).commit();
                prefs.edit().putInt("volumenightmin", minute).commit();
            }
        });
        tps.setIs24HourView(use12HourFormat?false:true);
        final TimePicker tpe = (TimePicker)findViewById(R.id.tpe);
        tpe.setCurrentHour(prefs.getInt("volumedayhour", 6));
        tpe.setCurrentMinute(prefs.getInt("volumedaymin", 0));
        tpe.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                prefs.edit().putInt("volumedayhour", hourOfDay).commit();
                prefs.edit().putInt("volumedaymin", minute).commit();
            }
        });
        tpe.setIs24HourView(use12HourFormat?false:true);

        volumeSeekBar.setEnabled(true);
        seekBarReady=false;
        // Here the max comes from the ring stream; onResume later replaces it with the
        // notification stream's maximum.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        seekBarReady=true;

        volumeSeekBar.setProgress(volume);
        systemvolumecheck.setChecked(prefs.getBoolean("systemvolume", true));
        nightvolumecheck.setChecked(prefs.getBoolean("nightvolume", false));
        // Enabled states: following the system volume disables and dims the slider and locks the
        // night controls; otherwise the pickers are usable only while night volume is on. The two
        // listeners below repeat this same table, so change them together.
        if (systemvolumecheck.isChecked()) {
            volumeSeekBar.setEnabled(false);
            volumeSeekBar.setAlpha((float) 0.5);
            nightvolumecheck.setEnabled(false);
            tps.setEnabled(false);
            tpe.setEnabled(false);
        } else {
            if (!nightvolumecheck.isChecked()) {
                tps.setEnabled(false);
                tpe.setEnabled(false);
            }
        }

        // Unchecking re-enables the slider and the night checkbox, then sets the pickers from the
        // night checkbox, matching the startup logic above.
        systemvolumecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    volumeSeekBar.setEnabled(false);
                    volumeSeekBar.setAlpha((float) 0.5);
                    nightvolumecheck.setEnabled(false);
                    tps.setEnabled(false);
                    tpe.setEnabled(false);
                    prefs.edit().putBoolean("systemvolume", true).commit();
                } else {
                    prefs.edit().putBoolean("systemvolume", false).commit();
                    volumeSeekBar.setEnabled(true);
                    volumeSeekBar.setAlpha((float) 1);
                    nightvolumecheck.setEnabled(true);
                    if (nightvolumecheck.isChecked()) {
                        tps.setEnabled(true);
                        tpe.setEnabled(true);
                    } else {
                        tps.setEnabled(false);
                        tpe.setEnabled(false);
                    }
                }

            }

        });
        nightvolumecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Only the pickers follow this box; the slider and the system-volume box are left
                // as they are.
                if (isChecked) {
                    prefs.edit().putBoolean("nightvolume", true).commit();
                    tps.setEnabled(true);
                    tpe.setEnabled(true);
                } else {
                    prefs.edit().putBoolean("nightvolume", false).commit();
                    tps.setEnabled(false);
                    tpe.setEnabled(false);
                }


            }

        });
        View backsettings2 = findViewById(R.id.backSettings2);
        backsettings2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VolumeActivity.closeSettings(VolumeActivity.this);
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        try{
            // Restores the levels captured in onResume, with no flags, so no system volume panel
            // or sound appears on leaving.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
        }catch(Throwable throwable){}
        try{
            // The player is released here and a new one is created in onResume, so no player is
            // kept across a pause.
            mediaPlayer.stop();
            mediaPlayer.release();
        }catch(Throwable th){}


    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh player on each resume pairs with the release in onPause.
        mediaPlayer=new MediaPlayer();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        volumeSeekBar = (SeekBar)findViewById(R.id.VolumeSeekBar);
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        seekBarReady=false;
        // The max now follows the notification stream; the seekBarReady guard keeps a clamped
        // progress from being saved.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        seekBarReady=true;

        // Captured before the listener can change the streams; these are the values onPause
        // restores.
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // Without MODIFY_AUDIO_SETTINGS the slider stays disabled and the permission is requested.
        // With it, the slider is enabled only while the system-volume option is off.
        if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != 0) {
            volumeSeekBar.setEnabled(false);
            requestPermissions( new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS}, 110);
        } else {

            volumeSeekBar.setEnabled(!prefs.getBoolean("systemvolume",true));
        }

        if (prefs.getBoolean("systemvolume",true)) {
            if (volumeSeekBar.isEnabled()) {
                volumeSeekBar.setProgress(notificationVolume);
            }
        } else {
            // With the system-volume option off and the permission granted, the slider shows the
            // stored level, default 5.
            if (volumeSeekBar.isEnabled()) {
                volumeSeekBar.setProgress(prefs.getInt("volume", 5));
            }
        }


        volumeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release the chime plays once on the notification stream, so the user
                        // hears the new level; stop and reset come first, so setDataSource is
                        // legal on a player that was used before.
                        android.net.Uri noti=FullscreenActivity.getRawUri(VolumeActivity.this, R.raw.chimes);
                        if (mediaPlayer!=null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        try{
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                            mediaPlayer.setDataSource(VolumeActivity.this.getApplicationContext(), noti);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }catch(Throwable th1){

                            // Retry once with the URI built from the application context; if that
                            // also fails, only the first error is logged.
                            noti=FullscreenActivity.getRawUri(VolumeActivity.this.getApplicationContext(), R.raw.chimes);
                            try{
                                if (mediaPlayer!=null) {
                                    mediaPlayer.stop();
                                    mediaPlayer.reset();
                                }
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                                mediaPlayer.setDataSource(VolumeActivity.this.getApplicationContext(), noti);
                                mediaPlayer.setLooping(false);
                                mediaPlayer.prepare();
                                mediaPlayer.start();

                            }catch(Throwable th2){
                                Log.e("WNDSound", String.valueOf(th1.getMessage()));
                            }

                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Each change is saved as "volume" and applied to both ring and
                        // notification together. onPause restores both streams, so what lasts is
                        // the stored preference, not the live stream level.
                        if (seekBarReady) {
                            prefs.edit().putInt("volume", progress).commit();
                            try{
                                audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                            }catch(Throwable th){}
                        }
                    }
                });

    }

    public static void closeSettings(VolumeActivity activity){
        // Closes the screen through the back-press dispatcher, so any registered back callbacks
        // run as they would for a hardware back press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        return;
    }
}
