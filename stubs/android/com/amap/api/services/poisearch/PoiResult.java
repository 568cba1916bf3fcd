/*
 * Stand-in for PoiResult of AMap's old search API (com.amap.api.services), written from the app's
 * calls: one page of places found.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * One page of the places a {@link PoiSearch} found.
 */
public class PoiResult {

	private final ArrayList<PoiItem> pois;

	PoiResult(ArrayList<PoiItem> pois) {
		this.pois = pois;
	}

	/** The places of the page asked for, nearest first when the bound sorts by distance. */
	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
