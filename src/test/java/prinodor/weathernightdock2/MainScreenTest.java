/*
 * Robolectric tests that seed default preferences, build the main clock activity, then drive its
 * views, the main looper's clock, broadcasts, and the shadows for sensors, audio, toasts and the
 * package manager. Time is advanced with idleFor, so the activity's scheduled ticks and fade-outs
 * run on demand. The night-volume test also reads the wall clock, because the night window is set
 * around the current minute. The keys seeded by start are the stored state each screen begins
 * with.
 */
package prinodor.weathernightdock2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main clock screen: the clock, the tap-to-show control panel and each of its controls. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores the given prefs (Boolean or Integer values), then starts the main screen. */
    private FullscreenActivity start(Object... keyValues) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Arguments alternate key and value, so an odd count fails on keyValues[i + 1]; any value
        // that is not a Boolean is cast to Integer.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Boolean) editor.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
            else editor.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
        }
        // commit writes synchronously, so the activity built next reads the seeded values when it
        // is created.
        editor.commit();
        // setup takes the activity through create, start and resume and makes it visible, so the
        // returned screen is fully shown.
        return Robolectric.buildActivity(FullscreenActivity.class).setup().get();
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs every posted runnable
     * that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static float brightness(FullscreenActivity a) {
        // A value from 0 to 1 is the window's own brightness; -1 means the window follows the
        // system setting.
        return a.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void clockTicksEverySecondAndDotBlinks() {
        FullscreenActivity a = start("seconds", true, "blinkclockdot", true);
        TextView seconds = a.findViewById(R.id.DigitalSec), minutes = a.findViewById(R.id.DigitalMin);
        View dot = a.findViewById(R.id.DigitalDot);
        // The seconds view shows a dot and two digits, for example ".07".
        assertTrue(seconds.getText().toString().matches("\\.\\d\\d"));
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // each tick writes the time again and schedules the next one
        for (int tick = 0; tick < 2; tick++) {
            // Clearing both views first proves that the text seen after each idle was written by a
            // tick and not left over from before.
            seconds.setText("");
            minutes.setText("");
            idle(1000);
            assertTrue(seconds.getText().toString().matches("\\.\\d\\d"));
            assertTrue(minutes.getText().toString().matches("\\d\\d"));
        }
        // After two ticks the dot is visible and has an animation, so blinking starts with the
        // ticks.
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(dot.getAnimation() != null);
    }

    @Test
    public void tapShowsControlsAndTheyFadeOut() {
        FullscreenActivity a = start();
        View frame = a.findViewById(R.id.FullscreenContent), controls = a.findViewById(R.id.ControlsLay);
        View quickBar = a.findViewById(R.id.BrightnessBar), power = a.findViewById(R.id.PowerButton);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, power.getVisibility());
        frame.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, quickBar.getVisibility());
        assertEquals(View.VISIBLE, power.getVisibility());
        // the volume slider belongs to the system by default
        assertEquals(View.INVISIBLE, a.findViewById(R.id.VolumeBar).getVisibility());
        // The controls are still up after 9 s and gone after 11 s, so the fade ends between 9 and
        // 11 s after the tap.
        idle(9000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, quickBar.getVisibility());
        assertEquals(View.INVISIBLE, power.getVisibility());
        // a long press hides them at once; a tap works again a second later
        frame.performClick();
        frame.performLongClick();
        idle(200);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertFalse(frame.performClick());
        idle(1000);
        frame.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void brightnessSlidersSetTheWindowWithAFloor() {
        // Stored brightness is a percentage; 5 is raised to the 0.01 floor, while 40 gives 0.4.
        assertEquals(0.01f, brightness(start("screenbright", 5)), 1e-6);
        FullscreenActivity a = start("screenbright", 40);
        assertEquals(0.4f, brightness(a), 1e-6);
        SeekBar quick = a.findViewById(R.id.BrightnessBar), manual = a.findViewById(R.id.ScreenBrightnessBar);
        quick.setProgress(55);
        assertEquals(0.55f, brightness(a), 1e-6);
        // Progress 9 gives 0.01 and 10 gives 0.1, so progress below 10 falls to the 0.01 floor.
        quick.setProgress(9);
        assertEquals(0.01f, brightness(a), 1e-6);
        quick.setProgress(10);
        assertEquals(0.1f, brightness(a), 1e-6);
        manual.setProgress(70);
        assertEquals(0.7f, brightness(a), 1e-6);
        // The manual slider's value is kept under "screenbright".
        assertEquals(70, a.prefs.getInt("screenbright", 0));
        // system brightness: the window follows the system, the sliders are off
        a.findViewById(R.id.SystemBrightnessBox).performClick();
        assertEquals(-1f, brightness(a), 1e-6);
        assertFalse(manual.isEnabled());
        a.findViewById(R.id.SystemBrightnessBox).performClick();
        assertEquals(0.7f, brightness(a), 1e-6);
    }

    @Test
    public void lightSensorDrivesBrightnessAndSmartDim() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Robolectric has no light sensor unless one is added before the activity looks for it.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowSensors.addSensor(light);
        FullscreenActivity a = start("brightscale", 50);
        CheckBox sensorBox = a.findViewById(R.id.LightSensorBox), dimBox = a.findViewById(R.id.SmartDimBox);
        // With the sensor box off, no listener is registered and smart dim is disabled.
        assertFalse(shadowSensors.hasListener(a.sensorListener));
        assertFalse(dimBox.isEnabled());
        sensorBox.performClick();
        assertTrue(shadowSensors.hasListener(a.sensorListener, light));
        assertFalse(a.findViewById(R.id.ScreenBrightnessBar).isEnabled());
        // 100 lux at the middle scale is full brightness
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{60}).setTimestamp(1).build());
        // At scale 50, a reading of 60 gives 0.6.
        assertEquals(0.6f, brightness(a), 1e-6);
        dimBox.performClick();
        // With smart dim on, 1 lux drops the window to the 0.01 floor and brings the dim layer up
        // to alpha 0.5.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{1}).setTimestamp(2).build());
        assertEquals(0.01f, brightness(a), 1e-6);
        assertEquals(0.5f, a.findViewById(R.id.DimLay).getAlpha(), 1e-6);
        // Turning the sensor off unregisters the listener and clears the dim layer back to alpha
        // 0.
        sensorBox.performClick();
        assertFalse(shadowSensors.hasListener(a.sensorListener));
        assertEquals(0f, a.findViewById(R.id.DimLay).getAlpha(), 1e-6);
    }

    /** The minute of the day, once at least five seconds of it are left for the test's steps. */
    private static int minuteOfDay() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) >= 55) Thread.sleep(100);
        Calendar now = Calendar.getInstance();
        // For example, 21:07 gives 21 * 60 + 7 = 1267.
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /**
     * Sends the per-minute broadcast and idles 100 ms so the activity's receiver has run before
     * the assertions.
     */
    private void minuteTick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(100);
    }

    @Test
    public void volumeSliderSetsTheStreamsAndOutlastsTheMinuteTick() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring starts at 6, so the next assertion proves the stored volume of 2 was applied at
        // start.
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        FullscreenActivity a = start("systemvolume", false, "volume", 2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        // the slider appears with the controls and sets the streams; the next minute tick keeps them
        a.findViewById(R.id.FullscreenContent).performClick();
        SeekBar volume = a.findViewById(R.id.VolumeBar);
        assertEquals(View.VISIBLE, volume.getVisibility());
        // Slider progress 1 followed by a minute tick leaves music, ring and notification at 1, so
        // the tick does not put back the earlier value of 2.
        volume.setProgress(1);
        minuteTick();
        for (int stream : new int[]{AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION})
            assertEquals(1, audio.getStreamVolume(stream));
    }

    @Test
    public void nightVolumeIsSetByAStartInTheNightAndByTheTickWhereItBegins() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The minute is read once and every window below is built from it.
        int minute = minuteOfDay();
        // night from in an hour to in two hours: a start by day leaves the streams
        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        // For minute 1267 (21:07), night begins at 22:07 and day at 23:07, so the start falls in
        // the day and ring stays at 6.
        FullscreenActivity a = start("systemvolume", false, "nightvolume", true, "volume", 2,
                "volumenighthour", (minute + 60) / 60 % 24, "volumenightmin", minute % 60,
                "volumedayhour", (minute + 120) / 60 % 24, "volumedaymin", minute % 60);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
        // a night that begins at this minute: its tick sets ring and notification
        a.prefs.edit().putInt("volumenighthour", minute / 60).putInt("volumedayhour", (minute + 60) / 60 % 24).commit();
        minuteTick();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        // a ring changed in the night is kept by the next tick, a minute after the night began
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Adding 1439 moves one minute back, modulo a day: 1267 + 1439 = 2706, and 2706 / 60 % 24
        // = 21 with 2706 % 60 = 6, giving 21:06. Now lies inside the night but past its first
        // minute, so the tick keeps ring 5.
        a.prefs.edit().putInt("volumenighthour", (minute + 1439) / 60 % 24).putInt("volumenightmin", (minute + 1439) % 60).commit();
        minuteTick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // a start inside the night sets it
        start();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void burnIntervalStaysWithinTwoAndSixtyOne() {
        // From 3, three minus taps stop at 2 and seventy plus taps stop at 61, so the interval is
        // held within 2 to 61, and the clamped value is what is stored.
        FullscreenActivity a = start("burninterval", 3);
        TextView interval = a.findViewById(R.id.BurnIntervalText);
        assertEquals("3", interval.getText().toString());
        for (int i = 0; i < 3; i++) a.findViewById(R.id.BurnMinusButton).performClick();
        assertEquals("2", interval.getText().toString());
        assertEquals(2, a.prefs.getInt("burninterval", 0));
        for (int i = 0; i < 70; i++) a.findViewById(R.id.BurnPlusButton).performClick();
        assertEquals("61", interval.getText().toString());
        assertEquals(61, a.prefs.getInt("burninterval", 0));
    }

    @Test
    public void alarmButtonOpensTheAlarmListOrWarns() {
        FullscreenActivity a = start();
        // With no app resolving ACTION_SHOW_ALARMS, the button shows a warning toast and starts
        // nothing.
        a.findViewById(R.id.AlarmButton).performClick();
        assertTrue(ShadowToast.showedCustomToast(a.getString(R.string.noalarmmessagewarinng), R.id.text));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Any activity that resolves ACTION_SHOW_ALARMS is enough for the button to start that
        // intent.
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "com.example.clock";
        clock.activityInfo.name = "com.example.clock.Alarms";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS), clock);
        a.findViewById(R.id.AlarmButton).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsButtonOpensSettingsAndPowerCloses() {
        FullscreenActivity a = start();
        // Settings starts SettingsActivity, and the power button finishes the main screen.
        a.findViewById(R.id.SettingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.PowerButton).performClick();
        assertTrue(a.isFinishing());
    }
}
