// Stand-in for the maps library's camera update, written from the city listeners: where the camera
// goes and at what zoom.
package d.b.a.a.f;

import com.google.android.gms.maps.model.LatLng;

public class a_2 {
    public final LatLng target;
    public final float zoom;

    public a_2(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
