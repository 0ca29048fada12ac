/*
 * When both external-storage permissions are granted, a tap passes the activity to
 * FullscreenActivity.handleStorageRequest with code 17.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.view.View;

import prinodor.weathernightdock2.FullscreenActivity;

public class LoadConfigClickListener implements View.OnClickListener{

	public final FullscreenActivity activity;
	
	public LoadConfigClickListener(FullscreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Read and write must both be granted; if only one is, the tap falls through to the
		// permission request.
		if (activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			FullscreenActivity.handleStorageRequest(activity, 17);
		} else {
			String[] permissions = new String[2];
			permissions[0] = android.Manifest.permission.READ_EXTERNAL_STORAGE;
			permissions[1] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
			// Without both grants, the click only asks for them under code 122 and makes no
			// storage request.
			activity.requestPermissions(permissions, 122);
		}
			
		
	}
}
