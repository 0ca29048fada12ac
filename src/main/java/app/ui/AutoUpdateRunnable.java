package app.ui;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Starts the update task if the auto update flag is set.
 */
public class AutoUpdateRunnable implements Runnable {

    public final FullscreenActivity.ActivityRef holder;

    public AutoUpdateRunnable(FullscreenActivity.ActivityRef holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The flag is read when this runs, not when it is posted. A new UpdateTask is created each
        // time.
        if (holder.activity.autoUpdate) {
            holder.activity.new UpdateTask().execute("update");
        }
    }
}
