// Stand-in for the support library's helper that starts a service in the foreground, written from
// SettingsActivity.
package b.f.f;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class a_2 {
    public static void a(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
