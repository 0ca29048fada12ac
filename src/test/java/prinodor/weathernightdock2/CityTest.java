/*
 * Tests for choosing a city, driven through the real activities. GeocoderService stands in for the
 * geocoder and answers from two static lists, which each test fills before it starts a search or a
 * location fix. weather() clears those lists, starts the weather stub server and stores its URL as
 * "weatherserver", so every activity built afterwards downloads from it. The tests then tap views
 * and check the stored "city", "citylat" and "citylon", the list rows, the toast, the map text and
 * the weather file written in the app's files folder. row() and waitFor() run the main looper, so
 * results posted by background tasks reach the views.
 */
package prinodor.weathernightdock2;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import prinodor.weathernightdock2.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * City choice: search by name in GeoActivity and pick a place, or follow the current location
 * from the main screen's update button; the weather then loads for the place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityTest.GeocoderService.class)
public class CityTest {

    /**
     * The device's geocoding service, answering the platform Geocoder's requests (Robolectric's
     * own ShadowGeocoder keeps its answers per Geocoder object, and the app makes its own).
     */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        /**
         * Answers keyed by the exact name searched for; a name with no entry finds nothing. It is
         * static, so weather() clears it before each test.
         */
        static final Map<String, List<Address>> byName = new HashMap<>();
        /**
         * The answer to every reverse lookup, whatever coordinates are asked; when it is empty, no
         * place is found.
         */
        static final List<Address> here = new ArrayList<>();

        @Implementation
        protected void getFromLocationName(String name, int max, double a, double b, double c, double d, Geocoder.GeocodeListener listener) {
            // The four bounding-box arguments are ignored, and an unknown name gets a fresh empty
            // list.
            List<Address> found = byName.getOrDefault(name, new ArrayList<>());
            // Keeps the answer within max. For example, the two Springfields with max 10 give
            // min(10, 2) = 2 results, and an empty entry gives an empty subList.
            listener.onGeocode(found.subList(0, Math.min(max, found.size())));
        }

