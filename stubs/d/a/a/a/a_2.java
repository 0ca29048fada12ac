// Stand-in for an outside helper that writes an int preference (SlideshowActivity, TimerActivity):
// the same write as app.util.PrefHelper.saveIntPref.
package d.a.a.a;

import android.content.SharedPreferences;

import app.util.PrefHelper;

public class a_2 {
    public static void a(SharedPreferences prefs, String key, int value) {
        PrefHelper.saveIntPref(prefs, key, value);
    }
}
