// Stand-in for the colour picker's colour (an interface in the library), written from
// ColorPickerOpener: a colour as channel values (array values) with a largest value per channel; the
// colour model says what each channel is. clone gives a copy with the same channel values.
package codes.side.andcolorpicker.model;

public abstract class Color {
    public final float[] values;

    protected Color(int channels) {
        values = new float[channels];
    }

    /** Largest value of the channel. */
    public abstract float maxValue(int channel);

    /** A copy with the same channel values. */
    public abstract Color clone();
}
