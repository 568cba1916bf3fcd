/*
 * Lets the user pick a place by panning an AMap 2D map. Each time the camera stops moving,
 * doSearchQuery starts an asynchronous POI search within 2000 m of the map centre. onPoiSearched
 * then fills poiItemList, which backs the list adapter, and load-more pages through results 20 at
 * a time. The activity is also the map's LocationSource: activate and deactivate start and stop
 * AMap location updates, and each good fix is cached through DJCacheUtil for the next opening. The
 * outcome returns to the caller through setResult: a POI chosen in the adapter, a result relayed
 * from MapSearchActivity, or RESULT_OK with no data to delete the preselected place.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.MUListView;
import com.cydetia.view.feed.adapter.PoiItemAdapter;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地图选点
 * 
 */
public class MapSelectActivity extends BaseTopActivity implements PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener {
	/** 浏览地图 */
	private MapView mapView;
	/** 高德地图 */
	private AMap aMap;
	/** “我的位置”按钮 */
	private View my_location;
	/** 地图搜索条 */
	private RelativeLayout searchRL;

	/** poi查询条件类 */
	private PoiSearch.Query query;
	/** poi搜索 */
	private PoiSearch poiSearch;
	/** poi列表 */
	private MUListView resultList;
	/** poi数据 */
	private List<PoiItem> poiItemList;
	/** poi数据适配器 */
	private PoiItemAdapter poiAdapter;

	/**
	 * Zero-based page index of the current POI query; doSearchQuery resets it to 0, load-more
	 * increments it, and a failed request decrements it again so the retry asks for the same page.
	 */
	private int currentPage;

	/** 列表状态提示 */
	private HintView hintView;

	/**
	 * Centre of the most recent search, kept so the hint view's reload can repeat that exact
	 * search.
	 */
	private LatLng currentTarget;

	/** 已选位置信息 */
	private MLocation location;

