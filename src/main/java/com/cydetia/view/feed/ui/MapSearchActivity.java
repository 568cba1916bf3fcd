/*
 * Finds places by keyword with the AMap PoiSearch service. The search is bounded to a circle
 * around the passed camera target when there is one. doSearchQuery builds a new query and search
 * object for each keyword at page 0. Load-more reuses them with the next page number.
 * onPoiSearched handles every reply: on page 0 it replaces the list, on later pages it appends,
 * and on failure it steps the page back. Tapping a row makes PoiItemAdapter call back with an
 * MLocation, which is returned as the result and ends the screen.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.PoiItemAdapter;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds places by name near the map's centre (extra "cameraPosition"; anywhere without it). The
 * place picked is returned as RESULT_OK with the extra "location" (MLocation).
 */
public class MapSearchActivity extends CydetiaBaseActivity implements PoiSearch.OnPoiSearchListener {

	/**
	 * The page size of the query; a reply of exactly this many items is taken to mean more may
	 * follow.
	 */
	private static final int PAGE_SIZE = 20;
	/** Radius of the search around the map's centre, in metres. */
	private static final int SEARCH_RADIUS = 5000;

	private EditText search_et;
	private View searchCancel;
	private MUListView resultList;
	private HintView hintView;

	private CameraPosition cameraPosition;
	private final List<PoiItem> poiItemList = new ArrayList<PoiItem>();
	private PoiItemAdapter poiAdapter;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	/**
	 * The 0-based page number given to the query; it is raised before each load-more request.
	 */
	private int currentPage;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_search);
		// May be null, or have no target, in which case the search has no bound.
		cameraPosition = (CameraPosition) getIntent().getParcelableExtra("cameraPosition");
	}

	@Override
	protected void findView() {
		search_et = (EditText) findViewById(R.id.search_et);
		searchCancel = findViewById(R.id.searchCancel);
		resultList = (MUListView) findViewById(R.id.resultList);
		hintView = (HintView) findViewById(R.id.hint_view);
	}

	@Override
	protected void setListener() {
		searchCancel.setOnClickListener(this);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearchQuery(search_et.getText().toString());
					return true;
				}
				return false;
			}
		});
		resultList.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				// Before the first search there is no query, so pulling up does nothing.
				if (query != null && poiSearch != null) {
					currentPage++;
					query.setPageNum(currentPage);
					poiSearch.searchPOIAsyn();
				}
			}
		});
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// A reload reruns the whole search from page 0 with the box's current text.
				doSearchQuery(search_et.getText().toString());
			}
		});
	}

	@Override
	protected void processLogic() {
		// Picking a place returns it as RESULT_OK with the extra "location" and finishes.
		poiAdapter = new PoiItemAdapter(this, poiItemList, new IMapChoosedCallBack() {
			@Override
			public void onChoosed(MLocation loc) {
				Intent data = new Intent();
				data.putExtra("location", loc);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		resultList.setPullLoadEnable(false);
		resultList.setAdapter(poiAdapter);
		hintView.setVisibility(View.GONE);
	}

	private void doSearchQuery(String text) {
		String keyword = text == null ? "" : text.trim();
		if (keyword.length() == 0) {
			showShortToast("请输入要查找的地点");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		}
		poiItemList.clear();
		poiAdapter.notifyDataSetChanged();
		// Off until the first page shows whether more exist.
		resultList.setPullLoadEnable(false);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		currentPage = 0;
		// A new query and PoiSearch replace the previous ones, so load-more always pages the
		// latest keyword.
		query = new PoiSearch.Query(keyword, "", "");
		query.setPageSize(PAGE_SIZE);
		query.setPageNum(currentPage);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		if (cameraPosition != null && cameraPosition.target != null) {
			LatLonPoint center = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
			poiSearch.setBound(new PoiSearch.SearchBound(center, SEARCH_RADIUS, true));
		}
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		resultList.stopLoadMore();
		// Any non-zero rCode is treated as failure. The page is stepped back so the next pull asks
		// for the same page again: for example, a failed page 1 returns currentPage to 0.
		if (rCode != 0) {
			if (currentPage > 0) {
				currentPage--;
			}
			if (poiItemList.isEmpty()) {
				hintView.setVisibility(View.VISIBLE);
				hintView.setState(HintView.STATE_ERROR);
			} else {
				showShortToast("获取数据失败，请稍候再试");
			}
			return;
		}
		// Page 0 is a new search and replaces the rows; any other page appends.
		if (currentPage == 0) {
			poiItemList.clear();
		}
		List<PoiItem> pois = result == null ? null : result.getPois();
		if (pois != null) {
			poiItemList.addAll(pois);
		}
		// Exactly PAGE_SIZE items keeps load-more on. For example 20 items on, 7 items off; a last
		// page of exactly 20 leaves one more pull, which returns nothing.
		resultList.setPullLoadEnable(pois != null && pois.size() == PAGE_SIZE);
		poiAdapter.notifyDataSetChanged();
		if (poiItemList.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.searchCancel) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "MapSearch";
	}

	@Override
	public String getTagName() {
		return "Option";
	}
}
