/*
 * Plays three animations at once across a view tree: one on the image, one on the table, and one
 * shared instance on each visible child of the container that is not a TableLayout, among the
 * first childCount children. All three are loaded from the application context. Any failure while
 * loading or starting them is swallowed, so the runnable never throws into whatever runs it.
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

/**
 * Starts the burn animations on the image, the table and the other visible children of the container.
 */
public class BurnAnimationRunnable implements Runnable {
    public final DaydreamClass activity;
    public final ImageView image;
    public final TableLayout table;
    /**
     * Number of container children to walk, fixed at construction. Children added later are not
     * covered. An index past the real count makes getChildAt return null, and the exception that
     * follows ends the loop silently.
     */
    public final int childCount;
    public final RelativeLayout container;

    public BurnAnimationRunnable(DaydreamClass activity,
                                 ImageView image,
                                 TableLayout table,
                                 int childCount,
                                 RelativeLayout container) {
        this.activity = activity;
        this.image = image;
        this.table = table;
        this.childCount = childCount;
        this.container = container;
    }

    @Override
    public void run() {
        try {
            Animation animBurnOut = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.burn1_3);
            image.startAnimation(animBurnOut);
            Animation animHold = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.burn3_2);
            table.startAnimation(animHold);
            // A single Animation object is shared by all matching children, so they animate in
            // step. Tables are skipped because the table field already received its own animation.
            Animation animBurnIn = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.burn2_3);
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                if (!(child instanceof TableLayout) && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(animBurnIn);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
