// Stand-in for the support library's activity base (the AppCompat-like activity the settings,
// slideshow, schedule and volume screens extend), written from those callers. It runs on the
// platform's own Activity, FragmentManager and ActionBar.
package b.b.k;

import android.app.Activity;

import b.i.a.k;

public class g extends Activity {

    /**
     * Back press dispatcher: a() pops the fragment back stack when it has entries, else does the
     * plain back press, past any onBackPressed override.
     */
    public final b_2 f_4 = new b_2();

    private k fragments;

    public class b_2 {
        public void a() {
            if (!getFragmentManager().isStateSaved() && getFragmentManager().popBackStackImmediate()) {
                return;
            }
            g.super.onBackPressed();
        }
    }

    /** The fragment manager over the platform's own one. */
    public k g() {
        if (fragments == null) {
            fragments = new k(getFragmentManager());
        }
        return fragments;
    }

    /** The action bar, or null when the window has none. */
    public a_2 j() {
        if (getActionBar() == null) {
            return null;
        }
        return new a_2(getActionBar());
    }

    /** Navigate up: the platform's up navigation to the parent activity. */
    public boolean k() {
        return super.onNavigateUp();
    }

    /** The action bar's up button arrives here and goes through k(). */
    @Override
    public boolean onNavigateUp() {
        return k();
    }
}
