// Stand-in for the colour picker's colour, written from ColorPickerOpener: a colour as channel
// values (array a) with a largest value per channel; the colour model says what each channel is.
package c.a.a.g;

public abstract class a_2 {
    public final float[] a;

    protected a_2(int channels) {
        a = new float[channels];
    }

    /** Largest value of the channel. */
    public abstract float b(int channel);

    /** A copy with the same channel values. */
    public abstract a_2 a();
}
