// Stand-in for the colour picker's slider view, written from ColorPickerOpener and the
// popup_color_settings layout: a SeekBar that moves one channel of the colour of the group it is
// joined to (c.a.a.f.a_2). Listeners (a_3) hear b when a touch starts, a(s, colour, v, fromUser)
// on each move and a(s, colour, v) when the slider comes to rest (touch released, or at once for
// a move not made by touch).
package c.a.a.h.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class a_2 extends SeekBar {

    public interface a_3 {
        void a(a_2 slider, c.a.a.g.a_2 colour, int value, boolean fromUser);

        void a(a_2 slider, c.a.a.g.a_2 colour, int value);

        void b(a_2 slider, c.a.a.g.a_2 colour, int value, boolean fromUser);
    }

    public c.a.a.f.a_2<?> group;
    public int channel;
    public boolean tracking;
    public boolean showing;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (group != null && !showing) {
                    group.moved(a_2.this, progress, fromUser, !tracking);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (group != null) {
                    group.started(a_2.this, getProgress());
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (group != null) {
                    group.stopped(a_2.this, getProgress());
                }
            }
        });
    }

    /** Joined to a group as its channel-th slider. */
    public void join(c.a.a.f.a_2<?> group, int channel) {
        this.group = group;
        this.channel = channel;
    }

    /** Shows a value of the group's colour without counting it as a move. */
    public void show(int max, int value, int argb) {
        showing = true;
        setMax(max);
        setProgress(value);
        setProgressTintList(ColorStateList.valueOf(argb));
        showing = false;
    }
}
