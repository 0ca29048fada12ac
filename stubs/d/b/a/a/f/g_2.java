// Stand-in for the maps library's map delegate (field a of the map), written from the city
// listeners: it holds the markers; clear() removes them and may fail like a remote call.
package d.b.a.a.f;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import d.b.a.a.f.h.c_2;

public class g_2 {
    public final List<c_2> markers = new ArrayList<c_2>();
    public Runnable onChange;

    public void clear() throws RemoteException {
        markers.clear();
        if (onChange != null) {
            onChange.run();
        }
    }
}
