// Stand-in for the colour picker's slider group, written from ColorPickerOpener: a(slider) joins a
// slider (the n-th joined moves channel n of the colour), a(colour) sets the colour the sliders
// show, and each move of a slider changes that channel and is told to the listeners in c.
package c.a.a.f;

import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.List;

import c.a.a.e.d_2;

public class a_2<T extends c.a.a.g.a_2> {
    public final List<c.a.a.h.a.a_2.a_3> c = new ArrayList<c.a.a.h.a.a_2.a_3>();
    public final List<c.a.a.h.a.a_2> sliders = new ArrayList<c.a.a.h.a.a_2>();
    public T colour;

    public void a(c.a.a.h.a.a_2 slider) {
        slider.join(this, sliders.size());
        sliders.add(slider);
        show();
    }

    public void a(T colour) {
        this.colour = colour;
        show();
    }

    /** Puts the colour on the sliders: position and tint, without telling the listeners. */
    public void show() {
        if (colour == null) {
            return;
        }
        int argb = new d_2().b(colour);
        for (c.a.a.h.a.a_2 slider : sliders) {
            slider.show(Math.round(colour.b(slider.channel)), Math.round(colour.a[slider.channel]), argb);
        }
    }

    /** A slider started moving. */
    public void started(c.a.a.h.a.a_2 slider, int value) {
        if (colour == null) {
            return;
        }
        for (c.a.a.h.a.a_2.a_3 listener : c) {
            listener.b(slider, colour.a(), value, true);
        }
    }

    /** A slider moved to value; ended when it came to rest there. */
    public void moved(c.a.a.h.a.a_2 slider, int value, boolean fromUser, boolean ended) {
        if (colour == null) {
            return;
        }
        colour.a[slider.channel] = value;
        int argb = new d_2().b(colour);
        for (c.a.a.h.a.a_2 each : sliders) {
            each.setProgressTintList(ColorStateList.valueOf(argb));
        }
        for (c.a.a.h.a.a_2.a_3 listener : c) {
            listener.a(slider, colour.a(), value, fromUser);
        }
        if (ended) {
            stopped(slider, value);
        }
    }

    /** A slider came to rest at value. */
    public void stopped(c.a.a.h.a.a_2 slider, int value) {
        if (colour == null) {
            return;
        }
        for (c.a.a.h.a.a_2.a_3 listener : c) {
            listener.a(slider, colour.a(), value);
        }
    }
}
