/*
 * Counts down, then hides the on-screen controls with a 500 ms alpha fade and asks the activity to
 * refresh its system UI. The controls are a frame layout, the brightness bar, and optionally the
 * volume bar and power button. The fadeOnTick flag given at construction picks when this happens:
 * in onTick, after which the timer cancels itself, or in onFinish once the whole countdown has
 * run. Any failure while hiding is swallowed, which leaves the controls as they stood at that
 * point.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import prinodor.weathernightdock2.FullscreenActivity;

public class FadeOutTimer extends CountDownTimer{
	public final FullscreenActivity activity;
	public final boolean fadeOnTick;
	public final FrameLayout layout;
	public final SeekBar brightnessBar;
	public final SeekBar volumeBar;
	public final boolean hasPowerButton;
	public final ImageView powerButton;

	public FadeOutTimer(FullscreenActivity activity, long from, long interval, boolean fadeOnTick, FrameLayout layout, SeekBar brightnessBar, SeekBar volumeBar, boolean hasPowerButton, ImageView powerButton){
		super(from,interval);
		this.activity = activity;
		this.fadeOnTick = fadeOnTick;
		this.layout = layout;
		this.brightnessBar = brightnessBar;
		this.volumeBar = volumeBar;
		this.hasPowerButton = hasPowerButton;
		this.powerButton = powerButton;
	}
	
	@Override
	public void onFinish() {
			if(!fadeOnTick){
			try{
				Animation anim = new AlphaAnimation(1.0f,0.0f);
				anim.setDuration(500);
				layout.setAnimation(anim);
				layout.setVisibility(View.INVISIBLE);
				brightnessBar.setAnimation(anim);
				brightnessBar.setVisibility(View.INVISIBLE);
				// The volume bar is hidden only when the "systemvolume" preference is false; that
				// preference defaults to true, so by default the bar stays visible.
				if(!activity.prefs.getBoolean("systemvolume", true)){
					volumeBar.setAnimation(anim);
					volumeBar.setVisibility(View.INVISIBLE);
				}
				if(hasPowerButton&&activity.prefs.getBoolean("powerbutton", true)){
					powerButton.setAnimation(anim);
					powerButton.setVisibility(View.INVISIBLE);					
				}
				activity.updateSystemUi(activity);
			} catch (Throwable e){}
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(fadeOnTick){
			try{
				Animation anim = new AlphaAnimation(1.0f,0.0f);
				anim.setDuration(500);
				layout.setAnimation(anim);
				layout.setVisibility(View.INVISIBLE);
				brightnessBar.setAnimation(anim);
				brightnessBar.setVisibility(View.INVISIBLE);
				if(!activity.prefs.getBoolean("systemvolume", true)){
					volumeBar.setAnimation(anim);
					volumeBar.setVisibility(View.INVISIBLE);
				}
				if(hasPowerButton&&activity.prefs.getBoolean("powerbutton", true)){
					powerButton.setAnimation(anim);
					powerButton.setVisibility(View.INVISIBLE);					
				}
				activity.updateSystemUi(activity);
				// Cancelling stops further ticks, so the fade runs once rather than on every
				// interval.
				cancel();
			} catch (Throwable e){}
		}
	}
}
