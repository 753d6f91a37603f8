/*
 * Shows one shop's profile fetched from the server, lets the owner switch the shop's working flag
 * on or off, and opens image viewers and edit screens with the loaded values. Each onResume posts
 * a query through myDianpu. A successful reply is parsed into listAll1, the first bean is copied
 * into the many plain fields, and setview renders them. The click handlers and onItemClicked read
 * those same fields, so they reflect the most recent successful load. Shenghe posts the on/off
 * change and resets the checkbox from working when the request is rejected or fails.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectxiugai;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ItemSelectedListener supplies onItemClicked, which branches on positions 0 and 1, and
 * onItemSelectedChanged, which does nothing here.
 */
public class GerenDianpuXinxiActivity extends Activity implements OnClickListener, ItemSelectedListener {

	private ImageView img;
	private TextView tv_name,pinpai,tv_10,tv_12,textView70;
	private String name, companyname, uscc, yyzzdate, brandname,
			yyzzurl, authorurl, owerimgurl1, owerimgurl2, owerimgurl3,
			owerimgurl4, owerimgurl5, owerimgurl6, imgurl1, url1;
	/**
	 * Created on the first successful load and cleared on later loads, so it only ever holds the
	 * beans from the latest reply; only element 0 is read.
	 */
	private List<NearLifeBean2> listAll1;
	/**
	 * Starts as the intent extra and is then replaced by the server's value on each successful
	 * load; both requests and the edit screens send it.
	 */
	private long whid,typeid2,typeid3;
	private int cityid, townid, provinceid, tradefeetype;
	private double discount, shopaccount, latitude, longitude;
	private String mobile, fwphone, remark, address, reduisurl, url
			, tname,shengname, shiname, xianname;
	/**
	 * Review state of the shop; only the value 1 lets the working checkbox send a change.
	 */
	private int state, working, isscan, type, paytype;
	private TextView tv_1, tv_2,edt_bili,saomiao1,shop_title_tv,tv_miaoshu;
	private RequestQueue rq;
	/**
	 * Last working value requested through Shenghe, 1 for checked and 0 for unchecked.
	 */
	private int state1;
	private CheckBox checkBox2;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout rl_fuwufei,rl_jifen;
	private String typename2,typename3;
	private PopBottomSelectxiugai mPopBottomSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_geren_dianpuxinxi);		
		rq = VolleyHttp.getAppRequestQueue(this);
		// Falls back to 0 when the launching intent has no "whid" extra.
		whid = getIntent().getLongExtra("whid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.saomiao1).setOnClickListener(this);
		findViewById(R.id.rl_xiangqingimg).setOnClickListener(this);
		findViewById(R.id.rl_zizhi).setOnClickListener(this);
		findViewById(R.id.rl_shenhe).setOnClickListener(this);
		saomiao1 = (TextView) findViewById(R.id.saomiao1);
		saomiao1.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		edt_bili = (TextView)findViewById(R.id.edt_bili);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店铺信息");
		pinpai = (TextView)findViewById(R.id.pinpai);
		tv_10 = (TextView)findViewById(R.id.tv_10);
		tv_12 = (TextView)findViewById(R.id.tv_12);
		textView70 = (TextView)findViewById(R.id.textView70);
		tv_miaoshu = (TextView)findViewById(R.id.tv_miaoshu);
		checkBox2=(CheckBox)findViewById(R.id.checkBox2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refetches the data whenever the user comes back
		// from one of the edit or image screens, so the shown values match the server after an
		// edit.
		myDianpu(4);
	}

	/**
	 * The flg value is sent as "type" next to the current whid; this screen always passes 4.
	 */
	public void myDianpu(int flg) {
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("type", flg);
		reMap.put("id", whid);
		LlJsonHttp request = new LlJsonHttp(GerenDianpuXinxiActivity.this,
				Method.POST, "zm/ShopAndLiZhangServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply needs "flat" equal to 0 to count as success; 99 triggers a
							// re-login and any other value shows the server's "desc" text.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// Reusing the list keeps a single instance across reloads instead
								// of allocating one per response.
								if (listAll1 == null) {
									listAll1 = new ArrayList<>();
								} else {
									listAll1.clear();
								}
								NearLifeBean2 bean = null;
								JSONObject json;
								for (int i = 0, size = array.length(); i < size; i++) {
									json = array.getJSONObject(i);
									// An element that Gson cannot map is skipped, so element 0 of
									// listAll1 is the first parsable entry, not necessarily the
									// first in "datas".
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												NearLifeBean2.class);
										listAll1.add(bean);
									} catch (JsonSyntaxException e) {
										continue;
									}
								}
								if (listAll1.size() > 0) {
									cityid = listAll1.get(0).getCityid();
									fwphone = listAll1.get(0).getFwphone();
									townid = listAll1.get(0).getTownid();
									provinceid = listAll1.get(0).getProvinceid();
									shengname=listAll1.get(0).getProvincename();
									shiname=listAll1.get(0).getCityname();
									xianname=listAll1.get(0).getTownname();
									latitude = listAll1.get(0).getYpoint();
									longitude = listAll1.get(0).getXpoint();
									reduisurl = listAll1.get(0).getReduisurl();
									authorurl = listAll1.get(0).getAuthorurl();
									address = listAll1.get(0).getAddress();
									name = listAll1.get(0).getName();
									remark = listAll1.get(0).getRemark();
									tname = listAll1.get(0).getTname();
									yyzzurl = listAll1.get(0).getYyzzurl();
									url = listAll1.get(0).getUrl();
									mobile = listAll1.get(0).getMobile();
									brandname = listAll1.get(0).getBrandname();
									uscc = listAll1.get(0).getUscc();
									companyname = listAll1.get(0).getCompanyname();
									yyzzdate = listAll1.get(0).getYyzzdate();
									// The server's whid overwrites the one from the intent, so
									// later toggles and edit screens use the id the server
									// returned.
									whid = listAll1.get(0).getWhid();									
									state = listAll1.get(0).getState();
									discount = listAll1.get(0).getDiscount();
									type=listAll1.get(0).getType();
									shopaccount=listAll1.get(0).getShopaccount();
									working=listAll1.get(0).getWorking();
									isscan=listAll1.get(0).getIsscan();
									imgurl1=listAll1.get(0).getImgurl1();
									owerimgurl1=listAll1.get(0).getOwerimgurl1();
									owerimgurl2=listAll1.get(0).getOwerimgurl2();
									owerimgurl3=listAll1.get(0).getOwerimgurl3();
									owerimgurl4=listAll1.get(0).getOwerimgurl4();
									owerimgurl5=listAll1.get(0).getOwerimgurl5();
									owerimgurl6=listAll1.get(0).getOwerimgurl6();
									typeid2=listAll1.get(0).getTypeid2();
									typeid3=listAll1.get(0).getTypeid3();
									typename2=listAll1.get(0).getTypename2();
									typename3=listAll1.get(0).getTypename3();
									tradefeetype=listAll1.get(0).getTradefeetype();
									paytype=listAll1.get(0).getPaytype();
									// The checkbox mirrors working: 1 means checked, any other
									// value unchecked.
									if(working==1){
										checkBox2.setChecked(true);
									}else{
										checkBox2.setChecked(false);
									}
									// The listener is attached only here, so the checkbox sends
									// nothing until a load has succeeded and state and working are
									// known.
									checkBox2.setOnClickListener(GerenDianpuXinxiActivity.this);
									checkBox2.setEnabled(true);
									setview();
								}else{
									// An empty "datas" array with flat 0 is reported through the
									// reply's "desc" text and leaves the previous field values and
									// views untouched.
									String desc = jsonObject.getString("desc");
									ToastUtil.show(GerenDianpuXinxiActivity.this, desc);
								}
							} else {
								// With flat 99 the re-login path runs instead of showing "desc".
								if(jsonObject.getInt("flat")==99){
									ToastUtil.reLogin(GerenDianpuXinxiActivity.this, true);
								}else{
								String desc = jsonObject.getString("desc");
								ToastUtil.show(GerenDianpuXinxiActivity.this, desc);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(GerenDianpuXinxiActivity.this, "网络开小差了，请重试!");
					}
				});
		// Both the load and the toggle request are tagged, so leaving the screen cancels them.
		request.setTag(this);
		rq.add(request);
	}

	/**
	 * Pushes the fields copied from the first bean into the views; it runs only after a non-empty
	 * load.
	 */
	private void setview() {
	    //店铺详情
		tv_name.setText(name);
		if(StringUtil.isNotEmpty(brandname)){
			pinpai.setText(brandname);
			pinpai.setVisibility(View.VISIBLE);
		}else{
			pinpai.setVisibility(View.GONE);
		}
			//店铺头像
		Picasso.with(GerenDianpuXinxiActivity.this).load(reduisurl)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
		.into(img);
		//店铺电话
		tv_12.setText(mobile);
		//店铺地址
		tv_10.setText(address);
		//店铺简介
		tv_miaoshu.setText(remark);
		// Discount is stored as a fraction and shown scaled by 100; for example 0.5 is passed to
		// keepTwoDecimal as 50.0.
		edt_bili.setText(DoubleUtil.keepTwoDecimal(discount*100));
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		rl_fuwufei=(RelativeLayout) findViewById(R.id.rl_fuwufei);
		// Paytype 0 colours tv_1 blue and tv_2 dark, paytype 1 does the reverse, and any other
		// value hides the whole rl_fuwufei row.
		if(paytype==0){
		    tv_1.setTextColor(ContextCompat.getColor(GerenDianpuXinxiActivity.this, R.color.blue));
			tv_2.setTextColor(ContextCompat.getColor(GerenDianpuXinxiActivity.this, R.color.font_black_3));
		}else if(paytype==1){
			tv_2.setTextColor(ContextCompat.getColor(GerenDianpuXinxiActivity.this, R.color.blue));
			tv_1.setTextColor(ContextCompat.getColor(GerenDianpuXinxiActivity.this, R.color.font_black_3));
		}else{
			rl_fuwufei.setVisibility(View.GONE);
		}
		// Two category names joined with a dash, for example "A" and "B" give "A-B"; a null name
		// is printed as "null".
		textView70.setText(typename2+"-"+typename3);
	}

	

	/**
	 * Every branch reads fields filled by the last successful load, so before one completes the
	 * extras and image URLs are still null or zero.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		//修改基本信息
		case R.id.saomiao1:		
			// Passes the loaded basic info, region ids and names, coordinates, categories and fee
			// type to the edit screen; onResume reloads when the user returns.
			Intent in = new Intent();
			in.setClass(GerenDianpuXinxiActivity.this,
					DianzhuXiugaidianpuXinxiActivity.class);
			in.putExtra("reduisurl", reduisurl);
			in.putExtra("name", name);
			in.putExtra("remark", remark);	
			in.putExtra("fwphone", fwphone);
			in.putExtra("url", url);
			in.putExtra("address", address);
			in.putExtra("discount", discount);
			in.putExtra("cityid", cityid);
			in.putExtra("townid", townid);
			in.putExtra("shengname", shengname);
			in.putExtra("mobile", mobile);
			in.putExtra("shiname",shiname);
			in.putExtra("xianname", xianname);
			in.putExtra("provinceid", provinceid);
			in.putExtra("latitude1", latitude);
			in.putExtra("longitude1", longitude);
			in.putExtra("id", whid);
			in.putExtra("typeid2", typeid2);
			in.putExtra("typeid3", typeid3);
			in.putExtra("typename2", typename2);
			in.putExtra("typename3", typename3);
			in.putExtra("tradefeetype", tradefeetype);
			startActivity(in);
			break;		
		// By the time onClick runs the CheckBox has already toggled, so isChecked() is the value
		// the user wants.
		case R.id.checkBox2:
			// Only a shop with state 1 may send the change; the new value is 1 when checked and 0
			// otherwise.
			if (state == 1) {
				if(checkBox2.isChecked()){
					state1 = 1;
					Shenghe(state1);
				}else{
					state1 = 0;
					Shenghe(state1);
				}
			}else {
				// For any other state the toggle is undone by restoring the checkbox from working,
				// and a toast explains that changes are not allowed during review.
				if (working == 1) {
					checkBox2.setChecked(true);
				} else {
					checkBox2.setChecked(false);
				}
				ToastUtil.show(GerenDianpuXinxiActivity.this, "店铺处于审核状态，暂不支持修改！");
			}
			break;
		//审核认证查看
		case R.id.rl_shenhe:
			// Builds one comma-separated URL string; authorurl and imgurl1 are included only when
			// non-empty, so it holds four, five or six entries, for example "a,o1,o2,o3,o4" with
			// authorurl "a" and no imgurl1.
			if(StringUtil.isNotEmpty(authorurl)){
				if(StringUtil.isNotEmpty(imgurl1)){
					url1 = authorurl+","+owerimgurl1+","+owerimgurl2+","+
							owerimgurl3+","+owerimgurl4+","+imgurl1;
				}else{
					url1 = authorurl+","+owerimgurl1+","+owerimgurl2+","+
							owerimgurl3+","+owerimgurl4;
				}
			}else{
				if(StringUtil.isNotEmpty(imgurl1)){
					url1 = owerimgurl1+","+owerimgurl2+","+owerimgurl3+","+owerimgurl4
							+","+imgurl1;
				}else{
					url1 = owerimgurl1+","+owerimgurl2+","+owerimgurl3+","+owerimgurl4;
				}
			}
			// The joined string goes to ImageBrowseActivity under "image_urls", the same key the
			// licence and detail viewers use.
			Intent intent1 = new Intent();
			intent1.setClass(GerenDianpuXinxiActivity.this,
					ImageBrowseActivity.class);
			intent1.putExtra("image_urls", url1);
			startActivity(intent1);
			break;
		//资质认证查看
		case R.id.rl_zizhi:
			// The licence image URL is passed unchanged as "image_urls".
			Intent intent2 = new Intent();
			intent2.setClass(GerenDianpuXinxiActivity.this,
					ImageBrowseActivity.class);
			intent2.putExtra("image_urls", yyzzurl);
			startActivity(intent2);
			break;
		//详情查看
		case R.id.rl_xiangqingimg:
			// The detail image field url is passed unchanged as "image_urls".
			Intent intent3 = new Intent();
			intent3.setClass(GerenDianpuXinxiActivity.this,
					ImageBrowseActivity.class);
			intent3.putExtra("image_urls", url);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the server's message in a dialog; the button needs no handler because AlertDialog
	 * buttons dismiss the dialog by default.
	 */
	private void ShenheTishi(String str){
		AlertDialog dialog=new AlertDialog.Builder(this)
        .setTitle("提示")    
        .setMessage(str)     
        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
		dialog.show();
	}
	/**
	 * 店铺开启关闭
	 */
	private void Shenghe(int state) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The queue and loading dialog are created lazily, so the method works even if it runs
		// before they exist, and one dialog instance is reused for later toggles.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// The dialog is shown before the request is queued and dismissed in both callbacks.
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		reMap.put("whid", whid);
		// The parameter named state is the requested working value, 0 or 1, and shadows the shop's
		// review state field.
		reMap.put("working", state);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/ShopOnOffServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							mLoadingDialog.dismiss();
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							// Flat 0 shows the server message and leaves the checkbox at the
							// user's new value; working itself is refreshed only by the next
							// myDianpu load.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ShenheTishi(jsonObject.getString("desc"));
							}else if(jsonObject.getInt("flat") == 99){
								ToastUtil.reLogin(GerenDianpuXinxiActivity.this, true);
							}else if(jsonObject.getInt("flat") == 1){
								ShenheTishi(jsonObject.getString("desc"));
								if(working==1){
									checkBox2.setChecked(true);
								}else{
									checkBox2.setChecked(false);
								}
							}else {
								ToastUtil.show(GerenDianpuXinxiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON also puts the checkbox back to the
							// value held in working.
							if(working==1){
								checkBox2.setChecked(true);
							}else{
								checkBox2.setChecked(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog is closed, the checkbox returns to the
						// working value and a toast asks the user to retry.
						mLoadingDialog.dismiss();
						if(working==1){
							checkBox2.setChecked(true);
						}else{
							checkBox2.setChecked(false);
						}
						ToastUtil.show(GerenDianpuXinxiActivity.this,
								"网络错误，请退出重试");
					}
				});
		request.setTag(this);
		rq.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// rq is assigned in onCreate, so it is set by the time this runs.
		rq.cancelAll(this);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	/**
	 * Position 0 opens the basic-info editor with a smaller set of extras than the saomiao1 click,
	 * without discount, categories or fee type; any position other than 0 or 1 does nothing.
	 */
	@Override
	public void onItemClicked(int position) {
		if (position == 0) {
			Intent in = new Intent();
			in.setClass(GerenDianpuXinxiActivity.this,
					DianzhuXiugaidianpuXinxiActivity.class);
			in.putExtra("reduisurl", reduisurl);
			in.putExtra("name", name);
			in.putExtra("remark", remark);	
			in.putExtra("fwphone", fwphone);
			in.putExtra("url", url);
			in.putExtra("address", address);
			in.putExtra("cityid", cityid);
			in.putExtra("townid", townid);
			in.putExtra("shengname", shengname);
			in.putExtra("fwphone", fwphone);
			in.putExtra("shiname", shiname);
			in.putExtra("xianname", xianname);
			in.putExtra("provinceid", provinceid);
			in.putExtra("latitude1", latitude);
			in.putExtra("longitude1", longitude);
			in.putExtra("id", whid);
			startActivity(in);
		} else if (position == 1) {
			// Position 1 opens the qualification editor with the credit code, company, licence
			// date, brand and all licence and owner image URLs.
			Intent in = new Intent();
			in.setClass(GerenDianpuXinxiActivity.this,
					DianzhuXiugaiZizhiActivity.class);
			in.putExtra("uscc", uscc);
			in.putExtra("companyname", companyname);
			in.putExtra("yyzzdate", yyzzdate);
			in.putExtra("brandname", brandname);
			in.putExtra("yyzzurl", yyzzurl);
			in.putExtra("authorurl", authorurl);
			in.putExtra("owerimgurl1", owerimgurl1);
			in.putExtra("owerimgurl2", owerimgurl2);
			in.putExtra("owerimgurl3", owerimgurl3);
			in.putExtra("owerimgurl4", owerimgurl4);
			in.putExtra("owerimgurl5", owerimgurl5);
			in.putExtra("owerimgurl6", owerimgurl6);
			in.putExtra("imgurl1", imgurl1);
			in.putExtra("id", whid);
			startActivity(in);
		}

	}
}
