/*
 * Runs the clock screen from preferences keyed per element and per orientation. onCreate restores
 * every child of CompLay through refreshView and builds the standard and contrast preset files
 * once. It also wires the control panel, the brightness sources, the volume and the edit-mode drag
 * listener. One receiver handles minute ticks (clock, date, sun times, volume, periodic weather)
 * and battery changes. Settings files are tab-separated lines: saveConfig writes them,
 * applySettingsFile reads them back, and restartWithSet then starts a fresh task. UpdateTask
 * fetches weather through DaydreamClass.fetchWeather off the main thread and lays the result out
 * in onPostExecute.
 */
package prinodor.weathernightdock2;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AlarmClickListener;
import app.ui.AlphaSeekBarListener;
import app.ui.AutoUpdateRunnable;
import app.ui.BackgroundLongClickListener;
import app.ui.BackgroundResetDismissListener;
import app.ui.BackupClickListener;
import app.ui.BrightScaleSeekListener;
import app.ui.BurnIntervalDecrementListener;
import app.ui.BurnIntervalIncrementListener;
import app.ui.ClockTickRunnable;
import app.ui.ColorPickerOpener;
import app.ui.ColorPopupDismissListener;
import app.ui.ContrastSetCheckListener;
import app.ui.CopyViewSettingsListener;
import app.ui.DayForecastToggleListener;
import app.ui.DigitalDotBlinker;
import app.ui.ElevationDownListener;
import app.ui.ElevationRestoreRunnable;
import app.ui.ElevationUpListener;
import app.ui.FadeOutTimer;
import app.ui.FileChooserClickListener;
import app.ui.FinishClickListener;
import app.ui.LayerResetDismissListener;
import app.ui.LightSensorCheckListener;
import app.ui.LoadConfigClickListener;
import app.ui.LocationUpdateClickListener;
import app.ui.ModeToggleListener;
import app.ui.NormalModeClickListener;
import app.ui.ResizeTouchListener;
import app.ui.RestartOnDismissListener;
import app.ui.SaveConfigClickListener;
import app.ui.ScaleCheckListener;
import app.ui.ScreenBrightnessPrefSeekListener;
import app.ui.ScreenBrightnessSeekListener;
import app.ui.SelectViewListener;
import app.ui.SettingsOrEditClickListener;
import app.ui.ShowBackdropRunnable;
import app.ui.SmartDimCheckListener;
import app.ui.StandardSetCheckListener;
import app.ui.StopLocationUpdatesRunnable;
import app.ui.SystemBrightnessCheckListener;
import app.ui.TextColorCopyListener;
import app.ui.ToggleOverlayListener;
import app.ui.ToggleVisibilityListener;
import app.ui.UnhideAllClickListener;
import app.ui.VolumeSeekListener;
import app.util.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import prinodor.weathernightdock2.pro.R;

/**
 * The main clock screen: shows what the dream shows (same layout, same per-orientation keys), a
 * tap brings up the controls, and the edit mode moves and styles the elements.
 */
public class FullscreenActivity extends Activity {

    /**
     * Default shared preferences, set in onCreate before anything reads them; per-element keys are
     * the view's full resource name, a word and keySuffix.
     */
    public SharedPreferences prefs;
    /**
     * The orientation suffix of every per-orientation key (1 portrait, 2 landscape). The four
     * names are one value: they are always set together.
     */
    public int keySuffix = 1, viewKey = 1, prefSuffix = 1, settingsSuffix = 1;
    /**
     * The element popup now open, or null; applyWindMode and applyWeatherItemMode swap in a
     * restart-on-dismiss listener, and onDestroy removes the listener before dismissing so a dying
     * screen does not restart.
     */
    public PopupWindow popup;
    /**
     * selectedView is what a popup edits (the edit layer itself for the unhide-all popup);
     * copySourceView and copyTargetView mark the two ends of a colour or size copy until a tap
     * beside the elements clears them.
     */
    public View selectedView, selectedTextView, copySourceView, copyTargetView;
    /**
     * Main-thread handler for the seconds tick, dot blink, delayed backdrop, auto update and
     * location stop; onDestroy drops everything it still holds.
     */
    public Handler handler;
    public Runnable clockRunnable;
    /**
     * The inverse of the system 24-hour setting, read once in onCreate; it selects the h/hh
     * patterns and puts AM/PM in the seconds cell.
     */
    public boolean use12Hour;
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;
    public Sensor lightSensor;
    public AudioManager audioManager;
    public SeekBar volumeControl;
    /**
     * True only when "systemvolume" is off; set once in onCreate.
     */
    public boolean volumeChangeAllowed;
    /**
     * Window brightness from 0.01 to 1; a value under 0.1 is pushed down to 0.01, so 0.05 becomes
     * 0.01 while 0.1 stays 0.1.
     */
    public float screenBrightness;
    /**
     * Raw screen point of the last down or real move event; the drag adds the difference to the
     * margins, and the popup opens at this point.
     */
    public int lastTouchX, lastTouchY;
    /** One listener under two names: drags an element and saves its place, a tap opens its popup. */
    public View.OnTouchListener editTouchListener, dragListener;
    /** Set before a weather re-show (forecast toggle): the task then skips its update animation. */
    public boolean refreshRequired;
    /** The dream's offsets: [1] is set by the signature check in getDisplaySize. */
    public float[] backgroundParams = new float[]{1f, 1f};
    /**
     * True only when a city other than "0" is stored and weather is on; only then does onCreate
     * start a download.
     */
    public boolean autoUpdate;
    /**
     * Set by updateLocation and null before that; onDestroy wraps removeUpdates in a try for that
     * case.
     */
    public LocationManager locationManager;
    public LocationListener locationListener;

    /** Minute tick and battery changes. */
    private BroadcastReceiver receiver;
    /**
     * The running fade of the controls; updateOverlay cancels it before starting another, so at
     * most one fade acts at a time.
     */
    private FadeOutTimer fadeTimer;

    /** Never written to or read from a settings file. */
    private static final List<String> LICENCE_KEYS = Arrays.asList("LAUNCHES", "DSTCorr", "DISABLED", "colors");
    /**
     * Parallel arrays indexed by card(): entry n of each belongs to forecast card n, which
     * UpdateTask fills from r[8+n], r[11+n] and r[14+n].
     */
    private static final int[] CARDS = {R.id.Weather1Lay, R.id.Weather2Lay, R.id.Weather3Lay};
    private static final int[] CARD_TEXTS = {R.id.Weather1Text, R.id.Weather2Text, R.id.Weather3Text};
    private static final int[] CARD_IMAGES = {R.id.Weather1Image, R.id.Weather2Image, R.id.Weather3Image};
    /**
     * The action restartWithSet puts on its intent; onCreate reads the "set" extra only under this
     * action, so any other start counts as set 0.
     */
    private static final String SETS_ACTION = "prinodor.weathernightdock2.ImportExportSettings";

    /**
     * Hands the activity to runnables that take a reference object, such as AutoUpdateRunnable and
     * StopLocationUpdatesRunnable.
     */
    public static class ActivityRef {
        public final FullscreenActivity activity;

