package app.ui;

import android.content.Intent;
import android.widget.PopupWindow;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class RestartOnDismissListener3 implements PopupWindow.OnDismissListener{

	public final FullscreenActivity activity;
	
	public RestartOnDismissListener3(FullscreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		Intent res = new Intent(activity.getApplicationContext(), FullscreenActivity.class);
		res.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK is required when starting from the application context. CLEAR_TASK drops the
		// current stack so a fresh FullscreenActivity replaces it.
		res.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		res.setAction("Restart");
		activity.getApplicationContext().startActivity(res);
		activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
	}
}
