/*
 * Loads and shows the details of one returned order, using the order id and the is_lizhang flag
 * from the launching intent. A POST carrying the order id returns JSON; when its "flat" field is
 * 0, the "obj" field is parsed into a ReturnOrderDetail and written into the layout's views. A
 * pending return (state 0) viewed with is_lizhang set shows an audit panel. Agree or refuse asks
 * for a note and a confirmation, posts the decision, and on success reloads the details so the
 * panel reflects the new state. A phone icon, shown only when the buyer has a mobile number,
 * offers to call that number.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ReturnOrderDetail;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReturnDetailActivity extends Activity implements OnClickListener{
	
	private long orderId;
	private ReturnOrderDetail returnOrderDetail;
	private boolean isLizhang;//是否是店长角色
	
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	
	private TextView tvHuiyuanPrice;// 会员价格
	private final String currencySymbol = "￥";
	private final String YUAN = "元";
	
	private EditText editNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_return_oder_detail);
		// A missing extra yields 0, and that id is still sent to the server.
		orderId = getIntent().getLongExtra("order", 0);
		isLizhang = getIntent().getBooleanExtra("is_lizhang", false);
		findViewSetOn();
		// getDateFromNet assigns rq, which upDateView's image loader and auditing both reuse, so
		// the first load must run before either of them.
		getDateFromNet();
	}
	
	private void findViewSetOn(){
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle=(TextView) findViewById(R.id.shop_title_tv);
		editNote=(EditText) findViewById(R.id.editText1);
		tvTitle.setText("退货订单详情");
	}
	
	private void getDateFromNet(){
		
		// Each load creates a new LoadingDialog and stores it in the field; auditing reuses
		// whichever dialog the last load created.
		mLoadingDialog = new LoadingDialog(OrderReturnDetailActivity.this);
		mLoadingDialog.setTitle("加载中");
		mLoadingDialog.show();
		Map<String,Object> reMap=new HashMap<String,Object>();
		reMap.put("orderId", orderId);
		// type 1 goes with this endpoint; the audit request uses type 3 on a different path.
		reMap.put("type", 1);
		LlJsonHttp request=new LlJsonHttp(OrderReturnDetailActivity.this,Request.Method.POST,"OrderYuYueTouServlet",reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						OrderReturnDetailActivity.this.mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Success requires "flat" to be present and equal to 0. Otherwise
							// "desc" is shown; if "desc" is absent, getString throws a
							// JSONException, which the outer catch prints.
							if (jsonObject!=null&&jsonObject.has("flat")
									&&jsonObject.getInt("flat")==0) {
								try {
									// A JsonSyntaxException is swallowed, so the screen stays
									// unfilled while the loading dialog has already been
									// dismissed.
									returnOrderDetail = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"),ReturnOrderDetail.class);
									upDateView();
								}catch (JsonSyntaxException e) {}
							} else {
								ToastUtil.show(OrderReturnDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} ,new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						OrderReturnDetailActivity.this.mLoadingDialog.dismiss();
						ToastUtil.show(OrderReturnDetailActivity.this, "网络错误");
					}
				});
		rq=VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}
	
	/**
	 * A null detail shows a toast and closes the screen instead of filling the views.
	 */
	private void upDateView(){
		if (returnOrderDetail==null) {
			ToastUtil.show(OrderReturnDetailActivity.this, "数据有误！");
			finish();
		}else{
		tvHuiyuanPrice = (TextView) findViewById(R.id.item_tv_cardprice);
		TextView tvNum=(TextView) findViewById(R.id.item_tv_stock);
		TextView tvMoney=(TextView) findViewById(R.id.item_tv_money);
		TextView tvCuxiaoPrice=(TextView) findViewById(R.id.item_tv_cuxiaoprice);
		TextView tvZhekou=(TextView) findViewById(R.id.tv_zhekou);
		TextView tvMendianjia=(TextView) findViewById(R.id.tv_mendian_jia);
		TextView tvBenchiShiyong=(TextView) findViewById(R.id.tv_benchishiyong);
		TextView tvShiFu=(TextView) findViewById(R.id.tv_shifujine);
		TextView tvYingFuJinE=(TextView) findViewById(R.id.tv_yingfujinge);
		TextView tvJieSuanFangShi=(TextView) findViewById(R.id.tv_jiesuanfangshi);
		TextView tvYuYueShiJian=(TextView) findViewById(R.id.tv_yuyueshijian);
		TextView tvDingDanBianHao=(TextView) findViewById(R.id.tv_dingdanbianhao);
		TextView tvTouSuShijian=(TextView) findViewById(R.id.tv_tousushijian);
		TextView tvReturnNote=(TextView) findViewById(R.id.textView5);
		TextView tvState=(TextView) findViewById(R.id.textView6);
		
		tvNum.setText(String.valueOf(returnOrderDetail.getNums()));
		tvHuiyuanPrice.setText(currencySymbol+returnOrderDetail.getNewprice());
		tvZhekou.setText("折扣："+returnOrderDetail.getZhekou()+"折");
		tvMendianjia.setText("零售价："+"￥"+returnOrderDetail.getMendianprice()+"元");
		tvYingFuJinE.setText("应付金额："+"￥"+returnOrderDetail.getNewprice()+"元");
		// The numeric settlement code is turned into display text by StringUtil.getJieSuanType.
		tvJieSuanFangShi.setText("结算方式："+StringUtil.getJieSuanType(returnOrderDetail.getJiesuanfangshi()));
		tvYuYueShiJian.setText("预约时间："+returnOrderDetail.getYuyuetime());
		tvTouSuShijian.setText("退货时间："+returnOrderDetail.getReturntime());
		tvDingDanBianHao.setText("订单编号："+returnOrderDetail.getValidated());
		// A null or blank mobile number hides the call icon and attaches no listener, so dialog()
		// can only be reached with a non-blank number.
		if (returnOrderDetail.getMobile()==null||"".equals(returnOrderDetail.getMobile().trim())) {
			findViewById(R.id.imageView2).setVisibility(View.GONE);
		}else{
			findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
			findViewById(R.id.imageView2).setOnClickListener(this);
		}
		tvShiFu.setText("实付金额："+returnOrderDetail.getOrderprice()+"元");
		TextView tvProductName = (TextView) findViewById(R.id.textView1);
		tvProductName.setText(returnOrderDetail.getName());
		// Each refresh builds a new ImageLoader on the shared queue and app image cache; the
		// default_loading drawable is shown while loading and again on failure.
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		ImageListener il = ImageLoader.getImageListener(iv,
				R.drawable.default_loading, R.drawable.default_loading);
		imageLoader.get(returnOrderDetail.getImgurl(), il);
		
		TextView tvReturnfee=(TextView)findViewById(R.id.tv_returnfee);
		tvReturnfee.setText("退货费用："+returnOrderDetail.getReturnfee()+"元");
		
		TextView tvReturnResNote=(TextView)findViewById(R.id.tv_disposenote);
		// State 0 reveals the audit panel and note field and wires the agree and refuse buttons.
		// States 1 and 2 hide them and show the audit note. Any other value leaves those views as
		// the layout defines them.
		switch (returnOrderDetail.getReturnstate()) {
		case 0://申请中
			tvState.setText("状态：申请中");
			tvReturnResNote.setVisibility(View.GONE);
			findViewById(R.id.view_aduiting).setVisibility(View.VISIBLE);
			editNote.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_agree).setOnClickListener(this);
			findViewById(R.id.btn_refuse).setOnClickListener(this);
			break;
		case 1://已退货
			tvState.setText("状态：已退货");
			tvReturnResNote.setVisibility(View.VISIBLE);
			tvReturnResNote.setText("审核意见："+returnOrderDetail.getDisposenote());
			findViewById(R.id.view_aduiting).setVisibility(View.GONE);
			editNote.setVisibility(View.GONE);
			break;
		case 2://拒绝退货
			tvState.setText("状态：拒绝退货");
			tvReturnResNote.setVisibility(View.VISIBLE);
			tvReturnResNote.setText("审核意见："+returnOrderDetail.getDisposenote());
			findViewById(R.id.view_aduiting).setVisibility(View.GONE);
			editNote.setVisibility(View.GONE);
			break;
		}
		tvReturnNote.setText("退货原因:"+returnOrderDetail.getReturngoodsnote());
		// This check runs after the switch so it can override state 0: without the is_lizhang
		// flag, the audit panel and note field stay hidden.
		if (!isLizhang) {
			findViewById(R.id.view_aduiting).setVisibility(View.GONE);
			editNote.setVisibility(View.GONE);
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			OrderReturnDetailActivity.this.finish();
			break;
		case R.id.imageView2:
			dialog();
			break;
		case R.id.btn_agree:
			// The numbers passed here are sent unchanged as the "state" field of the audit
			// request: 1 for agree, 2 for refuse.
			showAdutingDialog(1);
			break;
		case R.id.btn_refuse:
			showAdutingDialog(2);
			break;
		}
	}
	
	//--------------- 调起拨打电话-----------------------
		public void dialog() {
			// Asks for confirmation, showing the buyer's number, before placing a call; cancel
			// just closes the dialog.
			AlertDialog.Builder builder = new Builder(OrderReturnDetailActivity.this);
			builder.setTitle("是否电话联系买家？");
			builder.setMessage(returnOrderDetail.getMobile());
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly rather than opening the dialer, and it
					// requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:"+returnOrderDetail.getMobile()));
					startActivity(intent);
			    }
			    
			  });
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
		          
			    }
			  });
		   builder.create().show();
		}

		public void showAdutingDialog(final int state){
			// The note is read when the button is tapped and captured as a final value, so edits
			// made while the confirm dialog is open are not sent.
			final String note=editNote.getText().toString();
			// An empty note blocks both agree and refuse, so every decision is sent with a note.
			if (StringUtil.isEmpty(note)) {
				ToastUtil.show(OrderReturnDetailActivity.this, "请输入审核意见");
			}else{
				String s;
				if (state==1) {
					s="您确定同意该退货请求？";
				} else {
					s="您确定拒绝该退货请求？";
				}
				AlertDialog.Builder builder = new Builder(OrderReturnDetailActivity.this);
				builder.setTitle("提示");
				builder.setMessage(s);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						auditing(note,state);
				    }
				  });
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			          
				    }
				  });
			   builder.create().show();
			}
		}
		
		/**
		 * Posts the return id, the decision state, the note and type 3, reusing the loading dialog
		 * and queue from the last load. On a "flat" value of 0 it calls getDateFromNet, which
		 * redraws the screen with the server's new state and hides the audit panel once the state
		 * is no longer 0.
		 */
		private void auditing(String note,int state){
			mLoadingDialog.setTitle("加载中");
			mLoadingDialog.show();
			Map<String,Object> reMap=new HashMap<String,Object>();
			reMap.put("returngoodsid",returnOrderDetail.getReturngoodsid());
			reMap.put("state",state);
			reMap.put("note",note);
			reMap.put("type", 3);
			LlJsonHttp request=new LlJsonHttp(OrderReturnDetailActivity.this,Request.Method.POST,"card/ReturnGoods",reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							OrderReturnDetailActivity.this.mLoadingDialog.dismiss();
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
									try {
										// Reloading creates a fresh loading dialog and a new
										// request through the same queue.
										getDateFromNet();
									}catch (JsonSyntaxException e) {}
								} else {
									ToastUtil.show(OrderReturnDetailActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} ,new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							OrderReturnDetailActivity.this.mLoadingDialog.dismiss();
							ToastUtil.show(OrderReturnDetailActivity.this, "网络错误");
						}
					});
			rq.add(request);
		}
	//------------ImageLoader----------
		private ImageLoader imageLoader = null;
}
