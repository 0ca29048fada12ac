package prinodor.weathernightdock2;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin that lets WeatherServer lock the screen ("lockdevice"); SettingsActivity asks the
 * user to activate it.
 */
public class LockDeviceAdminReceiver extends DeviceAdminReceiver {
}
