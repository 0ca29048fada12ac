// Stand-in for the maps library's GoogleMap, written from the city listeners (GeoActivity holds one).
// A plain renderer: it remembers its markers and, when given a TextView, shows there each
// marker's coordinates, nothing drawn from map data.
package com.google.android.gms.maps;

import android.os.RemoteException;
import android.widget.TextView;

import java.util.Locale;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public class GoogleMap {
    private final IGoogleMapDelegate delegate = new IGoogleMapDelegate();
    public final TextView view;

    /** Called when a camera move ends. */
    public interface CancelableCallback {
        void onFinish();
    }

    public GoogleMap(TextView view) {
        this.view = view;
        delegate.onChange = new Runnable() {
            public void run() {
                show();
            }
        };
    }

    /** Removes all markers; a failure of the delegate is thrown as a RuntimeRemoteException. */
    public void clear() {
        try {
            delegate.clear();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** Adds a marker. */
    public Marker addMarker(MarkerOptions options) {
        delegate.markers.add(options);
        show();
        return new Marker();
    }

    /** Moves the camera; the move is at once, durationMs is not waited for. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : delegate.markers) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(String.format(Locale.US, "%.4f, %.4f", marker.getPosition().latitude, marker.getPosition().longitude));
        }
        view.setText(text.toString());
    }
}
