package app.ui;

import android.content.Intent;
import android.widget.PopupWindow;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Restarts the activity when the popup is dismissed.
 */
public class RestartOnDismissListener2 implements PopupWindow.OnDismissListener {

    public final FullscreenActivity activity;

    public RestartOnDismissListener2(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Starting from the application context requires NEW_TASK. CLEAR_TASK drops the existing
        // activities, so only the fresh instance remains.
        Intent intent = new Intent(activity.getApplicationContext(), FullscreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("Restart");
        activity.getApplicationContext().startActivity(intent);
        // This fades from the old screen into the restarted one.
        activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
    }
}
