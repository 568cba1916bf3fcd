/*
 * Stand-in for PoiItem of AMap's old search API (com.amap.api.services), written from the app's
 * calls. PoiSearch fills it from a platform Geocoder address.
 */
package com.amap.api.services.core;

/**
 * A place found by a search: its name, a line of address, city, district and position.
 */
public class PoiItem {

	private final LatLonPoint latLonPoint;

	private final String title;

	private final String snippet;

	private final String cityName;

	private final String adName;

	/**
	 * @param latLonPoint position of the place
	 * @param title       name of the place
	 * @param snippet     street address
	 * @param cityName    city
	 * @param adName      district
	 */
	public PoiItem(LatLonPoint latLonPoint, String title, String snippet, String cityName, String adName) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
		this.adName = adName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}
}
