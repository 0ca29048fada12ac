/*
 * Item-click listener that ignores both its constructor argument and every click, so tapping an
 * item does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import prinodor.weathernightdock2.GeoActivity;

public class CityNoOpItemListener implements AdapterView.OnItemClickListener{

	public CityNoOpItemListener(GeoActivity.GeocodeTask geocodeTask) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


	}

}
