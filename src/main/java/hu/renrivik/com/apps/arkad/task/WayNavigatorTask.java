/*
 * Plans a navigation route off the UI thread from the shared MapNetwork, hands it to the static
 * Panel state, then asks the MapActivity to refresh. The Integer arguments are not read.
 */
package hu.renrivik.com.apps.arkad.task;

import android.os.AsyncTask;

import hu.renrivik.com.apps.arkad.MapActivity;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.MapRoute;
import hu.renrivik.com.apps.arkad.view.Panel;

import java.util.ArrayList;

public class WayNavigatorTask extends AsyncTask<Integer, Integer, ArrayList<MapRoute>> {
	MapActivity	activity;

	public WayNavigatorTask(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(ArrayList<MapRoute> result) {
		Panel.refresh = true;
		Panel.naviNode = result;
		// dotsup2date and texup2date are both cleared so Panel treats that state as stale for the
		// new route.
		Panel.dotsup2date = false;
		Panel.texup2date = false;
		activity.RefreshNavigator();
	}

	@Override
	protected ArrayList<MapRoute> doInBackground(Integer... arg0) {
		ArrayList<MapRoute> result;
		// Refresh is held off while planning and set again in onPostExecute together with the new
		// route.
		Panel.refresh = false;
		if (MapNetwork.isOptimal) {
			result = MapNetwork.mapNetwork.fullOptimalRoutePlan();
		} else {
			result = MapNetwork.mapNetwork.fullRoutePlan();
		}		
		return result;
	}

}
