package app.util;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

/**
 * Builds the preference keys of the screen elements and reads and writes their int values.
 * A view's key is its full resource name followed by a word, then the orientation suffix
 * (1 portrait, 2 landscape), with no separator: "prinodor.weathernightdock2.pro:id/Batteryhide1".
 */
public final class PrefHelper {

    private PrefHelper() {}

    /** Appends the view's full resource name and the word to the builder. */
    public static StringBuilder appendKey(View view, Resources res, StringBuilder builder, String word) {
        return builder.append(res.getResourceName(view.getId())).append(word);
    }

    /** True when the view's full resource name ("package:id/Name") equals the given one. */
    public static boolean isNamed(View view, Resources res, String name) {
        return res.getResourceName(view.getId()).equals(name);
    }

    /** Reads the int stored under the key followed by the suffix. */
    public static int getInt(StringBuilder key, int suffix, SharedPreferences prefs, int def) {
        return prefs.getInt(key.append(suffix).toString(), def);
    }

    /** A new builder that starts with the given text. */
    public static StringBuilder keyBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Stores an int under the key at once. */
    public static void saveIntPref(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /** Appends every string to the builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** base + (now - last) / divisor: the new size after a move from last to now. */
    public static float addScaledDelta(float now, float last, float divisor, float base) {
        return base + (now - last) / divisor;
    }
}
