/*
 * Makes every INVISIBLE child among the first childCount children of the layout VISIBLE again and
 * records each one as not hidden in the activity's preferences. It then shows a toast and
 * dismisses the activity's popup.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class UnhideAllClickListener implements View.OnClickListener{

	public final FullscreenActivity activity;
	public final int childCount;
	public final RelativeLayout layout;
		
	public UnhideAllClickListener(FullscreenActivity activity, int childCount, RelativeLayout layout) {
		this.activity = activity;
		this.childCount = childCount;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		for(int childidx=0;childidx<childCount;childidx++){
			View wdgt = layout.getChildAt(childidx);
			if(wdgt.getVisibility()==View.INVISIBLE){
				wdgt.setVisibility(View.VISIBLE);
				SharedPreferences.Editor editor = activity.prefs.edit();	
				StringBuilder sb = new StringBuilder();
				PrefHelper.appendKey(wdgt,activity.getResources(), sb, "hide");
				// The key is PrefHelper.appendKey's output for this widget with "hide", followed
				// by activity.keySuffix, and it is set to false.
				editor.putBoolean(sb.append(activity.keySuffix).toString(), false).commit();
			}
		}
		FullscreenActivity.showToast(activity, activity.getDrawable(R.drawable.info_sign), activity.getString(R.string.unhidealltoast), 0);
		activity.popup.dismiss();
	}	
}
