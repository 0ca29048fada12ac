// Stand-in for the support library's back stack record (the transaction SettingsActivity builds
// on its fragment manager), on a platform FragmentTransaction. The commit runs at once.
package b.i.a;

import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public class a_2 extends r {
    public final k manager;
    public final FragmentTransaction transaction;
    public boolean addToBackStack;

    public a_2(k manager) {
        this.manager = manager;
        this.transaction = manager.manager.beginTransaction();
    }

    @Override
    public r a(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    @Override
    public r a(String name) {
        transaction.addToBackStack(name);
        this.addToBackStack = true;
        return this;
    }

    @Override
    public int a() {
        int id = transaction.commit();
        manager.manager.executePendingTransactions();
        if (addToBackStack) {
            manager.i.add(this);
        }
        return id;
    }
}
