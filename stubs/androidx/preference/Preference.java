// Stand-in for the support library's Preference, written from SettingsActivity: a handle on one of
// the platform preferences a page shows.
package androidx.preference;

import android.os.Bundle;

public class Preference {
    public final android.preference.Preference shown;

    public Preference(android.preference.Preference shown) {
        this.shown = shown;
    }

    /** The name of the fragment the preference opens. */
    public String getFragment() {
        return shown.getFragment();
    }

    /** The extras, made empty on first use. */
    public Bundle getExtras() {
        return shown.getExtras();
    }

    public void setSummary(CharSequence summary) {
        shown.setSummary(summary);
    }

    /** Also tells the preferences that depend on this one whether to be disabled. */
    public void setEnabled(boolean enabled) {
        shown.setEnabled(enabled);
    }
}
