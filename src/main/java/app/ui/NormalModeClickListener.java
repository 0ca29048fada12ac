/*
 * Leaves edit mode. It resizes the frame to the display width and height from getDisplaySize,
 * removes the panel's click listener and background, shows a toast, hides the icon and clears
 * flags[0]. It also strips the touch listeners and backgrounds from the first count children of
 * group. Finally it restores the label's click listener and gives the frame a listener that clears
 * the backdrop and calls updateOverlay.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Leaves the edit mode and returns the layout to normal mode.
 */
public class NormalModeClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final RelativeLayout.LayoutParams params;
    public final FrameLayout frame;
    public final RelativeLayout panel;
    public final ImageView icon;
    /**
     * Shared flag array. Only index 0 is used here. The frame listener reads it at click time, so
     * later writes through other holders of the same array are seen.
     */
    public final boolean[] flags;
    /**
     * Number of group children processed, fixed at construction.
     */
    public final int count;
    public final RelativeLayout group;
    public final TextView label;
    public final View.OnClickListener listener;
    public final FrameLayout backdrop;

    public NormalModeClickListener(FullscreenActivity activity,
                                   RelativeLayout.LayoutParams params,
                                   FrameLayout frame,
                                   RelativeLayout panel,
                                   ImageView icon,
                                   boolean[] flags,
                                   int count,
                                   RelativeLayout group,
                                   TextView label,
                                   View.OnClickListener listener,
                                   FrameLayout backdrop) {
        this.activity = activity;
        this.params = params;
        this.frame = frame;
        this.panel = panel;
        this.icon = icon;
        this.flags = flags;
        this.count = count;
        this.group = group;
        this.label = label;
        this.listener = listener;
        this.backdrop = backdrop;
    }

    @Override
    public void onClick(View view) {
        // The shared params object is changed in place and then set again, so the frame picks up
        // the new size.
        params.width = activity.getDisplaySize("width", true);
        params.height = activity.getDisplaySize("height", true);
        frame.setLayoutParams(params);
        panel.setOnClickListener(null);
        Drawable drawable = activity.getDrawable(R.drawable.info_sign);
        FullscreenActivity.showToast(activity, drawable, activity.getString(R.string.normalmodetoast), 0);
        panel.setBackground(null);
        icon.setVisibility(View.INVISIBLE);
        // Cleared before the frame listener exists, so updateOverlay receives false unless the
        // array is changed later.
        flags[0] = false;
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            child.setOnTouchListener(null);
            child.setBackground(null);
        }
        label.setOnClickListener(listener);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backdrop.setBackgroundColor(Color.parseColor("#00000000"));
                FullscreenActivity.updateOverlay(activity, true, flags[0]);
            }
        });
    }
}
