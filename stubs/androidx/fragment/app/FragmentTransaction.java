// Stand-in for the support library's fragment transaction, written from SettingsActivity, on a
// platform FragmentTransaction: replace puts the fragment into the container in place of what is
// there, addToBackStack adds the transaction to the back stack, commit runs it at once.
package androidx.fragment.app;

public class FragmentTransaction {
    public final FragmentManager manager;
    public final android.app.FragmentTransaction transaction;

    public FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
        this.transaction = manager.manager.beginTransaction();
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        int id = transaction.commit();
        manager.manager.executePendingTransactions();
        return id;
    }
}
