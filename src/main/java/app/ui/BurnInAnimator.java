/*
 * Runnable that starts one pass of two loaded animations: burn1_3 on the given image view, and
 * burn1_5 on each visible child among the first childCount children of the layout that is not a
 * TableLayout. Any exception is swallowed, so a failed pass leaves the views as they were.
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

public class BurnInAnimator implements Runnable {
    public final DaydreamClass daydream;
    public final ImageView imageView;
    /**
     * Fixed when the runnable is built. If the layout later has fewer children, getChildAt returns
     * null, the visibility call throws and the loop ends silently there.
     */
    public final int childCount;
    public final RelativeLayout layout;


    public BurnInAnimator(DaydreamClass daydream, ImageView imageView, int childCount, RelativeLayout layout) {
        this.daydream = daydream;
        this.imageView = imageView;
        this.childCount = childCount;
        this.layout = layout;
    }

    @Override
    public void run() {
        try {
            Animation KompasAnim = AnimationUtils.loadAnimation(daydream.getApplicationContext(), R.anim.burn1_3);
            imageView.startAnimation(KompasAnim);

            // One Animation instance is loaded once and shared by every child started in the loop
            // below.
            Animation burnAnim = AnimationUtils.loadAnimation(daydream.getApplicationContext(), R.anim.burn1_5);
            for (int i = 0; i < childCount; i++) {
                View view = layout.getChildAt(i);

                if (view instanceof TableLayout)
                    continue;

                if (view.getVisibility() != View.VISIBLE)
                    continue;

                view.startAnimation(burnAnim);
            }
        } catch (Throwable ignored) {
        }
    }
}
