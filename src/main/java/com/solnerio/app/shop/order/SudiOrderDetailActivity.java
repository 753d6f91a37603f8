/*
 * Shows one order's details using only the values passed in the launching Intent, without fetching
 * anything when it opens. onCreate copies every extra into fields, and findViewSetOn then binds
 * the views and fills them. The order state code decides both the footer button and the status
 * label. Pressing that button opens a confirm dialog, and confirming posts the order id through
 * LlJsonHttp on the shared request queue. A reply with flat 0 shows its desc and closes the
 * screen; any other reply shows desc and stays open. Tapping the address opens a map when
 * coordinates were passed.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled once in onCreate and then read by the view setup, the click handlers and the
 * request callbacks; none of them is refreshed afterwards.
 */
public class SudiOrderDetailActivity extends Activity implements View.OnClickListener {
	private TextView tv_shouhuoname, textView97, tv_shouhuoaddress,
			item_shop_order, tv_wuliuname, tv_start, item_shop_order1,
			textView1, tv_2, tv_mendian_jia, tv_jiesuanfangshi,
			tv_wuliunums, tv_time;
	/**
	 * These hold the string extras as passed in and are null when the caller did not supply that
	 * key.
	 */
	private String emsnumber,prodname,receivermobile,receivername,reduceurl,reduisurl,vipaddr,emsname,ordernums,name,guige;
	private TextView textView2;
	private ImageView imageView2, imageView1;
	private Button btn_buy_lizhang;
	private RequestQueue rq;
	private RelativeLayout ll_footer;
	/**
	 * Order id, defaulting to 0 when the extra is absent; the confirm-receipt and cancel requests
	 * both send it.
	 */
	private long id;
	private RelativeLayout rl_danhao, view_wuliuname;
	private double orderallprice, oneprice;
	private String createtime;
	/**
	 * State codes as labelled below: 0 awaiting shipment, 1 shipped, 2 cancelled, 3 received.
	 * Paytype codes: 0 stored value, 1 Alipay, 2 WeChat, 3 the app's coin.
	 */
	private int paytype, nums, state;
	/**
	 * Coordinates stay as strings and are parsed only when the address is tapped.
	 */
	private String latitude, longitude,unit,unitone,unitthird;
	private long prodid;
	private LoadingDialog mLoadingDialog;//loading
	private final String Y = "￥";// 货币
	private final String YUAN = "元";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhangdan_detail);
		// Both the cancel and confirm requests are queued on this app-wide queue.
		rq = VolleyHttp.getAppRequestQueue(this);
		id = getIntent().getLongExtra("id", 0);//订单id
		prodid = getIntent().getLongExtra("prodid", 0);//商品id
		oneprice = getIntent().getDoubleExtra("oneprice", 0.0);//商品单价
		orderallprice = getIntent().getDoubleExtra("orderallprice", 0.0);//总价
		paytype = getIntent().getIntExtra("paytype", 0);//支付方式
		nums = getIntent().getIntExtra("nums", 0);//数量
		state = getIntent().getIntExtra("state", 0);//订单状态
		createtime = getIntent().getStringExtra("createtime");//订单时间
		ordernums = getIntent().getStringExtra("ordernums");
		emsname = getIntent().getStringExtra("emsname");
		emsnumber = getIntent().getStringExtra("emsnumber");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		prodname = getIntent().getStringExtra("prodname");
		receivermobile = getIntent().getStringExtra("receivermobile");
		receivername = getIntent().getStringExtra("receivername");
		reduceurl = getIntent().getStringExtra("reduceurl");
		reduisurl = getIntent().getStringExtra("reduisurl");
		unit = getIntent().getStringExtra("unit");//商品单位
		unitone = getIntent().getStringExtra("unitone");//商品单位
		unitthird = getIntent().getStringExtra("unitthird");//商品单位
		vipaddr = getIntent().getStringExtra("vipaddr");
		ordernums = getIntent().getStringExtra("ordernums");
		name = getIntent().getStringExtra("name");
		guige = getIntent().getStringExtra("guige");
		// Must run after setContentView and after all extras are read, because it both looks up
		// the views and writes the field values into them.
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("订单详情");
		tv_shouhuoname = (TextView) findViewById(R.id.tv_shouhuoname);
		tv_shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);
		tv_shouhuoaddress.setOnClickListener(this);
		rl_danhao = (RelativeLayout) findViewById(R.id.rl_danhao);
		view_wuliuname = (RelativeLayout) findViewById(R.id.view_wuliuname);
		textView97 = (TextView) findViewById(R.id.textView97);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_wuliuname = (TextView) findViewById(R.id.tv_wuliuname);
		tv_wuliunums = (TextView) findViewById(R.id.tv_wuliunums);
		item_shop_order = (TextView) findViewById(R.id.item_shop_order);
		item_shop_order1 = (TextView) findViewById(R.id.item_shop_order1);
		textView1 = (TextView) findViewById(R.id.textView1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_mendian_jia = (TextView) findViewById(R.id.tv_mendian_jia);
		tv_jiesuanfangshi = (TextView) findViewById(R.id.tv_jiesuanfangshi);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
		ll_footer = (RelativeLayout) findViewById(R.id.ll_footer);

		// Name and mobile share one line, separated by a run of spaces.
		tv_shouhuoname.setText(receivername + "      " + receivermobile);
		tv_shouhuoaddress.setText(vipaddr);
		textView97.setText(name);
		item_shop_order.setText(prodname);
		// String.valueOf on a double always keeps a decimal, so 12 shows as ￥12.0 and 12.5 as
		// ￥12.5.
		textView1.setText(Y + String.valueOf(oneprice));
		tv_2.setText("x" + String.valueOf(nums));
		String unitStr = YUAN;
		
		// For example, nums 3 and orderallprice 37.5 produce 共3件商品   合计:37.5元.
		textView2.setText("共" + String.valueOf(nums) + "件商品   " + "合计:"
				+ String.valueOf(orderallprice) + unitStr);
		tv_mendian_jia.setText(ordernums);
		// A paytype outside 0 to 3 leaves this view with its layout text.
		if (paytype == 0) {
			tv_jiesuanfangshi.setText("储值");
		} else if (paytype == 3) {
			tv_jiesuanfangshi.setText("邻郎币");
		} else if (paytype == 1) {
			tv_jiesuanfangshi.setText("支付宝");
		} else if (paytype == 2) {
			tv_jiesuanfangshi.setText("微信");
		}		
		tv_time.setText(createtime);//时间
		item_shop_order1.setText("规格:"+guige);
		// 图片
		Picasso.with(this).load(reduisurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(this).into(imageView2);
		// 物流信息,判断为空就不显示
		if (StringUtil.isNotEmpty(emsname)) {
			// An empty carrier name hides the whole carrier row rather than showing a blank value;
			// the tracking-number row below follows the same rule.
			tv_wuliuname.setText(emsname);
		} else {
			view_wuliuname.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(emsnumber)) {
			tv_wuliunums.setText(emsnumber);
		} else {
			rl_danhao.setVisibility(View.GONE);
		}
		// 底部显示
		if (state == 0) {// 如果是待发货
			ll_footer.setVisibility(View.VISIBLE);
			btn_buy_lizhang.setText("取消订单");
			btn_buy_lizhang.setOnClickListener(this);
		} else if (state == 1) {// 待收货
			ll_footer.setVisibility(View.VISIBLE);
			btn_buy_lizhang.setText("确认收货");
			btn_buy_lizhang.setOnClickListener(this);
		} else {// 如果不存在,其他状态
			ll_footer.setVisibility(View.GONE);
		}
		// 状态显示
		if (state == 0) {// 如果是待发货
			tv_start.setText("待发货");
		} else if (state == 1) {
			tv_start.setText("已发货");
		} else if (state == 2) {
			tv_start.setText("已取消");
		} else if (state == 3) {
			tv_start.setText("已收货");
		} else {
			tv_start.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only the positive button sends anything; the negative one just lets the dialog dismiss.
	 */
	protected void showAddDialog2() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确认收货？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jiedanOrjujue1();// 网络连接
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Sends the order id to the confirm-receipt endpoint under the key spelled exactly as below.
	 */
	private void jiedanOrjujue1() {
		Map<String,Object> reMap = new HashMap<String, Object>();
		reMap.put("orederId",id);
		LlJsonHttp request = new LlJsonHttp(SudiOrderDetailActivity.this,Request.Method.POST, "zm/ConfirmZmOrderServlet",reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							// Success needs flat present and equal to 0. On success the desc
							// message is shown and the screen is closed. If desc is missing,
							// getString throws and the catch only prints the stack trace, so no
							// message appears and the screen stays open.
							if (jsonObject != null&& jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(SudiOrderDetailActivity.this,jsonObject.getString("desc"));
								finish();// 关闭当前的Activity
							} else {// 返回状态非0，提示  失败
								ToastUtil.show(SudiOrderDetailActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any transport failure shows a generic network-error message and keeps
						// the screen open, so the user can retry.
						ToastUtil.show(SudiOrderDetailActivity.this,"网络错误");
					}
				});
		rq.add(request);
	}

	protected void showAddDialog1() {
		// 快递名称:emsname
		// 快递单号:emsnumber
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("物流名称:" + emsname)
				.setMessage("物流单号:" + emsnumber)
				.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
					}
				}).create();
		dialog.show();
	}

	public void dialog1() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("确认接该订单？");
		builder1.setMessage(name + "\n" + "数量：" + nums);
		builder1.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						});
		builder1.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						});
		builder1.create().show();
	}

	/** 找个位置 */
	private void quzhaota() {
		// Both coordinates must be non-null and non-empty before parsing. For example, "31.23"
		// becomes 31.23 through Double.valueOf. MapActivity receives them as CURLAT and CURLONG,
		// with ISSHOWSHOPMAP set.
		if (latitude != null && longitude != null && !"".equals(latitude) && !"".equals(longitude)) {
			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			intent.putExtra("CURLONG", Double.valueOf(longitude));
			intent.putExtra("CURLAT", Double.valueOf(latitude));
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.shop_title_back:
			finish();// 关闭当前的Activity
			break;
		case R.id.btn_buy_lizhang://取消订单     确认收货
			// The same button serves two actions, chosen by state: 0 opens the cancel dialog and 1
			// opens the confirm-receipt dialog.
			if(state == 0){
				showAddDialog();
			}else if(state == 1){
				showAddDialog2();
			}
			break;
		case R.id.tv_shouhuoaddress:// 找个位置
			quzhaota();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the positive button triggers the cancel request.
	 */
	protected void showAddDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确认取消订单？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jiedanOrjujue();// 网络连接
					}
				}).create();
		dialog.show();
	}

	/**
	 * Sends the order id under the key "id" to the cancel endpoint. Its reply is handled like the
	 * confirm reply: flat 0 shows desc and closes the screen.
	 */
	private void jiedanOrjujue() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);// 操作id
		LlJsonHttp request = new LlJsonHttp(SudiOrderDetailActivity.this,Request.Method.POST, "zm/CancelZmOrderServlet",reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null&& jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(SudiOrderDetailActivity.this,jsonObject.getString("desc"));
								finish();// 关闭当前的Activity
							} else {// 返回状态非0，提示  失败
								ToastUtil.show(SudiOrderDetailActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SudiOrderDetailActivity.this,"网络错误");
					}
				});
		rq.add(request);
	}

}
