package app.ui;

import android.content.Intent;
import android.content.IntentFilter;

import prinodor.weathernightdock2.DaydreamClass;

/**
 * ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state at once. Any
 * failure is ignored.
 */
public class RegisterBatteryReceiverTask implements Runnable {
	
	public final DaydreamClass context;
	
	public RegisterBatteryReceiverTask(DaydreamClass context) {
		this.context = context;
	}
	
	public void run() {
		try {
			context.registerReceiver(context.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Throwable t) {}
	}
}
