/*
 * Background task that returns the first non-null last-known location, trying up to 20 times with
 * 500 ms pauses (about 10 seconds in all). It returns null on cancellation, on interruption or
 * after the last try. Each try falls back from the provider's current source to the network
 * source.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

public class GpsLocationTask extends AsyncTask<Void,Void,Location>{
	private LocationProvider provider;

	private static final String TAG = "Location";

	public GpsLocationTask(LocationProvider locationProvider){
		provider = locationProvider;
	}

	@Override
	protected Location doInBackground(Void... params){
		return fetchLocation(params);
	}



	protected Location fetchLocation(Void... locations) {
		// Try the location service a set number of times before giving up
		for (int i = 0; i < 20; i++) {
			try {
				if (isCancelled()) {
					return null;
				}
				Location currentLocation = fetchLocationOnce();
				if (currentLocation != null) {
					return currentLocation;
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

	private Location fetchLocationOnce() {
		Location result = provider.getLastLocation();
		if (result == null) {
			DebugLog.warn(TAG,"Fetch gps info from default failed,then fetch form network..");
			provider.setProvider(LocationManager.NETWORK_PROVIDER);
			result=provider.getLastLocation();
			// Clears the provider setting after the network attempt, so each try starts from the
			// same source.
			provider.setProvider(null);
		}
		return result;
	}
}
