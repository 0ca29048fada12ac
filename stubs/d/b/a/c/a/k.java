// Stand-in for the licence library's policy, written from WeatherServer, which only hands it to
// the checker; the licence server this stands for never allows, so no answer is kept.
package d.b.a.c.a;

import android.content.Context;

public class k {
    /** The server's "not licensed" answer, the only one it gives. */
    public static final int NOT_LICENSED = 0x0231;

    public k(Context context, a_2 obfuscator) {
    }
}
