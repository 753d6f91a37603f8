/*
 * Runs the expert's own screen: it shows the current location, opens related screens from its rows
 * and switches the expert's working state with the server. A location fix from LocationListener is
 * stored in `locations`, and changeState refuses to run until that fix exists. Switching goes
 * askIsToChangeState → changeState (posts TExpertinformationWorkrecord) → getState (posts
 * TExpertinformationShortcutState) → resetView, which redraws the switch from the synced `state`.
 * When the server answers flat 2, showDialog offers a forced close that re-enters changeState with
 * marking 2. Both requests share one lazily fetched queue and one loading dialog.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.LookPinglunActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ApplyHangjialishouDetailActivity;
import com.solnerio.app.shop.HangjiaListFragment;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行家
 */
public class HangjiaActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private TextView tvFlag;
	private TextView tvAddress;
	private String address;
	private GeoCoder mGeocoder;
	private long id;
	private LocationClient mLocationClient;
	private BDLocation locations;
	private SolnerioApplication app;
	private boolean check;
	private CheckBox checkBox;
	private LoadingDialog mLoadingDialog;
	private int state;
	private View errotLayout;
	private View switchLayout;
	private HangjialishouBean mbean;
	private RequestQueue rq;
	/**
	 * Indexed by the marking given to changeState to title the loading dialog, so markings must
	 * stay in 0..2; for example, showDialog's forced close passes 2 and shows the third entry.
	 */
	private final String[] tips={"开工中","打烊中","强制打烊中"};
	private final String KAI_GONG = "已开工";
	private final String DA_YANG = "已打烊";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_hangjialishou);
		mGeocoder = GeoCoder.newInstance();
		mGeocoder.setOnGetGeoCodeResultListener(this);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; it is only forwarded to the list screen opened
		// from view_approve.
		id = intent.getLongExtra("id", 0);
		 // May be null if the caller sent no bean; the comment-row click dereferences it, while
		 // the other clicks only pass it on.
		 mbean = (HangjialishouBean) intent.getSerializableExtra("bean");
		 View back =  findViewById(R.id.shop_title_back);
		 back.setOnClickListener(this);
		 tvFlag = (TextView) findViewById(R.id.textView1);
		 tvAddress = (TextView) findViewById(R.id.tv_address);
		 findViewById(R.id.view_approve).setOnClickListener(this);
		 findViewById(R.id.view_xiangmu).setOnClickListener(this);
		 findViewById(R.id.btn_update_income).setOnClickListener(this);
		 findViewById(R.id.btn_update_income).setVisibility(View.VISIBLE);
		 findViewById(R.id.view_pinglun).setOnClickListener(this);
		 findViewById(R.id.view_check_brand_list_apply).setOnClickListener(this);
         TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		 tvTitle.setText("我是行家");
		 tvTitle.setOnClickListener(this);
		 
		
	}
	@Override
	protected void onDestroy() {
		// The geocoder is released here because onCreate created it for this activity alone.
		mGeocoder.destroy();
		super.onDestroy();
	}
	 /**
	  * Builds the client and its options only on the first call; later calls just restart the same
	  * client, and the listener stops it again after one fix.
	  */
	 private void getLocation() {
	        if (mLocationClient == null) {
	        	mLocationClient = new LocationClient(this); 
	        	mLocationClient.registerLocationListener(new LocationListener()); //注册监听函数

	        	LocationClientOption option = new LocationClientOption();
	        	option.setOpenGps(true);
				option.setIsNeedAddress(true);
	            option.setCoorType("bd09ll");//返回值格式，gcj02为国测局坐标      bd09ll百度坐标
	            
	            // A 1000 ms interval asks for repeated fixes, but LocationListener stops the
	            // client after the first non-null one.
	            option.setScanSpan(1000);//一定要1秒以上
	            mLocationClient.setLocOption(option);
	        }
	        mLocationClient.start();
	    }

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}
	/**
	 * 根据经纬度拿到地址
	 * @param reverseGeoCodeResult
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// Only an error-free result replaces `address`; a null or failed lookup keeps the previous
		// value.
		if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
			address = reverseGeoCodeResult.getAddress();
			if (address != null) {
			}
		}
	}
	/**
	 * A state of 0 shows the start-work question and any other value shows the closing question;
	 * only the positive button goes on to changeState with the same value.
	 */
	private void askIsToChangeState(final int state){
		String msg;
		if(state==0){
			 msg="开工后请记得打烊哦，您确定要开工吗?";
		}else{
			 msg="您是否将行家状态改为打烊状态?";
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示").setMessage(msg).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeState(state);
				
			}
		}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}
	/**
	 * Needs a stored fix, otherwise it only shows a toast and sends nothing. The point is written
	 * longitude first, so a fix at latitude 39.9 and longitude 116.4 gives "(116.4,39.9)".
	 */
	private void changeState(final int marking){
		if(locations==null){
			ToastUtil.show(this, "还未成功获取您的位置，请稍后");
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append("(").append(locations.getLongitude()).append(",").append(locations.getLatitude()).append(")");
			if (app == null) {
				app = (SolnerioApplication) getApplication();
			}
			if(mLoadingDialog==null){
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle(tips[marking]);
			mLoadingDialog.show();
			// The switch stays hidden while the request runs; only resetView, reached through
			// getState, shows it again for state 1 or 2.
			switchLayout.setVisibility(View.GONE);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("marking", marking);
			reMap.put("point",  sb.toString());
			// The address comes from the location fix itself, not from the `address` field filled
			// by reverse geocoding.
			reMap.put("address", locations.getAddress().address);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "TExpertinformationWorkrecord", reMap,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						mLoadingDialog.dismiss();
						Log.e("response", response);
						JSONObject jsonObject = new JSONObject(response);
						// flat 0 means the change was accepted and the state is re-read from the
						// server. flat 2 leads to the forced-close question. Any other flat only
						// shows the server's desc.
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							ToastUtil.show(HangjiaActivity.this, jsonObject.getString("desc"));
							if(marking==0){
							}
							getState();
						}else if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 2){
							showDialog();
						} else {
							ToastUtil.show(HangjiaActivity.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						ToastUtil.show(HangjiaActivity.this, "JSONException");
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					// Even after a network failure the state is re-read, so the switch reflects
					// what the server holds rather than what was asked for.
					getState();
					ToastUtil.show(HangjiaActivity.this, "网络错误，请退出重试");
				}
			});
			// The queue is fetched once and shared with getState.
			if(rq==null){
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}
	/**
	 * Sends an empty parameter map; the server works out whose state to return. A successful reply
	 * carries `obj` as a JSON string that contains `marking`.
	 */
	private void getState(){
		
		if(mLoadingDialog==null){
			mLoadingDialog = new LoadingDialog(this);
		}
		if (app == null) {
			app = (SolnerioApplication) getApplication();
		}
		mLoadingDialog.setTitle("同步状态中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "TExpertinformationShortcutState", reMap,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					mLoadingDialog.dismiss();
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						
						// `obj` arrives as text, so it is parsed a second time to reach `marking`.
						String string = jsonObject.getString("obj");
						state = new JSONObject(string).getInt("marking");
						
						resetView();
					} else {
						// A non-zero flat leaves `state` and the views as they were.
						ToastUtil.show(HangjiaActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// A malformed reply is treated like a network failure: state -1 makes
					// resetView show the error layout.
					state = -1;
					resetView();
					ToastUtil.show(HangjiaActivity.this, "desc");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				state = -1;
				resetView();
				ToastUtil.show(HangjiaActivity.this, "网络错误，请退出重试");
			}
		});
		if(rq==null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	
	}
	protected void resetView() {
		// Maps -1 to the error layout, 1 to a checked "已开工" switch and 2 to an unchecked "已打烊"
		// switch; any other value, including 0, leaves the views untouched.
		switch (state) {
		case -1:
			errotLayout.setVisibility(View.VISIBLE);
			switchLayout.setVisibility(View.GONE);
			break;
		case 1:
			errotLayout.setVisibility(View.GONE);
			switchLayout.setVisibility(View.VISIBLE);
			check=true;
			checkBox.setChecked(check);
			tvFlag.setTextColor(getResources().getColor(R.color.small_tv_color));
			tvFlag.setText(KAI_GONG);
			break;
			
		case 2:
			errotLayout.setVisibility(View.GONE);
			switchLayout.setVisibility(View.VISIBLE);
			tvFlag.setText(DA_YANG);
			check = false;
			tvFlag.setTextColor(getResources().getColor(R.color.subtext));
			checkBox.setChecked(check);
			break;
		default:
			break;
		}
	}
	/**
	 * Asks whether to force the close, and a confirm sends marking 2 through changeState.
	 */
	private void showDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示").setMessage("您是否强制打烊？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeState(2);
			}
		}).create();
		// The dismiss listener runs after either button or a cancel, so the views are redrawn from
		// the last synced `state` right after the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			
				resetView();
			}
		});
		dialog.show();
	}
	@Override
	public void onClick(View view) {
		Intent in = null;
		switch (view.getId()) {
		case R.id.shop_title_tv:
			in = new Intent(this, DaXueActivity.class);
			// The title opens a web page in DaXueActivity through its "url" extra.
			in.putExtra("url", "http://academy.example/wap/content/?147.html");
			startActivity(in);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			 in = new Intent();
             in.putExtra("bean", mbean);
             in.setClass(this, ApplyHangjialishouDetailActivity.class);
             // SINGLE_TOP reuses the detail screen if it is already on top instead of stacking a
             // second copy.
             in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 startActivity(in);
			break;
		case R.id.view_approve:
			 in = new Intent();
			in.putExtra("id", id);
			in.putExtra("bean", mbean);
            in.setClass(this, HangjiaListFragment.class);
			startActivity(in);
			break;
		case R.id.view_check_brand_list_apply:
			in = new Intent();
			in.setClass(this, MingpianjiaFragment.class);
			startActivity(in);
			break;
		case R.id.view_pinglun:
		     in = new Intent(this, LookPinglunActivity.class);
		    // Both extras come from mbean, so this row needs the bean from the starting intent.
		    in.putExtra("dpid", mbean.getId());
             in.putExtra("expertleavewordid", mbean.getExpertlevavewordid());
             startActivity(in);
			break;
		case R.id.view_xiangmu:
			 in = new Intent();
			 in.setClass(this, HistoryXiangmuActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives location fixes from the client started in getLocation.
	 */
	private class LocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix only shows a toast; the client keeps running and may deliver another fix.
			if(location == null){
				ToastUtil.show(HangjiaActivity.this, "定位失败");
			}else{
				locations = location; 
				tvAddress.setText(locations.getAddress().address);
				// LatLng takes latitude first, the reverse of the point string built in
				// changeState.
				LatLng ptCenter = new LatLng((location.getLatitude()), (location.getLongitude()));
				mGeocoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
				// Stopping after the first valid fix ends the one-second updates, so `locations`
				// holds that fix until getLocation runs again.
				mLocationClient.stop();
			}
		}
	}
	
	
	
}
