// Stand-in for the maps library's camera update factory, written from the city listeners.
package d.b.a.a.b.m;

import com.google.android.gms.maps.model.LatLng;

import d.b.a.a.f.a_2;

public class o {
    /** Camera update to the point at the zoom. */
    public static a_2 a(LatLng target, float zoom) {
        return new a_2(target, zoom);
    }
}
