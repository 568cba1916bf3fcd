/*
 * Stand-in for LocationManagerProxy of AMap's old location API (com.amap.api.location), written
 * from the app's calls. It hands the requests on to the platform android.location.LocationManager
 * and looks the place name and address of each fix up with android.location.Geocoder, so a run
 * can feed it locations through the platform (Robolectric's location shadow, and the geocoder
 * shadow on StandInGeocoder.get(context)).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInGeocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests location fixes for {@link AMapLocationListener}s.
 */
public class LocationManagerProxy {

	/** The provider name of network (cell and wifi) location. */
	private static final String PROVIDER_LBS = "lbs";

	private final Context context;

	private final LocationManager locationManager;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Map<AMapLocationListener, Bridge> bridges = new HashMap<AMapLocationListener, Bridge>();

	private LocationManagerProxy(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * A new proxy; each one keeps its own requests until {@link #destroy()}.
	 */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Asks for fixes of the provider ("lbs" is network location, "gps" satellite location).
	 *
	 * @param minTime     least time between fixes in ms; a negative value asks for one fix only
	 * @param minDistance least move in metres between fixes
	 */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		String platformProvider = choosePlatformProvider(provider);
		if (platformProvider == null) {
			deliverError(listener, provider, AMapLocException.CODE_NO_PROVIDER, "no location provider");
			return;
		}
		Bridge bridge = new Bridge(listener, minTime < 0);
		bridges.put(listener, bridge);
		try {
			locationManager.requestLocationUpdates(platformProvider, Math.max(0, minTime), minDistance, bridge,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			bridges.remove(listener);
			deliverError(listener, provider, AMapLocException.CODE_NO_PERMISSION, e.getMessage());
		} catch (IllegalArgumentException e) {
			bridges.remove(listener);
			deliverError(listener, provider, AMapLocException.CODE_NO_PROVIDER, e.getMessage());
		}
	}

	private String choosePlatformProvider(String provider) {
		if (locationManager == null) {
			return null;
		}
		List<String> all = locationManager.getAllProviders();
		if (all == null || all.isEmpty()) {
			return null;
		}
		String wanted = PROVIDER_LBS.equals(provider) || provider == null ? LocationManager.NETWORK_PROVIDER : provider;
		if (all.contains(wanted)) {
			return wanted;
		}
		if (all.contains(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		return all.get(0);
	}

	private void deliverError(final AMapLocationListener listener, String provider, int code, String message) {
		final AMapLocation location = new AMapLocation(provider == null ? PROVIDER_LBS : provider);
		location.setAMapException(new AMapLocException(code, message));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}

	/**
	 * Stops the fixes for the listener.
	 */
	public void removeUpdates(AMapLocationListener listener) {
		Bridge bridge = bridges.remove(listener);
		if (bridge != null) {
			bridge.stopped = true;
			if (locationManager != null) {
				locationManager.removeUpdates(bridge);
			}
		}
	}

	/**
	 * Stops all fixes of this proxy.
	 */
	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(bridges.keySet())) {
			removeUpdates(listener);
		}
	}

	/**
	 * Passes the platform's fixes on, with the place looked up in a background thread.
	 */
	private class Bridge implements LocationListener {

		private final AMapLocationListener listener;

		private final boolean once;

		volatile boolean stopped;

		private boolean fired;

		Bridge(AMapLocationListener listener, boolean once) {
			this.listener = listener;
			this.once = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (stopped || location == null) {
				return;
			}
			if (once) {
				if (fired) {
					return;
				}
				fired = true;
				// One fix only: the platform request ends, the fix below is still delivered.
				if (bridges.get(listener) == this) {
					bridges.remove(listener);
				}
				locationManager.removeUpdates(this);
			}
			final AMapLocation aMapLocation = new AMapLocation(location);
			new Thread(new Runnable() {
				@Override
				public void run() {
					lookUpPlace(aMapLocation);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!stopped) {
								listener.onLocationChanged(aMapLocation);
							}
						}
					});
				}
			}, "LocationManagerProxy-geocode").start();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}

	@SuppressWarnings("deprecation")
	private void lookUpPlace(AMapLocation location) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> addresses = StandInGeocoder.get(context)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return;
			}
			Address address = addresses.get(0);
			location.setPoiName(address.getFeatureName());
			StringBuilder sb = new StringBuilder();
			if (address.getMaxAddressLineIndex() >= 0) {
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					if (address.getAddressLine(i) != null) {
						sb.append(address.getAddressLine(i));
					}
				}
			} else {
				append(sb, address.getAdminArea());
				append(sb, address.getLocality());
				append(sb, address.getSubLocality());
				append(sb, address.getThoroughfare());
			}
			location.setAddress(sb.length() > 0 ? sb.toString() : null);
		} catch (Exception e) {
			// No place for this fix: the fix is still valid.
		}
	}

	private static void append(StringBuilder sb, String part) {
		if (part != null) {
			sb.append(part);
		}
	}
}
