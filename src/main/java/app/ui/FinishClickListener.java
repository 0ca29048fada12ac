/*
 * Click handler that closes the activity and replaces its exit transition with the alpha2 and
 * alpha1 animations.
 */
package app.ui;

import android.view.View;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class FinishClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;


    public FinishClickListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // overridePendingTransition has to follow finish directly to apply to this exit.
        activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
    }
}
