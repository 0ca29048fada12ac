/*
 * Removes the activity's location listener from its location manager, reached through the held
 * reference, which ends updates delivered to that listener.
 */
package app.ui;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Stops the location updates of the activity.
 */
public class StopLocationUpdatesRunnable implements Runnable {

    public final FullscreenActivity.ActivityRef holder;

    public StopLocationUpdatesRunnable(FullscreenActivity.ActivityRef holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.locationManager.removeUpdates(holder.activity.locationListener);
    }
}
