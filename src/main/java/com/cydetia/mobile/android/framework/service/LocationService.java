package com.cydetia.mobile.android.framework.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * Finds where the device is, through the platform LocationManager (network and GPS providers).
 * The last position found is kept for the whole app: {@link #getLatitude()} /
 * {@link #getLongitude()} (0 until a position is known).
 */
public class LocationService {

	private static volatile double latitude;
	private static volatile double longitude;

	private LocationManager locationManager;
	private boolean once;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			keep(location);
			if (once) {
				stopLocation();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Starts looking for the position: the newest last known position is kept at once, then
	 * updates from every enabled provider.
	 *
	 * @param once stop after the first update
	 */
	public void startLocation(Context context, boolean once) {
		this.once = once;
		stopLocation();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		try {
			List<String> providers = locationManager.getProviders(true);
			Location best = null;
			for (String provider : providers) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
			keep(best);
			boolean requested = false;
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (providers.contains(provider)) {
					locationManager.requestLocationUpdates(provider, 2000L, 10f, listener, Looper.getMainLooper());
					requested = true;
				}
			}
			if (!requested && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 2000L, 10f, listener,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission: the position stays as it was
		} catch (IllegalArgumentException e) {
			// a provider went away
		}
	}

	/** Stops the updates started by startLocation. */
	public void stopLocation() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (RuntimeException e) {
				// nothing to stop
			}
		}
	}

	private static void keep(Location location) {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}
}
