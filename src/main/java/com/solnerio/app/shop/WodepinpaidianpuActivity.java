/*
 * Shows the user's own shop as a dashboard. On every resume it posts list type 2 to the
 * warehouse-list servlet, copies the first returned shop into activity fields, and renders them
 * through setview. Most taps open other screens and pass the cached whid, discount, paytype or
 * stationmobile, so those screens get whatever the last successful load stored, or zero before any
 * load. The open/closed checkbox posts a working value to the on/off servlet and, when that fails,
 * resets the box from the cached working field. When isscan is 0 an agreement dialog appears:
 * agreeing posts to the scan-agreement servlet and reloads, and cancelling closes the activity.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.DianpuchengjiaoliangActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.shopinfo.ShopInfoShowEQActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopKemanTime;
import com.solnerio.app.wode.OrderCollectActivity;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的品牌店铺
 */
public class WodepinpaidianpuActivity extends Activity implements View.OnClickListener, ItemSelectedListener{
	private ImageView imageView1;
	private TextView tv_4;
	private TextView tv_8;
	private TextView tv_9;
	private TextView textView32;
	private TextView tv_10;
	private TextView textView30;
	private RelativeLayout rl1;
	private RelativeLayout view_zijin;
	private RelativeLayout rl_zhifu;
	private RelativeLayout rl_fanli;
	private RequestQueue rq;
	private RelativeLayout view_working,view_working1,view_shangcheng;
	private LoadingDialog mLoadingDialog;
	/**
	 * These fields are copied from the first shop of the last successful list load. Until that
	 * load they keep Java defaults (null or 0), and onClick reads them as they are.
	 */
	private String createtime,address,tname,reduisurl,name;
	/**
	 * working 1 means the shop is open and the checkbox is checked; 0 and 2 both show it
	 * unchecked. state 0 to 3 picks the status label in setview and gates editing in onClick.
	 */
	private int type,paytype,working,isscan,state;
	private double discount,sharemoney;
	private long whid;
	private TextView title, shop_title_tv,saomiao1;
	private CheckBox checkBox2;
	private double shopaccount;
	private String stationmobile;
	/**
	 * Created on the first successful load and cleared on later ones, so it only ever holds the
	 * latest response.
	 */
	private List<NearLifeBean2> listAll1;
	private PopKemanTime mPopKemanTime;
	private List<String> typeList;
	private ArrayAdapter<String> adapter;
	private Spinner spinner;
	private int flg = 2;
	private WebView tView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, or the
		// window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //  设置无标题风格
		setContentView(R.layout.activity_wode_pinpaidianpu);
		rq = VolleyHttp.getAppRequestQueue(this);

		shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("我的云店");
        imageView1=(ImageView) findViewById(R.id.imageView1);
        tv_4=(TextView) findViewById(R.id.tv_4);
        tv_8=(TextView) findViewById(R.id.tv_8);
        tv_9=(TextView) findViewById(R.id.tv_9);
        textView32=(TextView) findViewById(R.id.textView32);
        tv_10=(TextView) findViewById(R.id.tv_10);
        textView30=(TextView) findViewById(R.id.textView30);
        // Hidden here, although myDianpu still writes the two-decimal shopaccount into it, so
        // showing the balance again only needs a visibility change.
        textView30.setVisibility(View.GONE);
        rl1=(RelativeLayout) findViewById(R.id.rl1);
        view_zijin=(RelativeLayout) findViewById(R.id.view_zijin);
        view_zijin.setOnClickListener(this);
        rl_fanli=(RelativeLayout) findViewById(R.id.rl_fanli);
        rl_fanli.setOnClickListener(this);
        rl_zhifu=(RelativeLayout) findViewById(R.id.rl_zhifu);
        rl_zhifu.setOnClickListener(this);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.rl_4).setOnClickListener(this);
		findViewById(R.id.rl_5).setOnClickListener(this);
		findViewById(R.id.rl_6).setOnClickListener(this);
		findViewById(R.id.view_mingxiahuiyuan).setOnClickListener(this);
		findViewById(R.id.pa_bu_approve).setOnClickListener(this);
		view_shangcheng=(RelativeLayout) findViewById(R.id.view_shangcheng);
		view_shangcheng.setOnClickListener(this);
		view_working1=(RelativeLayout) findViewById(R.id.view_working1);
		view_working=(RelativeLayout) findViewById(R.id.view_working);
        view_working.setOnClickListener(this);
		saomiao1=(TextView) findViewById(R.id.saomiao1);
		// Hidden but still clickable in code; it leads to the same fee screen as view_fuwufei.
		saomiao1.setVisibility(View.GONE);
		saomiao1.setText("服务费");
        saomiao1.setOnClickListener(this);
		checkBox2=(CheckBox) findViewById(R.id.checkBox2);
		checkBox2.setOnClickListener(this);
		findViewById(R.id.ll_daishouhuo).setOnClickListener(this);
	    findViewById(R.id.ll_daifahuo).setOnClickListener(this);
	    findViewById(R.id.ll_yishixiao).setOnClickListener(this);
	    findViewById(R.id.ll_quanbudingdan).setOnClickListener(this);
		findViewById(R.id.view_fuwufei).setOnClickListener(this);
	}

    @Override
    protected void onResume() {
        super.onResume();
		// Reloading on every resume means changes made in the screens opened from onClick show up
		// when the user returns. 2 is the list type whose empty result shows the direct-store
		// message.
		myDianpu(2);
    }

	/*
	   获取本人名下的店铺，flg 为请求的店铺列表类型
	  */
	public void myDianpu(final int flg){
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The caller's flg, not the field of the same name, is sent, and it also picks the
		// empty-list toast below.
		reMap.put("type", flg);
		LlJsonHttp request = new LlJsonHttp(this,Method.POST,"zm/WarehouseListServlet" ,reMap,
				new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				Log.e("response",response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 is success. obj and its datas are read with getString and parsed
					// again, which works whether the server nests them or sends them as encoded
					// strings.
					if(jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));
						if(listAll1 == null){
							listAll1 = new ArrayList<>();
						}else{
							listAll1.clear();
						}
						int size = array.length();
						JSONObject json = null;
						for(int i=0;i<size;i++)
						{
							json = array.getJSONObject(i);
							// An element Gson can't map is skipped without notice, so the list can
							// be shorter than the array.
							try {
								NearLifeBean2 bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean2.class);
								listAll1.add(bean);
							} catch (JsonSyntaxException e) {
							}
						}
						// Only the first shop is shown; any further entries stay in listAll1
						// unused by the view.
						if (listAll1.size()>0){
							createtime = listAll1.get(0).getCreatetime();
							reduisurl = listAll1.get(0).getReduisurl();
							address = listAll1.get(0).getAddress();
							name = listAll1.get(0).getName();
							tname = listAll1.get(0).getTname();
							whid = listAll1.get(0).getWhid();
							state = listAll1.get(0).getState();
							discount = listAll1.get(0).getDiscount();
							type = listAll1.get(0).getType();
							paytype = listAll1.get(0).getPaytype();
							shopaccount  = listAll1.get(0).getShopaccount();
							working = listAll1.get(0).getWorking();
							isscan = listAll1.get(0).getIsscan();
							stationmobile = listAll1.get(0).getStationmobile();
							sharemoney = listAll1.get(0).getSharemoney();
							view_zijin.setVisibility(View.VISIBLE);
							textView30.setText(String.valueOf(DoubleUtil.keepTwoDecimal(shopaccount)));
							rl1.setVisibility(View.VISIBLE);
							// Example: working 2 leaves the box unchecked and working 1 checks it.
							// Shenghe uses the same mapping to undo a toggle the server did not
							// apply.
							if (working == 0||working == 2){
								checkBox2.setChecked(false);
							}else{
								checkBox2.setChecked(true);
								}
							// Runs after every field above is assigned, because it reads them
							// rather than the bean.
							setview();
						}else{
							// With no shop, the main, funds and mall panels are hidden. Fields
							// from any earlier load are not reset, so taps still use the old
							// values.
							rl1.setVisibility(View.GONE);
							view_zijin.setVisibility(View.GONE);
							view_shangcheng.setVisibility(View.GONE);

							if (flg==1){
								ToastUtil.show(WodepinpaidianpuActivity.this, "您还没有邻郎仓!");
							}else {
								ToastUtil.show(WodepinpaidianpuActivity.this, "您还没有直营店!");
							}
						}
					}else if(jsonObject.getInt("flat") == 99){
						ToastUtil.reLogin(WodepinpaidianpuActivity.this,true);
					}else{
						String desc = jsonObject.getString("desc");
						ToastUtil.show(WodepinpaidianpuActivity.this, desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(WodepinpaidianpuActivity.this, "网络开小差了，请重试!");
			}
		});
		request.setTag(this);
		rq.add(request);
	}

	private void setview(){
		// The placeholder and error image are the same icon, so a slow load and a failed load look
		// alike. fit() waits for the view's size before decoding.
		Picasso.with(this).load(reduisurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(imageView1);
		tv_4.setText(name);
		tv_8.setText(address);
		// 0 shows rejected, 1 shows on-shelf or full depending on working, 2 shows incomplete
		// documents and 3 shows pending review. Any other value leaves the label's previous text.
		if (state == 0){
			tv_9.setText("驳回申请");
		}else if( state == 1){
			if(working == 1) {
				tv_9.setText("上架引流");
			}else {
				tv_9.setText("客满下架");
			}
		}else  if( state == 2){
			tv_9.setText("资质不全");
		}else if(state == 3){
			tv_9.setText("待审核");
		}
		// The edit listener is attached only after a successful load, so tapping tv_10 earlier
		// does nothing.
		tv_10.setOnClickListener(this);
		textView32.setText(DoubleUtil.keepTwoDecimal(sharemoney));
		// myDianpu runs on every resume, so the agreement dialog comes back each time until the
		// server reports a non-zero isscan.
		if (isscan == 0){
			showDialog2();
		}
	}

	private void showDialog2(){
		// The dialog is created first and its buttons are then added with setButton, so that a
		// custom view can be set before show.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("邻郎网入驻协议")
				.create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Agreeing posts the acceptance and, on success, reloads the shop so that isscan
				// is read again.
				getdate();
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining closes the whole screen, not just the dialog.
				finish();
			}
		});
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate( R.layout.item_policy, null);
		tView = (WebView) view.findViewById(R.id.webView1);
		WebSettings webSettings = tView.getSettings();
		// The window format is made translucent before the WebView is shown inside the dialog.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// JavaScript is turned on so the agreement page can run its scripts.
		webSettings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.lang360.cn/view/linlangruzhuxieyi.html");
		dialog.setView(view);
		dialog.show();
	}
	private void getdate(){
		if (rq==null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The loading dialog is shared with Shenghe and created lazily by whichever needs it
		// first; its title is set here only when it is created.
		if (mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("初始化中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
        // The whid from the load that opened the dialog identifies which shop accepted the
        // agreement.
        reMap.put("whid",whid);
		LlJsonHttp request = new LlJsonHttp(this,Method.POST,"zm/ScanAgreementServlet" ,reMap,
				new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
								String obj = jsonObject.getString("desc");
								ToastUtil.show(WodepinpaidianpuActivity.this, obj);
								// After the reload, a non-zero isscan from the server stops the
								// dialog from showing again.
								myDianpu(2);
							}else{
								String desc = jsonObject.getString("desc");
								ToastUtil.show(WodepinpaidianpuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(WodepinpaidianpuActivity.this,"网络错误，请重试");
			}
		});
		rq.add(request);
	}

    @Override
    public void onClick(View v) {
		Intent intent ;
		Intent in ;
		Intent in2 ;
		Intent intent1;
		Intent intent2;
		Intent intent3;
		Intent intent4;
		Intent inEq;
		Intent in4;
		Intent in5;
		Intent in6;
		Intent in7;
		Intent in8;
		Intent in9;
		Intent in10;
		Intent in11;
		Intent in12;
		Intent in14;
		Intent intent10,intent15;
		// Each case starts another screen. A tap made before any load sends whid 0 and the other
		// cached values at their defaults.
		switch(v.getId()){
            case R.id.shop_title_back:
                finish();
                break;
			case R.id.saomiao1://服务费查询
				intent3 = new Intent();
				intent3.setClass(this, FuwufeichaxunActivity.class);
				intent3.putExtra("whid",whid);
				startActivity(intent3);
				break;
			// OrderCollectActivity gets page 0 for to-receive, 1 for to-ship, 2 for expired and 3
			// for all orders, along with the shop's whid.
			case R.id.ll_yishixiao://已失效
				in8 = new Intent();
				in8.putExtra("page",2);
				in8.putExtra("whid",whid);
				in8.setClass(this, OrderCollectActivity.class);
				startActivity(in8);
				break;
            case  R.id.rl_5://招商
				intent2 = new Intent(this, ZhaoshangchanpinListActivity.class);
				startActivity(intent2);
                break;
            case  R.id.rl_3://商品
				intent1 = new Intent(this, ChanpinListActivity.class);
				intent1.putExtra("whid",whid);
				startActivity(intent1);
                break;
            case  R.id.rl_1://店员管理
				in14 = new Intent();
				in14.setClass(this, ShopadddianyuanJiluActivity.class);
				in14.putExtra("whid",whid);
				startActivity(in14);
                break;
            case  R.id.rl_2://角色
				in2 = new Intent();
				in2.setClass(this, JiaoseGuanliActivity.class);
				startActivity(in2);
                break;
            case  R.id.rl_4://二维码
				inEq = new Intent(this, ShopInfoShowEQActivity.class);
				// The QR screen gets a link built from the current whid, so it is only meaningful
				// after a load.
				inEq.putExtra("menpai","http://lang360.com/dianpuid="+whid);
				inEq.putExtra("name","邻郎");
				startActivity(inEq);
                break;
            case  R.id.tv_10://修改
				// Editing is allowed only for rejected (0) or approved (1) shops; states 2 and 3
				// get the under-review toast instead.
				if (state == 0|| state == 1){
					in5 = new Intent();
					in5.setClass(this, GerenDianpuXinxiActivity.class);
					in5.putExtra("discount",discount);
					in5.putExtra("whid",whid);
					startActivity(in5);
				}else{
					ToastUtil.show(this,"店铺正在审核，暂不支持修改！");
				}
                break;
				case R.id.pa_bu_approve://开店入驻
					in4 = new Intent();
					in4.setClass(this, ChuangjianLinlangcangActivity.class);
					startActivity(in4);
					break;
				case R.id.checkBox2:
					// By the time onClick runs, the CheckBox has already toggled, so isChecked is
					// the requested state. The requested working value 0 or 1 is passed on, and
					// the field state keeps the review status.
					if (!checkBox2.isChecked()){
						Shenghe(0);
					}else {
						Shenghe(1);
					}
					break;

			case R.id.rl_6://云店订单
				intent = new Intent();
				intent.setClass(this, YundianLookdingdanActivity.class);
				intent.putExtra("whid",whid);
				intent.putExtra("flag",0);
				startActivity(intent);
				break;

			case R.id.view_working://营业时间
				in10 = new Intent();
				in10.setClass(this, WeihuXieyetimeActivity.class);
				in10.putExtra("whid",whid);
				in10.putExtra("stationmobile",stationmobile);
				startActivity(in10);
				break;
			case  R.id.ll_daishouhuo://待收货
				in6 = new Intent();
				in6.putExtra("page",0);
				in6.putExtra("whid",whid);
				in6.setClass(this, OrderCollectActivity.class);
				startActivity(in6);
				break;
			case  R.id.ll_daifahuo://待发货
				in7 = new Intent();
				in7.putExtra("page",1);
				in7.putExtra("whid",whid);
				in7.setClass(this, OrderCollectActivity.class);
				startActivity(in7);
				break;
			case  R.id.ll_quanbudingdan://全部订单
				in9 = new Intent();
				in9.putExtra("page",3);
				in9.putExtra("whid",whid);
				in9.setClass(this, OrderCollectActivity.class);
				startActivity(in9);
				break;
			// The trade-volume screen takes the shop id under the key ownerid, not whid.
			case R.id.view_zijin://店铺交易量
				in = new Intent();
				in.setClass(this, DianpuchengjiaoliangActivity.class);
				in.putExtra("ownerid", whid);
				startActivity(in);
				break;
			case  R.id.view_shangcheng://商城
				intent10 = new Intent();
				intent10.setClass(this, BrandlistActivity.class);
				startActivity(intent10);
				break;
			case R.id.view_fuwufei://服务费
				intent4 = new Intent();
				intent4.setClass(this, FuwufeichaxunActivity.class);
				intent4.putExtra("whid",whid);
				startActivity(intent4);
				break;
			case R.id.view_mingxiahuiyuan://明下会员
				intent15 = new Intent();
				intent15.setClass(this, LizhangmingxiahuiyuangongxianActivity.class);
				intent15.putExtra("state",1);
				startActivity(intent15);
				break;

			case R.id.rl_fanli:
				in11 = new Intent();
				in11.setClass(this, WeihufanliActivity.class);
				in11.putExtra("discount",discount);
				in11.putExtra("whid",whid);
				startActivity(in11);
				break;
			case R.id.rl_zhifu:
				in12 = new Intent();
				in12.setClass(this, WeihuzhifufangshiActivity.class);
				in12.putExtra("discount",discount);
				in12.putExtra("whid",whid);
				in12.putExtra("paytype",paytype);
				startActivity(in12);
				break;
        }
    }
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
	// Position 2 reloads the shop list; any other position only re-checks the box without sending
	// a request.
	if (position == 2){
		myDianpu(2);
		}else {
		checkBox2.setChecked(true);
	}
	}
	private void ShenheTishi(String msg){
		// The dialog only informs; its button adds no action, and the dialog closes on the tap.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {

					}

				}).create();
		dialog.show();
	}
		/**
		 * Sends the requested working value, where 0 closes the shop and 1 opens it. Inside this
		 * method, state means the parameter, which shadows the review-status field.
		 */
		private void Shenghe(int state){
			Map<String, Object> reMap = new HashMap<String, Object>();
			if (rq == null){
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			if (mLoadingDialog == null){
				mLoadingDialog  = new LoadingDialog(this);
			}
			// The title is set on every call, so the shared dialog always reads as submitting
			// here.
			mLoadingDialog.setTitle("提交中");
			mLoadingDialog.show();
			reMap.put("whid",whid);
			reMap.put("working",state);

		LlJsonHttp request = new LlJsonHttp(this,Method.POST,"zm/ShopOnOffServlet" ,reMap, new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response",response);
					// On success the server's message is shown and the shop reloads, so the box
					// and labels come from fresh data rather than from the tap.
					if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ShenheTishi(jsonObject.getString("desc"));
						myDianpu(2);
					}else if(jsonObject.getInt("flat") == 99){
						ToastUtil.reLogin(WodepinpaidianpuActivity.this,true);
					}else if(jsonObject.getInt("flat") == 1){
						ShenheTishi(jsonObject.getString("desc"));
						if(working == 0||working == 2) {
							checkBox2.setChecked(false);
						}else {
							checkBox2.setChecked(true);
						}
					}else{
						ToastUtil.show(WodepinpaidianpuActivity.this,jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// A reply that can't be parsed also puts the box back to the cached working
					// value, so it never shows a state the server did not confirm.
					e.printStackTrace();
					if(working == 0||working == 2) {
						checkBox2.setChecked(false);
					}else {
						checkBox2.setChecked(true);
					}
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				// A network error restores the box the same way, before the toast appears.
				if(working == 0||working == 2) {
					checkBox2.setChecked(false);
				}else {
					checkBox2.setChecked(true);
				}
				ToastUtil.show(WodepinpaidianpuActivity.this,"网络错误，请退出重试");
			}
		});
		request.setTag(this);
		rq.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending requests tagged with this activity, so their callbacks don't update
		// views of a destroyed screen.
		rq.cancelAll(this);
	}

}
