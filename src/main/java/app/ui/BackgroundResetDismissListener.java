/*
 * When the popup closes, clears the background of each direct child of CompLay and of
 * activity.selectedView, drops that selection and reloads the activity.
 */
package app.ui;

import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class BackgroundResetDismissListener implements PopupWindow.OnDismissListener {
    public BackgroundResetDismissListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        RelativeLayout compLay = (RelativeLayout) activity.findViewById(R.id.CompLay);
        int childCount = compLay.getChildCount();
        for (int i = 0; i < childCount; i++) {
            compLay.getChildAt(i).setBackground(null);
        }
        // selectedView must be non-null at dismissal. Its background is cleared before the field
        // is set to null.
        activity.selectedView.setBackground(null);
        activity.selectedView = null;
        activity.reloadActivity(activity);
    }

    public final FullscreenActivity activity;
}
