/*
 * Stand-in for PoiItemDetail of AMap's old search API (com.amap.api.services), written from the
 * app's calls. The app never asks for place details, so the stand-in never makes one; the type
 * exists for PoiSearch.OnPoiSearchListener.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

/**
 * A place with its details.
 */
public class PoiItemDetail extends PoiItem {

	PoiItemDetail(PoiItem item) {
		super(item.getLatLonPoint(), item.getTitle(), item.getSnippet(), item.getCityName(), item.getAdName());
	}
}
