// Stand-in for the colour picker's slider view (in the library an abstract SeekBar; the layout
// uses its HSL kind, HSLColorPickerSeekBar), written from ColorPickerOpener and the
// popup_color_settings layout: a SeekBar that moves one channel of the colour of the group it is
// joined to (PickerGroup). Listeners (OnColorPickListener) hear onColorPicked when a touch starts,
// onColorPicking on each move and onColorChanged when the slider comes to rest (touch released,
// or at once for a move not made by touch).
package codes.side.andcolorpicker.view.picker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import codes.side.andcolorpicker.group.PickerGroup;
import codes.side.andcolorpicker.model.Color;

public abstract class ColorSeekBar extends SeekBar {

    public interface OnColorPickListener {
        void onColorPicking(ColorSeekBar slider, Color colour, int value, boolean fromUser);

        void onColorChanged(ColorSeekBar slider, Color colour, int value);

        void onColorPicked(ColorSeekBar slider, Color colour, int value, boolean fromUser);
    }

    public PickerGroup<?> group;
    public int channel;
    public boolean tracking;
    public boolean showing;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (group != null && !showing) {
                    group.moved(ColorSeekBar.this, progress, fromUser, !tracking);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (group != null) {
                    group.started(ColorSeekBar.this, getProgress());
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (group != null) {
                    group.stopped(ColorSeekBar.this, getProgress());
                }
            }
        });
    }

    /** Joined to a group as its channel-th slider. */
    public void join(PickerGroup<?> group, int channel) {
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
