// Stand-in for the support library's Preference, written from SettingsActivity: a handle on one of
// the platform preferences a page shows. o_2 is its fragment name and q_2 its enabled state as read
// when the handle was made; after changing q_2, g() puts it on the shown preference.
package androidx.preference;

import android.os.Bundle;

public class Preference {
    public final android.preference.Preference shown;
    public String o_2;
    public boolean q_2;

    public Preference(android.preference.Preference shown) {
        this.shown = shown;
        this.o_2 = shown.getFragment();
        this.q_2 = shown.isEnabled();
    }

    /** The extras, made empty on first use. */
    public Bundle a() {
        return shown.getExtras();
    }

    /** Sets the summary. */
    public void a(CharSequence summary) {
        shown.setSummary(summary);
    }

    /** Tells the preferences that depend on this one whether to be disabled. */
    public void b(boolean disableDependents) {
        shown.notifyDependencyChange(disableDependents);
    }

    /** Whether the dependents should be disabled: when this one is disabled or says so. */
    public boolean l() {
        return !q_2 || shown.shouldDisableDependents();
    }

    /** Shows the changed state. */
    public void g() {
        shown.setEnabled(q_2);
    }
}
