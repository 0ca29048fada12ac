/*
 * Copies size settings from a source view, the one this listener was built with, onto
 * activity.selectedView, saves them to the activity's preferences and closes the popup. A TextView
 * target takes the text size of a TextView source, or of the weather text inside a GridLayout
 * source. A weather GridLayout target takes a text size. From a GridLayout source it also takes
 * the image width and height and the "modification" value, which is then applied through
 * FullscreenActivity.applyGridModification. Each saved key is built by PrefHelper.appendKey for
 * the target plus a suffix, with activity.viewKey appended.
 */
package app.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class CopyViewSettingsListener implements View.OnClickListener {
    /**
     * The source whose settings are copied. The target is read from activity.selectedView at click
     * time.
     */
    public final View view;

    public CopyViewSettingsListener(FullscreenActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Sizes are set in pixels after rounding, so a source size of 23.6 px becomes 24 px on the
        // target.
        if (activity.selectedView instanceof TextView) {
            if (view instanceof TextView) {
                ((TextView) activity.selectedView).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(((TextView) view).getTextSize()));
            }
            // weatherText stays Weather1Text if the source matches none of the three weather
            // layout names.
            if (view instanceof android.widget.GridLayout) {
                TextView weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather2Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather3Text);
                ((TextView) activity.selectedView).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(weatherText.getTextSize()));
            }
            // The saved size is read back from the target. If the source is neither a TextView nor
            // a GridLayout, the current size is saved again unchanged.
            StringBuilder textSizeKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedView, activity.getResources(), textSizeKey, "textsize");
            activity.prefs.edit().putFloat(textSizeKey.append(activity.viewKey).toString(), ((TextView) activity.selectedView).getTextSize()).commit();
        }
        // TextView and GridLayout are unrelated classes, so at most one of the two target branches
        // runs.
        if (activity.selectedView instanceof android.widget.GridLayout) {
            // Text and image of the selected weather block
            ImageView srcImageView = ((ImageView) activity.findViewById(R.id.Weather1Image));
            TextView srcTextView = (TextView) activity.findViewById(R.id.Weather1Text);
            // srcImageView and srcTextView end up as the target grid's own image and text,
            // defaulting to block 1 when no name matches.
            if (PrefHelper.isNamed(activity.selectedView, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay")) {
                srcImageView = ((ImageView) activity.findViewById(R.id.Weather1Image));
                srcTextView = (TextView) activity.findViewById(R.id.Weather1Text);
            }
            if (PrefHelper.isNamed(activity.selectedView, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay")) {
                srcImageView = ((ImageView) activity.findViewById(R.id.Weather2Image));
                srcTextView = (TextView) activity.findViewById(R.id.Weather2Text);
            }
            if (PrefHelper.isNamed(activity.selectedView, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay")) {
                srcImageView = ((ImageView) activity.findViewById(R.id.Weather3Image));
                srcTextView = (TextView) activity.findViewById(R.id.Weather3Text);
            }
            // selectedParams belongs to the target's own image and is later edited in place. Its
            // width and height are saved below even when nothing was copied into them.
            android.widget.GridLayout.LayoutParams selectedParams = (android.widget.GridLayout.LayoutParams) srcImageView.getLayoutParams();
            // A TextView source changes only the target's text size. The image size stays as it
            // was.
            if (view instanceof TextView) {
                srcTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(((TextView) view).getTextSize()));
            }
            if (view instanceof android.widget.GridLayout) {
                // Text and image of the weather block whose settings are copied
                ImageView otherImageView = ((ImageView) activity.findViewById(R.id.Weather1Image));
                TextView otherTextView = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay")) {
                    otherImageView = ((ImageView) activity.findViewById(R.id.Weather1Image));
                    otherTextView = (TextView) activity.findViewById(R.id.Weather1Text);
                }
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay")) {
                    otherImageView = ((ImageView) activity.findViewById(R.id.Weather2Image));
                    otherTextView = (TextView) activity.findViewById(R.id.Weather2Text);
                }
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay")) {
                    otherImageView = ((ImageView) activity.findViewById(R.id.Weather3Image));
                    otherTextView = (TextView) activity.findViewById(R.id.Weather3Text);
                }
                // srcParams holds the source image's size and is only read.
                android.widget.GridLayout.LayoutParams srcParams = (android.widget.GridLayout.LayoutParams) otherImageView.getLayoutParams();
                srcTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(((TextView) otherTextView).getTextSize()));
                // Only height and width are copied. The params are set back on the image so that
                // the new size takes effect.
                selectedParams.height = srcParams.height;
                selectedParams.width = srcParams.width;
                ((ImageView) srcImageView).setLayoutParams(selectedParams);
            }
            StringBuilder widthKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedView, activity.getResources(), widthKey, "width");
            activity.prefs.edit().putInt(widthKey.append(activity.viewKey).toString(), selectedParams.width).commit();
            StringBuilder heightKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedView, activity.getResources(), heightKey, "height");
            activity.prefs.edit().putInt(heightKey.append(activity.viewKey).toString(), selectedParams.height).commit();
            StringBuilder textSizeKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedView, activity.getResources(), textSizeKey, "textsize");
            activity.prefs.edit().putFloat(textSizeKey.append(activity.viewKey).toString(), ((TextView) srcTextView).getTextSize()).commit();
            StringBuilder modificationKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedView, activity.getResources(), modificationKey, "modification");
            StringBuilder sourceModificationKey = new StringBuilder();
            PrefHelper.appendKey(view, activity.getResources(), sourceModificationKey, "modification");
            StringBuilder fallbackModificationKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedView, activity.getResources(), fallbackModificationKey, "modification");
            // The target takes the source's saved modification. If the source has none, the target
            // keeps its own saved value, or 1 if that is missing too.
            activity.prefs.edit().putInt(modificationKey.append(activity.viewKey).toString(), activity.prefs.getInt(sourceModificationKey.append(activity.viewKey).toString(), PrefHelper.getInt(fallbackModificationKey, activity.viewKey, activity.prefs, 1))).commit();
            StringBuilder appliedModificationKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedView, activity.getResources(), appliedModificationKey, "modification");
            // The value just saved is read back and applied to the target grid, so the layout on
            // screen matches the stored setting.
            FullscreenActivity.applyGridModification(activity, (android.widget.GridLayout) activity.selectedView, PrefHelper.getInt(appliedModificationKey, activity.viewKey, activity.prefs, 1));
        }
        // The popup closes at the end of each click, whatever the target or source type.
        activity.popup.dismiss();
    }

    public final  FullscreenActivity activity;
}
