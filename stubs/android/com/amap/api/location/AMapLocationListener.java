/*
 * Stand-in for AMapLocationListener of AMap's old location API (com.amap.api.location), written
 * from the app's calls. It extends the platform LocationListener, whose calls are passed on too.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes requested with {@link LocationManagerProxy#requestLocationData}.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
