/*
 * When both external-storage permissions are granted, a tap passes the activity to
 * FullscreenActivity.handleStorageRequest with code 18.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.view.View;

import prinodor.weathernightdock2.FullscreenActivity;

public class BackupClickListener implements View.OnClickListener{

	public final FullscreenActivity activity;
	
	public BackupClickListener(FullscreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			FullscreenActivity.handleStorageRequest(activity, 18);
		} else {
			String[] permissions = new String[2];
			permissions[0] = android.Manifest.permission.READ_EXTERNAL_STORAGE;
			permissions[1] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
			// Android reports the user's answer to the activity's permission-result callback under
			// code 123, and this click does not go on to the storage request.
			activity.requestPermissions(permissions, 123);
		}
	}	
}
