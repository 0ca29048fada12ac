/*
 * When the popup closes, launches a fresh FullscreenActivity with the action "Restart" in a new
 * task that replaces the current one, using the alpha2 and alpha1 transition animations.
 */
package app.ui;

import android.content.Intent;
import android.widget.PopupWindow;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class RestartOnDismissListener implements PopupWindow.OnDismissListener {
    public RestartOnDismissListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        Intent mStartActivity = new Intent(activity.getApplicationContext(), FullscreenActivity.class);
        // The launch goes through the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        // FLAG_ACTIVITY_CLEAR_TASK then clears the existing task first.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.setAction("Restart");
        activity.getApplicationContext().startActivity(mStartActivity);
        activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
    }

    public final FullscreenActivity activity;
}
