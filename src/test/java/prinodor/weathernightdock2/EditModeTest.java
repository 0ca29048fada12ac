/*
 * Robolectric tests of the main screen's edit mode, driven by synthetic touch events and clicks on
 * the popup windows the activity opens. edit() starts the activity and switches edit mode on, and
 * tap() opens an element's popup with a zero-length gesture. The tests click popup rows and check
 * the views, the activity's fields (popup, selectedView, copy marks) and the preferences. Those
 * keys join an element's resource name with a property name and end in 1. Some actions queue a
 * restart: restarted() drains the queued starts, and its result is passed back to edit() to
 * continue in the new instance, while weather downloads wait in a paused executor until weather()
 * runs them.
 */
package prinodor.weathernightdock2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import prinodor.weathernightdock2.pro.R;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Edit mode of the main screen: each popup action, the bounds it rests on, and what is kept. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    /**
     * D and C are the full resource names of the date and city elements, used as preference key
     * prefixes.
     */
    private static final String P = "prinodor.weathernightdock2.pro:id/", D = P + "CurrentDate", C = P + "City";
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private FullscreenActivity a;

    /** Starts the main screen (intent null: a plain start) and switches it into edit mode. */
    private void edit(Intent intent) {
        // A restart intent brings the screen back in edit mode by itself, as the restart checks
        // below show, so only a plain start needs the EditButton click.
        a = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        if (intent == null) v(R.id.EditButton).performClick();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and event times are 0 and there is no meta state; idling afterwards runs what the
        // handlers posted, such as showing a popup.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** A gesture from (100, 100) by (dx, dy). */
    private void drag(int id, float dx, float dy) {
        // Every gesture starts at (100, 100), so dx and dy are the full distances measured from
        // the press.
        View v = v(id);
        touch(v, ACTION_DOWN, 100, 100);
        touch(v, ACTION_MOVE, 100 + dx, 100 + dy);
        touch(v, ACTION_UP, 100 + dx, 100 + dy);
    }

    private View tap(int id) {
        // A zero-length gesture counts as a tap, which opens the element's popup.
        drag(id, 0, 0);
        assertTrue(a.popup.isShowing());
        return a.popup.getContentView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String str(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String toast() {
        // Reads the latest toast's text, shown in the text child of its custom view.
        return str(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private TextView text(int id) {
        return v(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The weather downloads (AsyncTasks) wait here until weather() runs them. */
    private final PausedExecutorService downloads = new PausedExecutorService();

    /** Runs the weather downloads started so far to their end and shows their result. */
    private void weather() {
        // Finishes the downloads queued so far; idling then applies their results on the main
        // thread.
        downloads.runAll();
        idle();
    }

    private static RelativeLayout.LayoutParams lp(View v) {
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    /** The last screen start asked for (null: none), as the system would get it. */
    private Intent restarted() {
        Intent last = null;
        // Drains the whole queue, so each call sees only the starts made after the previous call.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    private View colourPopup(int id) {
        click(tap(id), R.id.PopColorLay);
        // Choosing the colour row opens a second popup, and getLatestPopupWindow returns that one
        // rather than the element popup.
        PopupWindow colour = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(colour.isShowing());
        return colour.getContentView();
    }

    /** Full saturation and the given hue. */
    private static void hue(View picker, int hue) {
        ((SeekBar) picker.findViewById(R.id.PopSaturationSlide)).setProgress(100);
        ((SeekBar) picker.findViewById(R.id.PopColorSlide)).setProgress(hue);
    }

    @Test
    public void dragMovesAndSavesOnlyInEditMode() {
        edit(null);
        // Entering edit mode shows a toast and the exit button.
        assertEquals(a.getString(R.string.editmodetoast), toast());
        assertEquals(View.VISIBLE, v(R.id.ExitEditButton).getVisibility());
        View date = v(R.id.CurrentDate);
        // The starting margins, so the test can check that the drag moves the date by exactly its
        // gesture.
        int x = lp(date).leftMargin, y = lp(date).topMargin;
        // jitter below 10 px is still a tap; the move is counted from the press
        touch(date, ACTION_DOWN, 100, 100);
        touch(date, ACTION_MOVE, 104, 103);
        // The distance is measured from the press, not from the jitter point: 160 − 100 = 60 and
        // 140 − 100 = 40.
        touch(date, ACTION_MOVE, 160, 140);
        touch(date, ACTION_UP, 160, 140);
        // The gesture became a drag, so no popup was created.
        assertNull(a.popup);
        // The new margins are saved at once, under positionx1 and positiony1.
        assertEquals(x + 60, prefs.getInt(D + "positionx1", -1));
        assertEquals(y + 40, prefs.getInt(D + "positiony1", -1));
        // leaving edit mode: the elements stay where they are
        click(a.getWindow().getDecorView(), R.id.ExitEditButton);
        assertEquals(a.getString(R.string.normalmodetoast), toast());
        assertEquals(View.INVISIBLE, v(R.id.ExitEditButton).getVisibility());
        drag(R.id.CurrentDate, 60, 40);
        // Outside edit mode the same drag does nothing, and the margin stays at x + 60.
        assertEquals(x + 60, lp(date).leftMargin);
    }

    @Test
    public void colourOkSavesCancelRestoresAndClosingUnselects() {
        edit(null);
        TextView date = text(R.id.CurrentDate);
        // The colour before any preview, for comparison after Cancel.
        int before = date.getCurrentTextColor();
        View picker = colourPopup(R.id.CurrentDate);
        hue(picker, 120);
        // the preview: green
        assertEquals(0xFF, date.getCurrentTextColor() >> 8 & 0xFF);
        click(picker, R.id.ColorCancelButton);
        // Cancel restores the old colour and writes nothing to the preferences.
        assertEquals(before, date.getCurrentTextColor());
        assertFalse(prefs.contains(D + "color1"));
        ((SeekBar) picker.findViewById(R.id.PopColorSlide)).setProgress(240);
        // The same picker view is used again: blue hue, then OK keeps the preview and saves it
        // under color1.
        click(picker, R.id.ColorOkButton);
        int blue = date.getCurrentTextColor();
        assertEquals(0xFF, blue & 0xFF);
        assertEquals(blue, prefs.getInt(D + "color1", 0));
        // the closed popups leave no element selected or outlined
        assertNull(a.selectedView);
        assertNull(date.getBackground());
    }

    @Test
    public void elevationStaysWithin0To100() {
        // The date starts at 99 and the city at 1, one step inside each limit.
        prefs.edit().putFloat(D + "elevation1", 99).putFloat(C + "elevation1", 1).commit();
        edit(null);
        View popup = tap(R.id.CurrentDate);
        // The level text has a space on each side.
        assertEquals(" 99 ", str(popup, R.id.PopDistLevelText));
        click(popup, R.id.PopDistUpButton);
        click(popup, R.id.PopDistUpButton);
        assertEquals(" 100 ", str(popup, R.id.PopDistLevelText));
        // Two Up clicks from 99 end at 100, in both the text and the saved value.
        assertEquals(100f, prefs.getFloat(D + "elevation1", 0), 0);
        a.popup.dismiss();
        popup = tap(R.id.City);
        click(popup, R.id.PopDistDownButton);
        click(popup, R.id.PopDistDownButton);
        // Two Down clicks from 1 end at 0.
        assertEquals(0f, prefs.getFloat(C + "elevation1", -1), 0);
    }

    @Test
    public void alphaSliderStopsAtItsFloor() {
        edit(null);
        SeekBar alpha = tap(R.id.CurrentDate).findViewById(R.id.PopBrightSlider);
        // Full alpha shows as progress 100.
        assertEquals(100, alpha.getProgress());
        alpha.setProgress(50);
        // Alpha is progress / 100, so 50 gives 0.5, saved under alpha1.
        assertEquals(0.5f, prefs.getFloat(D + "alpha1", 0), 0);
        alpha.setProgress(20);
        // 20 is below the slider's floor, so the view keeps 0.5.
        assertEquals(0.5f, v(R.id.CurrentDate).getAlpha(), 0);
        alpha.setProgress(21);
        // 21 is accepted, giving 0.21 within float tolerance.
        assertEquals(0.21f, prefs.getFloat(D + "alpha1", 0), 0.001);
    }

    @Test
    public void resizeTakesTheNextGestureOnly() {
        edit(null);
        TextView date = text(R.id.CurrentDate);
        float size = date.getTextSize();
        int x = lp(date).leftMargin;
        click(tap(R.id.CurrentDate), R.id.PopSizeLay);
        // Choosing Size closes the popup and arms resizing for the next gesture only.
        assertFalse(a.popup.isShowing());
        drag(R.id.CurrentDate, 30, 40);
        // 40 px of vertical movement adds 10 px of text, one for every 4 px, and the sideways 30
        // px does not move the element.
        assertEquals(size + 10, date.getTextSize(), 0);
        assertEquals(x, lp(date).leftMargin);
        assertEquals(size + 10, prefs.getFloat(D + "textsize1", 0), 0);
        drag(R.id.CurrentDate, 30, 40);
        assertEquals(size + 10, date.getTextSize(), 0);
        // The second gesture is an ordinary drag, so it moves the element and keeps the size.
        assertEquals(x + 30, lp(date).leftMargin);
    }

    @Test
    public void resizeKeepsTextAndClockWithinLimits() {
        edit(null);
        TextView city = text(R.id.City), minutes = text(R.id.DigitalMin);
        // size is the city's size after the first resize move below adds 10 px; clock is the
        // minute digits' size.
        float size = city.getTextSize() + 10, clock = minutes.getTextSize();
        // The screen height, used to push the text past its upper limit.
        int height = a.getDisplaySize("height", true);
        // text: above 20 px and below the screen height
        click(tap(R.id.City), R.id.PopSizeLay);
        touch(city, ACTION_DOWN, 100, 0);
        // Press at y 0 and move to 40: +10 px, so the text now has size.
        touch(city, ACTION_MOVE, 100, 40);
        // Measured from the press, this move asks for size + 10 − (size − 20) + ... = exactly 20
        // px, which is refused, so the text stays at size.
        touch(city, ACTION_MOVE, 100, 40 - 4 * (size - 20));
        assertEquals(size, city.getTextSize(), 0);
        // Adding 4 × height asks for 20 + height, above the screen height, which is also refused.
        touch(city, ACTION_MOVE, 100, 40 - 4 * (size - 20) + 4 * height);
        assertEquals(size, city.getTextSize(), 0);
        touch(city, ACTION_UP, 100, 0);
        // the clock digits: above 50 px
        click(tap(R.id.ClockLay), R.id.PopSizeLay);
        // The clock resize must be armed again through the popup; this drag asks for exactly 50
        // px, which is refused.
        drag(R.id.ClockLay, 0, -4 * (clock - 50));
        assertEquals(clock, minutes.getTextSize(), 0);
        click(tap(R.id.ClockLay), R.id.PopSizeLay);
        drag(R.id.ClockLay, 0, -4 * (clock - 51));
        // 51 px is accepted and saved under ClockLaysize1.
        assertEquals(51, minutes.getTextSize(), 0);
        assertEquals(51, prefs.getFloat(P + "ClockLaysize1", 0), 0);
    }

    /** A sideways resize keeps a weather card's image and the compass square and saves that size. */
    @Test
    public void resizeKeepsCardImageAndCompassSquare() {
        edit(null);
        View image = v(R.id.Weather1Image);
        int side = image.getLayoutParams().width;
        click(tap(R.id.Weather1Lay), R.id.PopSizeLay);
        drag(R.id.Weather1Lay, 40, 0);
        // 40 px sideways grows the card image by 20 px, one for every 2 px, in width and height
        // alike.
        assertEquals(side + 20, image.getLayoutParams().width);
        assertEquals(side + 20, image.getLayoutParams().height);
        // The card's new side is saved under its height key.
        assertEquals(side + 20, prefs.getInt(P + "Weather1Layheight1", 0));
        View compass = v(R.id.Kompas);
        side = lp(compass).width;
        click(tap(R.id.Kompas), R.id.PopSizeLay);
        drag(R.id.Kompas, 40, 0);
        // The compass grows the same way and stays square.
        assertEquals(side + 20, lp(compass).height);
        assertEquals(side + 20, prefs.getInt(P + "Kompasheight1", 0));
    }

    @Test
    public void hideShowAndUnhideAll() {
        edit(null);
        View date = v(R.id.CurrentDate), popup = tap(R.id.CurrentDate);
        click(popup, R.id.PopHideLay);
        assertEquals(View.INVISIBLE, date.getVisibility());
        assertTrue(prefs.getBoolean(D + "hide1", false));
        // Hide makes the date invisible, saves hide1 and relabels the row as unhide.
        assertEquals(a.getString(R.string.pop_unhide), str(popup, R.id.PopHideText));
        click(popup, R.id.PopHideLay);
        // A second click shows the date again and clears hide1.
        assertEquals(View.VISIBLE, date.getVisibility());
        assertFalse(prefs.getBoolean(D + "hide1", true));
        // The date is hidden once more so that unhide-all has something to show.
        click(popup, R.id.PopHideLay);
        a.popup.dismiss();
        // a tap beside the elements offers to show them all again
        click(a.getWindow().getDecorView(), R.id.CompLay);
        popup = a.popup.getContentView();
        // This popup hides the container of the colour row.
        assertEquals(View.GONE, ((View) popup.findViewById(R.id.PopColorLay).getParent()).getVisibility());
        click(popup, R.id.PopUnhideAllButton);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertFalse(prefs.getBoolean(D + "hide1", true));
        assertEquals(a.getString(R.string.unhidealltoast), toast());
        // Unhide all shows the date, clears hide1, shows a toast and asks for a restart.
        assertEquals("Restart", restarted().getAction());
    }

    @Test
    public void modesCycleAndWrapAround() {
        edit(null);
        View popup = tap(R.id.CurrentDate);
        for (int mode = 2; mode <= 18; mode++) {
            click(popup, R.id.PopModeButton);
            // Each click advances the counter, from 2 up to 18.
            assertEquals("" + mode, str(popup, R.id.ModeCount));
        }
        // The date's mode is stored under datemodification1.
        assertEquals(18, prefs.getInt("datemodification1", 0));
        // 18 puts the weekday on its own line
        assertTrue(text(R.id.CurrentDate).getText().toString().contains("\n"));
        click(popup, R.id.PopModeButton);
        assertEquals("1", str(popup, R.id.ModeCount));
        // One more click wraps from 18 back to 1.
        assertEquals(1, prefs.getInt("datemodification1", 0));
        a.popup.dismiss();
        popup = tap(R.id.SunTime);
        click(popup, R.id.PopModeButton);
        assertTrue(text(R.id.SunTime).getText().toString().contains("\n"));
        click(popup, R.id.PopModeButton);
        // For the sun times, mode 2 breaks the line and the next click already wraps to 1.
        assertEquals(1, prefs.getInt("suntimemodification1", 0));
        a.popup.dismiss();
        // a forecast card cycles through four layouts; closing its popup starts the screen again
        popup = tap(R.id.Weather1Lay);
        for (int mode = 2; mode <= 5; mode++) click(popup, R.id.PopModeButton);
        // Four clicks bring the counter back to 1.
        assertEquals("1", str(popup, R.id.ModeCount));
        assertEquals(1, prefs.getInt(P + "Weather1Laymodification1", 0));
        // Changing the mode queues no restart; the restart comes only when the popup is dismissed.
        assertNull(restarted());
        a.popup.dismiss();
        assertEquals("Restart", restarted().getAction());
    }

    @Test
    public void copiesColourAndSizeFromTheMarkedElement() {
        // The date starts blue with 30 px text, the values to copy.
        prefs.edit().putInt(D + "color1", 0xFF0000FF).putFloat(D + "textsize1", 30).commit();
        edit(null);
        // Select marks the target; the next tapped element is the source
        click(tap(R.id.City), R.id.PopCopyButton);
        // Select sets copyTargetView to the city.
        assertSame(v(R.id.City), a.copyTargetView);
        View popup = tap(R.id.CurrentDate);
        // While a target is marked, the source's popup hides the colour row.
        assertEquals(View.GONE, ((View) popup.findViewById(R.id.PopColorLay).getParent()).getVisibility());
        click(popup, R.id.PopCopySizeButton);
        assertEquals(30f, text(R.id.City).getTextSize(), 0);
        // The size is copied to the city and saved under the city's textsize1.
        assertEquals(30f, prefs.getFloat(C + "textsize1", 0), 0);
        // closing the copy popup starts the screen again, in edit mode
        edit(restarted());
        // The restarted screen is in edit mode again.
        assertEquals(View.VISIBLE, v(R.id.ExitEditButton).getVisibility());
        // Copy in the colour popup marks the source; a tap beside the elements cancels the mark
        click(colourPopup(R.id.CurrentDate), R.id.ColorCopyButton);
        // Copy in the colour popup sets copySourceView.
        assertSame(v(R.id.CurrentDate), a.copySourceView);
        click(a.getWindow().getDecorView(), R.id.CompLay);
        // A tap on CompLay clears the mark.
        assertNull(a.copySourceView);
        click(colourPopup(R.id.CurrentDate), R.id.ColorCopyButton);
        click(tap(R.id.City), R.id.PopCopyColorButton);
        assertEquals(0xFF0000FF, text(R.id.City).getCurrentTextColor());
        // Marked again, the city popup's copy-colour button gives the city the date's blue and
        // saves it under the city's color1.
        assertEquals(0xFF0000FF, prefs.getInt(C + "color1", 0));
    }

    @Test
    public void changesShowAfterARestartAndInTheDreamPerOrientation() throws Exception {
        HttpServer server = weather.WeatherStubServer.start(0);
        try {
            // Points the app at the local server and gives a city with coordinates.
            prefs.edit().putString("weatherserver", weather.WeatherStubServer.baseUrl(server))
                    .putString("city", "Oslo").putFloat("citylat", 59.91f).putFloat("citylon", 10.75f).commit();
            // AsyncTasks go to the paused executor, so each weather() call decides when downloads
            // finish.
            ShadowPausedAsyncTask.overrideExecutor(downloads);
            edit(null);
            weather();
            // Once the weather is in, the wind element is visible and can be tapped later.
            assertEquals(View.VISIBLE, v(R.id.Wind).getVisibility());
            // The date's original position, and the city size expected after a 40 px resize (+10).
            int x = lp(v(R.id.CurrentDate)).leftMargin, y = lp(v(R.id.CurrentDate)).topMargin;
            float size = text(R.id.City).getTextSize() + 10;
            // Changes checked after each restart: the date is moved and turned blue, the city gets
            // one elevation step, alpha 0.5 and +10 px, and the battery is hidden.
            drag(R.id.CurrentDate, 60, 40);
            View picker = colourPopup(R.id.CurrentDate);
            hue(picker, 240);
            click(picker, R.id.ColorOkButton);
            int blue = text(R.id.CurrentDate).getCurrentTextColor();
            View popup = tap(R.id.City);
            click(popup, R.id.PopDistUpButton);
            ((SeekBar) popup.findViewById(R.id.PopBrightSlider)).setProgress(50);
            a.popup.dismiss();
            click(tap(R.id.City), R.id.PopSizeLay);
            drag(R.id.City, 0, 40);
            click(tap(R.id.Battery), R.id.PopHideLay);
            a.popup.dismiss();
            // wind mode 2 shows the compass; the popup closes and the screen starts again
            click(tap(R.id.Wind), R.id.PopModeButton);
            // Continues in the restarted instance that the wind popup asked for.
            edit(restarted());
            for (int shown = 0; shown < 3; shown++) {
                // the restarted screen, the dream, then the screen in landscape
                if (shown == 2) {
                    RuntimeEnvironment.setQualifiers("+land");
                    edit(null);
                }
                // Pass 1 checks the dream's window; passes 0 and 2 check the activity built by
                // edit().
                View root = (shown == 1 ? AppStart.startDream().getWindow() : a.getWindow()).getDecorView();
                // the weather views (the compass among them) show once the weather is there
                weather();
                View date = root.findViewById(R.id.CurrentDate), city = root.findViewById(R.id.City);
                // In landscape the defaults show: margins x and y, colour 0xFFDDDDDD, elevation 10
                // (one Up step gave 11), alpha 1, battery visible and compass hidden.
                boolean kept = shown < 2;
                assertEquals(kept ? x + 60 : x, lp(date).leftMargin);
                assertEquals(kept ? y + 40 : y, lp(date).topMargin);
                assertEquals(kept ? blue : 0xFFDDDDDD, ((TextView) date).getCurrentTextColor());
                assertEquals(kept ? 11 : 10, city.getElevation(), 0);
                assertEquals(kept ? 0.5f : 1f, city.getAlpha(), 0);
                assertEquals(kept, ((TextView) city).getTextSize() == size);
                assertEquals(kept ? View.INVISIBLE : View.VISIBLE, root.findViewById(R.id.Battery).getVisibility());
                assertEquals(kept ? View.VISIBLE : View.INVISIBLE, root.findViewById(R.id.Kompas).getVisibility());
            }
        } finally {
            // The executor and server are stopped in finally, so they do not outlive the test when
            // an assertion fails.
            downloads.shutdown();
            server.stop(0);
        }
    }
}
