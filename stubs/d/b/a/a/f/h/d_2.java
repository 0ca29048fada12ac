// Stand-in for the maps library's runtime wrapper of a RemoteException, written from the city
// listeners.
package d.b.a.a.f.h;

import android.os.RemoteException;

public class d_2 extends RuntimeException {
    public d_2(RemoteException cause) {
        super(cause);
    }
}
