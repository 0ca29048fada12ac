/*
 * Robolectric tests of the dream as the system starts it through AppStart.startDream: what it
 * shows at start, and what its minute-tick receiver does for burn-in protection, the hourly chime,
 * the slideshow and weather updates. Each test sets preferences first, starts the main screen
 * once, then starts the dream and calls tick() to hand ACTION_TIME_TICK straight to the dream's
 * receiver. atMinute sets the minute the tick sees by replacing the default time zone, and
 * restoreZone puts the original zone back after each test. Battery state arrives as sticky
 * broadcasts, and idle advances the main looper so posted and delayed work runs.
 */
package prinodor.weathernightdock2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the dream as the system runs it, and its minute tick. "Now" for the tick's minute rules
 * is set by a default time zone whose offset puts the wall clock at the wanted minute.
 */
@RunWith(RobolectricTestRunner.class)
public class DreamTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Captured when the test instance is built, before any test changes the default zone, so
     * restoreZone can bring it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The wall clock now shows the given minute of the hour (2 s past it). */
    private static void atMinute(int minute) {
        // Milliseconds past the full UTC hour, since Date.getTime counts from the UTC epoch.
        long inHour = new Date().getTime() % 3_600_000L;
        // The offset moves local time to the wanted minute plus 2 s. For example, 37 min 30 s into
        // the UTC hour and minute 10 give 600 000 + 2 000 − 2 250 000 = −1 648 000 ms, so local
        // time reads hh:10:02 and stays in that minute for almost a minute.
        TimeZone.setDefault(new SimpleTimeZone((int) (minute * 60_000L + 2_000L - inHour), "test"));
    }

    /** The main screen has run once (it clears firsrun), then the system starts the dream. */
    private static DaydreamClass mainScreenThenDream() throws Exception {
        // Only the side effect of this run matters; the activity itself is not kept.
        Robolectric.buildActivity(FullscreenActivity.class).setup();
        return AppStart.startDream();
    }

    private static void tick(DaydreamClass dream) {
        // Calls the receiver directly rather than broadcasting, so the tick runs at once against
        // the minute set by atMinute.
        dream.minuteReceiver.onReceive(dream, new Intent(Intent.ACTION_TIME_TICK));
    }

    private void battery(int level, int status) {
        // Sticky, so a receiver registered later still gets the latest state; scale 100 makes the
        // level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        // Delivers the queued broadcast so the battery view is updated before the test reads it.
        idle(Duration.ZERO);
    }

    private static void idle(Duration d) {
        // Advances the paused main looper by d and runs the tasks that fall due, including delayed
        // animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static String text(DaydreamClass dream, int id) {
        return ((TextView) dream.findViewById(id)).getText().toString();
    }

    /** A media folder (bucket "7") in the media store, holding PNG images of the given widths in this order. */
    private void mediaFolder(int... widths) throws Exception {
        // Each image is inserted into the media store, its DATA path is read back, and a real PNG
        // is written there so the app can decode it. Each width is different, so the width tells
        // the slides apart.
        for (int i = 0; i < widths.length; i++) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "slide" + i + ".png");
            image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, "7");
            image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, i);
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (Cursor row = app.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                row.moveToFirst();
                File file = new File(row.getString(0));
                file.getParentFile().mkdirs();
                ImageIO.write(new BufferedImage(widths[i], 10, BufferedImage.TYPE_INT_RGB), "png", file);
            }
        }
        // Turns the slideshow on for bucket 7 with slideperiod 1, the setting under which the
        // tests see a new image on the next tick.
        prefs.edit().putBoolean("slideshow", true).putString("slideshowid", "7").putInt("slideperiod", 1).commit();
    }

    private static int wallpaperWidth(DaydreamClass dream) {
        return ((BitmapDrawable) ((ImageView) dream.findViewById(R.id.BackgroundImage)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void dreamShowsClockDateAlarmSunTimesAndBattery() throws Exception {
        // With the clock 2 s into minute 10, the dream's start and the new Date() used for the
        // expected texts fall in the same minute.
        atMinute(10);
        // Weather is off so no download runs; plusfive and blinkbattery are on for the alarm and
        // battery checks.
        prefs.edit().putString("city", "Oslo").putFloat("citylat", 59.91f).putFloat("citylon", 10.75f)
                .putBoolean("weather", false).putBoolean("plusfive", true).putBoolean("blinkbattery", true).commit();
        // An alarm one hour ahead, registered with the AlarmManager below as the next alarm clock.
        long alarm = new Date().getTime() + 3_600_000L;
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setAlarmClock(new AlarmManager.AlarmClockInfo(alarm, null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));
        DaydreamClass dream = mainScreenThenDream();
        // The dream's window context is an Activity; it is not finishing, because the main screen
        // has run.
        assertFalse("the main screen has run once", ((Activity) dream.getWindow().getContext()).isFinishing());
        battery(30, BatteryManager.BATTERY_STATUS_CHARGING);

        // The expected texts follow the device's 12/24-hour setting.
        boolean h12 = !DateFormat.is24HourFormat(app);
        Date now = new Date();
        assertEquals(new SimpleDateFormat(h12 ? "h" : "H").format(now), text(dream, R.id.DigitalHour));
        assertEquals(new SimpleDateFormat("mm").format(now), text(dream, R.id.DigitalMin));
        assertEquals(java.text.DateFormat.getDateInstance().format(now), text(dream, R.id.CurrentDate));
        // With plusfive on, the alarm line shows the alarm time plus 300 000 ms (five minutes),
        // upper-cased.
        assertEquals(new SimpleDateFormat(h12 ? "EEE hh:mm a" : "EEE HH:mm").format(new Date(alarm + 300_000L)).toUpperCase(),
                text(dream, R.id.AlarmTime));
        // Sunrise and sunset depend on the date, so only the HH:MM/HH:MM shape, with optional
        // AM/PM, is checked.
        assertTrue(text(dream, R.id.SunTime), text(dream, R.id.SunTime).matches("\\d\\d:\\d\\d( [AP]M)?/\\d\\d:\\d\\d( [AP]M)?"));
        assertEquals("Oslo", text(dream, R.id.City));
        TextView bat = dream.findViewById(R.id.Battery);
        assertEquals("30%", bat.getText().toString());
        // At 30 % and charging, the battery text is #FFD500 and carries a blink animation.
        assertEquals(Color.parseColor("#FFD500"), bat.getCurrentTextColor());
        assertNotNull("charging blink", bat.getAnimation());
    }

    @Test
    public void burnMinuteRunsEachEffectThenRestoresAndBringsBatteryBack() throws Exception {
        prefs.edit().putInt("burninterval", 1).commit(); // every minute is a burn-in minute
        DaydreamClass dream = mainScreenThenDream();
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The burn-in steps animate the clock layout and the wallpaper, so a new Animation object
        // on either shows that a step ran.
        View clock = dream.findViewById(R.id.ClockLay), wallpaper = dream.findViewById(R.id.BackgroundImage);
        for (int effect = 1; effect <= 3; effect++) {
            prefs.edit().putInt("burneffect", effect).commit();
            Animation before = clock.getAnimation();
            tick(dream);
            // A new clock animation means the effect for this pass started.
            assertNotSame("effect " + effect + " runs", before, clock.getAnimation());
            Animation effectAnim = wallpaper.getAnimation();
            battery(60 + effect, BatteryManager.BATTERY_STATUS_DISCHARGING);
            // The level sent during the effect is not shown. The view keeps the previous level: 50
            // % on the first pass, then 50 + effect − 1 from the previous pass's reset.
            assertEquals("battery receiver paused", (49 + effect) + "%", text(dream, R.id.Battery));
            idle(Duration.ofSeconds(21));
            // 21 s into the effect, the wallpaper carries a new animation, the restore step.
            assertNotSame("restore step " + effect, effectAnim, wallpaper.getAnimation());
            idle(Duration.ofSeconds(20));
            // 20 s later the receiver is registered again, and the sticky broadcast hands it the
            // level sent during the effect, 60 + effect.
            assertEquals("finish step " + effect + " re-registers", (60 + effect) + "%", text(dream, R.id.Battery));
            // Resets the shown level so the next pass can tell a paused receiver from a live one.
            battery(50 + effect, BatteryManager.BATTERY_STATUS_DISCHARGING);
        }
    }

    @Test
    public void hourlyChimePlaysAtMinuteZero() throws Exception {
        // Minute 0 of the hour, when the chime rule applies.
        atMinute(0);
        prefs.edit().putBoolean("hourgong", true).commit();
        Uri chime = DaydreamClass.resourceUri(app, R.raw.chimes);
        // ShadowMediaPlayer plays only sources it knows; registering the chime with a 3000 ms
        // duration and no preparation delay lets the player reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chime), new ShadowMediaPlayer.MediaInfo(3000, 0));
        DaydreamClass dream = mainScreenThenDream();
        tick(dream);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(dream.mediaPlayer).getState());
        assertEquals(DataSource.toDataSource(app, chime), shadowOf(dream.mediaPlayer).getDataSource());
    }

    @Test
    public void slideshowShowsNextImageOfChosenFolder() throws Exception {
        mediaFolder(40, 20);
        prefs.edit().putInt("burninterval", 61).commit(); // no burn-in minute
        DaydreamClass dream = mainScreenThenDream();
        // The slide at start is the 40 px image; one tick moves to the 20 px one.
        assertEquals("first image at start", 40, wallpaperWidth(dream));
        tick(dream);
        assertEquals("next image on the minute", 20, wallpaperWidth(dream));
        assertEquals(2, prefs.getInt("sposition", 0));
    }

    @Test
    public void beforeMainAppRanDreamWarnsAndEnds() throws Exception {
        // No main-screen run comes first, so the dream takes its first-run path.
        DaydreamClass dream = AppStart.startDream();
        // The toast uses a custom view, and its message is in the child with id text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(app.getString(R.string.mainappfirst), toast.getText().toString());
        assertTrue(((Activity) dream.getWindow().getContext()).isFinishing());
    }

    /** Burn-in minute, weather update period (from the start minute) and slideshow skip in the burn minute. */
    @Test
    public void minuteTickRules() throws Exception {
        // A local HTTP weather server on a free port (0); finally stops it even if an assertion
        // fails.
        HttpServer server = weather.WeatherStubServer.start(0);
        try {
            // AsyncTasks run on the calling thread, so each download completes inside the call
            // that starts it.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            mediaFolder(40, 20);
            prefs.edit().putString("weatherserver", weather.WeatherStubServer.baseUrl(server))
                    .putString("city", "Oslo").putFloat("citylat", 59.91f).putFloat("citylon", 10.75f)
                    .putInt("updateperiod", 15).putInt("burninterval", 30).commit();
            // The dream starts at minute 10, with update period 15 and burn interval 30.
            atMinute(10);
            DaydreamClass dream = mainScreenThenDream();
            // One second lets the download results posted to the main thread be applied.
            idle(Duration.ofSeconds(1));
            assertTrue("weather loaded at start", dream.extendedForecastShown);
            View clock = dream.findViewById(R.id.ClockLay);

            // An update replaces animationDrawable, so its identity shows whether one ran.
            Object update = dream.animationDrawable;
            // Only the minute counts, not the order, so 26 can be ticked before 25; 26 is off the
            // period, while 25 is 15 after the start minute.
            atMinute(26);
            tick(dream);
            assertSame("no update off the period", update, dream.animationDrawable);
            atMinute(25);
            tick(dream);
            assertNotSame("update 15 min after the start minute", update, dream.animationDrawable);
            idle(Duration.ofSeconds(1));

            ImageView wallpaper = dream.findViewById(R.id.BackgroundImage);
            Object slide = wallpaper.getDrawable();
            Animation clockAnim = clock.getAnimation();
            atMinute(28);
            tick(dream);
            assertSame("28 is no burn-in minute", clockAnim, clock.getAnimation());
            // The assignment inside the assertion makes the new drawable the reference for the
            // minute-29 check.
            assertNotSame("slide changes", slide, slide = wallpaper.getDrawable());
            // With interval 30, minute 29 is the burn-in minute, and the slide is held during it.
            atMinute(29);
            tick(dream);
            assertNotSame("burn-in one minute before the interval's end", clockAnim, clock.getAnimation());
            assertSame("no slide in the burn-in minute", slide, wallpaper.getDrawable());
            prefs.edit().putInt("burneffect", 0).commit();
            clockAnim = clock.getAnimation();
            // Same minute 29 again, but burneffect 0 leaves the clock animation untouched.
            tick(dream);
            assertSame("burneffect 0 is off", clockAnim, clock.getAnimation());
        } finally {
            server.stop(0);
        }
    }
}
