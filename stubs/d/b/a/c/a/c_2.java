// Stand-in for the licence library's checker, written from WeatherServer. It stands for a licence
// server that always refuses: a(callback) gets the answer "not licensed" on the main looper, hands
// it to the policy and, the policy not allowing use, answers the callback's c (don't allow).
// b() drops an answer still pending.
package d.b.a.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    public final Context context;
    public final k policy;
    public final String publicKey;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public c_2(Context context, k policy, String publicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = publicKey;
    }

    public void a(final e_2 callback) {
        handler.post(new Runnable() {
            public void run() {
                policy.a(k.NOT_LICENSED);
                if (policy.b()) {
                    callback.a(policy.lastResponse);
                } else {
                    callback.c(policy.lastResponse);
                }
            }
        });
    }

    public void b() {
        handler.removeCallbacksAndMessages(null);
    }
}
