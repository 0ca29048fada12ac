/*
 * Drives SettingsActivity under Robolectric: each test seeds the default SharedPreferences, opens
 * the activity, moves between preference pages by tapping list rows, and checks summaries, back
 * navigation and the activities or services a tap starts. pref and click both idle the main looper
 * before touching the fragment, so a page swap queued by a tap or back press has landed first.
 * started() consumes one launch from the application's queue per call, so tests read launches one
 * at a time. The last test checks BatteryStartService reacting to a power-connected broadcast
 * inside a start window set through the same preferences.
 */
package prinodor.weathernightdock2;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ui.PowerManagerIntents;
import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SettingsActivity's pages, summaries and switches, and BatteryStartService (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared with the activity under test: values written here are what the pages read on open,
     * and what assertions read back after a toggle.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs the activity through its whole start-up with an Intent carrying the given action; null
     * gives the plain start, and "Permission" gives the start whose back press relaunches the main
     * screen.
     */
    static SettingsActivity open(String action) {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(action)).setup().get();
    }

    /** The shown page's preference with that key, or null. */
    static Preference pref(Activity a, String key) {
        // Idling first lets a fragment transaction queued by the previous tap or back press
        // commit, otherwise the lookup would still see the old page.
        shadowOf(Looper.getMainLooper()).idle();
        // R.id.settings holds the one page now shown, so a key from another page returns null; the
        // tests use that to tell which page is open.
        return ((PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.settings)).findPreference(key);
    }

    /** Taps the row of that preference in the shown page's list. */
    static void click(Activity a, String key) {
        // Called only for its idle step, so the list reflects the page now shown before its rows
        // are scanned.
        pref(a, key);
        ListView list = a.getFragmentManager().findFragmentById(R.id.settings).getView().findViewById(android.R.id.list);
        // Rows are matched by preference key rather than by position, so reordering a page's
        // preferences does not break the tests.
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // Goes through the list's item-click listener, the path a real tap takes, with the
                // index passed as both position and id.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row holds the key, for example when the wrong page is open.
        fail("no row " + key);
    }

    /**
     * Each call removes one launch and returns null once none are left, so two calls in a row
     * never return the same intent.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pagesOpenAndBackReturnsToGeneralThenLeaves() {
        // timetostart "1" together with the four hour and minute keys stores a start window;
        // slideshowdir feeds the additional page's slideshow summary.
        prefs.edit().putString("city", "Oslo").putString("timetostart", "1").putInt("chasstart", 22)
                .putInt("minstart", 5).putInt("chasstop", 7).putInt("minstop", 30)
                .putBoolean("slideshow", true).putString("slideshowdir", "Trips").commit();
        SettingsActivity a = open(null);
        assertEquals("Oslo", pref(a, "city").getSummary());
        // Start 22:05 and stop 07:30 are shown in 12-hour form with a dash between them.
        assertEquals("10:05 PM - 07:30 AM", pref(a, "timetostart").getSummary());
        assertTrue(pref(a, "alwaysgps").isEnabled());

        click(a, "weatherpage");
        assertNotNull(pref(a, "updateperiod"));
        // Back from a sub-page returns to the general page instead of leaving; the backSettings
        // button below does the same.
        a.onBackPressed();
        assertNotNull(pref(a, "city"));
        click(a, "decorpage");
        assertNotNull(pref(a, "burneffect"));
        a.findViewById(R.id.backSettings).performClick();
        assertNotNull(pref(a, "city"));
        click(a, "additpage");
        assertEquals("Folder: Trips", pref(a, "slideshowpref").getSummary());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertNotNull(pref(a, "weatherpage"));
        // Only a back press on the general page itself finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newUserSummariesAndEntriesOpenTheirScreens() {
        SettingsActivity a = open(null);
        assertEquals(app.getString(R.string.geoprefsummary), pref(a, "city").getSummary());
        // With no window saved, the schedule summary is the alwaystext string.
        assertEquals(app.getString(R.string.alwaystext), pref(a, "timetostart").getSummary());
        assertFalse(pref(a, "alwaysgps").isEnabled());
        click(a, "city");
        assertEquals(GeoActivity.class.getName(), started().getComponent().getClassName());
        click(a, "timetostart");
        assertEquals(TimerActivity.class.getName(), started().getComponent().getClassName());
        // The city and schedule taps start activities while the general page stays shown;
        // slideshowpref and volumepref sit on the additional page, so it is opened first.
        click(a, "additpage");
        click(a, "slideshowpref");
        assertEquals(SlideshowActivity.class.getName(), started().getComponent().getClassName());
        click(a, "volumepref");
        assertEquals(VolumeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void afterPermissionStartBackReopensMainScreen() {
        // After the "Permission" start, back relaunches FullscreenActivity as the root of a fresh
        // task (NEW_TASK plus CLEAR_TASK) instead of only finishing.
        SettingsActivity a = open("Permission");
        a.onBackPressed();
        Intent main = started();
        assertEquals(FullscreenActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        // The on-screen back button takes the same route.
        a.findViewById(R.id.backSettings).performClick();
        assertEquals(FullscreenActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void hourgongOnPlaysTheChimeOnce() {
        // Registers the chime resource's URI with the shadow player as a 1000 ms clip with no
        // preparation delay, so playback can start and then complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, SettingsActivity.resourceToUri(app, R.raw.chimes)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        SettingsActivity a = open(null);
        click(a, "additpage");
        click(a, "hourgong");
        assertTrue(prefs.getBoolean("hourgong", false));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mediaPlayer).getState());
        // Two seconds of looper time pass the 1000 ms length, moving the player to
        // PLAYBACK_COMPLETED.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(a.mediaPlayer).getState());
        // Switching it off does not play again: the state stays completed rather than returning to
        // STARTED.
        click(a, "hourgong");
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(a.mediaPlayer).getState());
    }

    @Test
    public void lockdeviceAsksForDeviceAdminOrOpensTheList() {
        SettingsActivity a = open(null);
        click(a, "additpage");
        click(a, "lockdevice"); // on: asks for the device admin
        // The admin request is started for a result, so it sits in the activity's own result queue
        // rather than the one started() reads.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(new ComponentName(app, LockDeviceAdminReceiver.class),
                ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        click(a, "lockdevice"); // off: the system's device admin list
        // Turning it off opens that system settings screen by class name instead of asking again.
        assertEquals("com.android.settings.DeviceAdminSettings", started().getComponent().getClassName());
    }

    @Test
    public void onpowerOpensPowerScreensAndStartsTheServiceOffStopsIt() {
        ResolveInfo vendor = new ResolveInfo();
        vendor.activityInfo = new ActivityInfo();
        vendor.activityInfo.packageName = "com.samsung.android.lool";
        vendor.activityInfo.name = "com.samsung.android.sm.ui.battery.BatteryActivity";
        // Makes the eleventh power-manager intent resolve to an activity, so the package manager
        // reports it and a tap can open it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(PowerManagerIntents.INTENTS[10], vendor);
        SettingsActivity a = open(null);
        click(a, "additpage");
        click(a, "onpower");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started().getAction()); // the latest
        // The next launch out of the queue is the registered power screen, and after it nothing is
        // left.
        assertEquals(PowerManagerIntents.INTENTS[10].getComponent(), started().getComponent());
        assertNull(started());
        assertEquals(BatteryStartService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        while (shadowOf(app).getNextStoppedService() != null) ; // the page's first default write stops it too
        // The stopped-service queue was drained just above, so this stop can only come from
        // switching onpower off.
        click(a, "onpower");
        assertEquals(BatteryStartService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void powerConnectedStartsTheLauncherWithinTheStartWindow() {
        Calendar c = Calendar.getInstance();
        // Minutes since midnight, 0 to 1439; the windows below wrap with % 1440.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // Window from one hour ahead to two hours ahead, so the current time lies outside it; for
        // example now 23:30 (1410) gives 30 to 90, and nothing starts.
        window((now + 60) % 1440, (now + 120) % 1440);
        Robolectric.setupService(BatteryStartService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started());
        // Adding 1380 is going back 60, so the window runs from an hour ago to an hour ahead and
        // may span midnight; now 00:20 (20) gives 1400 to 80.
        window((now + 1380) % 1440, (now + 60) % 1440);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WeatherServer.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Splits minutes since midnight into the hour and minute keys, e.g. 1400 becomes 23 and 20;
     * timetostart "1" selects the scheduled window.
     */
    void window(int start, int stop) {
        prefs.edit().putString("timetostart", "1").putInt("chasstart", start / 60).putInt("minstart", start % 60)
                .putInt("chasstop", stop / 60).putInt("minstop", stop % 60).commit();
    }
}
