/*
 * Click handler that, when the popup's element is a TextView or GridLayout, closes the activity
 * popup, marks the element with the selected_el2_style background and stores it as the copy
 * target. Other view types are ignored.
 */
package app.ui;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class SelectViewListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final View view;

    public SelectViewListener(FullscreenActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view instanceof TextView || view instanceof GridLayout){
            activity.popup.dismiss();
            view.setBackground(activity.getDrawable(R.drawable.selected_el2_style));
            activity.copyTargetView=view;
        }

    }
}
