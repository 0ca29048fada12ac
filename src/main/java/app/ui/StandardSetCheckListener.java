/*
 * Checking applies the file "standart_set" plus the activity's settings suffix from the app files
 * directory. If that succeeds, it relaunches FullscreenActivity in a cleared task with the
 * ImportExportSettings action and the extra "set" set to 1. Unchecking, while the box is also
 * unchecked, applies "current_set" and relaunches with "set" 0. When applySettingsFile returns
 * false, either path stops before the restart.
 */
package app.ui;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Applies the standard settings set, or the current one when unchecked, and restarts the activity.
 */
public class StandardSetCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenActivity activity;
    public final CheckBox box;

    public StandardSetCheckListener(FullscreenActivity activity, CheckBox box) {
        this.activity = activity;
        this.box = box;
    }

    @Override
    public void onCheckedChanged(CompoundButton widget, boolean checked) {
        if (checked) {
            // The other box is cleared before the file is applied, so it ends up unchecked even if
            // applying fails.
            box.setChecked(false);
            if (!activity.applySettingsFile(activity.getApplicationContext().getFilesDir() + "/standart_set" + activity.settingsSuffix)) return;
            Intent intent = new Intent(activity.getApplicationContext(), FullscreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK together with NEW_TASK replaces the existing task, so the new activity
            // starts with the applied settings. NEW_TASK is also required when starting from the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("prinodor.weathernightdock2.ImportExportSettings");
            intent.putExtra("set", 1);
            activity.getApplicationContext().startActivity(intent);
            activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
        } else {
            // The current set is restored only when the box is unchecked and the file applies
            // successfully. Otherwise the method returns without restarting.
            if (box.isChecked() || !activity.applySettingsFile(
                    activity.getApplicationContext().getFilesDir() + "/current_set")) {
                return;
            }
            Intent intent = new Intent(activity.getApplicationContext(), FullscreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("prinodor.weathernightdock2.ImportExportSettings");
            intent.putExtra("set", 0);
            activity.getApplicationContext().startActivity(intent);
            activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
        }
    }
}
