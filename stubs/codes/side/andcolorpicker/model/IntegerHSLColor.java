// Stand-in for the colour picker's HSL colour model, written from ColorPickerOpener, whose sliders
// are joined in the order hue (PopColorSlide), saturation, lightness: channels hue 0-360,
// saturation 0-100, lightness 0-100 (HSL), and alpha 0-255, which no slider moves.
package codes.side.andcolorpicker.model;

public class IntegerHSLColor extends Color {
    public static final float[] MAX = {360f, 100f, 100f, 255f};

    public IntegerHSLColor() {
        super(4);
        values[3] = 255f;
    }

    @Override
    public float maxValue(int channel) {
        return MAX[channel];
    }

    @Override
    public Color clone() {
        IntegerHSLColor copy = new IntegerHSLColor();
        System.arraycopy(values, 0, copy.values, 0, values.length);
        return copy;
    }
}
