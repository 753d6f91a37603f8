/*
 * Lists nearby stores for one product within a chosen radius and hands the store the user taps
 * back to the calling screen. The launch intent supplies the brand and product ids, the prices and
 * the starting coordinates. The radius spinner, the distance menu callback, pull-to-refresh,
 * load-more, each resume and each location fix all call getAllShopNearby, which sends the current
 * radius and coordinates and rebuilds the list adapter from the reply. onItemClicked reads the
 * list filled by that reply to build the result returned with code 82.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.linlangjingxuanselectShanghuAdapter;
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.ShopSelectAddressActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopMenuDistance;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 精选专区--选择门店
 * */
public class JingXuanSelectlizhangListActivity extends Activity implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener, ItemSortListAdapter.OnSortChangeListener {

	private RequestQueue rq;
	private ProgressDialog mpDialog, mpDialog1;
	private PopMenuDistance mPopMenuSortByDistance;//距离排序菜单
	private RelativeLayout back;
	private TextView title;

	private XListView mXListView;
	/**
	 * Filled only by a successful reply in getAllShopNearby, and indexed by onItemClicked, so it
	 * is null until the first reply with data arrives.
	 */
	private ArrayList<MapShopInfo> list;//附近的商户
	private ProgressLinearLayout mProgressLinearLayout;

	private linlangjingxuanselectShanghuAdapter SudiAdapter;
	/**
	 * The only assignment is this initial 1, so each successful reply attaches the item listener
	 * and request queue to the new adapter.
	 */
	private int page = 1;
	private long brandId;
	private double expressprice, price;
	private String specname;
	private String unit, guige;
	private TextView shaixuan;
	private RelativeLayout viewaddress, rladdress;
	private TextView tvreceivename, tvreceiveaddress, tvAddress;
	private LinearLayout rootLl;

	/**
	 * Start as the "curXpos" and "curYpos" extras and are replaced by MyLocationListenner when a
	 * location fix arrives; both go into the request as strings.
	 */
	private String lonString;
	private String lanString;
	private LocationClient mLocationClient;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private long productid;

	private String hxpoint;
	private String hypoint;
	private int isshift;
	private String menpai;
	
	private Spinner spinner;
	
	/**
	 * Search radius sent as "scopeRedius"; the default "3000" matches spinner index 1 set in
	 * onCreate.
	 */
	private String RADIUS_ONE = "3000";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq = VolleyHttp.getAppRequestQueue(this);
		// requestWindowFeature must run before setContentView, or Android throws when the content
		// is already set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jingxuan_lizhang_list);
		brandId = getIntent().getLongExtra("brandId", 0);
		specname = getIntent().getStringExtra("specname");
		expressprice = getIntent().getDoubleExtra("expressprice", 0);
		price = getIntent().getDoubleExtra("price", 0);
		unit = getIntent().getStringExtra("unit");
		guige = getIntent().getStringExtra("guige");
		lonString = getIntent().getStringExtra("curXpos");
		lanString = getIntent().getStringExtra("curYpos");
		productid = getIntent().getLongExtra("productid", 0);
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("附近的邻郎仓");
		title.setOnClickListener(this);

