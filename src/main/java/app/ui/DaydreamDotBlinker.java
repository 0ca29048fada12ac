/*
 * Runnable that makes the DigitalDot text view visible and starts an endless fade on it. Failures,
 * such as the view being absent, are swallowed.
 */
package app.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import prinodor.weathernightdock2.DaydreamClass;
import prinodor.weathernightdock2.pro.R;

public class DaydreamDotBlinker implements Runnable {
    public final DaydreamClass daydream;


    public DaydreamDotBlinker(DaydreamClass daydream) {
        this.daydream = daydream;
    }

    @Override
    public void run() {
        try {
            Animation a = new AlphaAnimation(1.00f, 0.00f);
            a.setDuration(500);
            a.setStartOffset(500);
            // A repeat count of -1 equals Animation.INFINITE, so the 500 ms fade from opaque to
            // transparent keeps repeating until cleared.
            a.setRepeatCount(-1);
            ((TextView) daydream.findViewById(R.id.DigitalDot)).setVisibility(View.VISIBLE);
            ((TextView) daydream.findViewById(R.id.DigitalDot)).startAnimation(a);
        } catch (Throwable ignored) {
        }
    }
}
