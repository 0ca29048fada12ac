// Stand-in for the licence library's checker, written from WeatherServer. It stands for a licence
// server that always refuses: a(callback) gets the answer "not licensed" on the main looper and
// answers the callback's c (don't allow). b() drops an answer still pending.
package d.b.a.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public c_2(Context context, k policy, String publicKey) {
    }

    public void a(final e_2 callback) {
        handler.post(new Runnable() {
            public void run() {
                callback.c(k.NOT_LICENSED);
            }
        });
    }

    public void b() {
        handler.removeCallbacksAndMessages(null);
    }
}
