package prinodor.weathernightdock2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.maps.GoogleMap;

import app.ui.CityListSelectListener;
import app.ui.CityNoOpItemListener;
import app.ui.CitySelectListener;
import app.ui.GeoNoOpItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prinodor.weathernightdock2.pro.R;

/**
 * City search: a name typed in CityName is looked up by GeocodeTask, the places found are listed
 * in CityList, and a tap stores the place as "city", "citylat", "citylon" and marks it on the map.
 * Rows are {name, longitude, latitude}.
 */
public class GeoActivity extends Activity {

    // Rows shown when the screen opens: the stored city, or one row with "-1" that ignores taps.
    public String[][] cityResults;
    public GoogleMap map;
    // Set when the map could not be made; the listeners then skip the map work.
    public boolean mapUnavailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each window call has its own try so one failure does not skip the rest.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }catch (Throwable t){}
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }catch (Throwable t){}
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Throwable t){}
        // Fullscreen applies only while the "statusbar" preference is false.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("statusbar", false)) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }catch (Throwable t){}
        }

        setContentView(R.layout.activity_geo);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            map = new GoogleMap(findViewById(R.id.MapText));
        } catch (Throwable t) {
            mapUnavailable = true;
        }

        ListView cityList = (ListView) findViewById(R.id.CityList);
        if (pref.getString("city", "").equals("")) {
            cityResults = new String[][] {{getString(R.string.citynotfound), "-1", "-1"}};
            cityList.setAdapter(new SimpleAdapter(GeoActivity.this, buildCityList(cityResults), android.R.layout.simple_list_item_2, new String[] {"city","coordinates"}, new int[] {android.R.id.text1,android.R.id.text2}));
            cityList.setOnItemClickListener(new GeoNoOpItemListener(GeoActivity.this));
        } else {
            cityResults = new String[][] {{pref.getString("city", ""), "" + pref.getFloat("citylon", 0), "" + pref.getFloat("citylat", 0)}};
            cityList.setAdapter(new SimpleAdapter(GeoActivity.this, buildCityList(cityResults), android.R.layout.simple_list_item_2, new String[] {"city","coordinates"}, new int[] {android.R.id.text1,android.R.id.text2}));
            cityList.setOnItemClickListener(new CitySelectListener(GeoActivity.this));
        }

        findViewById(R.id.CitySearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) findViewById(R.id.CityName)).getText().toString().trim();
                if (name.length() > 0) {
                    new GeocodeTask(GeoActivity.this).execute(name);
                }
            }
        });

        findViewById(R.id.backSettings3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Turns rows into list items: the name over "latitude, longitude". Rows whose longitude is
     * "-1" or "0" (no place) show the name alone.
     */
    public final List<Map<String, ?>> buildCityList(String[][] cities) {
        List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
        for (int i = 0; i < cities.length; i++) {
            Map map = new HashMap<String, Object>();
            map.put("city", cities[i][0]);
            if (cities[i][1].equals("-1") || cities[i][1].equals("0")) {
                map.put("coordinates", "");
            } else {
                map.put("coordinates", cities[i][2] + ", " + cities[i][1]);
            }
            list.add(map);
        }
        return list;
    }


    /** The custom toast of SlideshowActivity, with an icon and text. */
    public static void showToast(GeoActivity activity, Drawable image, String text, int length) {
        SlideshowActivity.showToast(activity, image, text, length);
    }

    /**
     * Finds places by name through the platform geocoder in the background and lists them in
     * CityList. With none found (or a geocoder failure) one row with "0" is shown and taps are
     * ignored.
     */
    public static class GeocodeTask extends AsyncTask<String, Void, String[][]> {

        public final GeoActivity geoActivity;

        public GeocodeTask(GeoActivity geoActivity) {
            this.geoActivity = geoActivity;
        }

        @Override
        protected String[][] doInBackground(String... names) {
            try {
                List<Address> addresses = new Geocoder(geoActivity.getApplicationContext()).getFromLocationName(names[0], 10);
                List<String[]> rows = new ArrayList<String[]>();
                if (addresses != null) {
                    for (Address a : addresses) {
                        if (a.hasLatitude() && a.hasLongitude()) {
                            rows.add(new String[] {placeName(a, names[0]), "" + a.getLongitude(), "" + a.getLatitude()});
                        }
                    }
                }
                return rows.toArray(new String[rows.size()][]);
            } catch (Throwable t) {
                return new String[0][];
            }
        }

        @Override
        protected void onPostExecute(String[][] rows) {
            if (geoActivity.isFinishing()) {
                return;
            }
            ListView cityList = (ListView) geoActivity.findViewById(R.id.CityList);
            if (rows.length == 0) {
                String[][] none = new String[][] {{geoActivity.getString(R.string.nocityfound), "0", "0"}};
                cityList.setAdapter(new SimpleAdapter(geoActivity, geoActivity.buildCityList(none), android.R.layout.simple_list_item_2, new String[] {"city","coordinates"}, new int[] {android.R.id.text1,android.R.id.text2}));
                cityList.setOnItemClickListener(new CityNoOpItemListener(GeocodeTask.this));
            } else {
                cityList.setAdapter(new SimpleAdapter(geoActivity, geoActivity.buildCityList(rows), android.R.layout.simple_list_item_2, new String[] {"city","coordinates"}, new int[] {android.R.id.text1,android.R.id.text2}));
                cityList.setOnItemClickListener(new CityListSelectListener(GeocodeTask.this, rows));
            }
        }

        /**
         * The locality (or the place's own name, or the typed name) followed by the country when
         * the geocoder gives one, e.g. "Paris, France".
         */
        static String placeName(Address a, String typed) {
            String name = a.getLocality();
            if (name == null) name = a.getFeatureName();
            if (name == null) name = a.getAdminArea();
            if (name == null) name = typed;
            if (a.getCountryName() != null && !a.getCountryName().equals(name)) {
                name = name + ", " + a.getCountryName();
            }
            return name;
        }
    }
}
