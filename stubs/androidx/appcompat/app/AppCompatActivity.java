// Stand-in for the support library's activity base (the AppCompatActivity the settings,
// slideshow, schedule and volume screens extend), written from those callers. It runs on the
// platform's own Activity, FragmentManager and ActionBar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /**
     * Back press dispatcher: its onBackPressed() pops the fragment back stack when it has entries,
     * else does the plain back press, past any onBackPressed override.
     */
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(new Runnable() {
        public void run() {
            if (!getFragmentManager().isStateSaved() && getFragmentManager().popBackStackImmediate()) {
                return;
            }
            AppCompatActivity.super.onBackPressed();
        }
    });

    private FragmentManager fragments;

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    /** The fragment manager over the platform's own one. */
    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(getFragmentManager());
        }
        return fragments;
    }

    /** The action bar, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        if (getActionBar() == null) {
            return null;
        }
        return new ActionBar(getActionBar());
    }

    /** Navigate up: the platform's up navigation to the parent activity. */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    /** The action bar's up button arrives here and goes through onSupportNavigateUp(). */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
