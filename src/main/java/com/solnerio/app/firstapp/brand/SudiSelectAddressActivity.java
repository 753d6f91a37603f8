/*
 * Finds the device's position, shows its city and street address, and turns the coordinates into a
 * list of nearby points of interest that the user picks from. onCreate prepares the list and calls
 * initLocation, which starts the location client with a MyLocationListenner. Each location fix
 * fills the header views through setView and starts a reverse geocode on a fresh GeoCoder kept in
 * mGeoCoder. The geocode result replaces list and binds it to the adapter. A tap on an entry
 * returns the entry's name and coordinates to the caller under result code 83 and closes the
 * screen.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnerio.app.adapter.SudidizhiAdapter;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the item listener for the adapter, so list positions reported by the adapter index
 * straight into the list field.
 */
public class SudiSelectAddressActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener{

	// 城市信息
	private String lanString;
	private String lonString;
	private String city;
	private String dizhi;
	/**
	 * Points of interest from the latest reverse geocode; null until the first result arrives, so
	 * item clicks depend on that result.
	 */
	private List<PoiInfo>  list;

	// 定位
	private LocationClient mLocationClient;
	private ProgressDialog mpDialog;
	private TextView address;
	private LatLng latLng;
	private TextView top_name;
	private Button queding;
	private SudidizhiAdapter sudidizhiAdapter;
	private XListView mXListView;
	private ListView mListView;
	private String menpai;
	private TextView editText4;
	private TextView eddizhi;
	private TextView tvCity;
	private String xiangxiaddress;
	/**
	 * Only the most recent geocoder is kept here so it can be destroyed when a newer fix arrives
	 * or the activity is destroyed.
	 */
	private GeoCoder mGeoCoder;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_select_address);
		queding = (Button) findViewById(R.id.queding);
		mXListView = (XListView) findViewById(R.id.listview_service);
		
		//界面加载时添加监听器
        mXListView.setXListViewListener(this);
        //开始的时候不支持上拉和下拉刷新功能
        mXListView.setPullLoadEnable(false);
			// Pull gestures are turned off, which is why onRefresh and onLoadMore can stay empty.
			mXListView.setPullRefreshEnable(false);
			
		initLocation();
	}

	// ---------------------------------------------------定位----------------------------------------------

	// 初始化定位客户端
	private void initLocation() {
		// 初始化百度地图客户端
		if (mLocationClient != null) {
			// 停止定位
			mLocationClient.stop();
		} else {
			// 初始化百度地图
			mLocationClient = new LocationClient(getApplicationContext());
			// The client returned by BmapUtil replaces the one just constructed, so later calls
			// use the configured instance.
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}

		// The "locating" spinner appears only while CommonUtil.LOCATION_SUCCESS is false;
		// otherwise the fix arrives with no dialog shown.
		if (!CommonUtil.LOCATION_SUCCESS) {
			showProgressDialog();
		}
		// A new listener is registered on every call, including the path that stops an existing
		// client before restarting it.
		mLocationClient.registerLocationListener(new MyLocationListenner());
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client and destroying the geocoder here ends callbacks that would otherwise
		// touch views after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
			mGeoCoder = null;
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// This handler is attached to editText4 only after the first reverse geocode result, so
		// earlier taps are not routed here.
		case R.id.editText4:
			Intent intent=new Intent();
			intent.putExtra("city",city);
			
			intent.setClass(SudiSelectAddressActivity.this,
					SearchPoiActivity.class);
			startActivity(intent);
			// Finishing right after starting the search screen means this activity sets no result
			// of its own on this path.
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
		// The position comes from the adapter and indexes the list built in
		// onGetReverseGeocodeResult.
		PoiInfo poi=list.get(position);
		 lonString=String.valueOf(poi.location.longitude);
		 lanString=String.valueOf(poi.location.latitude);
		String address=poi.name;
		// Reusing the launching intent keeps its original extras and adds menpai (POI name),
		// lanString (latitude) and lonString (longitude).
		Intent intent = getIntent();

		Bundle bundle = new Bundle();
		bundle.putString("menpai", address);
		bundle.putString("lanString", lanString);
		bundle.putString("lonString",lonString);
		intent.putExtras(bundle);
		// The caller tells this reply apart by result code 83.
		setResult(83, intent);
		finish();
	}

	/**
	 * Shows a dialog that cannot be cancelled and asks for a building and door number. Only index
	 * is read; it selects the list entry. Confirming returns the text under menpai with result
	 * code 83 and closes the screen.
	 */
	private void showDialog(int index, int unused1, int unused2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SudiSelectAddressActivity.this);
		final EditText eText = new EditText(SudiSelectAddressActivity.this);
		eText.setHint("例如：8号楼2单元302");
		builder.setMessage("请输入楼号——门牌号");
		builder.setCancelable(false);
		builder.setView(eText);
		final int position = index;
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PoiInfo info = list.get(position);
						String menpai = eText.getText().toString();
						// This reads the activity's address field, not the local name used in
						// onItemClicked, and appends the typed text to it.
						xiangxiaddress=address+menpai;
						
						if (xiangxiaddress == null) {
							ToastUtil.show(SudiSelectAddressActivity.this, "请输入详细地址！");
						} else {
							Intent intent = getIntent();

							Bundle bundle = new Bundle();

							bundle.putString("menpai", xiangxiaddress);
							intent.putExtras(bundle);
							setResult(83, intent);
							finish();

						}
					}
				});

		// The dialog closes by itself on this button, so the empty handler just dismisses it.
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();

	}

	/**
	 * Runs on every location fix and must come before the address TextView is written in
	 * onReceiveLocation, because address is looked up only here.
	 */
	private void setView() {
		address = (TextView) findViewById(R.id.address);
		findViewById(R.id.back_btn).setOnClickListener(this);
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("收货地址");

	}

	/**
	 * 显示定位中对话框
	 */
	private void showProgressDialog() {
		// A new dialog is created on each call; onReceiveLocation dismisses whichever one mpDialog
		// currently refers to.
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.show();
	}

	/**
	 * 定位监听器
	 */
	class MyLocationListenner implements BDLocationListener, ItemSelectedListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The spinner is dismissed even when the fix is null, so a failed fix still clears the
			// waiting state.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}

			if (location != null) {
				// 解析定位地址
				dizhi = String.valueOf(location.getAddrStr());
				// The first two characters of the address are dropped, so "ABCDE" becomes "CDE";
				// with no address, an empty string is shown.
				dizhi = location.getAddrStr() != null ? dizhi.substring(2) : "";
				city = String.valueOf(location.getCity());
				setView();
				queding.setText(city);
				address.setText(dizhi);
				latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				
				// The previous geocoder is destroyed before it is replaced, so repeated fixes
				// leave only one live instance in mGeoCoder.
				if (mGeoCoder != null) {
					mGeoCoder.destroy();
				}
				GeoCoder geoCoder = GeoCoder.newInstance();
				mGeoCoder = geoCoder;
				ReverseGeoCodeOption op = new ReverseGeoCodeOption();
				op.location(latLng);
				geoCoder.reverseGeoCode(op);
				
				geoCoder.setOnGetGeoCodeResultListener(
						new OnGetGeoCoderResultListener() {

							@Override
							public void onGetGeoCodeResult(GeoCodeResult result) {


								result.getLocation();

							}

							@Override
							public void onGetReverseGeoCodeResult(
									ReverseGeoCodeResult result) {

								result.getLocation();

								// 以兴趣点集合的形式返回反查结果，供用户使用
								list = new ArrayList<PoiInfo>();
								// The empty list created above is replaced at once by the result's
								// POI list, which the adapter and onItemClicked then share.
								list = result.getPoiList();
								
								sudidizhiAdapter = new SudidizhiAdapter(SudiSelectAddressActivity.this, list);
								mXListView.setAdapter(sudidizhiAdapter);
								// Registers the activity itself, not this listener, for item
								// callbacks.
								sudidizhiAdapter.setOnItemSelectedChangeListener(SudiSelectAddressActivity.this);
								findViewById(R.id.editText4).setOnClickListener(SudiSelectAddressActivity.this);
								
							}
						});

			}

		}

		@Override
		public void onItemSelectedChanged(int position, boolean isSelected) {
			
		}

		/**
		 * Returns only the POI name under menpai, with no coordinates, under the same result code
		 * 83.
		 */
		@Override
		public void onItemClicked(int position) {
			
			PoiInfo poi=list.get(position);
			String address=poi.name;
			Intent intent = getIntent();

			Bundle bundle = new Bundle();
			bundle.putString("menpai", address);
			intent.putExtras(bundle);
			setResult(83, intent);
			finish();
			
		}

	}

}
