/*
 * Runnable that makes the DigitalDot text view visible and starts an endlessly repeating fade on
 * it, so the view appears to blink.
 */
package app.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class DigitalDotBlinker implements Runnable {

    public final FullscreenActivity activity;

    public DigitalDotBlinker(final FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Skips all view work once the activity is finishing.
        if(!activity.isFinishing()){
            Animation mAnimation = new AlphaAnimation(1, 0);
            mAnimation.setDuration(500);
            // Waits 500 ms, then fades from fully opaque to transparent over 500 ms, repeated
            // without end.
            mAnimation.setStartOffset(500);
            mAnimation.setRepeatCount(Animation.INFINITE);
            ((TextView)activity.findViewById(R.id.DigitalDot)).setVisibility(TextView.VISIBLE);
            ((TextView)activity.findViewById(R.id.DigitalDot)).startAnimation(mAnimation);
        }
    }
}
