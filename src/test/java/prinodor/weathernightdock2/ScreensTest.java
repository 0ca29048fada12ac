/*
 * Robolectric tests for three settings sub-screens (the slideshow folder picker, the start/stop
 * timer and the volume screen) and for their back buttons. A nested content provider registered
 * under the authority "media" serves a fixed image table, so the folder list has known buckets and
 * counts. The permission flow is driven by calling onRequestPermissionsResult directly with
 * request code 105, and the relaunch intent it starts is opened as a second activity. Each
 * screen's choices are read back from the application's default preferences.
 */
package prinodor.weathernightdock2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The slideshow, schedule and volume screens (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The two storage permissions the slideshow asks for, in the order given back to
     * onRequestPermissionsResult.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The media store: image rows of two buckets, sorted by bucket name; selection "bucket_id=X". */
    public static class Media extends ContentProvider {
        /**
         * Columns are _id, bucket_id and bucket_display_name; bucket 100 has 2 rows and 200 has 3,
         * which the list shows as "(2 images)" and "(3 images)".
         */
        static final Object[][] ROWS = {{1, "100", "Camera"}, {2, "100", "Camera"}, {3, "200", "Trips"}, {4, "200", "Trips"}, {5, "200", "Trips"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "bucket_id", "bucket_display_name"});
            // Everything after the first '=' is taken as the bucket id, so "bucket_id=200" gives
            // "200"; with no selection every row is returned. The sort argument is ignored because
            // ROWS is already ordered by name.
            String bucket = selection == null ? null : selection.substring(selection.indexOf('=') + 1);
            // equals compares strings, so the bucket id must match the text in ROWS exactly.
            for (Object[] row : ROWS) if (bucket == null || bucket.equals(row[1])) c.addRow(row);
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds and fully starts an activity; with a null intent Robolectric supplies a default one.
     */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Both permissions granted, matching STORAGE position by position.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Test
    public void slideshowListsFoldersAndStoresTheChoiceAfterThePermission() {
        // Registers Media under the authority "media", so queries on media store URIs reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        SlideshowActivity a = open(SlideshowActivity.class, null);
        ListView list = a.findViewById(R.id.DirsList);
        // Two buckets give two rows; each row is a map read by the keys "city" and "coordinates".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Camera", ((Map<?, ?>) list.getAdapter().getItem(0)).get("city"));
        assertEquals("(2 images)", ((Map<?, ?>) list.getAdapter().getItem(0)).get("coordinates"));
        assertEquals("(3 images)", ((Map<?, ?>) list.getAdapter().getItem(1)).get("coordinates"));
        // The list stays disabled until the slideshow is turned on with permission.
        assertFalse(list.isEnabled());

        // Ticking the box asks for permission first, and nothing is stored until the answer
        // arrives.
        a.findViewById(R.id.useSlideChb).performClick();
        assertEquals(105, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(prefs.contains("slideshow"));
        // No system dialog runs under Robolectric, so the test grants the permissions on the
        // shadow and delivers the result itself.
        shadowOf(app).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(105, STORAGE, GRANTED);
        assertTrue(prefs.getBoolean("slideshow", false));
        // After a grant the screen starts itself again with action "Permission"; that intent opens
        // the second instance, whose list is enabled.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals("Permission", relaunch.getAction());

        SlideshowActivity b = open(SlideshowActivity.class, relaunch);
        list = b.findViewById(R.id.DirsList);
        assertTrue(list.isEnabled());
        SeekBar period = b.findViewById(R.id.SlidePeriod);
        period.setProgress(0);
        // setProgress sends no touch events, so the stop-tracking callback, where the period is
        // stored, is called directly.
        shadowOf(period).getOnSeekBarChangeListener().onStopTrackingTouch(period);
        assertEquals(1, prefs.getInt("slideperiod", -1)); // 0 is not kept
        // Clicking row 1 stores bucket 200 and its name, then opens settings with the same
        // "Permission" action.
        list.performItemClick(null, 1, 1);
        assertEquals("200", prefs.getString("slideshowid", ""));
        assertEquals("Trips", prefs.getString("slideshowdir", ""));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("Permission", settings.getAction());
    }

    @Test
    public void slideshowStaysOffWhenThePermissionIsRefused() {
        Robolectric.setupContentProvider(Media.class, "media");
        SlideshowActivity a = open(SlideshowActivity.class, null);
        CheckBox use = a.findViewById(R.id.useSlideChb);
        use.performClick();
        assertEquals(105, shadowOf(a).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED; the box is unticked again and false is stored.
        a.onRequestPermissionsResult(105, STORAGE, new int[] {-1, -1});
        assertFalse(use.isChecked());
        assertFalse(prefs.getBoolean("slideshow", true));
        assertFalse(a.findViewById(R.id.DirsList).isEnabled());
        assertNotEquals("Permission", shadowOf(app).getNextStartedActivity().getAction()); // no relaunch
    }

    @Test
    public void timerStoresTheScheduleShownInTheSettingsSummary() {
        TimerActivity t = open(TimerActivity.class, null);
        // Ticking the box stores "1" as a string under "timetostart", and each picker change
        // writes its hour or minute right away.
        t.findViewById(R.id.chb).performClick();
        TimePicker start = t.findViewById(R.id.tp1);
        TimePicker stop = t.findViewById(R.id.tp2);
        start.setHour(21);
        start.setMinute(15);
        stop.setHour(6);
        stop.setMinute(45);
        assertEquals("1", prefs.getString("timetostart", ""));
        assertEquals(21, prefs.getInt("chasstart", 0));
        assertEquals(15, prefs.getInt("minstart", 0));
        assertEquals(6, prefs.getInt("chasstop", 0));
        assertEquals(45, prefs.getInt("minstop", 0));

        SettingsActivity s = open(SettingsActivity.class, null);
        // The summary is built from the stored times in 12-hour form, so 21:15 shows as 09:15 PM.
        assertEquals("09:15 PM - 06:45 AM", ((PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.settings))
                .findPreference("timetostart").getSummary());
    }

    @Test
    public void volumeStoresChoicesSetsStreamsPlaysChimeAndRestoresStreams() {
        // The media player shadow is given a 1000 ms duration with no preparation delay for the
        // chime URI, so the player can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, FullscreenActivity.getRawUri(app, R.raw.chimes)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // Ring 5 and notification 4 are the values the screen must put back when it pauses.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
        ActivityController<VolumeActivity> c = Robolectric.buildActivity(VolumeActivity.class).setup();
        VolumeActivity v = c.get();
        SeekBar slider = v.findViewById(R.id.VolumeSeekBar);
        // With system volume still on, a pause and resume leaves the slider disabled and writes no
        // "volume" key.
        c.pause().resume(); // the system volume stays locked and the stored volume untouched
        assertFalse(slider.isEnabled());
        assertFalse(prefs.contains("volume"));

        // Unticking system volume stores false; the night check and the two pickers store their
        // keys at once, with tps setting the night hour and tpe the day minute.
        v.findViewById(R.id.SystemVolumeCheck).performClick();
        assertFalse(prefs.getBoolean("systemvolume", true));
        v.findViewById(R.id.NightVolumeCheck).performClick();
        assertTrue(prefs.getBoolean("nightvolume", false));
        ((TimePicker) v.findViewById(R.id.tps)).setHour(23);
        ((TimePicker) v.findViewById(R.id.tpe)).setMinute(30);
        assertEquals(23, prefs.getInt("volumenighthour", 0));
        assertEquals(30, prefs.getInt("volumedaymin", 0));

        // Moving the slider stores the volume and applies it to ring and notification; releasing
        // it plays the chime.
        slider.setProgress(2);
        assertEquals(2, prefs.getInt("volume", 0));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(v.mediaPlayer).getState());

        // Back finishes the screen, and the pause that follows restores ring to 5 and notification
        // to 4.
        v.findViewById(R.id.backSettings2).performClick();
        assertTrue(v.isFinishing());
        c.pause();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void backButtonAndSystemBackLeaveEachScreen() {
        Robolectric.setupContentProvider(Media.class, "media");
        // Screens and their back-button ids are paired by index.
        Class<?>[] screens = {SlideshowActivity.class, TimerActivity.class, VolumeActivity.class};
        int[] buttons = {R.id.backSettings5, R.id.backSettings6, R.id.backSettings2};
        for (int i = 0; i < screens.length; i++) {
            // Each screen is opened twice, once left by its own button and once by onBackPressed.
            Activity byButton = open(screens[i].asSubclass(Activity.class), null);
            byButton.findViewById(buttons[i]).performClick();
            assertTrue(screens[i].getSimpleName(), byButton.isFinishing());
            Activity bySystem = open(screens[i].asSubclass(Activity.class), null);
            bySystem.onBackPressed();
            assertTrue(screens[i].getSimpleName(), bySystem.isFinishing());
        }
    }
}
