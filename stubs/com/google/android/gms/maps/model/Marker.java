// Stand-in for the maps library's Marker, what GoogleMap.addMarker returns: the city listeners keep
// none, so it holds nothing.
package com.google.android.gms.maps.model;

public final class Marker {
}
