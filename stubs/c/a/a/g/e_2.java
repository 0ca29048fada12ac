// Stand-in for the colour picker's colour model, written from ColorPickerOpener, whose sliders
// are joined in the order hue (PopColorSlide), saturation, lightness: channels hue 0-360,
// saturation 0-100, lightness 0-100 (HSL), and alpha 0-255, which no slider moves.
package c.a.a.g;

public class e_2 extends a_2 {
    public static final float[] MAX = {360f, 100f, 100f, 255f};

    public e_2() {
        super(4);
        a[3] = 255f;
    }

    @Override
    public float b(int channel) {
        return MAX[channel];
    }

    @Override
    public a_2 a() {
        e_2 copy = new e_2();
        System.arraycopy(a, 0, copy.a, 0, a.length);
        return copy;
    }
}
