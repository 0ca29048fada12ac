package app.ui;

import android.content.Context;
import android.content.Intent;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.WeatherServer;
import prinodor.weathernightdock2.pro.R;

/**
 * Opens the main screen after a licensed MAIN start and closes the licence gate, unless the gate
 * is already finishing.
 */
public class WeatherServerRunnable implements Runnable {

    public final WeatherServer server;

    public WeatherServerRunnable(WeatherServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        if (server.isFinishing()) {
            return;
        }
        // Same start as the other branch of WeatherServer.proceed, without an action.
        Context mContext = server.getApplicationContext();
        Intent i = new Intent(mContext, FullscreenActivity.class);
        i.addFlags(268435456);
        i.addFlags(32768);
        mContext.startActivity(i);
        server.finish();
        server.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
    }
}
