package app.ui;

import android.content.Intent;
import android.content.IntentFilter;

import prinodor.weathernightdock2.DaydreamClass;

public class BatteryReceiverRegistrar2 implements Runnable {
    public final DaydreamClass daydream;


    public BatteryReceiverRegistrar2(DaydreamClass daydream) {
        this.daydream = daydream;
    }

    @Override
    public void run() {
        try {
            // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state
            // right away.
            daydream.registerReceiver(daydream.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Throwable ignored) {
        }
    }
}
