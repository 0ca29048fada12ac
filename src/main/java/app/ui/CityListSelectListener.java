/*
 * Handles a tap on a list of geocoding results held as string rows, with the name in column 0, the
 * longitude in column 1 and the latitude in column 2. The chosen row is saved to the default
 * shared preferences as the city and confirmed by a toast. If the owner's activity has a map, the
 * map is cleared, the row becomes its sole marker and the camera zooms to it.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import prinodor.weathernightdock2.GeoActivity;
import prinodor.weathernightdock2.pro.R;

public class CityListSelectListener implements AdapterView.OnItemClickListener {

	public final GeoActivity.GeocodeTask owner;
	public final String[][] cities;
	public CityListSelectListener(GeoActivity.GeocodeTask owner, String[][] results) {
		this.owner = owner;
		this.cities = results;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Nothing happens if the tapped row's column 1 is "-1", or if the first row's column 1 is
		// "0", whichever row was tapped.
		if(!cities[arg2][1].equals("-1")&&cities[arg2][1]!=null&&!cities[0][1].equals("0")){
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.geoActivity.getApplicationContext()).edit();
			editor.putFloat("citylat", Float.parseFloat(cities[arg2][2])).commit();
			editor.putFloat("citylon", Float.parseFloat(cities[arg2][1])).commit();
			editor.putString("city", cities[arg2][0]).commit();
			editor.commit();
			GeoActivity.showToast(owner.geoActivity, owner.geoActivity.getDrawable(R.drawable.info_sign), owner.geoActivity.getString(R.string.citysetto)+" "+cities[arg2][0], 1);
			if(!owner.geoActivity.mapUnavailable){
				// Any failure while parsing or drawing on the map is swallowed, so the saved
				// preferences stand even when the map update does not happen.
				try{
					MarkerOptions m1 = new MarkerOptions().position(new LatLng(Float.parseFloat(cities[arg2][2]), Float.parseFloat(cities[arg2][1])));
					owner.geoActivity.map.clear();
					owner.geoActivity.map.addMarker(m1);
					owner.geoActivity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(cities[arg2][2]), Float.parseFloat(cities[arg2][1])), 12), 2000, null);					
				} catch (Throwable e){};
			}
		}	
	}	
}
