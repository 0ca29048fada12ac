// Stand-in for the maps library's GoogleMap, written from the city listeners (GeoActivity holds one).
// A plain renderer: it remembers its markers and, when given a TextView, shows there each
// marker's coordinates, nothing drawn from map data.
package com.google.android.gms.maps;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final TextView view;

    /** Called when a camera move ends. */
    public interface CancelableCallback {
        void onFinish();
    }

    public GoogleMap(TextView view) {
        this.view = view;
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
        show();
    }

    /** Adds a marker. */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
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
        for (MarkerOptions marker : markers) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(String.format(Locale.US, "%.4f, %.4f", marker.getPosition().latitude, marker.getPosition().longitude));
        }
        view.setText(text.toString());
    }
}
