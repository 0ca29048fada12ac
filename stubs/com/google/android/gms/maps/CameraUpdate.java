// Stand-in for the maps library's CameraUpdate, written from the city listeners: the GoogleMap
// stand-in moves at once, so nothing of the update is kept.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    public CameraUpdate(LatLng target, float zoom) {
    }
}
