// Stand-in for the support library's Fragment, written from SettingsActivity, whose fragments are
// all preference pages (b.m.f_2): it is the platform's PreferenceFragment, with e(Bundle) for the
// arguments and a(Fragment, int) for the target fragment.
package androidx.fragment.app;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class Fragment extends PreferenceFragment {

    public void e(Bundle args) {
        setArguments(args);
    }

    public void a(Fragment target, int requestCode) {
        setTargetFragment(target, requestCode);
    }
}
