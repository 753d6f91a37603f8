/*
 * Shows the detail of one order whose id arrives in the launching intent as "orderId". onCreate
 * shows a spinner and posts that id; a response with flat 0 is parsed into a BrandOrderDetailBean,
 * which upDateView spreads across the layout, while any other outcome shows a toast and closes the
 * page. getOrderState turns the bean's state into a label and decides whether the single action
 * button appears. The button leads from box-code checking in JiaoyanXiangmaActivity back through
 * onActivityResult to a receipt confirmation that posts state 5 and closes the page. All requests
 * share the RequestQueue that the first fetch creates.
 */
package com.solnerio.app.shop.chainstore;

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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandOrderDetailBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.order.JiaoyanXiangmaActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寄卖订单详情页
 * 
 */
public class TouziOrderDetailActivity extends Activity implements
		OnClickListener, ButtonOkClickedListener,
			ItemSelectedListener {
	/**
	 * Created lazily by getDateFromNet; comformOrder and cancelOrder add to it without a null
	 * check, which works because onCreate always runs getDateFromNet first.
	 */
	private RequestQueue rq;
	private TextView tvNums;
	private TextView phone, tvOrderNumbers;
	/**
	 * Receiver mobile captured by dialog() so the dialog's positive button can build the tel: URI
	 * from it.
	 */
	private String shoujihao;
	/**
	 * Filled from the intent on each fetch, defaulting to -1, and reused by the confirm, consign
	 * and box-check requests.
	 */
	private long orderId;
	/**
	 * Set only after a successful parse; upDateView, dialog and the state handlers read it, so
	 * they must not run before the detail response arrives.
	 */
	private BrandOrderDetailBean bean;

	/**
	 * Assigned at the end of upDateView, before getOrderState runs, since getOrderState changes
	 * its visibility straight away.
	 */
	private Button buConfirmOrder;
	private TextView tvOrderState;

	private ProgressLinearLayout mProgressLinearLayout;

	private long qianId;
	private TextView tvPinPai;

	private TextView tvCreatTime;
	private TextView tvBeizhu;
	private TextView tvProprice;
	private TextView zhifufangshi;
	private TextView fapaio,geren;
	private RelativeLayout tv_fapiao;
	/**
	 * Passed through untouched from the launching intent (-1 when absent) to
	 * JiaoyanXiangmaActivity.
	 */
	private int increasenum;
	private TextView shouhuoaddress,peisongfangshi;
	private RelativeLayout wuliumobile;
	private TextView tvQiYe;
	private TextView tvProname;
	private TextView tvSpaceName;
	private TextView tvTotalPrice;
	private TextView wuliuaddress;
	/**
	 * Image list that onItemClicked forwards to the image browser; it does nothing while this is
	 * null.
	 */
	private String[] imgs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brandorder_detail);
		// Read here because the box-check launch in getOrderState has no other source for it.
		increasenum = getIntent().getIntExtra("increasenum", -1);
		qianId = ShopSP.getQianyueid(TouziOrderDetailActivity.this);
		// Writes 0 through ShopSP on every open; the confirm and consign requests write 5 there on
		// success.
		ShopSP.setfresh(TouziOrderDetailActivity.this, 0);
		findViewSetOn();
	}

	/**
	 * Registers the back button and shows the spinner before the request starts, so the layout
	 * never shows empty fields while loading.
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();

			getDateFromNet();
		
	}

	/**
	 * 从网络获取数据
	 */
	private void getDateFromNet() {
		Map<String,Object> reMap = new HashMap<String,Object>();
		// Re-read on each call, so a refresh from onActivityResult posts the same id.
		orderId = getIntent().getLongExtra("orderId", -1);
		reMap.put("orderId", orderId);
		
		LlJsonHttp request = new LlJsonHttp(TouziOrderDetailActivity.this,  
				Request.Method.POST, "OrderDetailxServlet", reMap, 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// The spinner is replaced by content before parsing; a JSON error below shows
					// an error and closes the page.
					mProgressLinearLayout.showContent();
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					
					// flat 0 means success. Any other value shows the server's desc and closes the
					// page. A missing desc throws JSONException, which is caught below, and the
					// page closes too.
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat")==0) {
						try {
							// The "obj" field arrives as a JSON string and Gson maps it onto the
							// bean; a malformed object lands in the inner catch rather than the
							// outer JSONException handler.
							bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), BrandOrderDetailBean.class);
							upDateView();
						} catch (JsonSyntaxException e) {
							ToastUtil.show(TouziOrderDetailActivity.this, "数据有误！");
							finish();
						}
					}else {
						ToastUtil.show(TouziOrderDetailActivity.this,
								jsonObject.getString("desc"));
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(TouziOrderDetailActivity.this, "数据有误！");
					finish();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(TouziOrderDetailActivity.this,
						"网络错误");
				finish();
			}
		});
		
		// Created only once and kept, so a refresh after onActivityResult reuses the same queue.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(TouziOrderDetailActivity.this);
		}
		
		rq.add(request);
	}

	/**
	 * 数据请求后刷新界面
	 */
	private void upDateView() {
		// A null bean here, for example from an "obj" of null, gets the same toast-and-close
		// treatment as a parse failure.
		if (bean == null) {
			ToastUtil.show(TouziOrderDetailActivity.this, "数据有误！");
			finish();
		} else {
			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			ImageView img = (ImageView) findViewById(R.id.imageView1);
			// Only the first comma-separated URL is loaded; for "a.jpg,b.jpg" imgs[0] is "a.jpg",
			// and a string without a comma is loaded whole.
			String[] imgs = bean.getImgurl().split(",");
			ImageLoader imageLoader = new ImageLoader(rq,
					VolleyHttp.getImgCache());
			ImageListener listener = ImageLoader.getImageListener(img,
					R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgs[0], listener);
			tvTitle.setText("订单详情");
			fapaio = (TextView)findViewById(R.id.ed_fapiao);
			geren = (TextView)findViewById(R.id.geren);
			tvProname = (TextView) findViewById(R.id.tv_name);

			tv_fapiao=(RelativeLayout)findViewById(R.id.tv_fapiao);
			tvSpaceName= (TextView) findViewById(R.id.tv_spacename);
			tvPinPai = (TextView) findViewById(R.id.csod_tv_wuliu_gonsi);
			tvQiYe = (TextView) findViewById(R.id.csod_tv_kuaidi_danhao);
			tvBeizhu=(TextView)findViewById(R.id.beizhu);
			tvNums = (TextView) findViewById(R.id.TextView01);
			tvTotalPrice = (TextView) findViewById(R.id.TextView03);
			tvCreatTime = (TextView) findViewById(R.id.csod_tv_order_creattime);
			tvOrderNumbers = (TextView) findViewById(R.id.csod_tv_ordernumbers);
			// The order number is hidden, but its text is still set further down.
			tvOrderNumbers.setVisibility(View.GONE);
			tvProprice = (TextView) findViewById(R.id.textView3);
			tvOrderState = (TextView) findViewById(R.id.textView1);
			wuliuaddress = (TextView) findViewById(R.id.tv_wuliuaddress);
			wuliumobile = (RelativeLayout) findViewById(R.id.tv_wuliumobile);
			zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
			phone = (TextView) findViewById(R.id.ed_phone);
			phone.setOnClickListener(TouziOrderDetailActivity.this);
			shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);
			peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
			TextView tvRebate4 = (TextView) findViewById(R.id.tv_rebate4);

			TextView emsnumber = (TextView) findViewById(R.id.emsnumber);

			 TextView emsname = (TextView) findViewById(R.id.emsname);
			 
			TextView ed_dianhua = (TextView) findViewById(R.id.ed_dianhua);

			TextView ed_dizhi = (TextView) findViewById(R.id.ed_dizhi);
			tvProname.setText(bean.getName());
			tvSpaceName.setText(bean.getSpecname());
			// An empty company name hides the row instead of showing the bare prefix.
			if (StringUtil.isNotEmpty(bean.getCompanyname())) {
				tvQiYe.setText("直营单位："+bean.getCompanyname());
			}else {
				tvQiYe.setVisibility(View.GONE);
			}


			tvPinPai.setText("产品品牌："+bean.getPinpai());
			// Number and unit are joined with parentheses, so nums 12 and unit "case" show as
			// "12(case)".
			tvNums.setText(String.valueOf(bean.getNums()) + "("
					+ bean.getUnit() + ")");

			if (StringUtil.isNotEmpty(bean.getNote())) {
				tvBeizhu.setVisibility(View.VISIBLE);
				tvBeizhu.setText("留言备注："+bean.getNote());
			}
			if (StringUtil.isNotEmpty(bean.getAddrs())) {
				shouhuoaddress.setVisibility(View.GONE);
				shouhuoaddress.setText("收货地址："+bean.getAddrs());
			}
			peisongfangshi.setVisibility(View.GONE);
			// The invoice row appears only when an invoice name exists; nametype 0 and 1 pick a
			// suffix, and any other value leaves the row's visibility as the layout set it while
			// the name is still shown.
			if(StringUtil.isNotEmpty(bean.getInvoicename())){
				if(bean.getNametype()==0){
					tv_fapiao.setVisibility(View.VISIBLE);
					geren.setText("--个人");

				}else if(bean.getNametype()==1){
					tv_fapiao.setVisibility(View.VISIBLE);
					geren.setText("--单位");
				}
				fapaio.setVisibility(View.VISIBLE);
				fapaio.setText(bean.getInvoicename());
			}

			// The warehouse heading needs both an address and a mobile, while the two fields below
			// are each shown on their own.
			if (StringUtil.isNotEmpty(bean.getWuliuaddress())&&StringUtil.isNotEmpty(bean.getWuliumobile())) {
				findViewById(R.id.tv_cangku).setVisibility(View.VISIBLE);
			}

			if (StringUtil.isNotEmpty(bean.getWuliuaddress())) {
				wuliuaddress.setVisibility(View.VISIBLE);
				wuliuaddress.setText("仓库地址："+bean.getWuliuaddress());
			}

			// The warehouse mobile wins; the landline is used only when the mobile is empty.
			if (StringUtil.isNotEmpty(bean.getWuliumobile())) {
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliumobile());
			}else if (StringUtil.isNotEmpty(bean.getWuliuphone())) {
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliuphone());
			}
			// The receiver row appears only when a mobile exists; with a name it reads
			// "name-mobile", and tapping it opens the call dialog.
			if (StringUtil.isNotEmpty(bean.getReceivermobile())) {
				findViewById(R.id.tv_shouhuodianhua).setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(bean.getReceivername())) {
					ed_dianhua.setText(bean.getReceivername()+"-"+bean.getReceivermobile());
				}else{
					ed_dianhua.setText(bean.getReceivermobile());
				}
				ed_dianhua.setOnClickListener(this);
			}
			if (StringUtil.isNotEmpty(bean.getAddrs())) {
				findViewById(R.id.tv_shouhuodizhi).setVisibility(View.VISIBLE);
				ed_dizhi.setText(bean.getAddrs());
			}
			// Only order types 3 and 0 have a payment label; every other type hides the row.
			if (bean.getOrdertype()==3) {
				zhifufangshi.setText("支付方式：酒水票结算");
			}else if(bean.getOrdertype()==0){
				zhifufangshi.setText("支付方式：储值结算");
			}else{
				zhifufangshi.setVisibility(View.GONE);
			}
			// Both prices pass through keepOneDecimal; the unit price ends with "/unit".
			tvProprice.setText(DoubleUtil.keepOneDecimal(bean.getOneprice()) + "元/" + bean.getUnit());
			tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean.getOrderallprice()) + "元");
			// Empty logistics company or tracking number hides that line rather than leaving a
			// bare prefix.
			if (StringUtil.isEmpty(bean.getEmsname())) {
				emsname.setVisibility(View.GONE);
			} else {
				emsname.setText("物流公司："+bean.getEmsname());
			}
			if (StringUtil.isEmpty(bean.getEmsnumber())) {
				emsnumber.setVisibility(View.GONE);
			} else {
				emsnumber.setText("物流单号："+bean.getEmsnumber());
			}

			tvCreatTime.setText("下单时间： " + bean.getCreatetime());
			tvOrderNumbers.setText("订单编号： " + bean.getOrdernumber());
			buConfirmOrder = (Button) findViewById(R.id.button1);
			// The rebate line is hidden, but its text is filled anyway.
			tvRebate4.setVisibility(View.GONE);
			tvRebate4.setText("店铺优惠比例："+bean.getRebate4()+"%");
			// A ddtype of 1 overrides the server state with 6 on the bean itself, so the later
			// comformOrder handler also sees the changed value.
			if (bean.getDdtype()==1) {
				bean.setState(6);
			}
			getOrderState(bean.getState(), tvOrderState);
		}

	}
	public void dialog(){
		// The number comes from the receiver mobile, which is the same value shown in ed_dianhua.
		shoujihao=bean.getReceivermobile();
        Builder bulider = new AlertDialog.Builder(this);
        bulider.setTitle("是否拨打电话？");
        bulider.setMessage(shoujihao);
        bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL dials straight away instead of opening the dialer, which Android
                // allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +shoujihao));
                startActivity(intent);
            }

        });

        bulider.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        bulider.create().show(); // 最后再调用create（）方法生成提示框，如果没调用直接提示框不会显示在界面上
    }
	@Override
	public void onClick(View v) {
		// The back arrow closes the page, btn_auth opens ChainStoreSubmitOrderActivity with this
		// intent's "id" (default -1), and ed_dianhua opens the call dialog.
		switch (v.getId()) {
		case R.id.button1: {
			showEditPassPoP();
			break;
		}

		case R.id.shop_title_back: {
			finish();

			break;
		}
		case R.id.btn_auth: {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("id", getIntent().getLongExtra("id", -1));
			intent.putExtras(bundle);
			intent.setClass(TouziOrderDetailActivity.this,
					ChainStoreSubmitOrderActivity.class);
			startActivity(intent);
			break;
		}
			case R.id.ed_dianhua:
				dialog();
				break;
			
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private void getOrderState(int state,TextView tv) {
		buConfirmOrder.setVisibility(View.GONE);
		String tvState = null;
		int colorId = R.color.yellow;
		switch (state) {
			case 1:
				tvState = "未发货";
				buConfirmOrder.setVisibility(View.GONE);
				buConfirmOrder.setText(tvState);
				break;
			case 2:
				tvState = "已确认收货";
				buConfirmOrder.setVisibility(View.GONE);
				buConfirmOrder.setText(tvState);
				break;
			case 3:
				tvState = "校验箱码";
				buConfirmOrder.setVisibility(View.VISIBLE);
				buConfirmOrder.setText(tvState);
				// This listener replaces any earlier one on the button. onActivityResult swaps it
				// for the receipt handler once the box check reports success.
				buConfirmOrder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TouziOrderDetailActivity.this,
								JiaoyanXiangmaActivity.class);

						intent.putExtra("orderId", orderId);
						intent.putExtra("nums", bean.getNums());
						intent.putExtra("increasenum", increasenum);
						// Request code 5 is sent, but onActivityResult branches on the result code
						// instead.
						startActivityForResult(intent, 5);

					}
				});
				break;
			case 4:
				tvState = "订单已取消";
				buConfirmOrder.setVisibility(View.GONE);
				break;
			case 5:
				tvState = "确认收货";
				buConfirmOrder.setVisibility(View.GONE);
				break;
				case 6:
				tvState = "已寄卖";
				buConfirmOrder.setVisibility(View.GONE );
				break;
			default:
				break;
		}

		if (tvState == null) {
			tv.setText("未知状态");
		} else {
			tv.setText(tvState);
		}

		tv.setTextColor(getResources().getColor(colorId));
	}

	/**
	 * 弹出寄卖确认框
	 *
	 */
	private void showjimai(){
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否寄卖该产品到寄卖店？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelOrder();
							}
						}).create();
		dialog.show();
	}

	/**
	 * 弹出确认收货框
	 *
	 */
	private void showEditPassPoP() {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确认收货？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								comformOrder();
							}
						}).create();
		dialog.show();
	}
	/**
	 * 监听button ok按钮
	 */
	@Override
	public void onButtonOkClicked(String text) {


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 with isRefresh true refetches the whole detail. Result code 5 with flag
		// true turns the button into a receipt-confirm button, replacing the box-check listener.
		// Any other result, or null data, changes nothing.
		if (resultCode == 3 && data != null) {
			boolean b = data.getBooleanExtra("isRefresh", false);
			if (b) {
				getDateFromNet();
			}
		} else if (resultCode == 5 && data != null) {
			boolean flag = data.getBooleanExtra("flag", false);

			if (flag) {
				buConfirmOrder.setVisibility(View.VISIBLE);
				buConfirmOrder.setText("确认收货");
				buConfirmOrder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showEditPassPoP();
					}
				});

			}
		}

	}
	@Override
	public void onItemSelectedChanged(int position, boolean ischeck){

	}

	@Override
	public void onItemClicked(int position) {
		// Opens the browser at the tapped position with the full URL array, so the index must
		// match the array the grid was built from.
		if (imgs != null) {
			Intent intent = new Intent();
			intent.setClass(TouziOrderDetailActivity.this,
					ImageBrowseActivity.class);
			intent.putExtra("image_urls", imgs);
			intent.putExtra("index", position);
			startActivity(intent);
		}

	}
	/**
	 * Lays the images out as one row whose width is fixed by the image count, so the horizontal
	 * scroll view can scroll it.
	 */
	public void gridviewInit(String[] imgs) {

		final HorizontalScrollView selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);

		GridAdapter adapter = new GridAdapter(this, imgs);
		adapter.setSelectedPosition(0);

		final int size = imgs.length;
		GridView gridview = (GridView) findViewById(R.id.noScrollgridview);

		// 重点，配置gridview属性，假如不这么做，当item多的时候，界面显示就会有问题
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		float itemwidth = getResources().getDimension(R.dimen.dp);
		// The column width is the dimension times 9.4, truncated; a 2.0 px dimension gives 18 px
		// per column, so 4 images make a 72 px grid.
		final int width = size * (int) (itemwidth * 9.4f);
		params.width=width;
		gridview.setLayoutParams(params);
	    // 设置列的宽度
		gridview.setColumnWidth((int) (itemwidth * 9.4f));
		gridview.setStretchMode(GridView.NO_STRETCH);
		// One column per image keeps every image on a single row; NO_STRETCH stops the grid from
		// widening the columns past the computed width.
		gridview.setNumColumns(size);
		adapter.setOnItemClickListener(this);
		gridview.setAdapter(adapter);

		// The scroll to the far end waits for the first pre-draw, when the layout has been
		// measured. The listener removes itself so later frames are untouched, and returning false
		// skips that one frame's draw.
		selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						selectimg_horizontalScrollView.scrollTo(width, 0);
						selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
					
				});

	}
	/**
	 * 确认收货
	 *
	 */
	private void comformOrder() {
		// Posts the order id with state 5. On success the bean is set to 2, the label is redrawn,
		// the refresh flag becomes 5 and the page closes. A server failure only shows desc and
		// leaves the page open.
		Map<String,Object> reMap = new HashMap<String,Object>();
		reMap.put("orderId", orderId);
		reMap.put("state", 5);
		LlJsonHttp request = new LlJsonHttp(TouziOrderDetailActivity.this,  
				Request.Method.POST, "JMDConfirmOrderServlet", reMap, 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {

					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat")==0) {
						bean.setState(2);
						ToastUtil.show(TouziOrderDetailActivity.this,
								jsonObject.getString("desc"));
						getOrderState(bean.getState(),tvOrderState);
						ShopSP.setfresh(TouziOrderDetailActivity.this, 5);
						finish();
					}else {
						ToastUtil.show(TouziOrderDetailActivity.this,
								jsonObject.getString("desc"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(TouziOrderDetailActivity.this,
						"网络错误");
				// A network failure closes the page, so the receipt must be confirmed again after
				// reopening it.
				finish();
			}
		});
		
		rq.add(request);
	}
	/**
	 * 寄卖该产品
	 *
	 */
	private void cancelOrder() {
		// Sends only the order id. On flat 0 it shows desc, stores the refresh flag 5 and closes
		// the page; any other flat leaves the page open.
		Map<String,Object> reMap = new HashMap<String,Object>();
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(TouziOrderDetailActivity.this,
				Request.Method.POST, "JMServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat")==0) {
								ToastUtil.show(TouziOrderDetailActivity.this,
										jsonObject.getString("desc"));
								ShopSP.setfresh(TouziOrderDetailActivity.this, 5);
								finish();
							}else {
								ToastUtil.show(TouziOrderDetailActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(TouziOrderDetailActivity.this,
						"网络错误");
				finish();
			}
		});

		// Uses the queue created by the initial detail fetch, which is already in place by the
		// time the confirm dialog can be reached.
		rq.add(request);
	}
}
