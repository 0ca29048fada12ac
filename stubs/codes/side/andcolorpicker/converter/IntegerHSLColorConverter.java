// Stand-in for the colour picker's HSL converter, written from ColorPickerOpener:
// setFromColorInt(colour, argb) sets an HSL colour (IntegerHSLColor) from an ARGB int,
// convertToColorInt(colour) gives the ARGB int of one.
package codes.side.andcolorpicker.converter;

import codes.side.andcolorpicker.model.Color;

public class IntegerHSLColorConverter {

    public void setFromColorInt(Color model, int argb) {
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2f;
        float h = 0f;
        float s = 0f;
        if (max != min) {
            float d = max - min;
            s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
            if (max == r) {
                h = (g - b) / d + (g < b ? 6f : 0f);
            } else if (max == g) {
                h = (b - r) / d + 2f;
            } else {
                h = (r - g) / d + 4f;
            }
            h *= 60f;
        }
        model.values[0] = h;
        model.values[1] = s * 100f;
        model.values[2] = l * 100f;
        model.values[3] = (argb >>> 24) & 0xFF;
    }

    public int convertToColorInt(Color colour) {
        float h = colour.values[0] % 360f;
        float s = colour.values[1] / 100f;
        float l = colour.values[2] / 100f;
        float c = (1f - Math.abs(2f * l - 1f)) * s;
        float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));
        float m = l - c / 2f;
        float r;
        float g;
        float b;
        if (h < 60f) {
            r = c; g = x; b = 0f;
        } else if (h < 120f) {
            r = x; g = c; b = 0f;
        } else if (h < 180f) {
            r = 0f; g = c; b = x;
        } else if (h < 240f) {
            r = 0f; g = x; b = c;
        } else if (h < 300f) {
            r = x; g = 0f; b = c;
        } else {
            r = c; g = 0f; b = x;
        }
        int alpha = Math.round(colour.values[3]);
        return (alpha << 24) | (Math.round((r + m) * 255f) << 16) | (Math.round((g + m) * 255f) << 8)
                | Math.round((b + m) * 255f);
    }
}
