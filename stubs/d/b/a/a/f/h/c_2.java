// Stand-in for the maps library's marker options, written from the city listeners: b is the
// marker's point.
package d.b.a.a.f.h;

import com.google.android.gms.maps.model.LatLng;

public class c_2 {
    public LatLng b;
}
