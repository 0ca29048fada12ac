// Stand-in for the colour picker's HSL slider, the slider class the popup_color_settings layout
// names: a ColorSeekBar; which channel it moves comes from the order it is joined to its group.
package codes.side.andcolorpicker.hsl;

import android.content.Context;
import android.util.AttributeSet;

import codes.side.andcolorpicker.view.picker.ColorSeekBar;

public class HSLColorPickerSeekBar extends ColorSeekBar {

    public HSLColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
