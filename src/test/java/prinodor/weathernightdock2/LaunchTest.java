/*
 * Robolectric tests of the launcher path: the launcher activity is built from a MAIN/LAUNCHER
 * intent, and the main looper is advanced two seconds so its licence answer and delayed hand-off
 * run. The tests then inspect shared preferences, the keyguard, the started intent and any dialog.
 * Both tests use the application's default preferences, so the gate's counter is read back from
 * there. The first test follows the started intent into the main screen and checks the clock text
 * and the per-orientation values the screen stores.
 */
package prinodor.weathernightdock2;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the launcher's licence gate, then the main screen. The licence stand-in always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Serves as the context for intents and as the source of the shadowed list of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the activities read, so a value put here before tapIcon is what
     * the gate sees.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Taps the icon: the launcher activity with a MAIN intent, then the licence answer and the 1 s delay. */
    private WeatherServer tapIcon() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WeatherServer.class);
        ActivityController<WeatherServer> gate = Robolectric.buildActivity(WeatherServer.class, main).setup();
        // Two seconds of looper time covers the one-second delay, so the delayed start of the main
        // screen has already run when the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return gate.get();
    }

    @Test
    public void firstStartLocksDeviceAndShowsMainScreenWithCurrentTime() {
        WeatherServer gate = tapIcon();
        // With no stored value the default 0 is read, so a count of 1 means one refusal was
        // recorded in this run.
        assertEquals("a refusal within the grace count is counted", 1, prefs.getInt("colors", 0));
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        // getNextStartedActivity pops the oldest recorded start, so this is the first activity the
        // gate launched.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // The before and after times bracket the screen's setup, so the check holds even across a
        // minute boundary; for example, 9:59 before and 10:00 after both match.
        Date before = new Date();
        FullscreenActivity main = Robolectric.buildActivity(FullscreenActivity.class, next).setup().get();
        Date after = new Date();
        String hm = ((TextView) main.findViewById(R.id.DigitalHour)).getText() + ":" + ((TextView) main.findViewById(R.id.DigitalMin)).getText();
        // The pattern follows the platform's 12/24-hour setting and has no leading zero on the
        // hour, as the hour view is expected to show it.
        SimpleDateFormat f = new SimpleDateFormat(DateFormat.is24HourFormat(app) ? "H:mm" : "h:mm");
        assertTrue(hm, hm.equals(f.format(before)) || hm.equals(f.format(after)));
        // what the dream and the signature checks read from the main screen's start
        int o = app.getResources().getConfiguration().orientation;
        // Keys carry the orientation constant as a suffix, for example "firsrun1" in portrait; the
        // default of 1 means that reading 0 proves the value was written.
        assertEquals(0, prefs.getInt("firsrun" + o, 1));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, prefs.getInt("swidth" + o, 0));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, prefs.getInt("sheight" + o, 0));
        assertEquals(1, prefs.getInt("LAUNCHES", 0));
    }

    @Test
    public void refusalAfterGraceCountShowsNoLicenceDialog() {
        // A stored count of 3 is past the grace count, so this refusal takes the dialog path
        // instead of opening the main screen.
        prefs.edit().putInt("colors", 3).commit();
        WeatherServer gate = tapIcon();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.nolicensetitle), shadowOf(dialog).getTitle().toString());
        assertNull("the main screen is not opened", shadowOf(app).getNextStartedActivity());
        assertFalse(gate.isFinishing());
        int colors = prefs.getInt("colors", 0);
        // The gate draws a new count rather than setting a fixed one, so only its range, 1 to 4,
        // is checked.
        assertTrue("grace count drawn again: " + colors, colors >= 1 && colors <= 4);
    }
}
