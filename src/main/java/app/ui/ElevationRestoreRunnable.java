/*
 * Moves five views, the label, the icon and three grids, from the label's current parent into the
 * given container. Each view gets the elevation passed for it at construction. The label's parent
 * is used as the parent of all five views. The run does nothing if the label is detached or the
 * activity is finishing. Any exception during the moves is swallowed, so views moved before the
 * failure stay in the container.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prinodor.weathernightdock2.FullscreenActivity;

/**
 * Moves the views from the label's current parent into the container and sets their elevation.
 */
public class ElevationRestoreRunnable implements Runnable {

    public final FullscreenActivity activity;
    public final TextView label;
    public final RelativeLayout container;
    /**
     * Elevation applied to the label once it is inside the container. Each later view is paired
     * with its own elevation value in the same way.
     */
    public final float labelElevation;
    public final ImageView icon;
    public final float iconElevation;
    public final GridLayout firstGrid;
    public final float firstGridElevation;
    public final GridLayout secondGrid;
    public final float secondGridElevation;
    public final GridLayout thirdGrid;
    public final float thirdGridElevation;

    public ElevationRestoreRunnable(FullscreenActivity activity,
                                    TextView label,
                                    RelativeLayout container,
                                    float labelElevation,
                                    ImageView icon,
                                    float iconElevation,
                                    GridLayout firstGrid,
                                    float firstGridElevation,
                                    GridLayout secondGrid,
                                    float secondGridElevation,
                                    GridLayout thirdGrid,
                                    float thirdGridElevation) {
        this.activity = activity;
        this.label = label;
        this.container = container;
        this.labelElevation = labelElevation;
        this.icon = icon;
        this.iconElevation = iconElevation;
        this.firstGrid = firstGrid;
        this.firstGridElevation = firstGridElevation;
        this.secondGrid = secondGrid;
        this.secondGridElevation = secondGridElevation;
        this.thirdGrid = thirdGrid;
        this.thirdGridElevation = thirdGridElevation;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, so the views of a closing screen are not
        // rearranged.
        if (!activity.isFinishing()) {
            try {
                ViewGroup parent = (ViewGroup) label.getParent();
                // A null parent means the label is not attached, and then none of the five views
                // is touched.
                if (parent != null) {
                    // Each view is removed before it is added, because a view can have only one
                    // parent. Adding a view that is still attached throws IllegalStateException,
                    // which would be swallowed below.
                    parent.removeView(label);
                    container.addView(label);
                    label.setElevation(labelElevation);
                    parent.removeView(icon);
                    container.addView(icon);
                    icon.setElevation(iconElevation);
                    parent.removeView(firstGrid);
                    container.addView(firstGrid);
                    firstGrid.setElevation(firstGridElevation);
                    parent.removeView(secondGrid);
                    container.addView(secondGrid);
                    secondGrid.setElevation(secondGridElevation);
                    parent.removeView(thirdGrid);
                    container.addView(thirdGrid);
                    thirdGrid.setElevation(thirdGridElevation);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
