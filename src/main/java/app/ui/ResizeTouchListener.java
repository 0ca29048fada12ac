/*
 * Puts a laid-out view into a one-gesture resize mode. A click dismisses activity.popup,
 * highlights the view and swaps its touch listener for one that resizes it. Horizontal drags
 * change the widths of image, frame and weather-grid views, and vertical drags change text sizes
 * or the table size. Both are measured against activity.lastTouchX and lastTouchY, which the
 * handler updates after down and move events. On release or cancel it writes the resulting sizes
 * into activity.prefs under keys built from the view and activity.keySuffix, then hands the view
 * back to activity.dragListener.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

public class ResizeTouchListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final View view;
    /**
     * Layout params of the view, changed in place while dragging and read back on release for
     * ImageView and FrameLayout targets. Changes are pushed to the view with setLayoutParams
     * below.
     */
    public final RelativeLayout.LayoutParams params;

    public ResizeTouchListener(FullscreenActivity activity, View view, RelativeLayout.LayoutParams params) {
        this.activity = activity;
        this.view = view;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        activity.popup.dismiss();
        // The highlight background marks the selected view for as long as resize mode lasts.
        view.setBackground(activity.getDrawable(R.drawable.selected_el_style));
        // This listener replaces activity.dragListener for the view until the next ACTION_UP or
        // ACTION_CANCEL restores it.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK strips the pointer index bits, so secondary-finger
                // events arrive as ACTION_POINTER_DOWN and ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // A down event only falls through to record its raw position as the starting
                    // point for the first move delta.
                    case MotionEvent.ACTION_DOWN:

                        break;
                    // Lifting a second finger is consumed without touching lastTouchX and
                    // lastTouchY, so the next move is still measured from the last recorded point.
                    case MotionEvent.ACTION_POINTER_UP:

                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // Lifting, or a cancel such as a parent taking the touch, ends resize mode,
                        // so each resize lasts exactly one gesture.
                        view.setBackground(null);

                        // Restoring dragListener makes the next touch move the view again instead
                        // of resizing it.
                        view.setOnTouchListener(activity.dragListener);

                        // Weather grids save the size of their image and the size of their text.
                        // If the view's id matches none of the three weather layouts, the Weather1
                        // image and text are used.
                        if (view instanceof GridLayout) {

                            ImageView g = (ImageView) activity.findViewById(R.id.Weather1Image);
                            TextView t = (TextView) activity.findViewById(R.id.Weather1Text);
                            if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay")) {
                                g = (ImageView) activity.findViewById(R.id.Weather1Image);
                                t = (TextView) activity.findViewById(R.id.Weather1Text);
                            }
                            if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay")) {
                                g = (ImageView) activity.findViewById(R.id.Weather2Image);
                                t = (TextView) activity.findViewById(R.id.Weather2Text);
                            }
                            if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay")) {
                                g = (ImageView) activity.findViewById(R.id.Weather3Image);
                                t = (TextView) activity.findViewById(R.id.Weather3Text);
                            }


                            // The saved width and height come from the image's GridLayout params,
                            // not from params, because moves resize the image inside the grid.
                            GridLayout.LayoutParams glp = (GridLayout.LayoutParams) g.getLayoutParams();
                            SharedPreferences.Editor e = activity.prefs.edit();
                            StringBuilder key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "width");
                            e.putInt(key.append(activity.keySuffix).toString(), glp.width).commit();

                            // Each value gets its own editor and commit, and the keys differ only
                            // in the tag passed to appendKey: width, height and textsize.
                            e = activity.prefs.edit();
                            key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "height");
                            e.putInt(key.append(activity.keySuffix).toString(), glp.height).commit();

                            e = activity.prefs.edit();
                            key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "textsize");
                            // getTextSize returns pixels, the same unit (COMPLEX_UNIT_PX) that the
                            // move handling uses to set it.
                            e.putFloat(key.append(activity.keySuffix).toString(), t.getTextSize()).commit();
                        }

                        // Image views save the width and height from params. The height was
                        // already made equal to the width on each move.
                        if (view instanceof ImageView) {
                            SharedPreferences.Editor e = activity.prefs.edit();
                            StringBuilder key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "width");
                            e.putInt(key.append(activity.keySuffix).toString(), params.width).commit();

                            e = activity.prefs.edit();
                            key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "height");
                            e.putInt(key.append(activity.keySuffix).toString(), params.height).commit();
                        }

                        // Frame views save their square size plus the text size of KompasText,
                        // which vertical drags change for this view.
                        if (view instanceof FrameLayout) {
                            SharedPreferences.Editor e = activity.prefs.edit();
                            StringBuilder key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "width");
                            e.putInt(key.append(activity.keySuffix).toString(), params.width).commit();

                            e = activity.prefs.edit();
                            key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "height");
                            e.putInt(key.append(activity.keySuffix).toString(), params.height).commit();

                            e = activity.prefs.edit();
                            key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "textsize");
                            e.putFloat(key.append(activity.keySuffix).toString(), ((TextView) activity.findViewById(R.id.KompasText)).getTextSize()).commit();
                        }

                        // Text views save only their text size in pixels.
                        if (view instanceof TextView) {
                            SharedPreferences.Editor e = activity.prefs.edit();
                            StringBuilder key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "textsize");
                            e.putFloat(key.append(activity.keySuffix).toString(), ((TextView) view).getTextSize()).commit();
                        }

                        // Tables save the value of activity.getTableSize("min") under the size tag
                        // rather than a value held here.
                        if (view instanceof TableLayout) {
                            SharedPreferences.Editor e = activity.prefs.edit();
                            StringBuilder key = new StringBuilder();
                            PrefHelper.appendKey(view, activity.getResources(), key, "size");
                            e.putFloat(key.append(activity.keySuffix).toString(), activity.getTableSize("min")).commit();
                        }


                        // Returning here skips the update of the last touch position at the end,
                        // which the finished gesture no longer needs.
                        return true;

                    case MotionEvent.ACTION_MOVE:


                        // Horizontal and vertical deltas are handled independently, so one
                        // diagonal drag can change both width and text size in the same event.
                        if ((event.getRawX() - activity.lastTouchX) != 0.0f) {


                            if (view instanceof ImageView) {
                                // A new width is accepted only when it lies strictly between 50
                                // and getDisplaySize("height", true). Otherwise the width stays as
                                // it was.
                                if (PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, params.width) > 50.0f && PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, params.width) < activity.getDisplaySize("height", true)) {
                                    // The (int) cast truncates toward zero. The new width reaches
                                    // the view only through the squaring step after the vertical
                                    // handling.
                                    params.width = (int) PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, params.width);
                                }
                            }

                            if (view instanceof FrameLayout) {
                                // Frames use the same width bounds as images, but they are kept
                                // square and applied at once.
                                if (PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, params.width) > 50.0f && PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, params.width) < activity.getDisplaySize("height", true)) {
                                    params.width = (int) PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, params.width);
                                    params.height = params.width;
                                    view.setLayoutParams(params);
                                }
                            }


                            // Horizontal drags have no effect on tables.
                            if (view instanceof TableLayout) {

                            }

                            // Finds the image, text and grid of whichever weather layout is being
                            // resized, falling back to the first one.
                            if (view instanceof GridLayout) {
                                ImageView g = (ImageView) activity.findViewById(R.id.Weather1Image);
                                TextView t = (TextView) activity.findViewById(R.id.Weather1Text);
                                GridLayout lay = (GridLayout) activity.findViewById(R.id.Weather1Lay);
                                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay")) {
                                    g = (ImageView) activity.findViewById(R.id.Weather1Image);
                                    t = (TextView) activity.findViewById(R.id.Weather1Text);
                                    lay = (GridLayout) activity.findViewById(R.id.Weather1Lay);
                                }
                                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay")) {
                                    g = (ImageView) activity.findViewById(R.id.Weather2Image);
                                    t = (TextView) activity.findViewById(R.id.Weather2Text);
                                    lay = (GridLayout) activity.findViewById(R.id.Weather2Lay);
                                }
                                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay")) {
                                    g = (ImageView) activity.findViewById(R.id.Weather3Image);
                                    t = (TextView) activity.findViewById(R.id.Weather3Text);
                                    lay = (GridLayout) activity.findViewById(R.id.Weather3Lay);
                                }

                                GridLayout.LayoutParams glp = (GridLayout.LayoutParams) g.getLayoutParams();
                                // Weather images accept widths above 20, a lower floor than the 50
                                // used for images and frames, with the same display-size upper
                                // bound.
                                if (PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, glp.width) > 20.0f && PrefHelper.addScaledDelta(event.getRawX(), activity.lastTouchX, 2.0f, glp.width) < activity.getDisplaySize("height", true)) {
                                    // Example: width 200 and a 30 px drag to the right give
                                    // round(200 + 15) = 215, and the height is then set to 215 as
                                    // well.
                                    glp.width = Math.round(glp.width + (event.getRawX() - activity.lastTouchX) / 2.0f);
                                    glp.height = glp.width;
                                    g.setLayoutParams(glp);
                                }


                                GridLayout.LayoutParams ptl = (GridLayout.LayoutParams) t.getLayoutParams();
                                // the text follows the image size depending on the stored layout modification
                                int textWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                                StringBuilder key = new StringBuilder();
                                PrefHelper.appendKey(lay, activity.getResources(), key, "modification");
                                // A modification value of 1, which is also the default when
                                // nothing is stored, or 3 keeps the text as tall as the image with
                                // wrap-content width. Any other value makes the text as wide as
                                // the image with wrap-content height.
                                if (PrefHelper.getInt(key, activity.keySuffix, activity.prefs, 1) == 1) {
                                    ptl.height = glp.height;
                                } else {
                                    StringBuilder key1 = new StringBuilder();
                                    PrefHelper.appendKey(lay, activity.getResources(), key1, "modification");
                                    if (PrefHelper.getInt(key1, activity.keySuffix, activity.prefs, 1) == 3) {
                                        ptl.height = glp.height;
                                    } else {
                                        textWidth = glp.width;
                                        ptl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    }
                                }
                                ptl.width = textWidth;

                                t.setLayoutParams(ptl);
                            }

                        }

                        // Vertical moves are divided by four rather than two, so text sizes change
                        // half as fast per pixel as widths.
                        if ((event.getRawY() - activity.lastTouchY) != 0.0f) {

                            // getTextSizeOf feeds the bounds test and getTextSize gives the base
                            // of the new value. The result must stay between 20 and the
                            // display-size bound.
                            if (view instanceof TextView) {
                                if (PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, activity.getTextSizeOf(view)) > 20.0f && PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, activity.getTextSizeOf(view)) < activity.getDisplaySize("height", true)) {
                                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, ((TextView) view).getTextSize())));
                                }
                            }

                            // Frame views resize KompasText instead of themselves, with the same
                            // bounds and quarter scale as text views.
                            if (view instanceof FrameLayout) {
                                if (PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, activity.getTextSizeOf((TextView) activity.findViewById(R.id.KompasText))) > 20.0f && PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, activity.getTextSizeOf((TextView) activity.findViewById(R.id.KompasText))) < activity.getDisplaySize("height", true)) {
                                    ((TextView) activity.findViewById(R.id.KompasText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, ((TextView) activity.findViewById(R.id.KompasText)).getTextSize())));
                                }
                            }

                            if (view instanceof TableLayout) {
                                // The table receives the vertical delta divided by four, positive
                                // when the finger moves down.
                                activity.resizeTable(true, (event.getRawY() - activity.lastTouchY) / 4.0f);
                            }

                            if (view instanceof GridLayout) {
                                TextView t = (TextView) activity.findViewById(R.id.Weather1Text);

                                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
                                    t = (TextView) activity.findViewById(R.id.Weather1Text);
                                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
                                    t = (TextView) activity.findViewById(R.id.Weather2Text);
                                if (PrefHelper.isNamed(view, activity.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
                                    t = (TextView) activity.findViewById(R.id.Weather3Text);

                                if (PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, activity.getTextSizeOf(t)) > 20.0f && PrefHelper.addScaledDelta(event.getRawY(), activity.lastTouchY, 4.0f, activity.getTextSizeOf(t)) < activity.getDisplaySize("height", true)) {
                                    // Example: text size 40 px and a 12 px drag down give round(40
                                    // + 3) = 43 px, while a drag up shrinks the text.
                                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(t.getTextSize() + (event.getRawY() - activity.lastTouchY) / 4.0f));
                                }
                            }

                        }

                        // Runs on every move, even with no horizontal change, keeping image views
                        // square and pushing the width set above onto the view.
                        if (view instanceof ImageView) {
                            params.height = params.width;

                            view.setLayoutParams(params);
                        }

                        break;

                    // An added finger is consumed without changing the recorded position.
                    case MotionEvent.ACTION_POINTER_DOWN:

                        return true;
                    default:
                        // other actions keep the last touch position
                        return true;
                }
                // Stored as ints, so fractions of a pixel are dropped and each next delta is
                // measured from the truncated position.
                activity.lastTouchX = (int) event.getRawX();
                activity.lastTouchY = (int) event.getRawY();
                return true;
            }
        });
    }
}
