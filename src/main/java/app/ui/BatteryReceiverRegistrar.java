/*
 * Runnable that registers the daydream's battery receiver for battery-change broadcasts when run;
 * any Throwable from registration is swallowed, so the receiver may stay unregistered.
 */
package app.ui;

import android.content.Intent;
import android.content.IntentFilter;

import prinodor.weathernightdock2.DaydreamClass;

public class BatteryReceiverRegistrar implements Runnable {

    public final DaydreamClass daydream;

    public BatteryReceiverRegistrar(final DaydreamClass daydream) {
        this.daydream = daydream;
    }

    @Override
    public void run() {
        // registration failures are ignored
        try{daydream.registerReceiver(daydream.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));}catch(Throwable e){}
    }
}
