/*
 * Reads the tapped row from the activity's cityResults, where column 0 is the name, column 1 the
 * longitude and column 2 the latitude. A valid row becomes the stored city in the default shared
 * preferences and a toast confirms it. When the map is available, it is cleared down to one marker
 * at that spot.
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

public class CitySelectListener implements AdapterView.OnItemClickListener {
	public final GeoActivity activity;

	public CitySelectListener(GeoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Rows with "-1" in column 1 are skipped, and if row 0's column 1 is "0", no row can be
		// chosen.
		if(!activity.cityResults[arg2][1].equals("-1")&&activity.cityResults[arg2][1]!=null&&!activity.cityResults[0][1].equals("0")){	
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
			editor.putFloat("citylat", Float.parseFloat(activity.cityResults[arg2][2])).commit();
			editor.putFloat("citylon", Float.parseFloat(activity.cityResults[arg2][1])).commit();
			editor.putString("city", activity.cityResults[arg2][0]).commit();
			editor.commit();
			GeoActivity.showToast(activity, activity.getDrawable(R.drawable.info_sign), activity.getString(R.string.citysetto)+" "+activity.cityResults[arg2][0], 1);
			if(!activity.mapUnavailable){
				try{
					MarkerOptions m1 = new MarkerOptions().position(new LatLng(Float.parseFloat(activity.cityResults[arg2][2]), Float.parseFloat(activity.cityResults[arg2][1])));
					activity.map.clear();
					activity.map.addMarker(m1);
					// The camera reaches zoom level 12 through a 2000 ms animation with no
					// completion callback.
					activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(activity.cityResults[arg2][2]), Float.parseFloat(activity.cityResults[arg2][1])), 12), 2000, null);					
				} catch (Throwable e){};
			}
		}
	}
}