        @Implementation
        protected void getFromLocation(double lat, double lon, int max, Geocoder.GeocodeListener listener) {
            // The same list is returned for every fix, so one test can name one fix and then clear
            // the list for the next.
            listener.onGeocode(here);
        }
    }

    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void weather() throws Exception {
        GeocoderService.byName.clear();
        GeocoderService.here.clear();
        server = weather.WeatherStubServer.start(0);
        // commit() writes at once, so an activity created right after this reads the stub's
        // address; port 0 lets the system pick a free port.
        prefs.edit().putString("weatherserver", weather.WeatherStubServer.baseUrl(server)).commit();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void searchShowsBothPlacesAndTheSecondPickedLoadsItsWeather() throws Exception {
        // Both places share locality and country, so their rows differ only in the coordinate
        // line.
        GeocoderService.byName.put("Springfield", Arrays.asList(
                place("Springfield", "United States", 39.80, -89.64), place("Springfield", "United States", 37.21, -93.29)));
        GeoActivity geo = Robolectric.buildActivity(GeoActivity.class).setup().get();
        ListView list = geo.findViewById(R.id.CityList);
        // No "city" is stored yet, so the screen opens on the citynotfound row.
        assertEquals("City not set", row(list, 0, android.R.id.text1));

        search(geo, "Springfield");
        // Both counts are checked: the adapter may already hold two rows before the list has made
        // their views, and row() reads the views.
        waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
        assertEquals("Springfield, United States", row(list, 0, android.R.id.text1));
        // The coordinate line is latitude first; the double 39.80 prints as "39.8".
        assertEquals("39.8, -89.64", row(list, 0, android.R.id.text2));
        assertEquals("37.21, -93.29", row(list, 1, android.R.id.text2));

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("Springfield, United States", prefs.getString("city", ""));
        assertEquals(37.21f, prefs.getFloat("citylat", 0), 0);
        assertEquals(-93.29f, prefs.getFloat("citylon", 0), 0);
        // The toast's own layout holds its text in R.id.text, so it is read from the toast view.
        assertEquals("City set to Springfield, United States",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // the marker holds no title (the listeners set none): the map shows the coordinates
        assertEquals("37.2100, -93.2900", ((TextView) geo.findViewById(R.id.MapText)).getText().toString());

        // A fresh main screen reads the stored city, so this checks the choice outlasts
        // GeoActivity.
        FullscreenActivity main = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertEquals("Springfield, United States", ((TextView) main.findViewById(R.id.City)).getText().toString());
        assertWeatherFor(main, 37.21f, -93.29f);
    }

    @Test
    public void unknownNameShowsTheNoResultRowThatIgnoresTaps() throws Exception {
        // A city is stored first so the test can show that a search finding nothing leaves it
        // unchanged.
        prefs.edit().putString("city", "Oslo").putFloat("citylat", 59.91f).putFloat("citylon", 10.75f).commit();
        GeoActivity geo = Robolectric.buildActivity(GeoActivity.class).setup().get();
        ListView list = geo.findViewById(R.id.CityList);
        assertEquals("Oslo", row(list, 0, android.R.id.text1));

        search(geo, "Xqzzy");
        // "Xqzzy" has no entry in byName, so the task shows its single no-result row, whose "0"
        // longitude leaves the coordinate line empty.
        waitFor(() -> "No city found".equals(row(list, 0, android.R.id.text1)));
        assertEquals(1, list.getCount());
        assertEquals("", row(list, 0, android.R.id.text2));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("Oslo", prefs.getString("city", ""));
        assertEquals(59.91f, prefs.getFloat("citylat", 0), 0);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", ((TextView) geo.findViewById(R.id.MapText)).getText().toString());
    }

    @Test
    public void updateWithAlwaysGpsStoresThePlaceOfTheFixOrItsCoordinatesAndLoadsItsWeather() throws Exception {
        // The stored Oslo is loaded first, so the later checks prove that the fix replaces it.
        prefs.edit().putBoolean("alwaysgps", true).putString("city", "Oslo").putFloat("citylat", 59.91f).putFloat("citylon", 10.75f).commit();
        GeocoderService.here.add(place("Bergen", null, 60.39, 5.32));
        FullscreenActivity main = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertWeatherFor(main, 59.91f, 10.75f);
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);

        // the first tap asks for the location permission, and its grant goes on to the request
        main.findViewById(R.id.UpdateButton).performClick();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // No listener is registered until the permission arrives; request code 124 is the one the
        // grant must be answered with.
        assertEquals(124, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(124, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // without a fix the request ends after a minute
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // Sixty-one seconds passes the one-minute limit, so the pending request is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // The permission is granted now, so this tap starts listening at once.
        main.findViewById(R.id.UpdateButton).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(60.39);
        fix.setLongitude(5.32);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The found Bergen place has no country, so the stored name is the locality alone.
        assertEquals("Bergen", prefs.getString("city", ""));
        assertEquals(60.39f, prefs.getFloat("citylat", 0), 0);
        assertEquals(5.32f, prefs.getFloat("citylon", 0), 0);
        assertEquals("Bergen", ((TextView) main.findViewById(R.id.City)).getText().toString());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        assertWeatherFor(main, 60.39f, 5.32f);

        // a fix where no place is found is named by its coordinates, not by the city before it
        GeocoderService.here.clear();
        main.findViewById(R.id.UpdateButton).performClick();
        fix.setLatitude(40);
        fix.setLongitude(-40);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The coordinates are written to four decimals: latitude 40 becomes "40.0000".
        assertEquals("40.0000, -40.0000", prefs.getString("city", ""));
        assertEquals("40.0000, -40.0000", ((TextView) main.findViewById(R.id.City)).getText().toString());
    }

    private static Address place(String locality, String country, double lat, double lon) {
        // Setting latitude and longitude makes hasLatitude and hasLongitude true, which
        // GeocodeTask needs before it lists a place.
        Address a = new Address(Locale.US);
        a.setLocality(locality);
        a.setCountryName(country);
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    private static void search(GeoActivity geo, String name) {
        ((EditText) geo.findViewById(R.id.CityName)).setText(name);
        geo.findViewById(R.id.CitySearchButton).performClick();
    }

    private static String row(ListView list, int i, int id) {
        // Runs the main looper first so adapter changes already posted are laid out. A missing row
        // gives null, so waitFor conditions using equals simply stay false.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildCount() <= i ? null : ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** The main screen shows weather, and the current weather it downloaded is the one of this place. */
    private void assertWeatherFor(FullscreenActivity main, float lat, float lon) throws Exception {
        String file = app.getFilesDir() + "/temp_pogoda";
        waitFor(() -> {
            try {
                // The main screen saves the downloaded current weather here as JSON. A missing or
                // half-written file throws and counts as not done yet.
                JSONObject coord = new JSONObject(DaydreamClass.readFile(file)).getJSONObject("coord");
                // Checked within 0.001 because the stored coordinates are floats (37.21f) while
                // the JSON holds doubles.
                return Math.abs(coord.getDouble("lat") - lat) < 0.001 && Math.abs(coord.getDouble("lon") - lon) < 0.001;
            } catch (Exception e) {
                return false;
            }
        });
        waitFor(() -> main.findViewById(R.id.MainWeatherTemp).getVisibility() == View.VISIBLE);
    }

    /** Lets background tasks finish and the main looper run what they post, up to ten seconds. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // 200 rounds of 50 ms give the ten seconds. Each round runs what background threads
        // posted, then sleeps so those threads can work.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
