/*
 * When run, unless the activity is finishing, gives the frame a click listener. That listener
 * makes the backdrop fully transparent and calls updateOverlay with true and the keepOpen value
 * captured at construction. Nothing visible changes until the frame is clicked.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Sets the frame's click listener that clears the backdrop, unless the activity is finishing.
 */
public class ShowBackdropRunnable implements Runnable {

    public final FullscreenActivity activity;
    public final FrameLayout frame;
    public final FrameLayout backdrop;
    /**
     * Fixed at construction, so every click passes the same value.
     */
    public final boolean keepOpen;

    public ShowBackdropRunnable(FullscreenActivity activity,
                                FrameLayout frame,
                                FrameLayout backdrop,
                                boolean keepOpen) {
        this.activity = activity;
        this.frame = frame;
        this.backdrop = backdrop;
        this.keepOpen = keepOpen;
    }

    @Override
    public void run() {
        // When the activity is finishing, no listener is attached to the frame.
        if (!activity.isFinishing()) {
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backdrop.setBackgroundColor(Color.parseColor("#00000000"));
                    FullscreenActivity.updateOverlay(activity, true, keepOpen);
                }
            });
        }
    }
}
