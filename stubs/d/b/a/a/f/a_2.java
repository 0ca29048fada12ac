// Stand-in for the maps library's camera update, written from the city listeners: the map stand-in
// moves at once, so nothing of the update is kept.
package d.b.a.a.f;

import com.google.android.gms.maps.model.LatLng;

public class a_2 {
    public a_2(LatLng target, float zoom) {
    }
}
