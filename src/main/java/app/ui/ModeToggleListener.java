/*
 * Click handler that cycles a display mode for one cell and shows the new mode number. Each block
 * checks the cell given at construction against one id name, reads that cell's counter from the
 * activity's preferences (key is a base name plus activity.keySuffix, default 1), adds one, wraps
 * it past its maximum back to 1, commits it, and then reformats or redraws the matching views. The
 * ifs are not chained with else, so the value left in i by the last matching block, or 0 if none
 * matched, is written to the ModeCount label under rootView.
 */
package app.ui;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class ModeToggleListener implements View.OnClickListener{

    public final FullscreenActivity activity;
    /**
     * The cell being cycled; its resource id name picks which block runs, and the weather blocks
     * cast it to GridLayout, so it must be one for those ids.
     */
    public final View gridLayout;
    /**
     * Holds the ModeCount label that receives the final mode number.
     */
    public final View rootView;

    public ModeToggleListener(final FullscreenActivity activity, final View gridLayout, final View rootView) {
        this.activity = activity;
        this.gridLayout = gridLayout;
        this.rootView = rootView;
    }

    /**
     * The clicked view v is not consulted; everything is decided by gridLayout.
     */
    @Override
    public void onClick(View v) {
        // Stays 0 when no id name matches, and that 0 is then shown in ModeCount.
        int i = 0;
        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/Kompas"))
        {
            // START TOGGLE WIND
            i = activity.prefs.getInt(PrefHelper.keyBuilder("windmodification")
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            // Wrap to the range 1..2: a stored 2 reads as 3 and becomes 1, and an unset key
            // defaults to 1 and becomes 2. Only one subtraction is made, so the result stays in
            // 1..2 only if the stored value already was.
            if(i>2)
                i=i-2;
            // commit() writes synchronously, so the new value is stored before the view is
            // updated.
            activity.prefs.edit().putInt(
                    PrefHelper.keyBuilder("windmodification")
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            activity.applyWindMode(i);
            // END TOGGLE WIND
            activity.popup.dismiss();
            // start update wind
            FullscreenActivity.refreshView(activity, activity, activity.findViewById(R.id.Wind));
            // end update wind
        }


        // Shares the windmodification key with Kompas, so tapping either cell advances the same
        // counter; this block refreshes the Kompas view, the other refreshes Wind.
        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/Wind"))
        {
            // START TOGGLE WIND
            i = activity.prefs.getInt(PrefHelper.keyBuilder("windmodification")
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            if(i>2)
                i=i-2;
            activity.prefs.edit().putInt(
                    PrefHelper.keyBuilder("windmodification")
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            activity.applyWindMode(i);
            // END TOGGLE WIND
            activity.popup.dismiss();
            // start update Kompass
            FullscreenActivity.refreshView(activity, activity, activity.findViewById(R.id.Kompas));
            // end update Kompass
        }

        // The date cell has its own datemodification counter with eighteen formats, applied by
        // passing the new value to applyDateMode.
        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/CurrentDate"))
        {
            // START TOGGLE DATE
            i = activity.prefs.getInt(PrefHelper.keyBuilder("datemodification")
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            // A stored 18 becomes 19 and wraps to 1; a stored 5 becomes 6.
            if(i>18)
                i=i-18;
            activity.prefs.edit().putInt(
                    PrefHelper.keyBuilder("datemodification")
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            activity.applyDateMode(i);
            // END TOGGLE DATE
        }

        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/SunTime"))
        {
            // START TOGGLE SUNTIME
            i = activity.prefs.getInt(PrefHelper.keyBuilder("suntimemodification")
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            if(i>2)
                i=i-2;
            activity.prefs.edit().putInt(
                    PrefHelper.keyBuilder("suntimemodification")
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            // Unlike the wind and date blocks, the new value is not passed; updateSunTime is
            // called with no argument after the commit.
            activity.updateSunTime();
            // END TOGGLE SUNTIME
        }



        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/MainWeatherDescription"))
        {
            // START TOGGLE MAINWEATHERDESCRIPTION
            i = activity.prefs.getInt(PrefHelper.keyBuilder("mainweathermodification")
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            // Two modes, wrapped the same way as the wind counter.
            if(i>2)
                i=i-2;
            activity.prefs.edit().putInt(
                    PrefHelper.keyBuilder("mainweathermodification")
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            TextView tv;
            String temp;
            tv = (TextView) activity.findViewById(R.id.MainWeatherDescription);
            // Reads the text currently shown rather than rebuilding it, so the toggle only rewraps
            // what is already displayed.
            temp = (((TextView) activity.findViewById(R.id.MainWeatherDescription)).getText()).toString();
            // Mode 2 puts each word on its own line, e.g. "light rain" becomes "light\nrain"; mode
            // 1 joins the lines back with single spaces.
            if(i==2) { temp = temp.replace(" ", "\n");}
            else { temp = temp.replace("\n", " ");}
            tv.setText(temp);
            // END TOGGLE MAINWEATHERDESCRIPTION
        }

        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
        {
            // START TOGGLE WEATHER ITEM
            StringBuilder builder = new StringBuilder();
            // The key comes from the cell itself plus "modification", so each weather cell keeps
            // its own counter.
            PrefHelper.appendKey(gridLayout, activity.getResources(), builder, "modification");
            i = activity.prefs.getInt(builder
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            // Four modes: a stored 4 reads as 5 and wraps to 1.
            if(i>4)
                i=i-4;
            // A fresh builder is needed because the first one already had keySuffix appended;
            // reusing it would append the suffix a second time and write to a different key.
            StringBuilder builder1 = new StringBuilder();
            PrefHelper.appendKey(gridLayout, activity.getResources(), builder1, "modification");
            activity.prefs.edit().putInt(
                    builder1
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            TextView tv;
            String temp;
            // Odd modes stack the text by turning each double space into a line break; even modes
            // turn line breaks back into double spaces.
            if(i==1 || i==3)
            {
                tv = (TextView) activity.findViewById(R.id.Weather1Text);
                temp = (((TextView) activity.findViewById(R.id.Weather1Text)).getText()).toString();
                temp = temp.replace("  ", "\n");
                tv.setText(temp);
            }
            else
            {
                tv = (TextView) activity.findViewById(R.id.Weather1Text);
                temp = (((TextView) activity.findViewById(R.id.Weather1Text)).getText()).toString();
                temp = temp.replace("\n", "  ");
                tv.setText(temp);
            }
            // The cast requires gridLayout to be a GridLayout, otherwise a ClassCastException ends
            // the click before ModeCount is updated.
            FullscreenActivity.applyWeatherItemMode(activity, (GridLayout) gridLayout, i);
            // END TOGGLE WEATHER ITEM
        }

        // Same as the first weather cell, but edits Weather2Text; the key still comes from
        // gridLayout, so this cell has its own counter.
        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
        {
            // START TOGGLE WEATHER ITEM
            StringBuilder builder = new StringBuilder();
            PrefHelper.appendKey(gridLayout, activity.getResources(), builder, "modification");
            i = activity.prefs.getInt(builder
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            if(i>4)
                i=i-4;
            StringBuilder builder1 = new StringBuilder();
            PrefHelper.appendKey(gridLayout, activity.getResources(), builder1, "modification");
            activity.prefs.edit().putInt(
                    builder1
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            TextView tv;
            String temp;
            // Same odd/even rule as the first weather cell.
            if(i==1 || i==3)
            {
                tv = (TextView) activity.findViewById(R.id.Weather2Text);
                temp = (((TextView) activity.findViewById(R.id.Weather2Text)).getText()).toString();
                temp = temp.replace("  ", "\n");
                tv.setText(temp);
            }
            else
            {
                tv = (TextView) activity.findViewById(R.id.Weather2Text);
                temp = (((TextView) activity.findViewById(R.id.Weather2Text)).getText()).toString();
                temp = temp.replace("\n", "  ");
                tv.setText(temp);
            }
            FullscreenActivity.applyWeatherItemMode(activity, (GridLayout) gridLayout, i);
            // END TOGGLE WEATHER ITEM
        }

        // Third weather cell, same cycle of four, editing Weather3Text.
        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
        {
            // START TOGGLE WEATHER ITEM
            StringBuilder builder = new StringBuilder();
            PrefHelper.appendKey(gridLayout, activity.getResources(), builder, "modification");
            i = activity.prefs.getInt(builder
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            if(i>4)
                i=i-4;
            StringBuilder builder1 = new StringBuilder();
            PrefHelper.appendKey(gridLayout, activity.getResources(), builder1, "modification");
            activity.prefs.edit().putInt(
                    builder1
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            TextView tv;
            String temp;
            if(i==1 || i==3)
            {
                tv = (TextView) activity.findViewById(R.id.Weather3Text);
                temp = (((TextView) activity.findViewById(R.id.Weather3Text)).getText()).toString();
                temp = temp.replace("  ", "\n");
                tv.setText(temp);
            }
            else
            {
                tv = (TextView) activity.findViewById(R.id.Weather3Text);
                temp = (((TextView) activity.findViewById(R.id.Weather3Text)).getText()).toString();
                temp = temp.replace("\n", "  ");
                tv.setText(temp);
            }
            FullscreenActivity.applyWeatherItemMode(activity, (GridLayout) gridLayout, i);
            // END TOGGLE WEATHER ITEM
        }

        // City has two modes: 1 shows the name on one line, 2 breaks it at every space.
        if(PrefHelper.isNamed(gridLayout, activity.getResources(), "prinodor.weathernightdock2.pro:id/City"))
        {
            // START TOGGLE CITY
            i = activity.prefs.getInt(PrefHelper.keyBuilder("citymodification")
                    .append(activity.keySuffix)
                    .toString(), 1) + 1;
            if(i>2)
                i=i-2;
            activity.prefs.edit().putInt(
                    PrefHelper.keyBuilder("citymodification")
                            .append(activity.keySuffix)
                            .toString(), i)
                    .commit();
            TextView tv;
            String temp;
            // Mode 1 joins lines with spaces, e.g. "New\nYork" back to "New York"; any other value
            // splits at spaces.
            if(i==1)
            {
                tv = (TextView) activity.findViewById(R.id.City);
                temp = (((TextView) activity.findViewById(R.id.City)).getText()).toString();
                temp = temp.replace("\n", " ");
                tv.setText(temp);
            }
            else
            {
                tv = (TextView) activity.findViewById(R.id.City);
                temp = (((TextView) activity.findViewById(R.id.City)).getText()).toString();
                temp = temp.replace(" ", "\n");
                tv.setText(temp);
            }
            // END TOGGLE CITY
        }


        ((TextView) rootView.findViewById(R.id.ModeCount)).setText("" + i);


    }
}
