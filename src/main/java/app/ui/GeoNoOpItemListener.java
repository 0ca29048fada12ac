/*
 * Item-click listener that discards the activity passed to it and does nothing when an item is
 * clicked.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import prinodor.weathernightdock2.GeoActivity;

public class GeoNoOpItemListener implements AdapterView.OnItemClickListener{

	public GeoNoOpItemListener(GeoActivity geoActivity) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


	}	
}
