// Stand-in for the support library's Fragment, written from SettingsActivity, whose fragments are
// all preference pages (PreferenceFragmentCompat): it is the platform's PreferenceFragment.
package androidx.fragment.app;

import android.preference.PreferenceFragment;

public class Fragment extends PreferenceFragment {
}