        public ActivityRef(FullscreenActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on, shows the clock over the lock screen and wakes the screen when the
        // activity starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_fullscreen);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Configuration.orientation gives 1 for portrait and 2 for landscape, and that number ends
        // every per-orientation key.
        keySuffix = viewKey = prefSuffix = settingsSuffix = getResources().getConfiguration().orientation;
        // The full-screen flag is added only when the status bar is not wanted; updateSystemUi
        // chooses the bar flags from the same preference.
        if (!prefs.getBoolean("statusbar", false)) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // What the dream reads: the first start is done, the screen size, and the start count of
        // the signature checks (a recreation is no new start).
        if (savedInstanceState == null) prefs.edit().putInt("LAUNCHES", prefs.getInt("LAUNCHES", 0) + 1).commit();
        // The real size includes the system bars; this first call also runs the signature check,
        // so backgroundParams[1] is filled before any code below reads it.
        final int width = getDisplaySize("width", true), height = getDisplaySize("height", true);
        prefs.edit().putInt("firsrun" + keySuffix, 0).putInt("swidth" + keySuffix, width).putInt("sheight" + keySuffix, height).commit();

        use12Hour = !DateFormat.is24HourFormat(getApplicationContext());
        autoUpdate = !prefs.getString("city", "0").equals("0") && prefs.getBoolean("weather", true);
        handler = new Handler();
        final RelativeLayout compLay = findViewById(R.id.CompLay);
        // Element count; every per-element loop here walks CompLay's children 0 to count - 1.
        final int count = compLay.getChildCount();

        // The standard and the high-contrast look of this orientation, built once from the
        // layout's own colours: every element shown and opaque, coloured as in the layout or white.
        if (!new File(getFilesDir(), "contrast_set" + keySuffix).exists()) {
            // Built only while contrast_set of this orientation does not exist, so the colours
            // come from the layout before refreshView applies saved ones; deleting that file
            // rebuilds both sets.
            StringBuilder standard = new StringBuilder(), contrast = new StringBuilder();
            for (int i = 0; i < count; i++) {
                View v = compLay.getChildAt(i);
                String key = getResources().getResourceName(v.getId());
                // Each line is type, tab, key, tab, value, the format applySettingsFile parses,
                // e.g. Boolean, the resource name with "hide1", and false.
                String common = "Boolean\t" + key + "hide" + keySuffix + "\tfalse\nFloat\t" + key + "alpha" + keySuffix + "\t1.0\n";
                standard.append(common);
                contrast.append(common);
                // An element with no colour text (colourView gives null, e.g. an ImageView) gets
                // only its hide and alpha lines.
                TextView t = colourView(v);
                if (t != null) {
                    standard.append("Integer\t").append(key).append("color").append(keySuffix).append('\t').append(t.getCurrentTextColor()).append('\n');
                    contrast.append("Integer\t").append(key).append("color").append(keySuffix).append('\t').append(Color.WHITE).append('\n');
                }
            }
            // The standard background tint #55000000 matches the default of BackgroundColorLay
            // below; the contrast set uses plain black.
            standard.append("Integer\tbackcolor").append(keySuffix).append('\t').append(Color.parseColor("#55000000")).append('\n');
            contrast.append("Integer\tbackcolor").append(keySuffix).append('\t').append(Color.BLACK).append('\n');
            // "standart_set" must stay spelled the same as in keepCurrentSet, which reads this
            // file back.
            writeFile(getFilesDir() + "/standart_set" + keySuffix, standard.toString());
            writeFile(getFilesDir() + "/contrast_set" + keySuffix, contrast.toString());
        }
        // A start after applying the standard (1) or contrast (2) set keeps the look to return to
        // (current_set, written as a set is checked on a start from the current look, 0).
        int set = SETS_ACTION.equals(getIntent().getAction()) ? getIntent().getIntExtra("set", 0) : 0;

        // the saved look of every element, then the element modes
        for (int i = 0; i < count; i++) refreshView(this, this, compLay.getChildAt(i));
        // Mode keys hold no resource name: "windmodification" plus the suffix, default 1.
        applyWindMode(PrefHelper.getInt(PrefHelper.keyBuilder("windmodification"), keySuffix, prefs, 1));
        applyDateMode(PrefHelper.getInt(PrefHelper.keyBuilder("datemodification"), keySuffix, prefs, 1));
        updateSunTime();
        updateClock();
        showCity();

        if (prefs.getBoolean("seconds", false)) {
            // With seconds on, the tick runnable owns the digits, and updateClock leaves hour and
            // minutes alone.
            clockRunnable = new ClockTickRunnable(this);
            handler.post(clockRunnable);
        } else if (!use12Hour) {
            // no seconds and no AM/PM: the seconds cell takes no room
            TableRow.LayoutParams secondsParams = (TableRow.LayoutParams) findViewById(R.id.DigitalSec).getLayoutParams();
            secondsParams.width = 0;
            secondsParams.height = 0;
            findViewById(R.id.DigitalSec).setLayoutParams(secondsParams);
        }
        if (prefs.getBoolean("blinkclockdot", false)) {
            // The dot stays hidden until DigitalDotBlinker runs one second later.
            findViewById(R.id.DigitalDot).setVisibility(View.INVISIBLE);
            handler.postDelayed(new DigitalDotBlinker(this), 1000);
        }

        // background image and colour, as the dream shows them
        ImageView background = findViewById(R.id.BackgroundImage);
        String image = prefs.getString("backgroundimage" + keySuffix, "default");
        // A custom image is used only when backgroundParams[1] is below 2; with "default" or
        // otherwise the bundled wallpaper shows. decodeFile gives null for an unreadable path,
        // which leaves the view empty.
        if (!image.equals("default") && backgroundParams[1] < 2f) background.setImageBitmap(BitmapFactory.decodeFile(image));
        else background.setImageDrawable(getDrawable(R.drawable.wallpaper));
        findViewById(R.id.BackgroundColorLay).setBackgroundColor(prefs.getInt("backcolor" + keySuffix, Color.parseColor("#55000000")));

        // the power and exit buttons sit in the bottom right corner, a quarter and a sixth of the
        // shorter side
        for (int[] corner : new int[][]{{R.id.PowerButton, 4}, {R.id.ExitEditButton, 6}}) {
            View button = findViewById(corner[0]);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
            // The side is a quarter (power) or a sixth (exit) of width in portrait and height in
            // landscape. For example, a 1080x2400 portrait screen gives 270 px with margins 810
            // and 2130 for power, and 180 px for exit.
            params.width = params.height = (keySuffix == 1 ? width : height) / corner[1];
            params.leftMargin = width - params.width;
            params.topMargin = height - params.height;
            button.setLayoutParams(params);
        }

        // the weather views appear when the weather arrives
        for (int id : new int[]{R.id.Weather1Text, R.id.Weather1Image, R.id.Weather2Text, R.id.Weather2Image, R.id.Weather3Text,
                R.id.Weather3Image, R.id.MainWeatherTemp, R.id.MainWeatherIcon, R.id.MainWeatherDescription, R.id.FeelsLikeTemp,
                R.id.Wind, R.id.Humidity, R.id.Pressure, R.id.MaxMinTemp, R.id.Kompas})
            findViewById(id).setVisibility(View.INVISIBLE);
        // Without autoUpdate the weather views stay invisible until a later update succeeds.
        if (autoUpdate) new UpdateTask().execute("update");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    TextView battery = findViewById(R.id.Battery);
                    // Charging covers both charging and full. Blinking starts only with
                    // "blinkbattery". clearAnimation runs when charging without the blink or when
                    // discharging, so a not-charging or unknown status leaves any blink as it was.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                    if (charging && prefs.getBoolean("blinkbattery", false)) {
                        Animation blink = new AlphaAnimation(1.0f, 0.2f);
                        blink.setDuration(1000);
                        blink.setStartOffset(2000);
                        blink.setRepeatCount(Animation.INFINITE);
                        battery.startAnimation(blink);
                    } else if (charging || status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                        battery.clearAnimation();
                    }
                    // The float cast keeps the division from truncating: level 1 of scale 3 gives
                    // 33. With neither extra present both are -1 and the result is 100.
                    int level = Math.round((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) * 100f);
                    // Below 20 percent uses color_bat3 and 20 to 39 uses color_bat2; from 40 on
                    // the battery element's own saved colour applies.
                    battery.setTextColor(level < 20 ? prefs.getInt("color_bat3", Color.parseColor("#FF661F"))
                            : level < 40 ? prefs.getInt("color_bat2", Color.parseColor("#FFD500"))
                            : prefs.getInt(getResources().getResourceName(battery.getId()) + "color" + keySuffix, Color.WHITE));
                    battery.setText(level + "%");
                    // A battery broadcast stops here and never reaches the minute work below.
                    return;
                }
                // Everything from here runs on ACTION_TIME_TICK, once a minute.
                updateClock();
                applyDateMode(PrefHelper.getInt(PrefHelper.keyBuilder("datemodification"), keySuffix, prefs, 1));
                updateSunTime();
                applyVolume(true);
                // A refresh fires when the minute is a multiple of "updateperiod": with 60 only at
                // :00, with 15 at :00, :15, :30 and :45. Any period above 59 fires only at minute
                // 0.
                if (Calendar.getInstance().get(Calendar.MINUTE) % prefs.getInt("updateperiod", 60) == 0)
                    handler.post(new AutoUpdateRunnable(new ActivityRef(FullscreenActivity.this)));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Unregistered in onDestroy. TIME_TICK reaches only run-time receivers, and
        // BATTERY_CHANGED is sticky, so the battery text is filled right after registering.
        registerReceiver(receiver, filter);

        // the control panel
        final FrameLayout frame = findViewById(R.id.FullscreenContent), backdrop = findViewById(R.id.SettingsLayout), dim = findViewById(R.id.DimLay);
        SeekBar quickBar = findViewById(R.id.BrightnessBar), manualBar = findViewById(R.id.ScreenBrightnessBar), scaleBar = findViewById(R.id.BrightScaleBar);
        CheckBox systemBox = findViewById(R.id.SystemBrightnessBox), sensorBox = findViewById(R.id.LightSensorBox), dimBox = findViewById(R.id.SmartDimBox);
        CheckBox scaleBox = findViewById(R.id.ScaleBox), standardBox = findViewById(R.id.StandardSetBox), contrastBox = findViewById(R.id.ContrastSetBox);
        TextView header = findViewById(R.id.ScreenBrightnessText), hint = findViewById(R.id.BrightScaleText), burn = findViewById(R.id.BurnIntervalText);

