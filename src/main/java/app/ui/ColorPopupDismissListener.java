/*
 * When the popup closes, removes the background from every child of the CompLay layout. It then
 * detaches the click listeners of four popup rows and the brightness slider listener from the
 * popup view. Finally it calls restoreLayout, passing the activity in both argument positions.
 */
package app.ui;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Clears the component backgrounds and the popup listeners when the popup is dismissed.
 */
public class ColorPopupDismissListener implements PopupWindow.OnDismissListener {

    public final FullscreenActivity activity;
    public final View view;

    public ColorPopupDismissListener(FullscreenActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDismiss() {
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.CompLay);
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            // A null background clears any highlight drawn on the child. The child count is read
            // once, before the loop.
            layout.getChildAt(i).setBackground(null);
        }
        view.findViewById(R.id.PopColorLay).setOnClickListener(null);
        view.findViewById(R.id.PopDistLay).setOnClickListener(null);
        view.findViewById(R.id.PopSizeLay).setOnClickListener(null);
        view.findViewById(R.id.PopHideLay).setOnClickListener(null);
        // With its listeners removed, the slider in the dismissed popup no longer writes through
        // this listener.
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.PopBrightSlider);
        seekBar.setOnSeekBarChangeListener(null);
        FullscreenActivity.restoreLayout(activity, activity);
    }
}
