// Stand-in for the support library's preference page, written from SettingsActivity, on the
// platform's PreferenceFragment: a(Bundle, String) builds the page when it is created, a(xmlId,
// rootKey) adds the preferences of an XML file, a(key) finds one, Y.c() gives the shared
// preferences. A click on a preference that names a fragment goes to a(f_2, Preference) of F() or,
// failing that, of the activity.
package b.m;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

public abstract class f_2 extends Fragment {

    public j_2 Y;

    public interface e_2 {
        boolean a(f_2 caller, Preference pref);
    }

    /** The page's preference manager. */
    public static class j_2 {
        public final PreferenceManager manager;

        public j_2(PreferenceManager manager) {
            this.manager = manager;
        }

        public SharedPreferences c() {
            return manager.getSharedPreferences();
        }
    }

    public abstract void a(Bundle savedInstanceState, String rootKey);

    /** The fragment asked first for preference clicks. */
    public Fragment F() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Y = new j_2(getPreferenceManager());
        a(savedInstanceState, null);
    }

    /** Adds the XML's preferences. */
    public void a(int xmlId, String rootKey) {
        addPreferencesFromResource(xmlId);
    }

    /** The preference with that key, or null. */
    public Preference a(String key) {
        android.preference.Preference found = findPreference(key);
        return found == null ? null : new Preference(found);
    }

    public String a(int stringId) {
        return getString(stringId);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, android.preference.Preference pref) {
        if (pref.getFragment() != null) {
            if (F() instanceof e_2 && ((e_2) F()).a(this, new Preference(pref))) {
                return true;
            }
            if (getActivity() instanceof e_2 && ((e_2) getActivity()).a(this, new Preference(pref))) {
                return true;
            }
        }
        return super.onPreferenceTreeClick(screen, pref);
    }
}
