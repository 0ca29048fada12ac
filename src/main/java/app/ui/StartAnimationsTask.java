/*
 * Runnable that starts the burn2_3 animation on the image and burn2_5 on the table. It then
 * applies one burn2_3 instance to each visible non-table child among the first count children of
 * the container.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import prinodor.weathernightdock2.DaydreamClass;
import prinodor.weathernightdock2.pro.R;

public class StartAnimationsTask implements Runnable {
	
	public final DaydreamClass activity;
	public final ImageView image;
	public final TableLayout table;
	public final int count;
	public final RelativeLayout container;
	
	public StartAnimationsTask(DaydreamClass activity, ImageView image, TableLayout table, int count, RelativeLayout container) {
		this.activity = activity;
		this.image = image;
		this.table = table;
		this.count = count;
		this.container = container;
	}
	
	public void run() {
		try {
			Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.burn2_3);
			image.startAnimation(animation);
			// A separate instance from the image's animation, shared by all matching children so
			// they run together.
			final Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.burn2_3);
			final Animation anim2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.burn2_5);
			table.startAnimation(anim2);
			// If count exceeds the child count, getChildAt returns null and the resulting
			// exception is absorbed by the catch, which ends the loop.
			for(int i = 0; i < count; i++) {
				View v = container.getChildAt(i);
				if(!(v instanceof TableLayout)) {
					if(v.getVisibility() == View.VISIBLE)
						v.startAnimation(anim);
				}
			}
		} catch (Throwable t) {}
	}
}
