/*
 * Shows one chain-store order using values passed in the launching intent, then offers actions
 * that depend on the order's state code. onCreate copies the extras into fields, upDateView fills
 * or hides the views, and getOrderState picks the status label and wires the action buttons. Each
 * action goes through a confirmation dialog and then a Volley POST whose body carries only
 * orderId. A response whose "flat" is 0 counts as success, after which the screen either closes or
 * re-runs getOrderState with a new state. Any network error shows a toast and closes the screen.
 */
package com.solnerio.app.shop.chainstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.BrandOrderDetailBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.order.SaomaActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.wode.DisplayQRC;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class LinlangcangOrderDetailActivity extends Activity implements
		OnClickListener, ButtonOkClickedListener, ItemSelectedListener {
	private TextView tvCreatTime, tvOrderNumbers;
	private TextView tvProname, tvPinPai, tvSpaceName, tvQiYe, tvProprice,
			tvBeizhu, tvNums, tvTotalPrice;
	private Button buConfirmOrder;
	private RequestQueue rq;
	/**
	 * Server-side order details: the source of the store phone, the store coordinates and the
	 * refusal reason.
	 */
	private BrandOrderDetailBean bean;
	private ProgressLinearLayout mProgressLinearLayout;
	private long orderId;
	private long qianId;
	private String shoujihao;
	private TextView tvOrderState,phone;
	private Button button2;
	private String reduceurl;
	private String prodname;
	private String receivermobile;
	private long nums;
	/**
	 * Status code from the intent. getOrderState handles 0, 1, 3 and 4, and the consign call sets
	 * it to 6.
	 */
	private int state;
	private double total;
	private double oneprice;
	private String str;
	/**
	 * 0 and 1 each pick a payment label in upDateView; any other value hides that label.
	 */
	private int paytype;
	private String createtime;
	private String receivername;
	private String ordernums;
	private String note;
	private String unit;
	private String vipaddr;
	private TextView wuliuaddress;
	private RelativeLayout wuliumobile;
	private TextView zhifufangshi;

	private TextView shouhuoaddress;
	private TextView peisongfangshi;
	private TextView ed_quxiao,geren,fapaio;
	private RelativeLayout tv_fapiao;

	/**
	 * Image URLs passed to ImageBrowseActivity; item clicks are ignored while this is null.
	 */
	private String[] imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail);
		qianId = ShopSP.getQianyueid(this);
		// Resets the shared refresh flag to 0; only a server-confirmed cancel, receipt or consign
		// raises it to 2 later.
		ShopSP.setfresh(this, 0);
		// Shared application queue; every request in this class is added to it, and results arrive
		// through the listeners given to LlJsonHttp.
		rq = VolleyHttp.getAppRequestQueue(this);

		createtime = getIntent().getStringExtra("createtime");//创建时间
		prodname = getIntent().getStringExtra("prodname");//商品名称
		reduceurl = getIntent().getStringExtra("reduceurl");//商品图片地址
		receivermobile = getIntent().getStringExtra("receivermobile");//联系方式
		receivername = getIntent().getStringExtra("receivername");
		ordernums = getIntent().getStringExtra("ordernums");// 订单编号
		note = getIntent().getStringExtra("note");//备注信息
		unit = getIntent().getStringExtra("unit");//单位
		vipaddr = getIntent().getStringExtra("vipaddr");//地址
		 // Missing extras fall back to 0, so an intent without "state" renders as 待接单 and one
		 // without "paytype" as 储值结算.
		 nums = getIntent().getLongExtra("nums", 0);//数量

		state = getIntent().getIntExtra("state", 0);//订单状态
		paytype = getIntent().getIntExtra("paytype", 0);//支付类型

		total = getIntent().getDoubleExtra("total", 0);//总价
		oneprice = getIntent().getDoubleExtra("oneprice", 0);//单价
		orderId = getIntent().getLongExtra("orderId", 0);//订单ID
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Content is shown right after the progress view because all data is already in hand from
		// the intent; no load is awaited first.
		mProgressLinearLayout.showProgress();
		mProgressLinearLayout.showContent();
		
		upDateView();
	}

	/**
	 * Binds the intent fields to the views and hides rows this order kind does not use. It calls
	 * getOrderState last because that method needs buConfirmOrder and button2, which are looked up
	 * here.
	 */
	@SuppressLint("DefaultLocale")
	private void upDateView() {
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		((TextView) findViewById(R.id.textView8)).setText("地址：");
		ImageView img = (ImageView) findViewById(R.id.imageView1);
		Picasso.with(this).load(reduceurl).placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01).fit().centerCrop()//This method will forcefully resize the image to perfectly fit your given dimensions.
		.tag(this).into(img);
		
		tvTitle.setText("订单详情");

		fapaio = (TextView) findViewById(R.id.ed_fapiao);
		geren = (TextView) findViewById(R.id.geren);
		tvProname = (TextView) findViewById(R.id.tv_name);
		tv_fapiao = (RelativeLayout) findViewById(R.id.tv_fapiao);
		tvSpaceName = (TextView) findViewById(R.id.tv_spacename);
		tvPinPai = (TextView) findViewById(R.id.csod_tv_wuliu_gonsi);
		tvPinPai.setVisibility(View.GONE);
		tvQiYe = (TextView) findViewById(R.id.csod_tv_kuaidi_danhao);
		tvQiYe.setVisibility(View.GONE);
		tvBeizhu = (TextView) findViewById(R.id.beizhu);
		tvNums = (TextView) findViewById(R.id.TextView01);
		tvTotalPrice = (TextView) findViewById(R.id.TextView03);
		tvCreatTime = (TextView) findViewById(R.id.csod_tv_order_creattime);
		tvOrderNumbers = (TextView) findViewById(R.id.csod_tv_ordernumbers);
		tvOrderNumbers.setVisibility(View.GONE);
		tvProprice = (TextView) findViewById(R.id.textView3);
		tvOrderState = (TextView) findViewById(R.id.textView1);
		wuliuaddress = (TextView) findViewById(R.id.tv_wuliuaddress);
		wuliumobile = (RelativeLayout) findViewById(R.id.tv_wuliumobile);
		zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
		phone = (TextView) findViewById(R.id.ed_phone);
		phone.setOnClickListener(this);
		shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);
		peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
		TextView tvRebate4=(TextView) findViewById(R.id.tv_rebate4);
		
		TextView emsnumber = (TextView) findViewById(R.id.emsnumber);
		
		TextView emsname = (TextView) findViewById(R.id.emsname);

		TextView ed_dianhua=(TextView) findViewById(R.id.ed_dianhua);
		ed_dianhua.setText(receivermobile);
		TextView ed_dizhi=(TextView) findViewById(R.id.ed_dizhi);
		 TextView  textView9=(TextView) findViewById(R.id.textView9);
		 TextView  TextView09=(TextView) findViewById(R.id.TextView09);
		 TextView  textView10=(TextView) findViewById(R.id.textView10);
		 TextView  TextView010=(TextView) findViewById(R.id.TextView010);
		 ed_quxiao=(TextView) findViewById(R.id.ed_quxiao);
		 
		tvProname.setText(prodname);
		tvSpaceName.setVisibility(View.GONE);
		tvQiYe.setVisibility(View.GONE);
		textView9.setVisibility(View.GONE);
		TextView09.setVisibility(View.GONE);
		textView10.setVisibility(View.GONE);
		TextView010.setVisibility(View.GONE);
		// Plain concatenation, e.g. nums 5 and unit 箱 give 5(箱); a missing unit extra prints as
		// null.
		tvNums.setText(""+nums+"("+unit+")");
		// The note row and the address row keep their layout visibility unless there is text to
		// show.
		if(StringUtil.isNotEmpty(note)){
			tvBeizhu.setVisibility(View.VISIBLE);
			tvBeizhu.setText("留言备注："+note);
		}
		
		peisongfangshi.setVisibility(View.GONE);
		if(StringUtil.isNotEmpty(vipaddr)){
			findViewById(R.id.tv_shouhuodizhi).setVisibility(View.VISIBLE);
			ed_dizhi.setText(vipaddr);
		}
		
		// paytype 1 shows 微信支付, 0 shows 储值结算, and any other value hides the row.
		if (paytype == 1){
			zhifufangshi.setText("支付方式："+"微信支付");
		}else if(paytype==0){
			zhifufangshi.setText("支付方式："+"储值结算");
		}else{
			zhifufangshi.setVisibility(View.GONE);
		}
		tvProprice.setText(DoubleUtil.keepOneDecimal(oneprice)+"元/"+unit);

		tvTotalPrice.setText(DoubleUtil.keepOneDecimal(total) + "元");
		emsnumber.setVisibility(View.GONE);
		emsname.setVisibility(View.GONE);
		tvCreatTime.setText("下单时间： " + createtime);
		
		tvOrderNumbers.setText("订单编号： " + ordernums);
		buConfirmOrder = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button2.setVisibility(View.GONE);
		tvRebate4.setVisibility(View.GONE);
		// Runs last, so the buttons it configures have already been looked up.
		getOrderState(state, tvOrderState);

	}
	
	/**
	 * @return void
	 * @function 去拨号界面
	 */
	public void dialog() {
		// The number is read from bean when the dialog opens and kept in shoujihao for the
		// positive button.
		shoujihao=bean.getJmdmobile();
		// 添加选择框
		AlertDialog.Builder builder = new AlertDialog.Builder(LinlangcangOrderDetailActivity.this);
		builder.setTitle("是否拨打电话？");
		builder.setMessage(shoujihao);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly, which on Android needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + shoujihao));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Shared handler for views registered with this activity. In the setup shown, only the title
	 * back button and ed_phone are registered here; buConfirmOrder and button2 get their own
	 * listeners in getOrderState.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.button1:
			showEditPassPoP();
			break;
			
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_auth:
			Intent in = new Intent();
			Bundle b = new Bundle();
			// Forwards the launching intent's "id" extra, or -1 if it is absent, to the
			// submit-order screen.
			b.putLong("id", getIntent().getLongExtra("id", -1));
			in.putExtras(b);
			in.setClass(this, ChainStoreSubmitOrderActivity.class);
			startActivity(in);
			break;
		case R.id.tv_shouhuoaddress:
			// A coordinate of exactly 0.0 is treated as unknown, so a store lying on either zero
			// line gets the toast instead of the map.
			if (bean.getJmdlongitude() !=0.0 && bean.getJmdlatitude() != 0.0) {
				Intent intent = new Intent();
				intent.setClass(this, MapActivity.class);
				intent.putExtra("CURLONG", bean.getJmdlongitude());
				intent.putExtra("CURLAT", bean.getJmdlatitude());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			}
			
			else {
				ToastUtil.show(this, "暂无位置信息！");
			}
			break;
		case R.id.ed_dianhua:
			dialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据订单状态，显示状态、设置按钮点击事件、颜色
	 * 
	 * @param state
	 * @param tv
	 */
	private void getOrderState(int state, TextView tv) {
		// Hidden first, so any state without its own case leaves the confirm button hidden.
		buConfirmOrder.setVisibility(View.GONE);
		String orderState = null;
		// The color is yellow for every state; only the text differs.
		int colorId = R.color.yellow;
		switch (state) {
		case 0://待接单
			orderState = "待接单";
			findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
			buConfirmOrder.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			buConfirmOrder.setText("取消订单");
			// Listeners are replaced on each call, so re-running this method after a state change
			// swaps the button's action as well as its label.
			buConfirmOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showAddDialog();
				}
			});
			break;
		// State 3 offers receipt confirmation and a QR code; confirming receipt moves the screen
		// to state 1 through comformOrder.
		case 3://已接单
			orderState = "已接单";
			buConfirmOrder.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
			
			button2.setVisibility(View.VISIBLE);
			button2.setText("生成二维码");
			buConfirmOrder.setText("确认收货");
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditPassPoP();
				}
			});
			button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Erweima();
				}
			});
			break;
		
		
		case 4://已取消
			orderState = "已取消";
			findViewById(R.id.tv_quxiao).setVisibility(View.VISIBLE);
			// The refusal reason is filled in only when bean is set.
			if (bean != null)
				ed_quxiao.setText(bean.getRefusereason());
			buConfirmOrder.setVisibility(View.GONE);
			buConfirmOrder.setText(orderState);
			button2.setVisibility(View.GONE);
			buConfirmOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showEditPassPoP();
				}
			});
			button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showjimai();
					
				}
			});
			break;
		// After receipt, the same button opens SaomaActivity to bind trace codes.
		case 1://已收货
			orderState = "已收货";
			findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
			buConfirmOrder.setVisibility(View.VISIBLE);
			buConfirmOrder.setText("绑定溯源码");
			button2.setVisibility(View.GONE);
			buConfirmOrder.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				

                   Intent intent = new Intent();
                   intent.setClass(LinlangcangOrderDetailActivity.this, SaomaActivity.class);
                   // SaomaActivity receives this screen's orderId and quantity.
                   intent.putExtra("orderId", orderId);
                   intent.putExtra("nums", nums);
                   startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
		// Any code without a case, such as the 6 set after consigning, shows 未知状态.
		if (orderState == null)
			tv.setText("未知状态");
		else
			tv.setText(orderState);
		tv.setTextColor(getResources().getColor(colorId));
	}

	/**
	 * 二维码
	 */
	private void Erweima() {
		// Posts the order id to ErWeiMaServlet. When flat is 0, it builds the QR payload from
		// orderId and the returned obj.checkCode.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST, "ErWeiMaServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj arrives as a JSON string and is parsed a second time to
								// reach checkCode.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								// An orderId of 0, the default when the extra is missing, is
								// rejected with a toast.
								if ((""+orderId).equals("") || orderId == 0) {
									Toast.makeText(LinlangcangOrderDetailActivity.this, "订单号有误！", Toast.LENGTH_SHORT).show();
								} else {
									String erWeiUrl = orderId + "";
									Intent in = new Intent();
									in.setClass(LinlangcangOrderDetailActivity.this, DisplayQRC.class);
									// Example: orderId 42 and checkCode ab give
									// orderId=42,checkCode=ab.
									in.putExtra("erWeiUrl",
											"orderId="+erWeiUrl+","+"checkCode="+jsonObject2.getString("checkCode"));
									startActivity(in);
								}
							} else {
								ToastUtil.show(LinlangcangOrderDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error closes the screen after the toast.
						ToastUtil.show(LinlangcangOrderDetailActivity.this, "网络错误");
						LinlangcangOrderDetailActivity.this.finish();
					}
				});

		rq.add(request);
	
		
	}

	/**
	 * 寄卖确认框
	 */
	private void showjimai(){
		// Confirming this prompt runs cancelOrder, which posts to JMServlet.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否寄卖该订单的产品？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					cancelOrder();
					}
				}).create();
		dialog.show();
    }
	
	/**
	 * 取消确认框
	 */
	private void showquxiao(){
		// Confirming here opens showAddDialog, so this path asks twice before sending the cancel
		// request.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定取消订单？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showAddDialog();
					}
				}).create();
		dialog.show();
	
	}
	
	/**
	 * 取消订单确认框
	 */
	protected void showAddDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确认取消订单？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button sends the request; the negative one just
						// dismisses the dialog.
						jiedanOrjujue();
					}
				}).create();
		dialog.show();
	
	}

	/**
	 * 接单or拒绝(取消订单)
	 */
	private void jiedanOrjujue() {
		// 取消订单接口
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Only orderId is sent; the listeners below read flat and desc from the reply.
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST, "zm/CancelZmOrderServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the screen closes after the refresh flag is set to 2,
								// instead of re-rendering.
								ToastUtil.show(LinlangcangOrderDetailActivity.this, jsonObject.getString("desc"));
								ShopSP.setfresh(LinlangcangOrderDetailActivity.this, 2);
								finish();
							} else {
								ToastUtil.show(LinlangcangOrderDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinlangcangOrderDetailActivity.this, "网络错误");
						LinlangcangOrderDetailActivity.this.finish();
					}
				});

		rq.add(request);
	}

	@Override
	public void onButtonOkClicked(String str) {
	}

	@SuppressWarnings("deprecation")
	private void showEditPassPoP() {
		// Confirming runs comformOrder; dismissing leaves the state unchanged.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认收货？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						comformOrder();
					}
				}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 3:
			if (data != null && data.getBooleanExtra("isRefresh", false)) {
			
			}
			break;
		}
	}

	/**
	 * @param imgurl[]
	 * @function 图片加载
	 * @return void 动态图片加载
	 */
	@SuppressLint("NewApi")
	public void gridviewInit(String imgurl[]) {
		// Lays the images out as one row of fixed-width columns inside a horizontal scroll view,
		// then scrolls that view to its right end before the first draw.
		HorizontalScrollView selectimg_horizontalScrollView;
		GridAdapter adapter;
		selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
		adapter = new GridAdapter(this, imgurl);
		adapter.setSelectedPosition(0);
		final int size = imgurl.length;
		GridView gridview = (GridView) findViewById(R.id.noScrollgridview);
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		float dp = getResources().getDimension(R.dimen.dp);
		// Each column is 9.4 times R.dimen.dp, truncated to whole pixels. With dp at 2.0 px, a
		// column is 18 px and three images need 54 px.
		final int width = size * (int) (9.4f * dp);
		params.width = width;
		gridview.setLayoutParams(params);
		gridview.setColumnWidth((int) (9.4f * dp));
		gridview.setStretchMode(GridView.NO_STRETCH);
		// One column per image keeps every image on a single row.
		gridview.setNumColumns(size);
		adapter.setOnItemClickListener(this);
		gridview.setAdapter(adapter);
		selectimg_horizontalScrollView.getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onPreDraw() {
						// Runs once: the listener removes itself, and returning false cancels that
						// frame so the next draw shows the scrolled position.
						selectimg_horizontalScrollView.scrollTo(width, 0);
						selectimg_horizontalScrollView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return false;
					}
				});
	}

	/**
	 * 确认收货
	 */
	private void comformOrder() {
		// 确认收货接口
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST, "KHQRLSOrderServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The state and view change only after the server accepts.
								// getOrderState then relabels the status and rebinds
								// buConfirmOrder to launch SaomaActivity.
								state = 1;
								ToastUtil.show(LinlangcangOrderDetailActivity.this, jsonObject.getString("desc"));
								getOrderState(state, tvOrderState);
								ShopSP.setfresh(LinlangcangOrderDetailActivity.this, 2);
							} else {
								// On a refusal the state stays as it was, and the server's desc is
								// shown.
								ToastUtil.show(LinlangcangOrderDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinlangcangOrderDetailActivity.this, "网络错误");
						LinlangcangOrderDetailActivity.this.finish();
					}
				});

		rq.add(request);
	}
	
	/**
	 * 寄卖
	 */
	private void cancelOrder() {
		// 寄卖接口
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST, "JMServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 6 has no case in getOrderState, so the status reads 未知状态 and the
								// confirm button stays hidden.
								state = 6;
								ToastUtil.show(LinlangcangOrderDetailActivity.this, jsonObject.getString("desc"));
								getOrderState(state, tvOrderState);
								ShopSP.setfresh(LinlangcangOrderDetailActivity.this, 2);
							} else {
								ToastUtil.show(LinlangcangOrderDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinlangcangOrderDetailActivity.this, "网络错误");
						LinlangcangOrderDetailActivity.this.finish();
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}


	@Override
	public void onItemClicked(int position) {
		// Does nothing until imgs is set.
		if (imgs == null)
			return;
		Intent intent = new Intent();
		intent.setClass(this, ImageBrowseActivity.class);
		// The full array goes along with the tapped position, so ImageBrowseActivity can start at
		// that image.
		intent.putExtra("image_urls", imgs);
		intent.putExtra("index", position);
		startActivity(intent);
	}
}