	/** 定位蓝点监听器 */
	private LocationSource.OnLocationChangedListener mListener;
	/** 定位管理器 */
	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_select);

		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setTitle("位置");
	}

	@Override
	protected void setListener() {
		searchRL.setOnClickListener(this);

		topbarView.setLeftClickListener(this);

		// 设置滑动手势监听器
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {// 获取改变事件

					/**
					 * 地图移动结束时，以地图中心重新搜索poi
					 */
					@Override
					public void onCameraChangeFinish(CameraPosition arg0) {
						// aMap is dereferenced here, so init() in findView must have run before
						// setListener; the position is read from aMap rather than the argument,
						// and each finished pan or zoom restarts the search at the new centre.
						CameraPosition cameraPosition = aMap.getCameraPosition();
						LatLng target = cameraPosition.target;
						doSearchQuery(target);
					}

					/**
					 * 当地图状态发生改变时，回调此方法
					 */
					@Override
					public void onCameraChange(CameraPosition arg0) {
					}
				});

		my_location.setOnClickListener(this);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Nothing to reload before the first search has run.
				if (currentTarget != null) {
					doSearchQuery(currentTarget);
				}

			}
		});

		resultList.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Load-more reuses the existing query and poiSearch, advancing only the page
				// number, so the bound and listener from the last doSearchQuery still apply;
				// onPoiSearched appends because currentPage is no longer 0.
				if (query != null) {
					currentPage++;
					query.setPageNum(currentPage);
					poiSearch.searchPOIAsyn();
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findView() {
		searchRL = (RelativeLayout) findViewById(R.id.searchRL);
		mapView = (MapView) findViewById(R.id.mapView);
		resultList = (MUListView) findViewById(R.id.resultList);
		// Load-more stays off until a full page of 20 results arrives.
		resultList.setPullLoadEnable(false);

		my_location = findViewById(R.id.my_location);

		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setBlankIconAndText(R.string.icon_pos, "无法获取该位置信息");

		// initHeader must run before init(), because setUpMap reads location to choose between
		// centring on the preselected place and enabling live location.
		initHeader();
		poiItemList = new ArrayList<PoiItem>();
		poiAdapter = new PoiItemAdapter(this, poiItemList, new MapSelectLisener());
		resultList.setAdapter(poiAdapter);

		init();
	}

	private void initHeader() {
		// A preselected place turns the right top-bar button into delete and adds a header row
		// with its name and address; tapping the header finishes without calling setResult.
		location = (MLocation) getIntent().getSerializableExtra("location");
		if (location != null) {// 展示已选位置
			topbarView.setRightTV("删除位置");
			topbarView.setRightClickListener(this);
			
			View headView = View.inflate(mContext, R.layout.adapter_poi, null);
			TextView poi_name = (TextView) headView.findViewById(R.id.poi_name);
			TextView poi_detail = (TextView) headView.findViewById(R.id.poi_detail);
			IconView poi_button = (IconView) headView.findViewById(R.id.poi_selected);
			poi_name.setText("已选位置："+location.getName());
			poi_detail.setText(location.getAddr());
			poi_button.setVisibility(View.VISIBLE);
			
			headView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			
			// 添加已选位置头部
			resultList.addHeaderView(headView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mapView is used straight after super.onCreate, so the base class must have run findView
		// by then.
		super.onCreate(savedInstanceState);

		// 同步MapView生命周期
		mapView.onCreate(savedInstanceState);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check keeps the zoom to level 15 and setUpMap to a single run.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 自定义系统定位蓝点
		aMap.setLocationSource(this);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// 设置缩放按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 设置高德地图标识位置
		aMap.getUiSettings().setLogoPosition(2);

		// With a preselected place the location layer stays off and the map centres on its stored
		// coordinates; Double.parseDouble throws NumberFormatException on a non-numeric string.
		if (location != null) {// 优先执行已选地址地图操作
			aMap.setMyLocationEnabled(false);
			
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLon()))));
		} else {
			// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setMyLocationEnabled(true);

			// 读取本地缓存，去找上一次定位结果
			MLocation lastLocation = DJCacheUtil.readLocation(mContext);
			// Without a preselected place, the last cached fix centres the map until live location
			// arrives.
			if (lastLocation != null) {
				LatLng latlng = new LatLng(NumberParser.parseDouble(lastLocation.getLat()), NumberParser.parseDouble(lastLocation.getLon()));

				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
			}
		}
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.my_location:
			// If the layer is on but has no fix yet, it is switched off and on to restart location
			// requests, and a dialog asks for location permission; its "返回" button closes the
			// activity.
			if (aMap.isMyLocationEnabled()) {
				Location location = aMap.getMyLocation();
				if (location != null) {
					LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));

					doSearchQuery(myLatLng);
				} else {// 重新激活定位管理
					aMap.setMyLocationEnabled(false); // 停止定位

					aMap.setMyLocationEnabled(true); // 再次开启定位
					// 设置默认定位按钮是否显示
					aMap.getUiSettings().setMyLocationButtonEnabled(false);

					// 取不到位置时弹框提示用户开启定位权限
					showConfirmPrompt("提示", "定位功能已被其他应用禁用，请在应用权限管理中重新授权开启！", "", null, "返回", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();

						}
					});
				}

			} else {
				// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
				aMap.setMyLocationEnabled(true); // 开启定位
				// 设置默认定位按钮是否显示
				aMap.getUiSettings().setMyLocationButtonEnabled(false);
			}

			break;
		case R.id.searchRL:// 地图搜索
			Intent mapSearchIntent = new Intent(mContext, MapSearchActivity.class);
			
			// Passes the current camera position so the search screen starts in the same area;
			// request code 28 is matched in onActivityResult.
			CameraPosition cameraPosition = aMap.getCameraPosition();
			mapSearchIntent.putExtra("cameraPosition", cameraPosition);
			startActivityForResult(mapSearchIntent, 28);

			break;
		case R.id.topbar_left:
			finish();
			break;
		// RESULT_OK with no data means the preselected place is deleted, unlike the choose path,
		// which attaches a "location" extra.
		case R.id.topbar_right:// 删除已选位置	
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the list, shows loading, empties the data and resets paging, then builds a query with
	 * empty keyword, type and city, limited to a 2000 m circle round target at 20 per page; a new
	 * PoiSearch is made each time, so earlier responses may still arrive.
	 */
	protected void doSearchQuery(LatLng target) {
		resultList.setVisibility(View.GONE);

		currentTarget = target;
		hintView.setState(HintView.STATE_LOADING);
		poiItemList.clear();
		poiAdapter.notifyDataSetChanged();
		resultList.setPullLoadEnable(false);

		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		currentPage = 0;
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query = new PoiSearch.Query("", "", "");
		// 设置每页最多返回多少条poiitem
		query.setPageSize(20);
		// 设置查第一页
		query.setPageNum(currentPage);
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);

		LatLonPoint lp = new LatLonPoint(target.latitude, target.longitude);
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// 设置搜索区域为以lp点为圆心，其周围2000米范围
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 同步MapView生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 同步MapView生命周期
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping location on pause releases the manager; activate creates a new one on its next
		// call.
		deactivate();
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is cached and forwarded only when its error code is 0; a null address becomes an
		// empty string through the StringBuilder, and the timestamp is the fix time formatted by
		// DateUtil.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {

				MLocation lastLocation = new MLocation();
				lastLocation.setGpsTimestamp("" + DateUtil.getDateYMDHMSS(new Date(amapLocation.getTime())));
				lastLocation.setLat(String.valueOf(amapLocation.getLatitude()));
				lastLocation.setLon(String.valueOf(amapLocation.getLongitude()));

				lastLocation.setName(amapLocation.getPoiName());// 设置位置

				StringBuilder addr = new StringBuilder();
				if (amapLocation.getAddress() != null) {
					addr.append(amapLocation.getAddress());// 设置地址
				}
				lastLocation.setAddr(addr.toString());

				DJCacheUtil.keepLocation(mContext, lastLocation);

				mListener.onLocationChanged(amapLocation);

			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is kept for forwarding fixes, and the manager is created only when none
		// exists, so repeated activate calls do not stack location requests.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 请求网络定位，距离间隔10米
			mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The listener is cleared unconditionally, so any late callback is ignored by the
		// mListener check in onLocationChanged.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 同步MapView生命周期
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 同步MapView生命周期
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		try {
			if (rCode == 0) {
				if (result != null && result.getPois() != null) {// 搜索poi的结果
					CameraPosition cameraPosition = aMap.getCameraPosition();
					LatLng target = cameraPosition.target;
					LatLonPoint center = poiSearch.getBound().getCenter();
					// Exact double comparison of the camera centre with the latest search's
					// centre: if the camera has moved since, the page is dropped without resetNull
					// or onLoad, and the loading state remains until the newer search answers.
					if (target.latitude != center.getLatitude() || target.longitude != center.getLongitude()) {// 搜索中心已不是当前地图中心，丢弃本轮数据
						return;
					}

					// The first page replaces the list contents and later pages append to it.
					if (currentPage == 0) {
						poiItemList.clear();
					}

					// A page of exactly the page size suggests more may follow: 20 results enable
					// load-more, 13 mark the last page.
					if (result.getPois().size() == 20) {// 若返回满一页数据，则列表上拉加载可用
						resultList.setPullLoadEnable(true);
					} else {
						resultList.setPullLoadEnable(false);
					}

					poiItemList.addAll(result.getPois());
					poiAdapter.notifyDataSetChanged();

				} else {// 取不到搜索结果
					// With no POI list, load-more is switched off; resetNull below then shows the
					// blank hint if nothing was loaded earlier.
					resultList.setPullLoadEnable(false);
					ToastUtil.showMessage(mContext, "无更多数据");
				}
				resetNull();
				onLoad();
			} else {// 请求数据失败
				// Failure puts the hint view in its error state, whose reload repeats the search;
				// rolling the page back means a failed page 3 leaves currentPage at 2, so the next
				// load-more asks for page 3 again.
				ToastUtil.showMessage(mContext, "获取数据失败，请稍候再试");
				hintView.setState(HintView.STATE_ERROR);
				if (currentPage > 0) {
					currentPage--;
				}
				onLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onLoad() {
		if (resultList != null) {
			resultList.stopLoadMore();
		}
	}

	// 数据为空时显示提示
	private void resetNull() {
		// Shows the list when it has items, otherwise hides it and shows the blank hint with its
		// "无法获取该位置信息" text.
		if (poiItemList == null || poiItemList.size() == 0) {
			resultList.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_BLANK);
		} else {
			resultList.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public String getPageID() {
		return "Map";
	}

	@Override
	public String getTagName() {
		return "Option";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A successful pick in MapSearchActivity is relayed unchanged to this activity's caller,
		// closing both screens in turn.
		case 28://地图搜索返回
			if (resultCode == RESULT_OK && data != null) {
				try {
					setResult(resultCode, data);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}

	public class MapSelectLisener implements IMapChoosedCallBack {

		@Override
		public void onChoosed(MLocation loc) {

			// The launch intent is reused, so its "location" extra is overwritten with the chosen
			// place and returned with RESULT_OK.
			Intent intent = getIntent();
			intent.putExtra("location", loc);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

}
