// Stand-in for the support library's preference page, written from SettingsActivity, on the
// platform's PreferenceFragment: onCreatePreferences(Bundle, String) builds the page when it is
// created, setPreferencesFromResource(xmlId, rootKey) adds the preferences of an XML file,
// findPreference(key) finds one. A click on a preference that names a fragment goes to
// onPreferenceStartFragment of getCallbackFragment() or, failing that, of the activity.
package androidx.preference;

import android.os.Bundle;
import android.preference.PreferenceScreen;

import androidx.fragment.app.Fragment;

public abstract class PreferenceFragmentCompat extends Fragment {

    public interface OnPreferenceStartFragmentCallback {
        boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref);
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /** The fragment asked first for preference clicks. */
    public Fragment getCallbackFragment() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePreferences(savedInstanceState, null);
    }

    /** Adds the XML's preferences. */
    public void setPreferencesFromResource(int xmlId, String rootKey) {
        addPreferencesFromResource(xmlId);
    }

    /** The preference with that key, or null (the platform's findPreference takes a CharSequence). */
    public Preference findPreference(String key) {
        android.preference.Preference found = super.findPreference(key);
        return found == null ? null : new Preference(found);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, android.preference.Preference pref) {
        if (pref.getFragment() != null) {
            if (getCallbackFragment() instanceof OnPreferenceStartFragmentCallback
                    && ((OnPreferenceStartFragmentCallback) getCallbackFragment()).onPreferenceStartFragment(this, new Preference(pref))) {
                return true;
            }
            if (getActivity() instanceof OnPreferenceStartFragmentCallback
                    && ((OnPreferenceStartFragmentCallback) getActivity()).onPreferenceStartFragment(this, new Preference(pref))) {
                return true;
            }
        }
        return super.onPreferenceTreeClick(screen, pref);
    }
}
