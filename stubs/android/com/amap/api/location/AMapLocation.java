/*
 * Stand-in for AMapLocation of AMap's old location API (com.amap.api.location), written from the
 * app's calls. It is an android.location.Location (so the 2D map's location layer can take it)
 * with the place name and address that LocationManagerProxy looks up with the platform Geocoder.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix with its place name, address and result code.
 */
public class AMapLocation extends Location {

	private String poiName;

	private String address;

	private AMapLocException aMapException = new AMapLocException(AMapLocException.CODE_OK, "success");

	AMapLocation(Location location) {
		super(location);
	}

	AMapLocation(String provider) {
		super(provider);
	}

	/** Name of the place at the fix, or null. */
	public String getPoiName() {
		return poiName;
	}

	void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	/** Address at the fix, or null. */
	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	/** Result code of the fix; 0 is a valid fix. */
	public AMapLocException getAMapException() {
		return aMapException;
	}

	void setAMapException(AMapLocException aMapException) {
		this.aMapException = aMapException;
	}
}
