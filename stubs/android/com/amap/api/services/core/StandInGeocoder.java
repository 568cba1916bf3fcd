/*
 * Part of the stand-ins for AMap's old location and search APIs (not an AMap class): the one
 * platform android.location.Geocoder that LocationManagerProxy and PoiSearch ask for places. One
 * instance per application, so a run can give it its answers (for example with Robolectric's
 * shadowOf(StandInGeocoder.get(context)).setFromLocation(addresses)).
 */
package com.amap.api.services.core;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

/**
 * The Geocoder the stand-ins use.
 */
public final class StandInGeocoder {

	private static Geocoder geocoder;

	private static Context owner;

	private StandInGeocoder() {
	}

	/**
	 * The Geocoder of the application the context belongs to (made on first use).
	 */
	public static synchronized Geocoder get(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (geocoder == null || owner != app) {
			geocoder = new Geocoder(app, Locale.getDefault());
			owner = app;
		}
		return geocoder;
	}
}
