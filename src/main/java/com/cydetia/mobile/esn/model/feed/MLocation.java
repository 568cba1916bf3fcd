package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A place attached to a feed. Coordinates are kept as the decimal strings the server uses.
 */
public class MLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Local id of the place.
	 */
	private String lID;

	private String name;

	/**
	 * Address text.
	 */
	private String addr;

	/**
	 * Latitude, e.g. "39.9".
	 */
	private String lat;

	/**
	 * Longitude, e.g. "116.4".
	 */
	private String lon;

	/**
	 * Time of the location fix, "yyyy-MM-dd HH:mm:ss.SSS".
	 */
	private String gpsTimestamp;

	/**
	 * Where the place was picked: "1" from a place search, otherwise the current location.
	 */
	private String from;

	public String getlID() {
		return lID;
	}

	public void setlID(String lID) {
		this.lID = lID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getGpsTimestamp() {
		return gpsTimestamp;
	}

	public void setGpsTimestamp(String gpsTimestamp) {
		this.gpsTimestamp = gpsTimestamp;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
