// Stand-in for the support library's fragment manager, written from SettingsActivity. It runs on
// the platform's FragmentManager; popBackStack() pops at once, where the library queues the pop.
package androidx.fragment.app;

public class FragmentManager {
    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    /** Pops the top back stack entry (the platform throws for a pop after the state is saved). */
    public void popBackStack() {
        manager.popBackStackImmediate();
    }

    /** Pops the top back stack entry now; false when there was none. */
    public boolean popBackStackImmediate() {
        return manager.popBackStackImmediate();
    }
}
