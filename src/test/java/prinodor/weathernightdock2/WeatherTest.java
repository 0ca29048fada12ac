/*
 * Checks the weather download and its display on FullscreenActivity and in the DaydreamClass
 * dream, using a local HTTP server whose base URL is stored in the weatherserver preference.
 * AsyncTask background work is collected into a list instead of run, and settle() lets the first
 * frame pass, runs the collected work (the requests), then lets two seconds of main-looper time
 * deliver the results. Assertions read back the JSON the download saves in the files directory,
 * temp_pogoda and temp_prognoz, and compare the shown texts and icons with values derived from it.
 * The unit test writes temp_pogoda directly so the sign, unit and wind-direction rules can be
 * checked without the server.
 */
package prinodor.weathernightdock2;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weather download and display on the main screen and in the dream, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Every view that must be filled and visible once weather is shown; the server-down test
     * compares each one's text before and after.
     */
    private static final int[] SHOWN = {R.id.MainWeatherTemp, R.id.MainWeatherDescription, R.id.FeelsLikeTemp, R.id.Humidity,
            R.id.Pressure, R.id.Wind, R.id.KompasText, R.id.MaxMinTemp, R.id.Weather1Text, R.id.Weather2Text, R.id.Weather3Text};
    /**
     * The three forecast cards, whose text switches between the hourly and the daily format.
     */
    private static final int[] CARDS = {R.id.Weather1Text, R.id.Weather2Text, R.id.Weather3Text};
    /**
     * Started per test on port 0, so the system picks a free port; tearDown stops it.
     */
    private HttpServer server;
    private SharedPreferences prefs;
    /** The AsyncTasks' background work, run when the test lets the "network" answer (after the first frame). */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = weather.WeatherStubServer.start(0);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("weatherserver", weather.WeatherStubServer.baseUrl(server)).commit();
        // Collected work waits in background until settle() runs it, so the screen is set up and
        // drawn before any request returns.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void city(String name, float lat, float lon) {
        // Stores the city as a name plus coordinates; assertShowsSaved checks the saved answer's
        // coord against these within 0.01.
        prefs.edit().putString("city", name).putFloat("citylat", lat).putFloat("citylon", lon).commit();
    }

    private void settle() {
        // Half a second lets the first frame post its tasks; the loop after it runs them in order
        // and keeps going while running them adds more, since it checks isEmpty each time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        while (!background.isEmpty()) background.remove(0).run();
        // Two more seconds deliver each task's result to the main thread and any delayed view
        // updates after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private FullscreenActivity mainScreen() {
        FullscreenActivity a = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        settle();
        return a;
    }

    /**
     * Takes a view lookup rather than an activity, so the same check serves both the main screen
     * and the dream.
     */
    private static String text(IntFunction<View> a, int id) {
        return ((TextView) a.apply(id)).getText().toString();
    }

    private static JSONObject saved(String name) throws Exception {
        // The saved file holds the raw JSON answer, so it parses straight into a JSONObject.
        return new JSONObject(DaydreamClass.readFile(RuntimeEnvironment.getApplication().getFilesDir() + "/" + name));
    }

    private static String plus(long v) {
        // Positive values get a leading plus, zero and negatives do not: 5 gives "+5", 0 gives
        // "0", -3 gives "-3".
        return v > 0 ? "+" + v : "" + v;
    }

    private static int drawableOf(ImageView v) {
        // The resource id the shown drawable was created from, to compare with an id looked up by
        // name.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int drawable(String name) {
        // Finds a drawable id by name, such as w10d_1 or kompas_2; getIdentifier returns 0 when no
        // such drawable exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The main screen shows what the stand-in answered for the stored city (default units: metric, mm Hg, m/s, hourly cards). */
    private void assertShowsSaved(IntFunction<View> a, float lat, float lon) throws Exception {
        JSONObject now = saved("temp_pogoda"), main = now.getJSONObject("main"), weather = now.getJSONArray("weather").getJSONObject(0);
        assertEquals(lat, now.getJSONObject("coord").getDouble("lat"), 0.01);
        assertEquals(lon, now.getJSONObject("coord").getDouble("lon"), 0.01);
        // Temperatures are rounded with Math.round before formatting, so 4.6 is shown as +5.
        long temp = Math.round(main.getDouble("temp"));
        assertEquals(plus(temp) + "°", text(a, R.id.MainWeatherTemp));
        assertEquals(weather.getString("description"), text(a, R.id.MainWeatherDescription));
        assertEquals(plus(Math.round(main.getDouble("feels_like"))) + "°", text(a, R.id.FeelsLikeTemp));
        assertEquals("Humidity " + main.getInt("humidity") + "%", text(a, R.id.Humidity));
        // The saved pressure is in hPa; 1013 times this factor is 759.8, which rounds to 760 mm
        // Hg.
        assertEquals("Pressure " + Math.round(main.getInt("pressure") * 0.7500638f) + " mm Hg", text(a, R.id.Pressure));
        long wind = Math.round(now.getJSONObject("wind").getDouble("speed"));
        // Only the start is fixed here; the direction in parentheses depends on the saved wind
        // angle.
        assertTrue(text(a, R.id.Wind), text(a, R.id.Wind).startsWith("Wind " + wind + " m/s ("));
        assertEquals("" + wind, text(a, R.id.KompasText));
        assertEquals(drawable("w" + weather.getString("icon") + "_1"), drawableOf((ImageView) a.apply(R.id.MainWeatherIcon)));
        // MaxMinTemp reads min°/max°, and the current rounded temperature must lie between the
        // two.
        String[] minMax = text(a, R.id.MaxMinTemp).replace("°", "").split("/");
        assertTrue(text(a, R.id.MaxMinTemp), Integer.parseInt(minMax[0]) <= temp && temp <= Integer.parseInt(minMax[1]));
        // the first hourly card: the first forecast entry more than an hour after the download
        JSONArray list = saved("temp_prognoz").getJSONArray("list");
        int i = 0;
        // The file's modification time is taken as the moment of download.
        long downloaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_prognoz").lastModified();
        while (list.getJSONObject(i).getLong("dt") * 1000 - 3600000 <= downloaded) i++;
        // The loop above skips each entry whose time, dt seconds turned into milliseconds, is not
        // more than an hour (3600000 ms) after the download.
        JSONObject first = list.getJSONObject(i);
        // An hourly card is the hh:mm a time, a newline, then the signed rounded temperature.
        assertEquals(new SimpleDateFormat("hh:mm a").format(first.getLong("dt") * 1000) + "\n"
                + plus(Math.round(first.getJSONObject("main").getDouble("temp"))) + "°", text(a, R.id.Weather1Text));
        assertEquals(drawable("w" + first.getJSONArray("weather").getJSONObject(0).getString("icon") + "_1"),
                drawableOf((ImageView) a.apply(R.id.Weather1Image)));
        // Every field in SHOWN must end visible, not only the ones checked above.
        for (int id : SHOWN) assertEquals(View.VISIBLE, a.apply(id).getVisibility());
    }

    @Test
    public void downloadsAndShowsTheCityWeatherThenAnotherCitys() throws Exception {
        city("Oslo", 59.91f, 10.75f);
        FullscreenActivity a = mainScreen();
        assertShowsSaved(a::findViewById, 59.91f, 10.75f);
        // Kept to confirm that the second city shows a different temperature.
        String oslo = text(a::findViewById, R.id.MainWeatherTemp);

        city("Singapore", 1.35f, 103.82f);
        // The update button asks for a new download for the city now stored.
        a.findViewById(R.id.UpdateButton).performClick();
        settle();
        assertShowsSaved(a::findViewById, 1.35f, 103.82f);
        assertNotEquals(oslo, text(a::findViewById, R.id.MainWeatherTemp));
    }

    @Test
    public void dreamDownloadsAndShowsTheCityWeather() throws Exception {
        city("Oslo", 59.91f, 10.75f);
        // The main screen downloads Oslo first; the dream, started after the city changes, must
        // download on its own and show Singapore rather than the earlier saved answer.
        mainScreen();
        city("Singapore", 1.35f, 103.82f);
        DaydreamClass dream = AppStart.startDream();
        settle();
        assertShowsSaved(dream::findViewById, 1.35f, 103.82f);
    }

    @Test
    public void forecastButtonSwitchesHourlyAndDailyCards() {
        city("Oslo", 59.91f, 10.75f);
        FullscreenActivity a = mainScreen();
        // Hourly format: two-digit hour and minute with AM or PM, a newline, then an optionally
        // signed temperature.
        String hourly = "\\d\\d:\\d\\d [AP]M\n[+-]?\\d+°";
        for (int id : CARDS) assertTrue(text(a::findViewById, id).matches(hourly));

        // The first tap stores dayforecast false, and each card becomes three capital letters, a
        // newline, then two temperatures split by a slash, e.g. MON, -2°/5°.
        a.findViewById(R.id.ForecastButton).performClick();
        settle();
        assertFalse(prefs.getBoolean("dayforecast", true));
        for (int id : CARDS) assertTrue(text(a::findViewById, id), text(a::findViewById, id).matches("[A-Z]{3}\n-?\\d+°/-?\\d+°"));

        // A second tap brings the hourly cards back.
        a.findViewById(R.id.ForecastButton).performClick();
        settle();
        assertTrue(text(a::findViewById, R.id.Weather1Text).matches(hourly));
    }

    @Test
    public void serverDownKeepsTheShownWeather() {
        city("Oslo", 59.91f, 10.75f);
        FullscreenActivity a = mainScreen();
        List<String> before = new ArrayList<>();
        for (int id : SHOWN) before.add(text(a::findViewById, id));

        // With the server stopped the update cannot fetch anything; every text, its visibility and
        // the icon must stay as they were, and the activity must stay open.
        server.stop(0);
        a.findViewById(R.id.UpdateButton).performClick();
        settle();
        for (int n = 0; n < SHOWN.length; n++) {
            assertEquals(before.get(n), text(a::findViewById, SHOWN[n]));
            assertEquals(View.VISIBLE, a.findViewById(SHOWN[n]).getVisibility());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.MainWeatherIcon).getVisibility());
        assertFalse(a.isFinishing());
    }

    /** A download cut off midway is a failed download: no part of it is kept as the weather file. */
    @Test
    public void brokenDownloadLeavesNoFileBehind() throws Exception {
        // Listens on loopback port 0; the handler sends a 200 with response length 0, which makes
        // the body chunked, writes a cut-off JSON prefix, then throws so the exchange ends midway.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("{\"weather\":[{\"description\":\"cle".getBytes());
            ex.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        broken.start();
        try {
            prefs.edit().putString("weatherserver", weather.WeatherStubServer.baseUrl(broken)).commit();
            city("Oslo", 59.91f, 10.75f);
            FullscreenActivity a = mainScreen();
            // With no saved answer the weather icon stays invisible.
            assertFalse(new File(a.getFilesDir(), "temp_pogoda").exists());
            assertEquals(View.INVISIBLE, a.findViewById(R.id.MainWeatherIcon).getVisibility());
        } finally {
            broken.stop(0);
        }
    }

    /**
     * Writes a minimal current-weather answer with the given temperature, feels-like and wind
     * angle; pressure 1013, humidity 81, speed 10.0 and icon 10d are fixed.
     */
    private static void writeCurrent(double temp, double feels, int deg) throws Exception {
        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_pogoda"))) {
            w.write("{\"weather\":[{\"description\":\"light rain\",\"icon\":\"10d\"}],\"main\":{\"temp\":" + temp + ",\"feels_like\":" + feels
                    + ",\"pressure\":1013,\"humidity\":81},\"wind\":{\"speed\":10.0,\"deg\":" + deg + "}}");
        }
    }

    /** The unit and sign rules, on the main screen and in the dream, shown again from a saved answer. */
    @Test
    public void unitRulesOnMainScreenAndDream() throws Exception {
        city("Oslo", 59.91f, 10.75f);
        FullscreenActivity a = mainScreen();
        // gradus asks the server for imperial units: the same place's temperature comes in °F
        double celsius = saved("temp_pogoda").getJSONObject("main").getDouble("temp");
        // gradus makes the next request ask for imperial units, so the new saved temperature must
        // be about C*9/5+32, within 0.5.
        prefs.edit().putBoolean("gradus", true).commit();
        a.findViewById(R.id.UpdateButton).performClick();
        settle();
        assertEquals(celsius * 9 / 5 + 32, saved("temp_pogoda").getJSONObject("main").getDouble("temp"), 0.5);
        prefs.edit().putBoolean("gradus", false).commit();

        DaydreamClass dream = AppStart.startDream();
        settle();
        // {prefs set true, temperature, feels-like, pressure, wind}; data: 4.6 (feels 0.3), 1013 hPa, 10 units of speed at 350°
        String[][] rules = {
                {"", "+5°", "0°", "760 mm Hg", "10 m/s (N)"},
                {"plusweather=false", "5°", "0°", "760 mm Hg", "10 m/s (N)"},
                {"press", "+5°", "0°", "1013 hPa", "10 m/s (N)"},
                {"press psi", "+5°", "0°", "15 psi", "10 m/s (N)"},
                {"psi", "+5°", "0°", "760 mm Hg", "10 m/s (N)"},
                {"kmeters", "+5°", "0°", "760 mm Hg", "36 km/h (N)"},
                {"metrics", "+5°", "0°", "760 mm Hg", "22 mph (N)"},
                {"metrics kmeters", "+5°", "0°", "760 mm Hg", "22 mph (N)"},
                {"gradus", "5°", "0°", "760 mm Hg", "4 m/s (N)"},
                {"gradus kmeters", "5°", "0°", "760 mm Hg", "16 km/h (N)"},
                {"gradus metrics", "5°", "0°", "760 mm Hg", "10 mph (N)"},
        };
        // Written after both screens have settled, so no pending download replaces it before the
        // tasks below read it.
        writeCurrent(4.6, 0.3, 350);
        // the dream's weather animation for the icon (10d: drops) follows "weatheranimation"
        FrameLayout layer = dream.findViewById(R.id.AnimationLay);
        for (boolean on : new boolean[]{true, false}) {
            layer.removeAllViews();
            // Each pass clears the layer, sets the flag and reruns the dream's task; the layer
            // gains children only while the flag is on.
            prefs.edit().putBoolean("weatheranimation", on).commit();
            dream.new WeatherUpdateTask().execute("");
            settle();
            assertEquals(on, layer.getChildCount() > 0);
        }
        for (String[] rule : rules) {
            SharedPreferences.Editor e = prefs.edit();
            // A key is set true only when it appears as a whole word in the rule's first cell; the
            // spaces around both sides keep partial matches out, e.g. "press psi" sets press and
            // psi and clears the other three.
            for (String k : new String[]{"gradus", "press", "psi", "metrics", "kmeters"}) e.putBoolean(k, (" " + rule[0] + " ").contains(" " + k + " "));
            // plusweather is true in every row except the one that names it false.
            e.putBoolean("plusweather", !rule[0].equals("plusweather=false")).commit();
            // Both screens rerun their display task over the same saved file, so each row's values
            // must match on both.
            a.new WeatherTask().execute("");
            dream.new WeatherUpdateTask().execute("");
            settle();
            for (IntFunction<View> s : List.<IntFunction<View>>of(a::findViewById, dream::findViewById)) {
                // Under gradus the plus sign is dropped and speed 10 is taken as mph: 10 mph, 4
                // m/s or 16 km/h. Otherwise 10 m/s gives 36 km/h and 22 mph. 1013 hPa shows as 15
                // psi only when press is also set.
                assertEquals(rule[0], rule[1], text(s, R.id.MainWeatherTemp));
                assertEquals(rule[0], rule[2], text(s, R.id.FeelsLikeTemp));
                assertEquals(rule[0], "Pressure " + rule[3], text(s, R.id.Pressure));
                assertEquals(rule[0], "Wind " + rule[4], text(s, R.id.Wind));
                // The compass text shows just the number from the wind cell.
                assertEquals(rule[0], rule[4].split(" ")[0], text(s, R.id.KompasText));
            }
        }
        // wind direction and compass sector: 350° is north (the ninth name, the first sector), 100° east, 200° south
        for (int[] dir : new int[][]{{350, 0}, {100, 2}, {200, 4}}) {
            // -0.4 rounds to 0 and is shown without a sign, while -31 keeps its minus; each angle
            // checks both.
            writeCurrent(-0.4, -31, dir[0]);
            a.new WeatherTask().execute("");
            dream.new WeatherUpdateTask().execute("");
            settle();
            String name = dir[1] == 0 ? "N" : dir[1] == 2 ? "E" : "S";
            for (IntFunction<View> s : List.<IntFunction<View>>of(a::findViewById, dream::findViewById)) {
                assertTrue(text(s, R.id.Wind), text(s, R.id.Wind).endsWith("(" + name + ")"));
                // The compass image is kompas_ followed by the sector index, 0, 2 or 4 here.
                assertEquals(drawable("kompas_" + dir[1]), drawableOf((ImageView) s.apply(R.id.KompasValue)));
                assertEquals("0°", text(s, R.id.MainWeatherTemp));
                assertEquals("-31°", text(s, R.id.FeelsLikeTemp));
                assertEquals(drawable("w10d_1"), drawableOf((ImageView) s.apply(R.id.MainWeatherIcon)));
            }
        }
    }
}
