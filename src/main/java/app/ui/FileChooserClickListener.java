/*
 * With both external-storage permissions granted, a tap opens a system chooser for
 * ACTION_GET_CONTENT limited to the application/octet-stream type and starts it for a result with
 * request code 19. Without them it requests both permissions under code 105, the same code
 * SaveConfigClickListener uses, and opens nothing.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class FileChooserClickListener implements View.OnClickListener{

	public final FullscreenActivity activity;
	public FileChooserClickListener(FullscreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			Intent cfgintent = new Intent(Intent.ACTION_GET_CONTENT);
			cfgintent.setType("application/octet-stream");
			Intent cfgintentchooser = Intent.createChooser(cfgintent, activity.getString(R.string.cfgchoosertitle));
			// The picked content comes back through the activity's onActivityResult with request
			// code 19.
			activity.startActivityForResult(cfgintentchooser, 19);			
		} else {
			String[] permissions = new String[2];
			permissions[0] = android.Manifest.permission.READ_EXTERNAL_STORAGE;
			permissions[1] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
			activity.requestPermissions(permissions, 105);
		}
	}
}
