/*
 * Shows the shops near a point that carry one product, lets the user set a search radius and an
 * address, and opens an order screen for the shop they tap. The position comes from a Baidu
 * location fix, from coordinates left in ShopSP (read on resume), or from the map picker's result,
 * and is stored in lonString and lanString. Each of these sources, and the radius spinner, the
 * distance popup and pull refresh or load-more, ends in getAllShopNearby. That method posts the
 * position and radius and rebuilds the list and adapter from the reply. A tap either asks the user
 * to log in or passes the shop, address and prices on to one of two order activities.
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
import com.solnerio.app.adapter.SudilizhangAdapter;
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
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

public class SelectlizhangListActivity extends Activity implements  XListView.IXListViewListener, ItemSelectedListener,View.OnClickListener,ItemSortListAdapter.OnSortChangeListener{
	private RequestQueue rq;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private long brandId;// 品牌id
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private LinearLayout rootLl;
	private ArrayList<MapShopInfo> list;
	private SudilizhangAdapter SudiAdapter;
	private RelativeLayout back;// 返回
	private TextView title, shaixuan;// 标题

	private LocationClient mLocationClient;

	private ProgressDialog mpDialog,mpDialog1;

	 private PopMenuDistance mPopMenuSortByDistance;

	/**
	 * Search radius sent as scopeRedius; "3000" matches the spinner item selected in onCreate, so
	 * the first request uses the value the spinner shows.
	 */
	private String RADIUS_ONE = "3000";

	private Spinner spinner;
	private int page = 1;
	private String address;
	private String specname;// 尺码名字
	private String unit;
	 /**
	  * Address picked on the map screen; when set, onItemClicked saves it to ShopSP in preference
	  * to the located address.
	  */
	 private String menpai;
	/**
	 * Longitude and latitude kept as strings, sent as curXpos and curYpos and forwarded to the
	 * order screens.
	 */
	private String lonString,lanString;
	private double expressprice;// 快递价格
	private double price;

	private TextView tvAddress;
	private int isshift;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq = VolleyHttp.getAppRequestQueue(SelectlizhangListActivity.this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_lizhang_list);

		// Defaults to 0 when the caller passed no brandId; the value is sent to the server as
		// productid.
		brandId = getIntent().getLongExtra("brandId", 0);
		specname = getIntent().getStringExtra("specname");
		expressprice = getIntent().getDoubleExtra("expressprice", 0);
		price = getIntent().getDoubleExtra("price", 0);
		unit = getIntent().getStringExtra("unit");
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		findViewById(R.id.ll_address).setOnClickListener(this);
		findViewById(R.id.address).setOnClickListener(this);
		

		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("附近的直营店");
		title.setOnClickListener(this);

		tvAddress = (TextView) findViewById(R.id.address);
		tvAddress.setOnClickListener(this);
		shaixuan = (TextView) findViewById(R.id.main_header);
		shaixuan.setOnClickListener(this);
		// The distance-filter header is hidden here, so its popup is reachable only if something
		// makes the view visible again.
		shaixuan.setVisibility(View.GONE);
		shaixuan.setText("距离筛选");
		shaixuan.setTextSize(18);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout); // 加载动画
		mProgressLinearLayout.showProgress();// 开始动画

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rootLl = (LinearLayout) findViewById(R.id.list_root);

		spinner = (Spinner) findViewById(R.id.spinner_class);
		String[] arr = { "1000", "3000", "5000" };
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SelectlizhangListActivity.this, android.R.layout.simple_spinner_item, arr);
		spinner.setAdapter(arrayAdapter);
		// The listener is attached only after this call, so this initial selection does not start
		// a request.
		spinner.setSelection(1, true);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
				// Maps the spinner position to a radius: position 0 gives "1000", 1 gives "3000",
				// and anything else gives "5000". The list is then refetched with that radius.
				if ((position + 1) == 1) {
					RADIUS_ONE = "1000";
				} else if ((position + 1) == 2) {
					RADIUS_ONE = "3000";
				} else {
					RADIUS_ONE = "5000";
				}
				getAllShopNearby();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		// With no saved POI address, a location fix supplies the coordinates. Otherwise the saved
		// address is only displayed, and the coordinates come from ShopSP in onResume.
		if (ShopSP.getPoiAddress(SelectlizhangListActivity.this).trim()== null || "".equals(ShopSP.getPoiAddress(SelectlizhangListActivity.this).trim())) {
			initLocation();
		}else {
			tvAddress.setText(ShopSP.getPoiAddress(SelectlizhangListActivity.this).trim());
		}
	}

	/**
	 * 百度定位
	 */
	private void initLocation() {

		// A second call stops the existing client rather than building a new one. Registering and
		// starting happen only while CommonUtil.LOCATION_SUCCESS is false, so once it is true no
		// fix is requested here.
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

	/**
	 * 定义个定位类
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Any progress dialog is dismissed before the result is checked, so it closes even
			// when the fix is null.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location != null) {
				//收入座标
				lonString = String.valueOf(location.getLongitude());// 经度
				lanString = String.valueOf(location.getLatitude());// 纬度

				address = location.getAddrStr();
				// The first two characters of the address string are dropped before display; for
				// example, a 12-character address shows as 10. A null or empty address leaves the
				// label unchanged, but the fetch still runs with the new coordinates.
				if (address != null && !"".equals(address)) {
					address = address.substring(2);
					tvAddress.setText(address);
				}
				getAllShopNearby();
			}
		}
	}

	@Override
	protected void onResume() {
		// Values written to ShopSP by another screen are applied once. The saved address updates
		// the label, and a non-empty saved longitude replaces both coordinates and triggers a
		// fetch. All three values are then cleared, so later resumes do not reuse them.
		if (ShopSP.getPoiAddress(SelectlizhangListActivity.this).trim()!= null && !"".equals(ShopSP.getPoiAddress(SelectlizhangListActivity.this).trim())) {
			tvAddress.setText(ShopSP.getPoiAddress(SelectlizhangListActivity.this).trim());
		}
		// Re-reads brandId from the launching intent on every resume.
		brandId = getIntent().getLongExtra("brandId", 0);
		if (ShopSP.getLonString(SelectlizhangListActivity.this).trim()!= null && !"".equals(ShopSP.getLonString(SelectlizhangListActivity.this).trim())) {
			lonString = ShopSP.getLonString(SelectlizhangListActivity.this);
			lanString = ShopSP.getLanString(SelectlizhangListActivity.this);
			getAllShopNearby();
		}

		ShopSP.setLonString(SelectlizhangListActivity.this, "");
		ShopSP.setLanString(SelectlizhangListActivity.this, "");
		ShopSP.setPoiAddress(SelectlizhangListActivity.this,"");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more both rerun the same full fetch. The request carries no page value
		// and the response replaces the list.
		getAllShopNearby();
	}

	@Override
	public void onLoadMore() {
		getAllShopNearby();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	/**
	 * 显示未登录提示对话框
	 */
	private void showPop(long id) {
		// The popup is built on each call so it carries the id of the shop just tapped.
		mPopBottomSelectRegist = new PopBottomSelectRegist(SelectlizhangListActivity.this,"",id,3L);
		mPopBottomSelectRegist.show(back);
	}

	@Override
	public void onItemClicked(int position) {
		// The id comes from the tapped row, so it must match the list the adapter was built from;
		// getAllShopNearby keeps them in step by giving the adapter this same list.
		long qianyueid = list.get(position).getQianyueid();// 签约id
		// A VIP id of zero or less counts as not logged in and opens the login popup for this
		// shop.
		if (CommonUtil.getVipId(SelectlizhangListActivity.this) <= 0) {
			// 跳转登录注册
			showPop(qianyueid);
		} else {
			// 跳转下单界面
			String name = list.get(position).getName();
			String mobile = list.get(position).getMobile();
			long id = list.get(position).getProductid();
			// Stores the map-picked address when there is one, otherwise the located address, in
			// ShopSP before the order screen opens.
			if (menpai != null && !menpai.equals("")) {
				ShopSP.setAddress(SelectlizhangListActivity.this, menpai);
			}else{
				ShopSP.setAddress(SelectlizhangListActivity.this, address);
			}

			// isshift 4 selects the retail order screen. That path also passes the item's
			// newprice, and sends the mobile number as the name when the name is null. Every other
			// value selects the SudiDingDanActivity path, which passes the name as it is.
			if (list.get(position).getIsshift()==4) {
				//说明是零售店
				Intent intent = new Intent(SelectlizhangListActivity.this, LingshouDingDanActivity.class);
				intent.putExtra("productid", id);
				if (name == null) {
					intent.putExtra("name", mobile);
				} else {
					intent.putExtra("name", name);
				}
				intent.putExtra("specname", specname);//尺码名字
				intent.putExtra("expressprice", expressprice);//快递价格
				intent.putExtra("lonString", lonString);
				intent.putExtra("lanString", lanString);
				intent.putExtra("mobile", mobile);
				intent.putExtra("unit", unit);
				intent.putExtra("newprice",list.get(position).getNewprice());//成交 零售价
				// The address extra is whatever the label shows at tap time, which may differ from
				// what was saved to ShopSP above.
				address = tvAddress.getText().toString();
				intent.putExtra("address", address);
				startActivity(intent);
			}else {
				//说明是苏迪店
				Intent intent = new Intent(SelectlizhangListActivity.this, SudiDingDanActivity.class);
				intent.putExtra("productid", id);
				intent.putExtra("name", name);
				intent.putExtra("specname", specname);//尺码名字
				intent.putExtra("expressprice", expressprice);//快递价格
				intent.putExtra("lonString", lonString);
				intent.putExtra("lanString", lanString);
				intent.putExtra("mobile", mobile);
				intent.putExtra("unit", unit);
				address = tvAddress.getText().toString();
				intent.putExtra("address", address);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;

			case R.id.address:
				Intent in1 = new Intent(SelectlizhangListActivity.this, SelectJingyingAddressMapActivity.class);
				// Both address views open the map picker with request code 84, which
				// onActivityResult matches.
				startActivityForResult(in1, 84);
				break;

			case R.id.ll_address:
				Intent in  = new Intent(SelectlizhangListActivity.this, SelectJingyingAddressMapActivity.class);
				startActivityForResult(in, 84);
				break;

			case R.id.main_header:
				// The distance popup is built once and reused; its sort callbacks come back to
				// this activity.
				if (mPopMenuSortByDistance == null) {
					mPopMenuSortByDistance = new PopMenuDistance(SelectlizhangListActivity.this);
					mPopMenuSortByDistance.setOnSortChangeListener(SelectlizhangListActivity.this);
				}
				mPopMenuSortByDistance.show(shaixuan);
				break;
			default:
				break;
		}
	}

	@Override
	public void onSortChangeListener(int index, int action, String text) {
	}

	@Override
	public void onSortByDistance(int index, String text) {
		// The popup's text becomes the radius directly, so it must be a number string the server
		// accepts as scopeRedius.
		RADIUS_ONE = text;
		getAllShopNearby();
	}

	private void getAllShopNearby() {
		// Re-obtains the shared queue if it was lost, so every caller of this method can enqueue
		// safely.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(SelectlizhangListActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("curXpos", lonString);
		reMap.put("curYpos", lanString);
		// scopeRedius is sent as the chosen RADIUS_ONE; brandId goes out as productid and is 0 when the
		// intent had no extra.
		reMap.put("scopeRedius", RADIUS_ONE);
		reMap.put("productid", brandId);
		reMap.put("resalesign", "adc");

		LlJsonHttp request = new LlJsonHttp(SelectlizhangListActivity.this, Request.Method.POST, "SelectBrandSuDiShop", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Refresh indicators and the loading view are stopped before parsing, so they also
				// stop when the reply is malformed or reports failure.
				Log.e("response",response);
				mXListView.stopRefresh();
				mXListView.stopLoadMore();

				mProgressLinearLayout.showContent();
				JSONObject jsonObject = null;

				try {
					jsonObject = new JSONObject(response);
					// A success reply has flat equal to 0, and obj holds a JSON string whose
					// "list" entry is itself a JSON-array string. Both are parsed in turn. Any
					// other flat shows the server's desc as a toast.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0 ) {
						JSONObject jsonObj = new JSONObject(jsonObject.getString("obj"));
						JSONArray jsonArray = new JSONArray(jsonObj.getString("list"));
						int length = jsonArray.length();
						// An empty result shows the no-shop text but leaves the list and adapter
						// from the previous fetch in place.
						if (length == 0) {
							mProgressLinearLayout.showErrorText("      您的附近暂无直营店!");
						} else {
							// The same list instance is cleared and refilled rather than appended
							// to, so each fetch replaces the rows. A new adapter receives that
							// list together with the intent's expressprice and price.
							if (list == null) {
								list = new ArrayList<MapShopInfo>();
							} else {
								list.clear();
							}
							for (int i = 0; i < length; i++) {
								MapShopInfo bean = VolleyHttp.getGson().fromJson(jsonArray.getString(i), MapShopInfo.class);
								list.add(bean);
							}
							SudiAdapter = new SudilizhangAdapter(SelectlizhangListActivity.this, list, expressprice, price);
							if (list.get(0).getIsshift()==4) {
								title.setText("附近的直营店");
							}
							mXListView.setAdapter(SudiAdapter);
							// Because page stays 1 in this class, each fetch takes this branch,
							// and the item listener and request queue are attached to the new
							// adapter.
							if (page == 1) {
								if (list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("      您的附近暂无直营店!");
								} else {
									SudiAdapter.setOnItemSelectedChangeListener(SelectlizhangListActivity.this);
									SudiAdapter.setRequestQueue(rq);
								}
							} else {
								SudiAdapter.notiDataChange(list);
								SudiAdapter.notifyDataSetChanged();
							}
						}
					}else {
						ToastUtil.show(SelectlizhangListActivity.this, jsonObject.getString("desc"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				mProgressLinearLayout.showContent();
				ToastUtil.show(SelectlizhangListActivity.this, "网络请求失败");
			}
		});
		rq.add(request);
	}


	/**
	 * 附近没有里长时的提示对话框
	 */
	private void showDialog1() {
		String desc = "您附近没有符合条件的里长，可以去零售里长或股东批发购买邻郎牌直营商品";
		// Skips the dialog while the activity is finishing, since showing a dialog on a finishing
		// window can fail.
		if (!isFinishing()) {
			AlertDialog dialog = new AlertDialog.Builder(SelectlizhangListActivity.this)
					.setTitle("提示")
					.setMessage(desc)
					.setNegativeButton("零售里长", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The retail choice refetches nearby shops with the current position
							// and radius; the wholesale choice only closes the dialog.
							getAllShopNearby();
							dialog.dismiss();
						}
					})
					.setPositiveButton("股东批发", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Results without extras are ignored; a missing "poiaddress" or coordinate key leaves that
		// field null before the fetch.
		if (requestCode == 84 && data != null) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				// The picked address is displayed and also kept in menpai for the next order. The
				// returned coordinates replace the current ones before the list is refetched.
				menpai = bundle.getString("poiaddress");

				lanString = bundle.getString("lanString");
				lonString = bundle.getString("lonString");
				tvAddress.setText(menpai);
				tvAddress.setTextSize(14);
				getAllShopNearby();
			}
		}
	}
}
