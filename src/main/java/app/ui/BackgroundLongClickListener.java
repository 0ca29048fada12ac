/*
 * Long-press handler that puts the bg drawable back into BackgroundImage when backgroundParams[1]
 * is above 1. It then drops the frame's click handler, paints the dim layer translucent black and
 * asks FullscreenActivity to show the overlay as dimmed.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Long click restores the background image and turns the dim layer back on.
 */
public class BackgroundLongClickListener implements View.OnLongClickListener {
	
	public final FullscreenActivity activity;
	public final FrameLayout frame;
	public final FrameLayout dimLayer;
	/**
	 * Only flags[0] is read, and only at click time, so later writes to the same array take
	 * effect.
	 */
	public final boolean[] flags;
	
	public BackgroundLongClickListener(FullscreenActivity activity, FrameLayout frame, FrameLayout dimLayer, boolean[] flags) {
		this.activity = activity;
		this.frame = frame;
		this.dimLayer = dimLayer;
		this.flags = flags;
	}
	
	public boolean onLongClick(View v) {
		if(activity.backgroundParams[1] > 1)
			((ImageView) activity.findViewById(R.id.BackgroundImage)).setImageDrawable(activity.getDrawable(R.drawable.bg));
		frame.setOnClickListener(null);
		dimLayer.setBackgroundColor(Color.parseColor("#77000000"));
		FullscreenActivity.updateOverlay(activity, false, flags[0]);
		return false;
	}
}
