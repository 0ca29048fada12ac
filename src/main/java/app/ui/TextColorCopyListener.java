/*
 * Copies a text colour from a source view onto activity.selectedTextView, saves it under the
 * target's "color" key with activity.viewKey appended, and closes the popup. The target may be the
 * compass FrameLayout, whose colour lives on KompasText, or a plain TextView. It may also be the
 * TableLayout, coloured through setTableColor and getTableColor, or one of three weather
 * GridLayouts, coloured on their weather text. The colour is taken by source type: a TextView's
 * current colour, KompasText's colour for a FrameLayout, or getTableColor for a TableLayout. For a
 * GridLayout, the source's saved colour is used, with its weather text's current colour as the
 * fallback.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class TextColorCopyListener implements View.OnClickListener {
    /**
     * The source. The target is read from activity.selectedTextView at click time.
     */
    public final View view;

    public TextColorCopyListener(FullscreenActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.Kompas);
        int compassMovement = PrefHelper.getInt(PrefHelper.keyBuilder("windmodification"), activity.viewKey, activity.prefs, 1);
        if (compassMovement == 1) {
            activity.findViewById(R.id.Wind);
        }
        // FrameLayout, TextView, TableLayout and GridLayout are unrelated as classes. So at most
        // one target branch runs, and at most one source branch inside it.
        if (activity.selectedTextView instanceof FrameLayout) {
            if (view instanceof TextView) {
                ((TextView) activity.findViewById(R.id.KompasText)).setTextColor(((TextView) view).getCurrentTextColor());
            }
            // A TableLayout source has no text colour of its own here, so getTableColor supplies
            // it.
            if (view instanceof TableLayout) {
                ((TextView) activity.findViewById(R.id.KompasText)).setTextColor(activity.getTableColor());
            }
            // weatherText defaults to Weather1Text when the source matches none of the three
            // weather layout names. It is used only when the source grid has no saved colour.
            if (view instanceof android.widget.GridLayout) {
                TextView weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather2Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather3Text);
                // The source grid's saved colour wins over what its text currently shows. If a
                // colour is saved and the text shows another, the saved one is copied.
                StringBuilder sourceKey = new StringBuilder();
                PrefHelper.appendKey(view, activity.getResources(), sourceKey, "color");
                ((TextView) activity.findViewById(R.id.KompasText)).setTextColor(activity.prefs.getInt(sourceKey.append(activity.viewKey).toString(), ((TextView) weatherText).getCurrentTextColor()));
            }
            // The key is built by PrefHelper.appendKey for the target, not the source, with
            // "color" and then activity.viewKey appended.
            StringBuilder colorKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedTextView, activity.getResources(), colorKey, "color");
            // The saved value is read back from KompasText. A source type with no branch here,
            // such as another FrameLayout, just saves the compass's current colour again.
            activity.prefs.edit().putInt(colorKey.append(activity.viewKey).toString(), ((TextView) activity.findViewById(R.id.KompasText)).getCurrentTextColor()).commit();
        }
        if (activity.selectedTextView instanceof TextView) {
            if (view instanceof TextView) {
                ((TextView) activity.selectedTextView).setTextColor(((TextView) view).getCurrentTextColor());
            }
            // A FrameLayout source stands for the compass, so its colour comes from KompasText
            // rather than from the layout itself.
            if (view instanceof FrameLayout) {
                ((TextView) activity.selectedTextView).setTextColor(((TextView) activity.findViewById(R.id.KompasText)).getCurrentTextColor());
            }
            if (view instanceof TableLayout) {
                ((TextView) activity.selectedTextView).setTextColor(activity.getTableColor());
            }
            // The grid source is resolved as in the compass branch: its saved colour first, then
            // its weather text's current colour.
            if (view instanceof android.widget.GridLayout) {
                TextView weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather2Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather3Text);
                StringBuilder sourceKey = new StringBuilder();
                PrefHelper.appendKey(view, activity.getResources(), sourceKey, "color");
                ((TextView) activity.selectedTextView).setTextColor(activity.prefs.getInt(sourceKey.append(activity.viewKey).toString(), ((TextView) weatherText).getCurrentTextColor()));
            }
            StringBuilder colorKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedTextView, activity.getResources(), colorKey, "color");
            // As for the compass, the colour is read back from the target. A source type with no
            // branch leaves the colour as it is and saves it again.
            activity.prefs.edit().putInt(colorKey.append(activity.viewKey).toString(), ((TextView) activity.selectedTextView).getCurrentTextColor()).commit();
        }
        // For the table, the colour goes through setTableColor, and the saved value is whatever
        // getTableColor reports afterwards.
        if (activity.selectedTextView instanceof TableLayout) {
            // A TableLayout source has no branch here, so the table keeps its colour and that same
            // colour is saved again.
            if (view instanceof TextView) {
                activity.setTableColor(((TextView) view).getCurrentTextColor());
            }
            if (view instanceof FrameLayout) {
                activity.setTableColor(((TextView) activity.findViewById(R.id.KompasText)).getCurrentTextColor());
            }
            if (view instanceof android.widget.GridLayout) {
                TextView weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather2Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather3Text);
                StringBuilder sourceKey = new StringBuilder();
                PrefHelper.appendKey(view, activity.getResources(), sourceKey, "color");
                // setTableColor receives the grid's saved colour, or its weather text colour when
                // no colour is saved for that grid.
                activity.setTableColor(activity.prefs.getInt(sourceKey.append(activity.viewKey).toString(), ((TextView) weatherText).getCurrentTextColor()));
            }
            StringBuilder colorKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedTextView, activity.getResources(), colorKey, "color");
            activity.prefs.edit().putInt(colorKey.append(activity.viewKey).toString(), activity.getTableColor()).commit();
        }
        if (activity.selectedTextView instanceof android.widget.GridLayout) {
            // srcTextView is the target grid's own weather text. It is found by matching the
            // selected layout's name and defaults to block 1 when none matches.
            TextView srcTextView = (TextView) activity.findViewById(R.id.Weather1Text);
            if (PrefHelper.isNamed(activity.selectedTextView, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
                srcTextView = (TextView) activity.findViewById(R.id.Weather1Text);
            if (PrefHelper.isNamed(activity.selectedTextView, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
                srcTextView = (TextView) activity.findViewById(R.id.Weather2Text);
            if (PrefHelper.isNamed(activity.selectedTextView, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
                srcTextView = (TextView) activity.findViewById(R.id.Weather3Text);
            if (view instanceof TextView) {
                srcTextView.setTextColor(((TextView) view).getCurrentTextColor());
            }
            if (view instanceof FrameLayout) {
                ((TextView) srcTextView).setTextColor(((TextView) activity.findViewById(R.id.KompasText)).getCurrentTextColor());
            }
            // A TableLayout source gives the table's current colour through getTableColor.
            if (view instanceof TableLayout) {
                srcTextView.setTextColor(activity.getTableColor());
            }
            if (view instanceof android.widget.GridLayout) {
                TextView weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather1Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather2Text);
                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
                    weatherText = (TextView) activity.findViewById(R.id.Weather3Text);
                StringBuilder sourceKey = new StringBuilder();
                PrefHelper.appendKey(view, activity.getResources(), sourceKey, "color");
                ((TextView) srcTextView).setTextColor(activity.prefs.getInt(sourceKey.append(activity.viewKey).toString(), ((TextView) weatherText).getCurrentTextColor()));
            }
            StringBuilder colorKey = new StringBuilder();
            PrefHelper.appendKey(activity.selectedTextView, activity.getResources(), colorKey, "color");
            // The colour is saved under the grid layout's key but read from its weather text,
            // which is where it was applied.
            activity.prefs.edit().putInt(colorKey.append(activity.viewKey).toString(), srcTextView.getCurrentTextColor()).commit();
        }
        // The popup is dismissed at the end of each click, whether or not any branch matched.
        activity.popup.dismiss();
    }

    public final  FullscreenActivity activity;
}
