// Stand-in for the maps library's IGoogleMapDelegate (the GoogleMap stand-in's delegate), written
// from the city listeners: it holds the markers; clear() removes them and may fail like a remote call.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.MarkerOptions;

public class IGoogleMapDelegate {
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public Runnable onChange;

    public void clear() throws RemoteException {
        markers.clear();
        if (onChange != null) {
            onChange.run();
        }
    }
}
