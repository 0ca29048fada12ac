/*
 * Click handler for a button whose label decides its role. The settings label opens
 * SettingsActivity with a fade transition. Any other label switches the screen into edit mode: it
 * collapses the layout, wires the edit layer, sets flags[0], shows the image and gives each item
 * the activity's edit touch listener.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.SettingsActivity;
import prinodor.weathernightdock2.pro.R;

public class SettingsOrEditClickListener implements View.OnClickListener {

    public final FullscreenActivity activity;
    public final RelativeLayout.LayoutParams params;
    public final FrameLayout layout;
    public final RelativeLayout editLayer;
    public final boolean[] flags;
    public final ImageView image;
    public final int count;
    public final RelativeLayout itemLayer;

    public SettingsOrEditClickListener(FullscreenActivity activity, RelativeLayout.LayoutParams  params, FrameLayout layout, RelativeLayout editLayer, boolean[] flags, ImageView image, int count, RelativeLayout itemLayer) {
        this.activity = activity;
        this.params = params;
        this.layout = layout;
        this.editLayer = editLayer;
        this.flags = flags;
        this.image = image;
        this.count = count;
        this.itemLayer = itemLayer;
    }

    @Override
    public void onClick(View v) {
        Button button = (Button) v;
        // The role comes from comparing the visible label with the settings string, so the two
        // labels must differ.
        if (button.getText().equals(activity.getString(R.string.settingsbuttontext))) {
            Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.alpha2, R.anim.alpha1);
        } else {
            // hiddenParams is the same object as params, not a copy. Zeroing width and height
            // collapses the layout and also changes params wherever else it is held.
            RelativeLayout.LayoutParams hiddenParams = params;
            hiddenParams.width = 0;
            hiddenParams.height = 0;
            layout.setLayoutParams(params);
            editLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullscreenActivity.handleEditLayerClick(activity, activity, editLayer);
                }
            });
            FullscreenActivity.showToast(activity, activity.getDrawable(R.drawable.info_sign), activity.getString(R.string.editmodetoast), 0);
            // Written into the caller's array, so other holders of the same array see edit mode as
            // on.
            flags[0] = true;
            image.setVisibility(View.VISIBLE);
            editLayer.setBackground(activity.getDrawable(R.drawable.edit_style));
            // Only the first count children are changed; count must not exceed itemLayer's child
            // count. Clearing each background removes any earlier selection highlight.
            for(int vcount = 0; vcount < count; vcount++) {
                View editChild = itemLayer.getChildAt(vcount);
                editChild.setOnTouchListener(activity.editTouchListener);
                editChild.setBackground(null);
            }
        }
    }
}
