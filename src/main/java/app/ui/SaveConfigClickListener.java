/*
 * When both external-storage permissions are granted, a tap hands FullscreenActivity.saveConfig a
 * new timestamped file path under Documents/WND2_CFG in external storage. A confirmation toast is
 * shown if saveConfig returns true. Without both permissions the tap requests them with code 105
 * and saves nothing.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import app.util.PrefHelper;

import java.io.File;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class SaveConfigClickListener implements View.OnClickListener{
	public final FullscreenActivity activity;

	public SaveConfigClickListener(FullscreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			String rootfolder = Environment.getExternalStorageDirectory().toString();
			File cfgfolder = new File(PrefHelper.concat(rootfolder,"/Documents/WND2_CFG"));
			// mkdirs also creates any missing parent folders, such as Documents itself.
			if (!cfgfolder.exists()) {
				cfgfolder.mkdirs();
			}
			// Each save gets a fresh name from the current epoch milliseconds, so 12345 gives
			// <root>/Documents/WND2_CFG/WND2_conf12345.cfg. Earlier saves are not overwritten
			// unless two saves land in the same millisecond.
			String cfgfilename = rootfolder+"/Documents/WND2_CFG/WND2_conf"+System.currentTimeMillis()+".cfg";
			if(FullscreenActivity.saveConfig(activity, cfgfilename)){
				FullscreenActivity.showToast(activity, activity.getDrawable(R.drawable.info_sign), activity.getString(R.string.configsavedtext), 1);
			}
		} else {
			String[] permissions = new String[2];
			permissions[0] = android.Manifest.permission.READ_EXTERNAL_STORAGE;
			permissions[1] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
			activity.requestPermissions(permissions, 105);
		}		
	}
}
