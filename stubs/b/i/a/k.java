// Stand-in for the support library's fragment manager, written from SettingsActivity. It runs on
// the platform's FragmentManager: field i lists the transactions on the back stack (kept in step
// when the platform pops them itself), a(op, bool) runs a pop op, c() pops the top entry.
package b.i.a;

import android.app.FragmentManager;

import java.util.ArrayList;

public class k {
    public final FragmentManager manager;
    public ArrayList<a_2> i = new ArrayList<a_2>();

    public k(FragmentManager manager) {
        this.manager = manager;
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                while (i.size() > k.this.manager.getBackStackEntryCount()) {
                    i.remove(i.size() - 1);
                }
            }
        });
    }

    /** Pop op: pops back to the entry named name (or with id id); null and -1 pop the top one. */
    public class i {
        public final String name;
        public final int id;
        public final int flags;

        public i(String name, int id, int flags) {
            this.name = name;
            this.id = id;
            this.flags = flags;
        }

        public boolean a() {
            if (id >= 0) {
                return manager.popBackStackImmediate(id, flags);
            }
            return manager.popBackStackImmediate(name, flags);
        }
    }

    /** Runs the op at once (the platform throws for a pop after the state is saved). */
    public void a(i op, boolean allowStateLoss) {
        op.a();
    }

    /** Pops the top back stack entry now; false when there was none. */
    public boolean c() {
        return manager.popBackStackImmediate();
    }
}
