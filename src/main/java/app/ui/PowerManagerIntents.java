/*
 * Holds a fixed array of explicit intents, each built by component() from one package name and one
 * activity class name. The array is created once when the class loads, and nothing here checks
 * that a target is installed.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Vendor screens for battery optimisation and autostart. SettingsActivity opens those that exist
 * on the device when "onpower" is turned on.
 */
public class PowerManagerIntents {

    /**
     * Thirteen package and class pairs in a fixed order; three packages appear twice with
     * different activity classes.
     */
    public static final Intent[] INTENTS = {
            component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            component("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            component("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
            component("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")
    };

    /**
     * An intent carrying only an explicit ComponentName, with no action, data or flags;
     * setComponent returns the same intent.
     */
    static Intent component(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }
}
