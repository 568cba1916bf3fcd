/*
 * Stand-in for PoiSearch of AMap's old search API (com.amap.api.services), written from the app's
 * calls. There is no place search service behind it: it asks the platform android.location.Geocoder
 * for the addresses around the bound's centre (or matching the query text), keeps those inside the
 * bound, and returns them page by page. So a run can give it places through the platform
 * (Robolectric's geocoder shadow on StandInGeocoder.get(context)).
 */
package com.amap.api.services.poisearch;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInGeocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Searches places near a point (the bound) or by name, asynchronously.
 */
public class PoiSearch {

	/** Result code of a search that worked. */
	private static final int CODE_OK = 0;

	/** Result code of a search that could not be made (no geocoder, no network ...). */
	private static final int CODE_ERROR = 1;

	/** Most addresses asked of the geocoder at once. */
	private static final int MAX_RESULTS = 200;

	public interface OnPoiSearchListener {
		/**
		 * @param rCode 0 when the search worked; result is then non-null
		 */
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode);
	}

	/**
	 * What to search: a text (empty for "anything"), a category, a city, and which page.
	 */
	public static class Query {

		private final String query;

		private final String ctgr;

		private final String city;

		private int pageSize = 20;

		private int pageNum = 0;

		private boolean limitDiscount;

		private boolean limitGroupbuy;

		/**
		 * @param query text to search, "" for any place
		 * @param ctgr  category, "" for all
		 * @param city  city, "" for the whole country
		 */
		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		/** Places per page. */
		public void setPageSize(int pageSize) {
			this.pageSize = Math.max(1, pageSize);
		}

		/** Page to return, from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = Math.max(0, pageNum);
		}

		/** Only places with a discount (the geocoder knows of none). */
		public void setLimitDiscount(boolean limitDiscount) {
			this.limitDiscount = limitDiscount;
		}

		/** Only places with a group-buy offer (the geocoder knows of none). */
		public void setLimitGroupbuy(boolean limitGroupbuy) {
			this.limitGroupbuy = limitGroupbuy;
		}
	}

	/**
	 * A circle to search in.
	 */
	public static class SearchBound {

		private final LatLonPoint center;

		private final int radiusInMeters;

		private final boolean isDistanceSort;

		/**
		 * @param center         centre of the circle
		 * @param radiusInMeters radius
		 * @param isDistanceSort nearest places first
		 */
		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
			this.isDistanceSort = isDistanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}
	}

	private final Context context;

	private final Query query;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SearchBound bound;

	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public SearchBound getBound() {
		return bound;
	}

	/**
	 * Searches in a background thread; the listener is called on the main thread. The query's
	 * page number is read when the search starts.
	 */
	public void searchPOIAsyn() {
		final int pageNum = query.pageNum;
		final int pageSize = query.pageSize;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PoiResult result = null;
				int code;
				try {
					result = new PoiResult(search(pageNum, pageSize));
					code = CODE_OK;
				} catch (Exception e) {
					code = CODE_ERROR;
				}
				final PoiResult finalResult = result;
				final int finalCode = code;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(finalResult, finalCode);
						}
					}
				});
			}
		}, "PoiSearch").start();
	}

	@SuppressWarnings("deprecation")
	private ArrayList<PoiItem> search(int pageNum, int pageSize) throws Exception {
		if (!Geocoder.isPresent()) {
			throw new IllegalStateException("no geocoder");
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		if (query.limitDiscount || query.limitGroupbuy) {
			return page;
		}
		Geocoder geocoder = StandInGeocoder.get(context);
		String text = query.query == null ? "" : query.query.trim();
		if (query.ctgr != null && query.ctgr.trim().length() > 0) {
			text = (text + " " + query.ctgr.trim()).trim();
		}
		int max = Math.min(MAX_RESULTS, (pageNum + 1) * pageSize);
		List<Address> addresses;
		if (text.length() > 0) {
			String name = query.city != null && query.city.length() > 0 ? query.city + " " + text : text;
			if (Build.VERSION.SDK_INT >= 33) {
				// the platform's listener look-up (its blocking ones are deprecated from API 33);
				// places outside the bound are left out below
				addresses = byName(geocoder, name, max);
			} else if (bound != null && bound.center != null) {
				double[] box = boundingBox(bound.center, bound.radiusInMeters);
				addresses = geocoder.getFromLocationName(text, max, box[0], box[1], box[2], box[3]);
			} else {
				addresses = geocoder.getFromLocationName(name, max);
			}
		} else if (bound != null && bound.center != null) {
			addresses = geocoder.getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), max);
		} else {
			addresses = null;
		}
		if (addresses == null) {
			return page;
		}

		final List<PoiItem> found = new ArrayList<PoiItem>();
		final List<Float> distances = new ArrayList<Float>();
		for (Address address : addresses) {
			if (address == null) {
				continue;
			}
			PoiItem item = toPoiItem(address);
			float distance = 0;
			if (bound != null && bound.center != null && address.hasLatitude() && address.hasLongitude()) {
				float[] d = new float[1];
				Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
						address.getLatitude(), address.getLongitude(), d);
				distance = d[0];
				if (bound.radiusInMeters > 0 && distance > bound.radiusInMeters) {
					continue;
				}
			}
			found.add(item);
			distances.add(distance);
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); i++) {
			order.add(i);
		}
		if (bound != null && bound.isDistanceSort) {
			Collections.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return Float.compare(distances.get(a), distances.get(b));
				}
			});
		}
		int from = pageNum * pageSize;
		int to = Math.min(order.size(), from + pageSize);
		for (int i = from; i < to; i++) {
			page.add(found.get(order.get(i)));
		}
		return page;
	}

	/** The addresses for the name through Geocoder.GeocodeListener (API 33+), waited for. */
	@TargetApi(33)
	private static List<Address> byName(Geocoder geocoder, String name, int max) throws Exception {
		final List<List<Address>> found = new ArrayList<List<Address>>();
		final String[] error = { null };
		final CountDownLatch done = new CountDownLatch(1);
		geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				found.add(addresses);
				done.countDown();
			}

			@Override
			public void onError(String message) {
				error[0] = message == null ? "geocoder error" : message;
				done.countDown();
			}
		});
		if (!done.await(30, TimeUnit.SECONDS)) {
			throw new IOException("geocoder timed out");
		}
		if (error[0] != null) {
			throw new IOException(error[0]);
		}
		return found.isEmpty() ? null : found.get(0);
	}

	private PoiItem toPoiItem(Address address) {
		LatLonPoint point;
		if (address.hasLatitude() && address.hasLongitude()) {
			point = new LatLonPoint(address.getLatitude(), address.getLongitude());
		} else if (bound != null && bound.center != null) {
			point = bound.center;
		} else {
			point = new LatLonPoint(0, 0);
		}
		String title = address.getFeatureName();
		if (title == null && address.getMaxAddressLineIndex() >= 0) {
			title = address.getAddressLine(0);
		}
		String snippet = address.getThoroughfare();
		if (snippet == null && address.getMaxAddressLineIndex() >= 0) {
			snippet = address.getAddressLine(0);
		}
		String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
		String district = address.getSubLocality() != null ? address.getSubLocality() : address.getSubAdminArea();
		return new PoiItem(point, title, snippet, city, district);
	}

	/**
	 * {lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude, upperRightLongitude} of the
	 * square round the circle.
	 */
	private static double[] boundingBox(LatLonPoint center, int radiusInMeters) {
		double radius = Math.max(1, radiusInMeters);
		double dLat = radius / 111320d;
		double cos = Math.cos(Math.toRadians(center.getLatitude()));
		double dLon = radius / (111320d * Math.max(0.01, Math.abs(cos)));
		double lowLat = Math.max(-90, center.getLatitude() - dLat);
		double highLat = Math.min(90, center.getLatitude() + dLat);
		double lowLon = Math.max(-180, center.getLongitude() - dLon);
		double highLon = Math.min(180, center.getLongitude() + dLon);
		return new double[] { lowLat, lowLon, highLat, highLon };
	}
}
