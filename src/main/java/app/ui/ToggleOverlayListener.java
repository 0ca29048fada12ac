/*
 * Click handler that makes the dim layer fully transparent and asks FullscreenActivity to update
 * the overlay as undimmed. flags[0] is read at click time.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Turns off the dim layer.
 */
public class ToggleOverlayListener implements View.OnClickListener {
	
	public final FullscreenActivity activity;
	public final FrameLayout layout;
	public final boolean[] flags;
	
	public ToggleOverlayListener(FullscreenActivity activity, FrameLayout layout, boolean[] flags) {
		this.activity = activity;
		this.layout = layout;
		this.flags = flags;
	}
	
	public void onClick(View v) {
		layout.setBackgroundColor(Color.parseColor("#00000000"));
		FullscreenActivity.updateOverlay(activity, true, flags[0]);
	}
}