        findViewById(R.id.PowerButton).setOnClickListener(new FinishClickListener(this));
        // Visible only when "powerbutton" is false; with its default true the button starts
        // invisible until updateOverlay shows it with the controls.
        findViewById(R.id.PowerButton).setVisibility(prefs.getBoolean("powerbutton", true) ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.UpdateButton).setOnClickListener(new LocationUpdateClickListener(this));
        findViewById(R.id.ForecastButton).setOnClickListener(new DayForecastToggleListener(this));
        findViewById(R.id.SaveConfigButton).setOnClickListener(new SaveConfigClickListener(this));
        findViewById(R.id.LoadFileButton).setOnClickListener(new FileChooserClickListener(this));
        findViewById(R.id.BackupButton).setOnClickListener(new BackupClickListener(this));
        findViewById(R.id.RestoreButton).setOnClickListener(new LoadConfigClickListener(this));
        // The burn interval shown defaults to 30; the two buttons change this text view.
        burn.setText("" + prefs.getInt("burninterval", 30));
        findViewById(R.id.BurnMinusButton).setOnClickListener(new BurnIntervalDecrementListener(this, burn));
        findViewById(R.id.BurnPlusButton).setOnClickListener(new BurnIntervalIncrementListener(this, burn));
        // set is captured by both lambdas. A snapshot of the current look is taken only on a start
        // from it (set 0), so switching between presets keeps the first snapshot.
        standardBox.setChecked(set == 1);
        StandardSetCheckListener standard = new StandardSetCheckListener(this, standardBox);
        standardBox.setOnCheckedChangeListener((box, checked) -> {
            if (checked && set == 0) keepCurrentSet();
            standard.onCheckedChanged(box, checked);
        });
        contrastBox.setChecked(set == 2);
        ContrastSetCheckListener contrast = new ContrastSetCheckListener(this, contrastBox);
        contrastBox.setOnCheckedChangeListener((box, checked) -> {
            if (checked && set == 0) keepCurrentSet();
            contrast.onCheckedChanged(box, checked);
        });
        // Restores the stored "scale" state before its listener is attached, so setting it fires
        // no change.
        scaleBox.setChecked(prefs.getBoolean("scale", false));
        scaleBox.setOnCheckedChangeListener(new ScaleCheckListener(this));

        // brightness: the system's, the light sensor's, or the slider's (never below 0.01)
        screenBrightness = prefs.getInt("screenbright", 50) / 100f;
        if (screenBrightness < 0.1) screenBrightness = 0.01f;
        quickBar.setProgress(prefs.getInt("screenbright", 50));
        manualBar.setProgress(prefs.getInt("screenbright", 50));
        scaleBar.setProgress(prefs.getInt("brightscale", 50));
        quickBar.setOnSeekBarChangeListener(new ScreenBrightnessSeekListener(this));
        manualBar.setOnSeekBarChangeListener(new ScreenBrightnessPrefSeekListener(this));
        scaleBar.setOnSeekBarChangeListener(new BrightScaleSeekListener(this));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null on a device without a light sensor.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 100 lux at the middle scale (50) is full brightness
                screenBrightness = Math.min(1f, event.values[0] * prefs.getInt("brightscale", 50) / 5000f);
                // Same floor as at start: 8 lux at scale 50 gives 0.08, which becomes 0.01, while
                // 40 lux gives 0.4.
                if (screenBrightness < 0.1) screenBrightness = 0.01f;
                // The window attribute overrides the system brightness only for this window.
                WindowManager.LayoutParams wmLp = getWindow().getAttributes();
                wmLp.screenBrightness = screenBrightness;
                getWindow().setAttributes(wmLp);
                // smart dim darkens the picture further once the screen is at its lowest
                findViewById(R.id.DimLay).setAlpha(prefs.getBoolean("smartdim", false) && screenBrightness <= 0.01f ? 0.5f : 0f);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorBox.setChecked(prefs.getBoolean("lightsensor", false));
        dimBox.setChecked(prefs.getBoolean("smartdim", false));
        systemBox.setChecked(prefs.getBoolean("systembrightness", false));
        sensorBox.setOnCheckedChangeListener(new LightSensorCheckListener(this, header, manualBar, dimBox, hint, scaleBar, dim));
        dimBox.setOnCheckedChangeListener(new SmartDimCheckListener(this, dim));
        SystemBrightnessCheckListener systemListener = new SystemBrightnessCheckListener(this, header, hint, sensorBox, dimBox, manualBar, scaleBar, dim);
        systemBox.setOnCheckedChangeListener(systemListener);
        // Called once by hand so the brightness source and the controls that depend on it match
        // the stored box without a user change.
        systemListener.onCheckedChanged(systemBox, systemBox.isChecked());

        // volume
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeChangeAllowed = !prefs.getBoolean("systemvolume", true);
        // Start-up case: without nightvolume the stored volume is set at once, with it only inside
        // the night window.
        applyVolume(false);
        volumeControl = findViewById(R.id.VolumeBar);
        // The slider works on the ring stream and takes that stream's own maximum.
        volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        volumeControl.setOnSeekBarChangeListener(new VolumeSeekListener(this));

