/*
 * Stand-in for LatLonPoint of AMap's old search API (com.amap.api.services), written from the
 * app's calls: a latitude/longitude pair.
 */
package com.amap.api.services.core;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLonPoint {

	private final double latitude;

	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