		shaixuan = (TextView) findViewById(R.id.main_header);
		shaixuan.setOnClickListener(this);
		shaixuan.setVisibility(View.GONE);
		shaixuan.setText("距离筛选");
		shaixuan.setTextSize(18);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		spinner = (Spinner) findViewById(R.id.spinner_class);
		String[] arr = {"1000" ,  "3000","5000" ,};
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
		spinner.setAdapter(arrayAdapter);		
		// Starts on index 1 ("3000") so the spinner agrees with the default RADIUS_ONE.
		spinner.setSelection(1, true);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				Spinner spinner=(Spinner) parent;
				// Maps the spinner position to a radius string; for example position 0 gives
				// 0+1==1, so "1000", and any position past 1 falls to "5000".
				if ( (position+1)==1){
					RADIUS_ONE = "1000";
				}else if( (position+1)==2){
					RADIUS_ONE = "3000";
				}else{
					RADIUS_ONE = "5000";
				}
				getAllShopNearby();		
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
			
		});

	}

	


	/**
	 * Reuses an existing client by stopping it, and otherwise builds one through BmapUtil; it only
	 * registers a listener and starts tracking while CommonUtil.LOCATION_SUCCESS is false.
	 */
	private void initLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		if (!CommonUtil.LOCATION_SUCCESS) {
			mLocationClient.registerLocationListener(new MyLocationListenner());
			mLocationClient.start();
		}
	}

	@Override
	protected void onResume() {
		// A stored flag sends the user to address selection first; clearing it right after keeps
		// the next resume from opening that screen again.
		if (ShopSP.gethuandizhi(this)) {
			Intent in1 = new Intent(this, ShopSelectAddressActivity.class);
			in1.putExtra("productId", productid);
			startActivityForResult(in1, 1);
			ShopSP.sethuandizhi(this, false);
		}
		// Reads brandId from the intent again before every resume-time fetch, so the request
		// always uses the launch value.
		brandId = getIntent().getLongExtra("brandId", 0);
		getAllShopNearby();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Refresh and load-more both repeat the same query with the current radius and coordinates,
	 * replacing the whole list rather than adding to it.
	 */
	@Override
	public void onRefresh() {
		getAllShopNearby();
	}

	@Override
	public void onLoadMore() {
		getAllShopNearby();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	private void showPop(long userid) {
		// The popup is built once, so a later call reuses it with the userid passed the first
		// time.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", userid, 3);
		}
		mPopBottomSelectRegist.show(back);
	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请先选择收货地址！").setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).setPositiveButton("去选择", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent in1 = new Intent(JingXuanSelectlizhangListActivity.this, ShopSelectAddressActivity.class);
				in1.putExtra("productId", productid);
				// Uses request code 1, the same as the address screen opened from onResume.
				startActivityForResult(in1, 1);
			}
		}).create();
		dialog.show();
	}

	@Override
	public void onItemClicked(int position) {

		// Puts the tapped store's fields into the launching intent, which is returned with result
		// code 82; position must index into list, which holds the last successful reply.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("address", list.get(position).getAddress());
		bundle.putString("distance", list.get(position).getDistance());
		bundle.putString("name", list.get(position).getName());
		bundle.putInt("stock", list.get(position).getStock());
		bundle.putInt("carryprod", list.get(position).getCarryprod());
		bundle.putLong("huoweiid", list.get(position).getHuoweiid());
		bundle.putDouble("psf", list.get(position).getPsf());
		intent.putExtras(bundle);
		setResult(82, intent);
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		
		}

	}

	@Override
	public void onSortChangeListener(int sorttype, int visibility, String text) {

	}

	@Override
	public void onSortByDistance(int position, String text) {
		// The menu text becomes the radius string sent to the server, without being checked.
		RADIUS_ONE = text;
		getAllShopNearby();
	}


	/**
	 * 获取附近邻郎仓
	 */
	private void getAllShopNearby() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// brandId is sent under the key "prodid".
		reMap.put("prodid", brandId);
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("scopeRedius", RADIUS_ONE);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "jingxuan/FindJMDServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				// Both the success and error paths stop the refresh and load-more indicators
				// first, so the list never stays stuck in a loading state.
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Success means "flat" is present and equals 0; "obj" holds a JSON string that
					// is parsed again, and its "datas" field is parsed once more as an array.
					if (jsonObject.has("flat") && 0 == jsonObject.getInt("flat")) {
						JSONObject jsonObj = new JSONObject(jsonObject.getString("obj"));
						JSONArray jsonArray = new JSONArray(jsonObj.getString("datas"));
						int size = jsonArray.length();
						// An empty "datas" array empties the previous list and refreshes the adapter.
						if (size != 0) {
							if (list == null) {
								list = new ArrayList<MapShopInfo>();
							} else {
								list.clear();
							}

							for (int i = 0; i < size; i++) {
								// Gson turns each array element into a MapShopInfo.
								MapShopInfo bean = VolleyHttp.getGson().fromJson(jsonArray.getString(i), MapShopInfo.class);
								list.add(bean);
							}
							// A new adapter is built and set on every reply with data, so the list
							// view always shows the freshly parsed entries.
							SudiAdapter = new linlangjingxuanselectShanghuAdapter(JingXuanSelectlizhangListActivity.this, list, expressprice, price);
							mXListView.setAdapter(SudiAdapter);
							if (page == 1) {
								if (list != null && list.size() != 0) {
									SudiAdapter.setOnItemSelectedChangeListener(JingXuanSelectlizhangListActivity.this);
									SudiAdapter.setRequestQueue(rq);
								}
							} else {
								SudiAdapter.notiDataChange(list);
								SudiAdapter.notifyDataSetChanged();
							}
						} else if (list != null) {
							list.clear();
							if (SudiAdapter != null) {
								SudiAdapter.notiDataChange(list);
								SudiAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// If "flat" is missing, getString("desc") can also throw, which lands in
						// the catch block and shows the parse-failure toast instead.
						ToastUtil.show(JingXuanSelectlizhangListActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(JingXuanSelectlizhangListActivity.this, "数据解析失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				// Any Volley failure, such as no network or a server error, only shows a toast and
				// leaves the current list as it was.
				ToastUtil.show(JingXuanSelectlizhangListActivity.this, "网络请求失败");
			}

		});
		rq.add(request);

	}

	private void showDialog1() {
		String desc = "您附近没有符合条件的里长，可以去零售里长或股东批发购买邻郎牌直营商品";
		// Skips the dialog while the activity is finishing, because showing a dialog on a closing
		// window fails.
		if (!isFinishing()) {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(desc).setNegativeButton("零售里长", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The "零售里长" choice repeats the nearby search with the current radius and
					// coordinates; the other choice only closes the dialog.
					getAllShopNearby();
					dialog.dismiss();

				}
			}).setPositiveButton("股东批发", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		}
	}

	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Closes the progress dialog on any callback, even one without a location, so it does
			// not stay on screen.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			// Only a non-null fix replaces the coordinates and starts a new search, so a null
			// callback leaves the last coordinates in use.
			if (location != null) {
				lonString = String.valueOf(location.getLongitude());
				lanString = String.valueOf(location.getLatitude());
				getAllShopNearby();
			}

		}
	}

}
