/*
 * Checking applies the file "contrast_set" plus the activity's settings suffix from the app files
 * directory. If that succeeds, it relaunches FullscreenActivity in a cleared task with the
 * ImportExportSettings action and the extra "set" set to 2. Unchecking, while the box is also
 * unchecked, applies "current_set" instead and relaunches with "set" 0. When applySettingsFile
 * returns false, either path stops before the restart.
 */
package app.ui;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Applies the contrast settings set, or the current one when unchecked, and restarts the activity.
 */
public class ContrastSetCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenActivity activity;
    public final CheckBox box;

    public ContrastSetCheckListener(FullscreenActivity activity, CheckBox box) {
        this.activity = activity;
        this.box = box;
    }

    @Override
    public void onCheckedChanged(CompoundButton widget, boolean checked) {
        if (checked) {
            // The other box is cleared before the file is applied, so it ends up unchecked even if
            // applying fails.
            box.setChecked(false);
            if (!activity.applySettingsFile(activity.getApplicationContext().getFilesDir() + "/contrast_set" + activity.settingsSuffix)) return;
            Intent intent = new Intent(activity.getApplicationContext(), FullscreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK together with NEW_TASK drops the existing task, so a fresh activity
            // starts with the applied settings. NEW_TASK is also required when starting from the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("prinodor.weathernightdock2.ImportExportSettings");
            intent.putExtra("set", 2);
            activity.getApplicationContext().startActivity(intent);
            activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
        } else {
            // Both conditions must hold. The current set is restored only while the box is
            // unchecked and the file applies successfully.
            if (!box.isChecked() && activity.applySettingsFile(
                    activity.getApplicationContext().getFilesDir() + "/current_set")) {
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
}
