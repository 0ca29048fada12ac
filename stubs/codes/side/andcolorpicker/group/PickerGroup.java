// Stand-in for the colour picker's slider group, written from ColorPickerOpener: registerPicker
// joins a slider (the n-th joined moves channel n of the colour), setColor sets the colour the
// sliders show, and each move of a slider changes that channel and is told to the listeners added
// with addListener.
package codes.side.andcolorpicker.group;

import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.List;

import codes.side.andcolorpicker.converter.IntegerHSLColorConverter;
import codes.side.andcolorpicker.model.Color;
import codes.side.andcolorpicker.view.picker.ColorSeekBar;

public class PickerGroup<T extends Color> {
    private final List<ColorSeekBar.OnColorPickListener> colorPickListeners = new ArrayList<ColorSeekBar.OnColorPickListener>();
    public final List<ColorSeekBar> sliders = new ArrayList<ColorSeekBar>();
    public T colour;

    public void registerPicker(ColorSeekBar slider) {
        slider.join(this, sliders.size());
        sliders.add(slider);
        show();
    }

    public void setColor(T colour) {
        this.colour = colour;
        show();
    }

    public void addListener(ColorSeekBar.OnColorPickListener listener) {
        colorPickListeners.add(listener);
    }

    /** Puts the colour on the sliders: position and tint, without telling the listeners. */
    public void show() {
        if (colour == null) {
            return;
        }
        int argb = new IntegerHSLColorConverter().convertToColorInt(colour);
        for (ColorSeekBar slider : sliders) {
            slider.show(Math.round(colour.maxValue(slider.channel)), Math.round(colour.values[slider.channel]), argb);
        }
    }

    /** A slider started moving. */
    public void started(ColorSeekBar slider, int value) {
        if (colour == null) {
            return;
        }
        for (ColorSeekBar.OnColorPickListener listener : colorPickListeners) {
            listener.onColorPicked(slider, colour.clone(), value, true);
        }
    }

    /** A slider moved to value; ended when it came to rest there. */
    public void moved(ColorSeekBar slider, int value, boolean fromUser, boolean ended) {
        if (colour == null) {
            return;
        }
        colour.values[slider.channel] = value;
        int argb = new IntegerHSLColorConverter().convertToColorInt(colour);
        for (ColorSeekBar each : sliders) {
            each.setProgressTintList(ColorStateList.valueOf(argb));
        }
        for (ColorSeekBar.OnColorPickListener listener : colorPickListeners) {
            listener.onColorPicking(slider, colour.clone(), value, fromUser);
        }
        if (ended) {
            stopped(slider, value);
        }
    }

    /** A slider came to rest at value. */
    public void stopped(ColorSeekBar slider, int value) {
        if (colour == null) {
            return;
        }
        for (ColorSeekBar.OnColorPickListener listener : colorPickListeners) {
            listener.onColorChanged(slider, colour.clone(), value);
        }
    }
}