        // edit mode: elements are dragged, a tap opens their popup
        dragListener = editTouchListener = new View.OnTouchListener() {
            // startX and startY mark the press for the jitter test; the incremental drag uses the
            // shared lastTouchX and lastTouchY.
            int startX, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // a few pixels of jitter are still a tap
                        if (!moved && Math.abs(event.getRawX() - startX) + Math.abs(event.getRawY() - startY) < 10) return true;
                        // Travel in x plus y under 10 px is still a tap: 4 right and 5 down (9) is
                        // a tap, 6 and 5 (11) a drag. Jitter moves do not update lastTouch, so the
                        // first real move adds the whole distance since the press.
                        moved = true;
                        params.leftMargin += (int) event.getRawX() - lastTouchX;
                        params.topMargin += (int) event.getRawY() - lastTouchY;
                        v.setLayoutParams(params);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moved) {
                            String key = getResources().getResourceName(v.getId());
                            // Only a drag saves: the margins in px go under positionx and
                            // positiony plus suffix, which refreshView reads back.
                            prefs.edit().putInt(key + "positionx" + keySuffix, params.leftMargin).putInt(key + "positiony" + keySuffix, params.topMargin).commit();
                        } else {
                            // A press without movement opens the element popup at the press point.
                            showElementPopup(v);
                        }
                        return true;
                    default:
                        // Other actions, such as a cancel, are consumed without saving; margins
                        // already moved stay as they are on screen.
                        return true;
                }
                // Reached only after a down or a real move, which is where the drag's reference
                // point advances.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                return true;
            }
        };
        // A one-element array so the listeners below share one mutable edit flag.
        final boolean[] editMode = {false};
        ImageView exitEdit = findViewById(R.id.ExitEditButton);
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frame.getLayoutParams();
        SettingsOrEditClickListener settingsOrEdit = new SettingsOrEditClickListener(this, frameParams, frame, compLay, editMode, exitEdit, count, compLay);
        // The same listener instance serves both the settings and the edit button.
        findViewById(R.id.SettingsButton).setOnClickListener(settingsOrEdit);
        findViewById(R.id.EditButton).setOnClickListener(settingsOrEdit);
        TextView alarmButton = findViewById(R.id.AlarmButton);
        AlarmClickListener alarmListener = new AlarmClickListener(this);
        alarmButton.setOnClickListener(alarmListener);
        exitEdit.setOnClickListener(new NormalModeClickListener(this, frameParams, frame, compLay, exitEdit, editMode, count, compLay, alarmButton, alarmListener, backdrop));
        frame.setOnLongClickListener(new BackgroundLongClickListener(this, frame, backdrop, editMode));
        findViewById(R.id.ControlsLay).setOnClickListener(new ToggleOverlayListener(this, backdrop, editMode));
        // Run directly on this thread with edit false, not posted, so the initial panel state is
        // set within onCreate.
        new ShowBackdropRunnable(this, frame, backdrop, false).run();
        // a restart from an edit-mode popup comes back in edit mode
        if ("Restart".equals(getIntent().getAction())) findViewById(R.id.EditButton).performClick();
        updateSystemUi(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar flags are set again on each resume, with the same choice as in onCreate.
        updateSystemUi(this);
    }

    /** Back from settings (or any other screen): start again with what may have changed. */
    @Override
    public void onRestart() {
        super.onRestart();
        recreate();
    }

    /** The look is kept per orientation. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // recreate rebuilds the screen, and keySuffix with every per-orientation key is read anew
        // for the new orientation.
        recreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
        // null removes every pending callback and message: tick, blink, backdrop, auto update and
        // location stop.
        handler.removeCallbacksAndMessages(null);
        if (fadeTimer != null) fadeTimer.cancel();
        if (popup != null) {
            // The listener is cleared first so dismissing does not start a restart or reset from a
            // dying activity.
            popup.setOnDismissListener(null);
            popup.dismiss();
        }
        try {
            // The try covers the case of a listener that was never registered or a manager call
            // that fails.
            sensorManager.unregisterListener(sensorListener);
        } catch (Throwable ignored) {
        }
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Throwable ignored) {
        }
    }

    // ---- toast ----

    /** The custom toast (layout toast) of SlideshowActivity. */
    public static void showToast(FullscreenActivity activity, Drawable image, String text, int length) {
        SlideshowActivity.showToast(activity, image, text, length);
    }


    // ---- screen size ----

    /**
     * Width or height of the display, the real one (with the system bars) when isFinal. Runs the
     * same signature check as the dream's getDimension, which sets backgroundParams[1].
     */
    public int getDisplaySize(String type, boolean isFinal) {
        // Runs on every call, including each size check in resizeTable, so backgroundParams[1] is
        // written again each time.
        DaydreamClass.checkSignature(this, backgroundParams);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars; getMetrics gives the area left to the app.
        if (isFinal) getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        else getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Any type other than "width" yields the height.
        return type.equals("width") ? metrics.widthPixels : metrics.heightPixels;
    }


    // ---- clock table ----

    /** Text size in px of the minutes ("min") or of the hours. */
    public float getTableSize(String type) {
        // Sizes are in px; any type other than "min" reads the hour digit.
        return ((TextView) findViewById(type.equals("min") ? R.id.DigitalMin : R.id.DigitalHour)).getTextSize();
    }

    /** Grows the clock digits by delta px while they stay above 50 px and below the screen height. */
    public void resizeTable(boolean withSeconds, float delta) {
        // Minutes' size plus delta is applied to hour, dot and minutes alike. For example, 120 px
        // + 10 = 130 applies if 130 is below the real height; a result of 50 or less is dropped,
        // not clamped.
        float size = getTableSize("min") + delta;
        if (size > 50 && size < getDisplaySize("height", true)) {
            for (int id : new int[]{R.id.DigitalHour, R.id.DigitalDot, R.id.DigitalMin})
                ((TextView) findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (withSeconds)
                ((TextView) findViewById(R.id.DigitalSec)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (size / (backgroundParams[1] > 1.1 ? 0.9 : 1.5)));
        }
    }

    public int getTableColor() {
        return ((TextView) findViewById(R.id.DigitalHour)).getCurrentTextColor();
    }


    /** Colours every cell of the clock row. */
    public void setTableColor(int color) {
        TableRow row = findViewById(R.id.ClockRow);
        // Only TextView cells are coloured; other children of the row are skipped.
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof TextView) ((TextView) row.getChildAt(i)).setTextColor(color);
    }


    // ---- element modes ----

    /** 1 shows the wind line, 2 the compass; the hidden one is stored as hidden. */
    public void applyWindMode(int mode) {
        String windHide = getResources().getResourceName(R.id.Wind) + "hide" + keySuffix;
        String kompasHide = getResources().getResourceName(R.id.Kompas) + "hide" + keySuffix;
        // The swap is written only when at least one of the two is not stored hidden, so an
        // element pair the user hid together stays hidden.
        if (!prefs.getBoolean(kompasHide, false) || !prefs.getBoolean(windHide, false)) {
            findViewById(R.id.Wind).setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);
            findViewById(R.id.Kompas).setVisibility(mode == 1 ? View.INVISIBLE : View.VISIBLE);
            // Mode 1 stores the compass hidden and the wind shown; any other mode, e.g. 2, the
            // reverse.
            prefs.edit().putBoolean(kompasHide, mode == 1).putBoolean(windHide, mode != 1).commit();
        }
        // toggled from the popup: the screen starts again when it closes
        if (popup != null) popup.setOnDismissListener(new RestartOnDismissListener(this));
    }

    /** Date formats 1 to 18 (as the dream's showDate); 3, 5, 7, 9 and 18 put the weekday on its own line. */
    public void applyDateMode(int mode) {
        // Mode m reads patterns[m - 1], so mode 2 is "EEEE, d MMMM" and mode 18 "EEEE,
        // yyyy-MM-dd"; modes 0 and 1 never index the array.
        String[] patterns = {null, "EEEE, d MMMM", "EEEE, d MMMM", "EEEE, MMMM d", "EEEE, MMMM d", "EEEE, d MMM ''yy",
                "EEEE, d MMM ''yy", "EEEE, MMM d ''yy", "EEEE, MMM d ''yy", "EEE, d MMM ''yy", "EEE, MMM d ''yy", "d MMMM, yyyy",
                "MMMM d, yyyy", "dd.MM.yyyy", "MM.dd.yyyy", "yyyy-MM-dd", "EEEE, yyyy-MM-dd", "EEEE, yyyy-MM-dd"};
        // Modes below 2 or above 18 fall back to the device's default date format.
        String date = mode < 2 || mode > 18 ? java.text.DateFormat.getDateInstance().format(new Date())
                : new SimpleDateFormat(patterns[mode - 1]).format(new Date());
        // Only ", " is replaced, so "Monday, March 3" in mode 3 becomes "Monday" over "March 3";
        // month names follow the device locale.
        if (mode == 3 || mode == 5 || mode == 7 || mode == 9 || mode == 18) date = date.replace(", ", "\n");
        ((TextView) findViewById(R.id.CurrentDate)).setText(date);
    }

    /**
     * Today's sunrise and sunset for the stored city (as the dream's updateSunTimes), stored as
     * chasday/minday and chasnight/minnight and shown in SunTime.
     */
    public void updateSunTime() {
        // With no located city the coordinates default to 60.93 and 76.59.
        double latitude = prefs.getFloat("citylat", 60.93f), longitude = prefs.getFloat("citylon", 76.59f);
        Calendar c = Calendar.getInstance();
        // Longitude in hours, at 15 degrees per hour.
        double day = c.get(Calendar.DAY_OF_YEAR), hourLongitude = longitude / 15;
        // Zone plus daylight offset of the device, in minutes.
        int offset = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000;
        // Approximate day of year at 6:00 and 18:00 local mean time, the starting points for rise
        // and set.
        double riseDay = day + (6 - hourLongitude) / 24, setDay = day + (18 - hourLongitude) / 24;
        // The sun's mean anomaly for that day, turned into its true longitude.
        double riseLon = sunLongitude(0.9856 * riseDay - 3.289), setLon = sunLongitude(0.9856 * setDay - 3.289);
        // Rise takes 24 minus the hour angle (the morning side) and set the angle itself;
        // subtracting the longitude hours gives universal time, which dayMinutes turns into local
        // minutes.
        int rise = dayMinutes((360.0 / 15 - hourAngle(riseLon, latitude)) + rightAscension(riseLon) - 0.06571 * riseDay - 6.622 - hourLongitude, offset);
        int set = dayMinutes(hourAngle(setLon, latitude) + rightAscension(setLon) - 0.06571 * setDay - 6.622 - hourLongitude, offset);
        // Stored as hour and minute pairs: 398 minutes becomes chasday 6 and minday 38.
        prefs.edit().putInt("chasnight", set / 60).putInt("chasday", rise / 60).putInt("minnight", set % 60).putInt("minday", rise % 60).commit();
        String text;
        try {
            SimpleDateFormat in = new SimpleDateFormat("H:m"), out = new SimpleDateFormat(use12Hour ? "hh:mm aa" : "HH:mm");
            // Parsing "H:m" and formatting again pads and converts: 398 gives "6:38", then "06:38"
            // or "06:38 AM".
            text = out.format(in.parse(rise / 60 + ":" + rise % 60)) + "/" + out.format(in.parse(set / 60 + ":" + set % 60));
            // Any suntime mode other than 1 puts the sunset on its own line.
            if (PrefHelper.getInt(PrefHelper.keyBuilder("suntimemodification"), keySuffix, prefs, 1) != 1) text = text.replace("/", "\n");
        } catch (Throwable t) {
            // A parse failure leaves the dashes in place of times.
            text = "- - : - -";
        }
        ((TextView) findViewById(R.id.SunTime)).setText(text);
    }

    /** Sun longitude in degrees, kept within [0, 360). */
    private static double sunLongitude(double m) {
        double l = m + 1.916 * Math.sin(Math.toRadians(m)) + 0.02 * Math.sin(Math.toRadians(2 * m)) + 282.634;
        // One wrap each way: a value within (-360, 720) lands in [0, 360).
        return l >= 360 ? l - 360 : l < 0 ? l + 360 : l;
    }

    /** Hours between noon and the sun's rise or set, from the sun's declination at that longitude. */
    private static double hourAngle(double sunLon, double latitude) {
        // Sine of the declination, from the sun's longitude.
        double sinDec = 0.39782 * Math.sin(Math.toRadians(sunLon));
        double cosH = (Math.cos(Math.toRadians(90.83333)) - sinDec * Math.sin(Math.toRadians(latitude)))
                / (Math.cos(Math.asin(sinDec)) * Math.cos(Math.toRadians(latitude)));
        // cosH outside [-1, 1] makes acos return NaN; otherwise degrees become hours at 15 per
        // hour.
        return Math.toDegrees(Math.acos(cosH)) / 15;
    }

    /** Right ascension in hours, in the same quadrant as the longitude. */
    private static double rightAscension(double l) {
        double ra = Math.toDegrees(Math.atan(Math.tan(Math.toRadians(l)) * 0.91764));
        // atan returns only -90 to 90 degrees, so the quadrant difference is added back. For
        // example, l = 200 gives atan about 18.5, and ra becomes about 198.5 degrees, 13.2 h.
        return (Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90 + ra) / 15;
    }

    /** Universal hours (wrapped once into a day) to local minutes of the day. */
    private static int dayMinutes(double hours, int offset) {
        // One wrap into [0, 24).
        if (hours < 0) hours += 24;
        else if (hours >= 24) hours -= 24;
        // Minutes are truncated before the offset is added: 4.63 h with offset 120 gives 240 + 37
        // + 120 = 397.
        double minutes = Math.floor(hours) * 60 + Math.floor((hours - Math.floor(hours)) * 60) + offset;
        // Exactly 1440 is kept and only larger values wrap; a negative value gains a day.
        if (minutes > 1440) minutes -= 1440;
        if (minutes < 0) minutes += 1440;
        return (int) minutes;
    }

    /** Card layout mode of a forecast card; the screen starts again when its popup closes. */
    public static void applyWeatherItemMode(FullscreenActivity activity, GridLayout grid, int mode) {
        applyGridModification(activity, grid, mode);
        if (activity.popup != null) activity.popup.setOnDismissListener(new RestartOnDismissListener(activity));
    }

    /**
     * Places a card's text around its icon (as the dream's applyWeatherLayout): 1 and 3 left or
     * right of it at the icon's height, 2 and 4 above or below it at the icon's width.
     */
    public static void applyGridModification(FullscreenActivity activity, GridLayout grid, int mode) {
        // Any grid that is not card 2 or 3 is treated as card 1.
        int card = card(grid);
        TextView text = activity.findViewById(CARD_TEXTS[card]);
        ImageView icon = activity.findViewById(CARD_IMAGES[card]);
        GridLayout.LayoutParams p = (GridLayout.LayoutParams) text.getLayoutParams();
        if (mode >= 1 && mode <= 4) {
            // Modes 1 and 3 keep row 2 and pick column 1 or 3; modes 2 and 4 keep column 2 and
            // pick row 1 or 3.
            p.columnSpec = GridLayout.spec(mode == 1 ? 1 : mode == 3 ? 3 : 2);
            p.rowSpec = GridLayout.spec(mode == 2 ? 1 : mode == 4 ? 3 : 2);
            // Odd modes copy the icon's height and even modes its width; both are 0 before the
            // icon is laid out.
            p.height = mode % 2 == 1 ? icon.getHeight() : GridLayout.LayoutParams.WRAP_CONTENT;
            p.width = mode % 2 == 1 ? GridLayout.LayoutParams.WRAP_CONTENT : icon.getWidth();
        }
        // Any other mode reapplies the text's params unchanged.
        text.setLayoutParams(p);
    }

    /**
     * Shows one element with its saved look (the keys the edit listeners write): hidden, layer,
     * transparency, place, size, colour and font.
     */
    public static void refreshView(FullscreenActivity activity, Context context, View v) {
        SharedPreferences prefs = activity.prefs;
        int o = activity.keySuffix;
        String key = context.getResources().getResourceName(v.getId());
        // A hidden element becomes INVISIBLE and keeps its room in the layout.
        v.setVisibility(prefs.getBoolean(key + "hide" + o, false) ? View.INVISIBLE : View.VISIBLE);
        // Elevation defaults to 10 and alpha to fully opaque.
        v.setElevation(prefs.getFloat(key + "elevation" + o, 10));
        v.setAlpha(prefs.getFloat(key + "alpha" + o, 1));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // An unsaved position keeps the layout's own margins.
        lp.leftMargin = prefs.getInt(key + "positionx" + o, lp.leftMargin);
        lp.topMargin = prefs.getInt(key + "positiony" + o, lp.topMargin);
        if (v instanceof ImageView || v instanceof FrameLayout) {
            // A FrameLayout element defaults to 400 by 400 px; an ImageView keeps its layout size.
            lp.width = prefs.getInt(key + "width" + o, v instanceof FrameLayout ? 400 : lp.width);
            lp.height = prefs.getInt(key + "height" + o, v instanceof FrameLayout ? 400 : lp.height);
        }
        if (v instanceof GridLayout) {
            // the card's size is its icon's size (unsaved: the icon's own, so the text beside it
            // gets the icon's height even before the first image is set)
            View icon = activity.findViewById(CARD_IMAGES[card(v)]);
            ViewGroup.LayoutParams ip = icon.getLayoutParams();
            ip.width = prefs.getInt(key + "width" + o, ip.width);
            ip.height = prefs.getInt(key + "height" + o, ip.height);
            icon.setLayoutParams(ip);
        }
        v.setLayoutParams(lp);
        TextView t = activity.colourView(v);
        // The table's size key holds the hour digit's px size, and resizeTable gets its difference
        // from the minutes' size: stored 150 with minutes at 120 passes 30.
        if (v instanceof TableLayout) {
            activity.setTableColor(prefs.getInt(key + "color" + o, activity.getTableColor()));
            activity.resizeTable(true, prefs.getFloat(key + "size" + o, activity.getTableSize("hour")) - activity.getTableSize("min"));
            // Clock font from "clockfont" plus suffix, else the bundled bold face, applied to
            // every cell of the row.
            Typeface clockFont = activity.font("clockfont", "fonts/PrinoDor_NightDock_Bold.ttf");
            TableRow row = activity.findViewById(R.id.ClockRow);
            for (int i = 0; i < row.getChildCount(); i++) ((TextView) row.getChildAt(i)).setTypeface(clockFont);
        } else if (t != null) {
            t.setTextColor(prefs.getInt(key + "color" + o, t.getCurrentTextColor()));
            // A FrameLayout's text defaults to 50 px; other text keeps its current size. The font
            // comes from "textfont".
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, prefs.getFloat(key + "textsize" + o, v instanceof FrameLayout ? 50 : t.getTextSize()));
            t.setTypeface(activity.font("textfont", "fonts/PTSansB.ttf"));
        }
    }

    public float getTextSizeOf(View view) {
        // The view must be a TextView; any other view throws ClassCastException.
        return ((TextView) view).getTextSize();
    }

    /** The text that carries an element's colour: itself, the compass text, an hour digit, a card's text. */
    private TextView colourView(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof FrameLayout) return findViewById(R.id.KompasText);
        // The clock table is coloured through its hour digit, the same cell getTableColor reads.
        if (v instanceof TableLayout) return findViewById(R.id.DigitalHour);
        if (v instanceof GridLayout) return findViewById(CARD_TEXTS[card(v)]);
        // Views of any other type carry no colour key.
        return null;
    }

    /** 0, 1 or 2 for the three forecast cards (the first one for any other view). */
    private static int card(View grid) {
        // Weather1Lay and any unrelated view both give 0.
        return grid.getId() == R.id.Weather2Lay ? 1 : grid.getId() == R.id.Weather3Lay ? 2 : 0;
    }

    /** The font file stored under key + suffix, or the bundled one. */
    private Typeface font(String key, String asset) {
        try {
            // createFromFile throws for a path it cannot open, and the default is an asset path
            // rather than a file, so with nothing stored the bundled asset loads in the catch.
            return Typeface.createFromFile(prefs.getString(key + keySuffix, asset));
        } catch (Throwable t) {
            return Typeface.createFromAsset(getAssets(), asset);
        }
    }

    private void showCity() {
        // City mode 1 shows the name as stored; any other mode turns spaces into line breaks, or
        // into ">" when backgroundParams[1] exceeds 1.
        String city = prefs.getString("city", getString(R.string.citynotfound));
        ((TextView) findViewById(R.id.City)).setText(PrefHelper.getInt(PrefHelper.keyBuilder("citymodification"), keySuffix, prefs, 1) == 1
                ? city : city.replace(" ", backgroundParams[1] > 1 ? "\n" : ">"));
    }

    /** Alarm time, and hours and minutes when the seconds do not tick (AM/PM in the seconds cell). */
    private void updateClock() {
        String alarm = "- - : - -";
        try {
            // getNextAlarmClock is null with no alarm set, and the exception keeps the dashes.
            // "plusfive" adds 300000 ms, five minutes.
            long time = ((AlarmManager) getSystemService(ALARM_SERVICE)).getNextAlarmClock().getTriggerTime() + (prefs.getBoolean("plusfive", false) ? 300000 : 0);
            // Upper-cased, e.g. "MON 07:30".
            alarm = new SimpleDateFormat(use12Hour ? "EEE hh:mm a" : "EEE HH:mm").format(new Date(time)).toUpperCase();
        } catch (Throwable ignored) {
        }
        ((TextView) findViewById(R.id.AlarmTime)).setText(alarm);
        // With seconds on, the digits are left to the tick runnable.
        if (!prefs.getBoolean("seconds", false)) {
            Date now = new Date();
            ((TextView) findViewById(R.id.DigitalHour)).setText(new SimpleDateFormat(use12Hour ? "h" : "H").format(now));
            ((TextView) findViewById(R.id.DigitalMin)).setText(new SimpleDateFormat("mm").format(now));
            // In 12-hour mode the seconds cell carries AM or PM.
            if (use12Hour) ((TextView) findViewById(R.id.DigitalSec)).setText(new SimpleDateFormat("a").format(now));
        }
    }

    /**
     * Without systemvolume the ring and notification volume is set to "volume" when the screen
     * starts (with nightvolume only between the night and day times of the volume screen) and,
     * with nightvolume, at the minute tick where the night begins.
     */
    private void applyVolume(boolean tick) {
        // With "systemvolume" on (the default) the volume is never touched.
        if (prefs.getBoolean("systemvolume", true)) return;
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int night = prefs.getInt("volumenighthour", 22) * 60 + prefs.getInt("volumenightmin", 0);
        int day = prefs.getInt("volumedayhour", 6) * 60 + prefs.getInt("volumedaymin", 0);
        boolean nightVolume = prefs.getBoolean("nightvolume", false);
        // At start-up (tick false) it applies always without nightvolume, and with it only inside
        // night to day. On a tick it applies only at the exact night minute. With night 22:00 and
        // day 06:00, a start at 23:15 (1395) lies in the midnight-crossing window and one at 12:00
        // does not.
        if (tick ? nightVolume && now == night : !nightVolume || BatteryStartService.inWindow(now, night, day)) {
            try {
                // The same "volume" goes to ring and notification; flags 0 show no system volume
                // panel.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("volume", 5), 0);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, prefs.getInt("volume", 5), 0);
            } catch (Throwable ignored) {
            }
        }
    }

    // ---- screen state ----

    /**
     * show: the controls appear and fade out after ten seconds. Otherwise they go at once and a
     * tap on the screen brings them back a second later.
     */
    public static void updateOverlay(FullscreenActivity activity, boolean show, boolean edit) {
        FrameLayout controls = activity.findViewById(R.id.ControlsLay);
        SeekBar brightness = activity.findViewById(R.id.BrightnessBar);
        ImageView power = activity.findViewById(R.id.PowerButton);
        // Cancelling first means each show or hide restarts the fade from the beginning.
        if (activity.fadeTimer != null) activity.fadeTimer.cancel();
        if (show) {
            controls.setVisibility(View.VISIBLE);
            brightness.setVisibility(View.VISIBLE);
            power.setVisibility(View.VISIBLE);
            if (!activity.prefs.getBoolean("systemvolume", true)) activity.volumeControl.setVisibility(View.VISIBLE);
        } else {
            // The backdrop returns after 1000 ms with the edit flag passed through.
            activity.handler.postDelayed(new ShowBackdropRunnable(activity, (FrameLayout) activity.findViewById(R.id.FullscreenContent),
                    (FrameLayout) activity.findViewById(R.id.SettingsLayout), edit), 1000);
        }
        // Shown controls get 10000 and 1000 ms, hidden ones 1000 and 100 ms, passed to
        // FadeOutTimer with the same views.
        activity.fadeTimer = new FadeOutTimer(activity, show ? 10000 : 1000, show ? 1000 : 100, !show, controls, brightness, activity.volumeControl, true, power);
        activity.fadeTimer.start();
    }


    /** Full screen: system bars hidden unless statusbar is on. */
    public static void updateSystemUi(FullscreenActivity activity) {
        // "statusbar" selects one of two fixed flag sets.
        activity.getWindow().getDecorView().setSystemUiVisibility(activity.prefs.getBoolean("statusbar", false) ? 4866 : 5894);
    }

    /** Starts the screen again (in edit mode, action "Restart"). */
    public static void reloadActivity(FullscreenActivity activity) {
        // Runs the restart at once, the same path a mode popup's dismissal takes.
        new RestartOnDismissListener(activity).onDismiss();
    }

    /** After an element popup: no element selected, the copy marks kept, the layers put back. */
    public static void restoreLayout(FullscreenActivity activity, Context context) {
        activity.selectedView = null;
        // Copy marks stay outlined with selected_el2_style, so a pending copy stays visible.
        for (View marked : new View[]{activity.copySourceView, activity.copyTargetView})
            if (marked != null) marked.setBackground(context.getDrawable(R.drawable.selected_el2_style));
        TextView label = activity.findViewById(R.id.MainWeatherTemp);
        ImageView icon = activity.findViewById(R.id.MainWeatherIcon);
        GridLayout first = activity.findViewById(R.id.Weather1Lay), second = activity.findViewById(R.id.Weather2Lay), third = activity.findViewById(R.id.Weather3Lay);
        // Elevations are read now and handed to the runnable, which runs after this call returns.
        activity.handler.post(new ElevationRestoreRunnable(activity, label, (RelativeLayout) activity.findViewById(R.id.CompLay), label.getElevation(),
                icon, icon.getElevation(), first, first.getElevation(), second, second.getElevation(), third, third.getElevation()));
    }


    /**
     * A tap beside the elements in edit mode: cancels a marked copy, or else offers to show every
     * hidden element.
     */
    public static void handleEditLayerClick(FullscreenActivity activity, Context context, RelativeLayout editLayer) {
        // A pending copy is cancelled first; only with none does the unhide-all popup open.
        if (activity.copySourceView != null || activity.copyTargetView != null) {
            for (View marked : new View[]{activity.copySourceView, activity.copyTargetView})
                if (marked != null) marked.setBackground(null);
            activity.copySourceView = activity.copyTargetView = null;
            return;
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_element, null);
        // Hides the rows of colour, alpha, mode and copy controls, then the distance layout
        // itself, leaving the unhide-all button.
        hide(popupView, true, R.id.PopColorLay, R.id.PopBrightSlider, R.id.PopModeButton, R.id.PopCopyButton);
        hide(popupView, false, R.id.PopDistLay);
        popupView.findViewById(R.id.PopUnhideAllButton).setOnClickListener(new UnhideAllClickListener(activity, editLayer.getChildCount(), editLayer));
        // The edit layer counts as the selected view while this popup is open.
        activity.selectedView = editLayer;
        activity.popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        activity.popup.setOnDismissListener(new BackgroundResetDismissListener(activity));
        activity.popup.showAtLocation(editLayer, Gravity.CENTER, 0, 0);
    }

    /**
     * The popup of a tapped element. With a copy marked (a colour source from the colour popup, or
     * a target chosen with Select) it only copies colour or size onto the target.
     */
    private void showElementPopup(View v) {
        RelativeLayout compLay = findViewById(R.id.CompLay);
        View popupView = getLayoutInflater().inflate(R.layout.popup_element, null);
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a colour source marked, the tapped view is the target. Otherwise the tapped view is
        // the source and copyTargetView, set by Select, the target. Tapping the marked view
        // itself, or having neither mark, opens the normal popup.
        View source = copySourceView != null ? copySourceView : v, target = copySourceView != null ? v : copyTargetView;
        if (target != null && target != source) {
            // Both selection fields point at the target, which the copy listeners change.
            selectedView = selectedTextView = target;
            popupView.findViewById(R.id.PopCopyColorButton).setOnClickListener(new TextColorCopyListener(this, source));
            popupView.findViewById(R.id.PopCopySizeButton).setOnClickListener(new CopyViewSettingsListener(this, source));
            hide(popupView, true, R.id.PopColorLay, R.id.PopBrightSlider, R.id.PopModeButton);
            hide(popupView, false, R.id.PopDistLay, R.id.PopCopyButton, R.id.PopUnhideAllButton);
            popup.setOnDismissListener(new LayerResetDismissListener(this));
        } else {
            selectedView = v;
            hide(popupView, false, R.id.PopCopyColorButton, R.id.PopCopySizeButton);
            popupView.findViewById(R.id.PopColorLay).setOnClickListener(new ColorPickerOpener(this, v, this));
            popupView.findViewById(R.id.PopDistDownButton).setOnClickListener(new ElevationDownListener(this, v, popupView));
            popupView.findViewById(R.id.PopDistUpButton).setOnClickListener(new ElevationUpListener(this, v, popupView));
            ((TextView) popupView.findViewById(R.id.PopDistLevelText)).setText(" " + Math.round(v.getElevation()) + " ");
            popupView.findViewById(R.id.PopSizeLay).setOnClickListener(new ResizeTouchListener(this, v, (RelativeLayout.LayoutParams) v.getLayoutParams()));
            popupView.findViewById(R.id.PopHideLay).setOnClickListener(new ToggleVisibilityListener(this, v, popupView));
            SeekBar alpha = popupView.findViewById(R.id.PopBrightSlider);
            // Alpha 0 to 1 maps to slider 0 to 100: 0.35 shows 35.
            alpha.setProgress(Math.round(v.getAlpha() * 100));
            alpha.setOnSeekBarChangeListener(new AlphaSeekBarListener(this, v));
            popupView.findViewById(R.id.PopModeButton).setOnClickListener(new ModeToggleListener(this, v, popupView));
            popupView.findViewById(R.id.PopCopyButton).setOnClickListener(new SelectViewListener(this, v));
            popupView.findViewById(R.id.PopUnhideAllButton).setOnClickListener(new UnhideAllClickListener(this, compLay.getChildCount(), compLay));
            popup.setOnDismissListener(new ColorPopupDismissListener(this, popupView));
        }
        // The tapped view is highlighted in both branches, including when it is a copy target.
        v.setBackground(getDrawable(R.drawable.selected_el_style));
        // NO_GRAVITY with the raw touch point puts the popup's corner at the finger.
        popup.showAtLocation(compLay, Gravity.NO_GRAVITY, lastTouchX, lastTouchY);
    }

    /** Hides popup parts: the views, or with row their rows. */
    private static void hide(View popupView, boolean row, int... ids) {
        for (int id : ids)
            (row ? (View) popupView.findViewById(id).getParent() : popupView.findViewById(id)).setVisibility(View.GONE);
    }

    // ---- settings files: one line per preference, "type<TAB>key<TAB>value" ----

    /** Writes every preference but the licence counters to path. */
    public static boolean saveConfig(FullscreenActivity activity, String path) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> entry : activity.prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            // Licence keys, string sets and any value whose text holds a newline are skipped,
            // since each entry must fit one line.
            if (LICENCE_KEYS.contains(entry.getKey()) || value instanceof Set || String.valueOf(value).contains("\n")) continue;
            // The simple class name (Integer, Float, Long, Boolean or String) is the type field
            // applySettingsFile switches on.
            text.append(value.getClass().getSimpleName()).append('\t').append(entry.getKey()).append('\t').append(value).append('\n');
        }
        return writeFile(path, text.toString());
    }

    /** Stores every line of a settings file; a missing, empty or broken file changes nothing. */
    public boolean applySettingsFile(String path) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            int entries = 0;
            for (String line : DaydreamClass.readFile(path).split("\n")) {
                if (line.isEmpty()) continue;
                // The limit of 3 keeps tabs inside a String value. A line with fewer than three
                // fields throws, and the whole file is refused.
                String[] field = line.split("\t", 3);
                if (LICENCE_KEYS.contains(field[1])) continue;
                switch (field[0]) {
                    case "Integer":
                        editor.putInt(field[1], Integer.parseInt(field[2]));
                        break;
                    case "Float":
                        editor.putFloat(field[1], Float.parseFloat(field[2]));
                        break;
                    case "Long":
                        editor.putLong(field[1], Long.parseLong(field[2]));
                        break;
                    case "Boolean":
                        // Any Boolean text other than exactly true or false refuses the file,
                        // since parseBoolean would turn it into false.
                        if (!field[2].equals("true") && !field[2].equals("false")) return false;
                        editor.putBoolean(field[1], Boolean.parseBoolean(field[2]));
                        break;
                    case "String":
                        editor.putString(field[1], field[2]);
                        break;
                    default:
                        // An unknown type refuses the file; the editor is dropped uncommitted.
                        return false;
                }
                entries++;
            }
            // Nothing is written until every line has parsed, and the result of commit is
            // returned.
            return entries > 0 && editor.commit();
        } catch (Throwable t) {
            return false;
        }
    }


    /** 18 makes the backup under Documents/WND2_CFG, 17 loads it and starts the screen again. */
    public static void handleStorageRequest(FullscreenActivity activity, int request) {
        File backup = new File(Environment.getExternalStorageDirectory(), "Documents/WND2_CFG/WND2_backup.cfg");
        if (request == 18) {
            // The result of mkdirs is ignored; if the write then fails, no toast appears.
            backup.getParentFile().mkdirs();
            if (saveConfig(activity, backup.getPath()))
                showToast(activity, activity.getDrawable(R.drawable.info_sign), activity.getString(R.string.configsavedtext), 1);
        } else if (request == 17 && activity.applySettingsFile(backup.getPath())) {
            // A loaded backup restarts with set 0, the current look.
            activity.restartWithSet(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as after a cancelled request, passes this loop, so the checks below
        // test the length.
        for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
        // 122 load and 123 backup go on; after 105 (save, file choice) the button is pressed again
        if (grantResults.length > 0 && (requestCode == 122 || requestCode == 123)) handleStorageRequest(this, requestCode == 122 ? 17 : 18);
        // 124: the location the update button asked for
        if (grantResults.length > 0 && requestCode == 124) updateLocation(true);
    }

    /** The file picked in the chooser (19) is applied, and the screen starts again with it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 19 with a positive result and data goes on.
        if (requestCode != 19 || resultCode != RESULT_OK || data == null) return;
        // The picked content is copied into a cache file because applySettingsFile takes a path.
        File chosen = new File(getCacheDir(), "chosen.cfg");
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(chosen)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end; the > 0 test also stops on a zero-length read.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Throwable t) {
            return;
        }
        if (applySettingsFile(chosen.getPath())) restartWithSet(0);
    }

    /**
     * The look as it is now, to return to from a set: the standard look under the stored values,
     * so that look keys a set adds and the current look lacks (layout defaults) go back to those.
     */
    private void keepCurrentSet() {
        // The current preferences are written, then the file is rewritten with the standard set
        // first. When it is loaded, later lines override earlier ones in the same editor, so only
        // keys absent from the current preferences keep standard values.
        if (saveConfig(this, getFilesDir() + "/current_set")) {
            try {
                writeFile(getFilesDir() + "/current_set", DaydreamClass.readFile(getFilesDir() + "/standart_set" + keySuffix)
                        + DaydreamClass.readFile(getFilesDir() + "/current_set"));
            } catch (Throwable ignored) {
            }
        }
    }

    private void restartWithSet(int set) {
        Intent intent = new Intent(getApplicationContext(), FullscreenActivity.class);
        // NEW_TASK with CLEAR_TASK ends the current task, so a fresh instance reads the new
        // preferences.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(SETS_ACTION);
        // The set number, 0 for the current look, that onCreate reads to tick its box and skip a
        // new snapshot.
        intent.putExtra("set", set);
        getApplicationContext().startActivity(intent);
        overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
    }

    private static boolean writeFile(String path, String text) {
        // FileWriter replaces the file; any failure returns false.
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(text);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // ---- location and weather ----

    /**
     * Asks every enabled provider for the location. The first fix is turned into a place name,
     * stored as the city, and (with updateWeather) the weather follows; after a minute the request
     * ends anyway.
     */
    public void updateLocation(final boolean updateWeather) {
        // Without fine location the request goes out with code 124, and the permission callback
        // then calls updateLocation(true) whatever was asked here.
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 124);
            return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Each call replaces locationListener, so onDestroy can remove only the latest one.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // removeUpdates drops the listener from every provider, so the first fix from any
                // of them ends the request.
                locationManager.removeUpdates(this);
                // a fix where no place is found is named by its coordinates
                String name = String.format(Locale.US, "%.4f, %.4f", location.getLatitude(), location.getLongitude());
                try {
                    // Geocoder runs on the main thread here; an empty result or no service throws,
                    // and the coordinate name stays.
                    Address address = new Geocoder(FullscreenActivity.this).getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0);
                    // The locality, or the feature name when there is none.
                    name = address.getLocality() != null ? address.getLocality() : address.getFeatureName();
                } catch (Throwable ignored) {
                }
                // These coordinates are what updateSunTime reads.
                prefs.edit().putString("city", name).putFloat("citylat", (float) location.getLatitude()).putFloat("citylon", (float) location.getLongitude()).commit();
                showCity();
                showToast(FullscreenActivity.this, getDrawable(R.drawable.info_sign), getString(R.string.citysetto) + " " + name, Toast.LENGTH_SHORT);
                if (updateWeather) new UpdateTask().execute("update");
            }
        };
        // getProviders(true) lists only enabled providers; with none, nothing is requested and
        // only the stop runnable runs.
        for (String provider : locationManager.getProviders(true))
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        // 60000 ms: the request is stopped after a minute.
        handler.postDelayed(new StopLocationUpdatesRunnable(new ActivityRef(this)), 60000);
    }

    public static Uri getRawUri(Context context, int rawId) {
        return DaydreamClass.resourceUri(context, rawId);
    }

    /** Drawable id by name (0 when there is none). */
    private int drawable(String name) {
        // getIdentifier gives 0 for an unknown name, and setImageResource(0) then shows no image.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /** Shows a weather view unless it is stored as hidden. */
    private void fadeIn(View v) {
        // Fades in with alphaweather only when not stored hidden, so a hidden element stays
        // invisible after each update.
        if (!prefs.getBoolean(getResources().getResourceName(v.getId()) + "hide" + keySuffix, false)) {
            v.setVisibility(View.VISIBLE);
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alphaweather));
        }
    }

    /** "+" before a value that is neither negative nor zero. */
    private static String signed(String value, boolean plus) {
        // "5" becomes "+5", while "-3" and "0" stay; with plus false any value stays.
        return plus && !value.startsWith("-") && !value.startsWith("0") ? "+" + value : value;
    }

    /**
     * Downloads the weather ("update") or reads the saved files (any other argument, e.g. ""),
     * through the dream's shared fetch, and shows it as the dream does.
     */
    public class UpdateTask extends AsyncTask<String, Void, String[]> {
        /**
         * One-slot array that fetchWeather fills in the background; onPostExecute reads status[0].
         */
        public final String[] status = new String[1];
        public AnimationDrawable animation;

        @Override
        public void onPreExecute() {
            // A re-show skips the spinner, and animation stays null.
            if (refreshRequired) return;
            animation = new AnimationDrawable();
            // Three 500 ms frames with 1 s cross-fades, looping on the main icon until
            // onPostExecute stops it.
            for (int id : new int[]{R.drawable.upd_1, R.drawable.upd_2, R.drawable.upd_3}) animation.addFrame(getDrawable(id), 500);
            animation.setEnterFadeDuration(1000);
            animation.setExitFadeDuration(1000);
            ImageView icon = findViewById(R.id.MainWeatherIcon);
            icon.setImageDrawable(animation);
            icon.setVisibility(View.VISIBLE);
            animation.start();
        }

        @Override
        public String[] doInBackground(String... args) {
            // Runs off the main thread; the first argument picks download or saved files.
            return DaydreamClass.fetchWeather(getApplicationContext(), args[0], use12Hour, backgroundParams, status);
        }

        @Override
        public void onPostExecute(String[] r) {
            if (animation != null) animation.stop();
            refreshRequired = false;
            ImageView icon = findViewById(R.id.MainWeatherIcon);
            // "OK" shows everything, "NotOK" all but the forecast cards, anything else nothing
            if (!status[0].equals("OK") && !status[0].equals("NotOK")) {
                // On failure the icon that onPreExecute showed is hidden again.
                icon.setVisibility(View.INVISIBLE);
                return;
            }
            // "icons" picks set 2 or 1; the main icon uses set 2 whenever backgroundParams[1] is
            // above 2.
            String ext = prefs.getBoolean("icons", false) ? "2" : "1";
            icon.setImageResource(drawable("w" + r[1] + "_" + (backgroundParams[1] > 2 ? "2" : ext)));
            // data older than an hour: the time of the last update is drawn on the icon
            File file = new File(getFilesDir(), "temp_pogoda");
            // r[17] is a millisecond time, "0" for none. When it is older than 3600000 ms (one
            // hour) and temp_pogoda exists, the update time is drawn on the icon; only a
            // BitmapDrawable can be copied.
            if (!r[17].equals("0") && System.currentTimeMillis() - Long.valueOf(r[17]) > 3600000 && file.exists() && icon.getDrawable() instanceof BitmapDrawable) {
                // The copy is mutable because a Canvas needs a mutable bitmap.
                Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(16);
                paint.setShadowLayer(3, 0, 0, Color.BLACK);
                String[] lines = {getString(R.string.lastudatetext), new SimpleDateFormat(use12Hour ? "hh:mm a" : "HH:mm").format(file.lastModified()),
                        new SimpleDateFormat("EEEE").format(file.lastModified())};
                // Three lines at y = 16, 32 and 48 px, matching the 16 px text size.
                for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 0, (i + 1) * 16, paint);
                icon.setImageBitmap(bitmap);
            }
            ((TextView) findViewById(R.id.MainWeatherDescription)).setText(
                    PrefHelper.getInt(PrefHelper.keyBuilder("mainweathermodification"), keySuffix, prefs, 1) == 1 ? r[0] : r[0].replace(" ", "\n"));
            // The plus sign is used only in metric degrees with "plusweather".
            boolean imperial = prefs.getBoolean("gradus", false), plus = !imperial && prefs.getBoolean("plusweather", true);
            ((TextView) findViewById(R.id.MainWeatherTemp)).setText(signed(Math.round(Float.parseFloat(r[2])) + (backgroundParams[1] > 1 ? "\u00A9" : "\u00B0"), plus));
            ((TextView) findViewById(R.id.FeelsLikeTemp)).setText(signed(Math.round(Float.parseFloat(r[3])) + "\u00B0", plus));
            ((TextView) findViewById(R.id.Humidity)).setText(getString(R.string.tag_humidity) + " " + r[5] + "%");
            float pressure = Float.parseFloat(r[4]);
            // 1013 becomes 760 without "press", 15 with "press" and "psi", and 1013 with "press"
            // alone.
            String pressureText = !prefs.getBoolean("press", false) ? Math.round(pressure * 0.7500638f) + getString(R.string.pressumofff)
                    : prefs.getBoolean("psi", false) ? Math.round(pressure * 0.014503774f) + getString(R.string.presspsi)
                    : Math.round(pressure) + getString(R.string.presssumon);
            ((TextView) findViewById(R.id.Pressure)).setText(getString(R.string.pressure) + " " + pressureText);
            boolean mph = prefs.getBoolean("metrics", false), kmh = prefs.getBoolean("kmeters", false);
            float speed = Float.parseFloat(r[6]);
            // r[6] is scaled when the unit prefs disagree: 10 becomes 22.32 with mph in metric and
            // 4.47 in imperial without mph.
            if (!imperial && mph) speed = speed * 3.6f * 0.62f;
            if (imperial && !mph) speed = speed * 1.609f / 3.6f;
            // kmh without mph multiplies by 3.6 once more: 5 gives 18.
            String wind = String.valueOf(kmh && !mph ? Math.round(speed * 3.6) : Math.round(speed));
            String windText = getString(R.string.tag_wind) + getString(R.string.noalarmtext);
            // With backgroundParams[1] above 1 the wind line keeps only the tag and the
            // noalarmtext string.
            if (!(backgroundParams[1] > 1)) {
                String direction = "N";
                try {
                    // Eight 45-degree sectors with north again at index 8, so 350 degrees (7.78
                    // rounds to 8) is north and 100 degrees (2.22 rounds to 2) is east. An index
                    // outside the array or an unparsable r[7] keeps "N".
                    direction = getString(new int[]{R.string.north, R.string.northeast, R.string.east, R.string.southeast, R.string.south,
                            R.string.southwest, R.string.west, R.string.northwest, R.string.north}[Math.round(Float.parseFloat(r[7]) % 360.0F / 45.0F)]);
                } catch (Throwable ignored) {
                }
                windText = getString(R.string.tag_wind) + " " + wind + getString(mph ? R.string.milesmeters1 : kmh ? R.string.milesmeters2 : R.string.milesmeters) + " (" + direction + ")";
            }
            ((TextView) findViewById(R.id.Wind)).setText(windText);
            ((TextView) findViewById(R.id.KompasText)).setText(wind);
            ((ImageView) findViewById(R.id.KompasMain)).setImageResource(drawable(getResources().getConfiguration().locale.getLanguage().equals("ru") ? "kompas_ru" : "kompas_en"));
            // The same sector again; kompas_0 to kompas_7 are used, and 8 or anything out of range
            // becomes 0.
            int sector = Math.round(Float.parseFloat(r[7]) % 360.0F / 45.0F);
            ((ImageView) findViewById(R.id.KompasValue)).setImageResource(drawable("kompas_" + (sector >= 0 && sector < 8 ? sector : 0)));
            // Forecast cards and the max/min line only with "OK".
            if (status[0].equals("OK")) {
                for (int n = 0; n < 3; n++) {
                    GridLayout grid = findViewById(CARDS[n]);
                    // Per-card mode key: resource name, "modification", then the suffix.
                    int mode = PrefHelper.getInt(PrefHelper.appendKey(grid, getResources(), new StringBuilder(), "modification"), keySuffix, prefs, 1);
                    ((ImageView) findViewById(CARD_IMAGES[n])).setImageResource(drawable("w" + r[14 + n] + "_" + ext));
                    applyGridModification(FullscreenActivity.this, grid, mode);
                    ((TextView) findViewById(CARD_TEXTS[n])).setText(r[8 + n] + (mode == 1 || mode == 3 ? "\n" : "  ") + r[11 + n] + "\u00B0");
                    fadeIn(findViewById(CARD_TEXTS[n]));
                    fadeIn(findViewById(CARD_IMAGES[n]));
                }
                ((TextView) findViewById(R.id.MaxMinTemp)).setText(r[18] + "\u00B0/" + r[19] + "\u00B0");
                fadeIn(findViewById(R.id.MaxMinTemp));
            }
            // The main weather views fade in last, each still subject to its hide key.
            for (int id : new int[]{R.id.MainWeatherDescription, R.id.FeelsLikeTemp, R.id.MainWeatherTemp, R.id.Wind, R.id.Humidity,
                    R.id.Pressure, R.id.MainWeatherIcon, R.id.Kompas})
                fadeIn(findViewById(id));
        }
    }

    /** Shows the weather again from the saved files (execute("")). */
    public class WeatherTask extends UpdateTask {
    }
}
