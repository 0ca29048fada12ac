// Stand-in for the maps library's map, written from the city listeners (GeoActivity holds one).
// A plain renderer: it remembers its markers and, when given a TextView, shows there each
// marker's coordinates, nothing drawn from map data.
package d.b.a.a.f;

import android.widget.TextView;

import java.util.Locale;

import d.b.a.a.f.h.c_2;

public class b_2 {
    public final g_2 a = new g_2();
    public final TextView view;

    /** Called when a camera move ends. */
    public interface a_3 {
        void a();
    }

    public b_2(TextView view) {
        this.view = view;
        a.onChange = new Runnable() {
            public void run() {
                show();
            }
        };
    }

    /** Adds a marker. */
    public c_2 a(c_2 marker) {
        a.markers.add(marker);
        show();
        return marker;
    }

    /** Moves the camera; the move is at once, durationMs is not waited for. */
    public void a(a_2 update, int durationMs, a_3 callback) {
        if (callback != null) {
            callback.a();
        }
    }

    public void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (c_2 marker : a.markers) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(String.format(Locale.US, "%.4f, %.4f", marker.b.latitude, marker.b.longitude));
        }
        view.setText(text.toString());
    }
}
