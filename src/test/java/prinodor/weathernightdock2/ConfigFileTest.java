/*
 * Robolectric tests of the main screen's settings features: saving a settings file and loading it
 * back through the content picker, switching settings sets with the contrast box, backup and
 * restore behind storage permission requests, and refusal of missing or malformed files. Each test
 * writes a date colour into the activity's preferences under DATE plus the activity's keySuffix,
 * then clicks a button or checkbox. It then reads the restart intent the activity queued on the
 * application and starts a new activity from it to see which colour the date view shows. restart()
 * drains the whole started-activity queue, so each call also discards starts queued by earlier
 * steps.
 */
package prinodor.weathernightdock2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings sets and settings files of the main screen (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileTest {
    /**
     * The two storage permissions; every result array passed to onRequestPermissionsResult below
     * has one entry per element, in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Key prefix for the date colour; appending the activity's keySuffix gives the key of the set
     * that activity is showing.
     */
    private static final String DATE = "prinodor.weathernightdock2.pro:id/CurrentDatecolor";
    private Application app;

    @Before
    public void setUp() {
        // Robolectric builds a fresh application for each test, so the reference is taken again in
        // every test.
        app = RuntimeEnvironment.getApplication();
    }

    private FullscreenActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and prefs
        // exist when the test touches them.
        return Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
    }

    private void setColour(FullscreenActivity a, int colour) {
        // commit() writes synchronously, so an activity started right afterwards already reads the
        // new value.
        a.prefs.edit().putInt(DATE + a.keySuffix, colour).commit();
    }

    private int shownColour(FullscreenActivity a) {
        // The colour the date view shows, which reflects the preferences the activity loaded when
        // it started.
        return ((TextView) a.findViewById(R.id.CurrentDate)).getCurrentTextColor();
    }

    /** The restart of the main screen asked for last, or null. */
    private Intent restart() {
        // Pulls every queued start off the application and keeps the last one aimed at
        // FullscreenActivity, skipping starts of other components; the queue is empty afterwards.
        Intent next = shadowOf(app).getNextStartedActivity(), last = null;
        for (; next != null; next = shadowOf(app).getNextStartedActivity())
            if (next.getComponent() != null && FullscreenActivity.class.getName().equals(next.getComponent().getClassName())) last = next;
        return last;
    }

    private void pick(FullscreenActivity a, Uri file) {
        a.findViewById(R.id.LoadFileButton).performClick();
        // The chooser wraps the ACTION_GET_CONTENT intent in EXTRA_INTENT, so the test unwraps it
        // to check the action; 19 is the request code the result is delivered under.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(19, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the chooser as if the user had picked the given file.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
    }

    @Test
    public void savedFileLoadedThroughThePickerRestoresTheColour() {
        // Storage is granted up front, so the save button writes without first asking for
        // permission.
        shadowOf(app).grantPermissions(STORAGE);
        FullscreenActivity a = start(new Intent());
        setColour(a, Color.RED);
        a.findViewById(R.id.SaveConfigButton).performClick();
        // Exactly one file in Documents/WND2_CFG shows that one save made one file.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Documents/WND2_CFG").listFiles();
        assertEquals(1, saved.length);
        setColour(a, Color.GREEN);
        // Green is written after the save, and the queue is drained, so the restart read after the
        // pick can only come from loading the file.
        restart();

        pick(a, Uri.fromFile(saved[0]));
        Intent again = restart();
        // Loading asks for a restart with the import action and set 0, and that screen must show
        // the red from the file, not the later green.
        assertEquals("prinodor.weathernightdock2.ImportExportSettings", again.getAction());
        assertEquals(0, again.getIntExtra("set", -1));
        assertEquals(Color.RED, shownColour(start(again)));
    }

    @Test
    public void contrastSetAndBack() {
        FullscreenActivity a = start(new Intent());
        setColour(a, Color.RED); // a change made on this screen, after its start
        // Clears the queue so the next restart() sees only the start caused by the checkbox.
        restart();
        ((CheckBox) a.findViewById(R.id.ContrastSetBox)).setChecked(true);
        // Checking the box asks for a restart in set 2.
        Intent contrast = restart();
        assertEquals(2, contrast.getIntExtra("set", -1));
        FullscreenActivity b = start(contrast);
        // The contrast set shows the date in white, not the red written under the first set's key
        // suffix.
        assertEquals(Color.WHITE, shownColour(b));
        CheckBox box = b.findViewById(R.id.ContrastSetBox);
        assertTrue(box.isChecked());
        box.setChecked(false);
        Intent back = restart();
        // Unchecking asks for set 0 again, where the red written earlier is still stored.
        assertEquals(0, back.getIntExtra("set", -1));
        assertEquals(Color.RED, shownColour(start(back)));
    }

    @Test
    public void backupAndRestoreGoOnOnlyAfterGrantedRequests() {
        FullscreenActivity a = start(new Intent());
        File backup = new File(Environment.getExternalStorageDirectory(), "Documents/WND2_CFG/WND2_backup.cfg");
        // One result per entry in STORAGE, matching the order of the permissions array.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        setColour(a, Color.RED);
        a.findViewById(R.id.BackupButton).performClick();
        // Without the permission the backup button only requests it, under code 123.
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(123, STORAGE, denied);
        // A denied result must leave no backup file.
        assertFalse(backup.exists());
        shadowOf(app).grantPermissions(STORAGE);
        // Permissions are granted in the shadow before the granted result arrives, the same order
        // the system uses.
        a.onRequestPermissionsResult(123, STORAGE, granted);
        assertTrue(backup.exists());

        setColour(a, Color.GREEN);
        restart();
        // Storage is denied again so that Restore must ask, this time under code 122.
        shadowOf(app).denyPermissions(STORAGE);
        a.findViewById(R.id.RestoreButton).performClick();
        assertEquals(122, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(122, STORAGE, denied);
        // After the denied result no restart is queued.
        assertNull(restart());
        shadowOf(app).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(122, STORAGE, granted);
        // The granted result restores the backup and restarts; the new screen shows the red saved
        // before green was written.
        assertEquals(Color.RED, shownColour(start(restart())));
    }

    @Test
    public void missingOrBrokenFileIsRefusedWithoutRestart() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        FullscreenActivity a = start(new Intent());
        setColour(a, Color.RED);
        restart();
        a.findViewById(R.id.RestoreButton).performClick(); // no backup made yet
        // The load button is then offered a path that does not exist.
        pick(a, Uri.fromFile(new File(app.getFilesDir(), "none.cfg")));
        File broken = new File(app.getFilesDir(), "broken.cfg");
        try (FileWriter w = new FileWriter(broken)) {
            // One valid tab-separated line setting the date to green, followed by a line that is
            // not a setting.
            w.write("Integer\t" + DATE + a.keySuffix + "\t" + Color.GREEN + "\nno settings line\n");
        }
        pick(a, Uri.fromFile(broken));
        assertNull(restart());
        // The stored colour is still red, so not even the valid first line of the broken file was
        // applied.
        assertEquals(Color.RED, a.prefs.getInt(DATE + a.keySuffix, 0));
    }
}
