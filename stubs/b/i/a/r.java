// Stand-in for the support library's fragment transaction, written from SettingsActivity:
// a(int, Fragment) puts the fragment into the container in place of what is there, a(String) adds
// the transaction to the back stack, a() commits it.
package b.i.a;

import androidx.fragment.app.Fragment;

public abstract class r {
    public abstract r a(int containerId, Fragment fragment);

    public abstract r a(String name);

    public abstract int a();
}
