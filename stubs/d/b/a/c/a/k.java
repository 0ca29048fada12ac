// Stand-in for the licence library's policy, written from WeatherServer: it keeps the last answer
// of the licence server and allows use only after a "licensed" answer.
package d.b.a.c.a;

import android.content.Context;

public class k {
    public static final int LICENSED = 0x0100;
    public static final int NOT_LICENSED = 0x0231;

    public final Context context;
    public final a_2 obfuscator;
    public int lastResponse = NOT_LICENSED;

    public k(Context context, a_2 obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }

    /** Records a server answer. */
    public void a(int response) {
        lastResponse = response;
    }

    /** Whether use is allowed. */
    public boolean b() {
        return lastResponse == LICENSED;
    }
}
