/*
 * Shows one order's details. onCreate reads the order id from the intent and the signing id from
 * ShopSP. Each onResume posts both to part/OrderDetailServlet, parses the reply's obj into a
 * BrandOrderDetailBean and passes it to upDateView, which binds the views and lets getOrderState
 * pick the status label, color and action button. The bean, orderId and the lazily created queue
 * rq are shared with the later requests, so comformOrder and cancelOrder rely on getDateFromNet
 * having run first. A reply counts as successful only when its flat field is 0; otherwise its desc
 * text is shown.
 */
package com.solnerio.app.shop.chainstore;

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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandOrderDetailBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.WuliuxinxiActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 *	类的功能描述：订单详情页面
 */
public class CityDailiOrderDetailActivity extends Activity implements OnClickListener, ButtonOkClickedListener, ItemSelectedListener {

	/**
	 * orderId is -1 when the launching intent has no orderId extra, and it is sent as it is with
	 * every request; qianId is read once from ShopSP in onCreate.
	 */
	private long orderId,qianId;
	private long state;
	/**
	 * Assigned only from the detail response, so it is null until the first reply arrives;
	 * comformOrder and cancelOrder later change its state locally to match the server.
	 */
	private BrandOrderDetailBean bean;
	
	private TextView tvProname,tvSpaceName,tvPinPai;
    private TextView tvQiYe,tvNums;
    private TextView tvTotalPrice,tvCreatTime;
    private TextView tvOrderState,tvOrderNumbers;
    private Button buConfirmOrder;
    private TextView tvProprice,tvBeizhu;
    private TextView wuliuaddress;//仓库地址
    private TextView phone;//电话
    private TextView shouhuoaddress;
    private TextView zhifufangshi;
    private TextView peisongfangshi;
    private TextView geren;//个人
    private TextView fapaio;//发票
    private ProgressLinearLayout mProgressLinearLayout;
    /**
     * Receiver number copied from the bean each time the call dialog opens, so the positive button
     * dials the same number the dialog shows.
     */
    private String shoujihao;

    private RelativeLayout tv_fapiao,wuliumobile;

	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brandorder_detail);
		qianId = ShopSP.getQianyueid(this);
		state = getIntent().getLongExtra("state", -1);
		orderId = getIntent().getLongExtra("orderId", -1);//订单Id
		findViewSetOn();
	}
	
	
	

	/**
	 *	功能描述：findview、setOnclick等
	 */
	private void findViewSetOn(){
		findViewById(R.id.shop_title_back).setOnClickListener(this);

        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // The spinner stays until the detail request answers; any reply switches to content, even
        // one that then closes the page.
        mProgressLinearLayout.showProgress();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate re-reads the order every time the page returns to
		// the foreground, for example after WuliuxinxiActivity closes, so a newly shipped order
		// shows its new state.
		getDateFromNet();
	}
	/**
	 *	功能描述：从网络获取数据
	 */
	private void getDateFromNet(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("qianyueid", qianId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/OrderDetailServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					mProgressLinearLayout.showContent();
                    Log.e("response",response);
					JSONObject jsonObject = new JSONObject(response);
					// Only a reply such as {"flat":0,"obj":{...}} reaches the bean;
					// {"flat":1,"desc":"..."} toasts desc and closes the page.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						try {
							bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), BrandOrderDetailBean.class);
							upDateView();
						} catch (JsonSyntaxException e) {
							ToastUtil.show(CityDailiOrderDetailActivity.this, "数据有误！");
							finish();
						}
					} else {
						// If flat is missing, getString("desc") throws JSONException as well,
						// which lands in the outer catch and closes the page with 数据有误！.
						ToastUtil.show(CityDailiOrderDetailActivity.this, jsonObject.getString("desc"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(CityDailiOrderDetailActivity.this, "数据有误！");
					finish();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(CityDailiOrderDetailActivity.this, "网络错误");
                finish();
			}
		});

		// The queue is created once here and reused; upDateView's ImageLoader and the later order
		// requests all use this same rq.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 *	功能描述：根据请求回来的数据更新UI
	 */
	private void upDateView(){


        TextView tvRebate4;
        // fromJson yields null for an obj of "null", which is handled the same as bad data.
        if(bean == null){
            ToastUtil.show(this, "数据有误！");
            finish();
        }else{
            TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
            ImageView img = (ImageView) findViewById(R.id.imageView1);
            // Only the first comma-separated image is loaded: for "a.jpg,b.jpg" imgs[0] is
            // "a.jpg". This local array is separate from the imgs field that onItemClicked reads.
            String[] imgs = bean.getImgurl().split(",");
            ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.default_loading,
                    R.drawable.default_loading);
            imageLoader.get(imgs[0], listener);
            tvTitle.setText("订单详情");
            fapaio = (TextView) findViewById(R.id.ed_fapiao);
            geren = (TextView) findViewById(R.id.geren);
            tvProname = (TextView) findViewById(R.id.tv_name);
            tv_fapiao = (RelativeLayout) findViewById(R.id.tv_fapiao);
            tvSpaceName = (TextView) findViewById(R.id.tv_spacename);
            tvPinPai = (TextView) findViewById(R.id.csod_tv_wuliu_gonsi);
            tvQiYe = (TextView) findViewById(R.id.csod_tv_kuaidi_danhao);
            tvBeizhu = (TextView) findViewById(R.id.beizhu);
            tvNums = (TextView) findViewById(R.id.TextView01);
            tvTotalPrice = (TextView) findViewById(R.id.TextView03);
            tvCreatTime = (TextView) findViewById(R.id.csod_tv_order_creattime);
            tvOrderNumbers = (TextView) findViewById(R.id.csod_tv_ordernumbers);
            // The order number is hidden here, although its text is still filled in below.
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
            tvRebate4 = (TextView) findViewById(R.id.tv_rebate4);
            TextView emsnumber = (TextView) findViewById(R.id.emsnumber);
            TextView emsname = (TextView) findViewById(R.id.emsname);
            TextView ed_dianhua = (TextView) findViewById(R.id.ed_dianhua);
            TextView ed_dizhi = (TextView) findViewById(R.id.ed_dizhi);
            tvProname.setText(bean.getName());
            tvSpaceName.setText(bean.getSpecname());
            if (StringUtil.isNotEmpty(bean.getCompanyname())) {
                tvQiYe.setText("直营单位：" + bean.getCompanyname());
            } else {
                tvQiYe.setVisibility(View.GONE);
            }
            tvPinPai.setText("产品品牌：" + bean.getPinpai());
            tvNums.setText(String.valueOf(bean.getNums()) + "(" + bean.getUnit() + ")");
            if (StringUtil.isNotEmpty(bean.getNote())) {
                tvBeizhu.setVisibility(View.VISIBLE);
                tvBeizhu.setText("留言备注：" + bean.getNote());
            }
            if (StringUtil.isNotEmpty(bean.getAddrs())) {
                shouhuoaddress.setVisibility(View.VISIBLE);
                shouhuoaddress.setText("收货地址：" + bean.getAddrs());
            }
            // Delivery mode 1 is courier and 2 is self-pickup; any other value hides the line.
            if (bean.getIsdelivery() == 1) {
                peisongfangshi.setText("配送方式：快递");
            } else if (bean.getIsdelivery() == 2) {
                peisongfangshi.setText("配送方式：到仓库或物流点自提");
            } else {
                peisongfangshi.setVisibility(View.GONE);
            }
            // The invoice row is shown only for nametype 0 (个人) or 1 (单位); other values leave
            // tv_fapiao as the layout set it, while the invoice title itself is still shown.
            if (StringUtil.isNotEmpty(bean.getInvoicename())) {
                if (bean.getNametype() == 0) {
                    tv_fapiao.setVisibility(View.VISIBLE);
                    geren.setText("--个人");
                } else if (bean.getNametype() == 1) {
                    tv_fapiao.setVisibility(View.VISIBLE);
                    geren.setText("--单位");
                }
                fapaio.setVisibility(View.VISIBLE);
                fapaio.setText(bean.getInvoicename());
            }
            // The warehouse heading needs both a warehouse address and a warehouse mobile; either
            // value alone still shows its own line below.
            if (StringUtil.isNotEmpty(bean.getWuliuaddress()) && StringUtil.isNotEmpty(bean.getWuliumobile())) {
                findViewById(R.id.tv_cangku).setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotEmpty(bean.getWuliuaddress())) {
                wuliuaddress.setVisibility(View.VISIBLE);
                wuliuaddress.setText("仓库地址：" + bean.getWuliuaddress());
            }
            // The mobile is preferred over the landline; whichever is shown becomes the number the
            // ed_phone click dials.
            if (StringUtil.isNotEmpty(bean.getWuliumobile())) {
                wuliumobile.setVisibility(View.VISIBLE);
                phone.setText(bean.getWuliumobile());
            } else if (StringUtil.isNotEmpty(bean.getWuliuphone())) {
                wuliumobile.setVisibility(View.VISIBLE);
                phone.setText(bean.getWuliuphone());
            }
            // The receiver name is prefixed only when present, e.g. "Li-13800000000"; the click
            // listener is attached only when a number exists.
            if (StringUtil.isNotEmpty(bean.getReceivermobile())) {
                findViewById(R.id.tv_shouhuodianhua).setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(bean.getReceivername())) {
                    ed_dianhua.setText(bean.getReceivername() + "-" + bean.getReceivermobile());
                } else {
                    ed_dianhua.setText(bean.getReceivermobile());
                }
                ed_dianhua.setOnClickListener(this);
            }
            // A non-empty addrs fills both shouhuoaddress above and this separate receiver-address
            // row.
            if (StringUtil.isNotEmpty(bean.getAddrs())) {
                findViewById(R.id.tv_shouhuodizhi).setVisibility(View.VISIBLE);
                ed_dizhi.setText(bean.getAddrs());
            }
            // Order type 3 is settled in points and 0 in stored value; any other type hides the
            // payment line.
            if (bean.getOrdertype() == 3) {
                zhifufangshi.setText("支付方式：积分结算");
            } else if (bean.getOrdertype() == 0) {
                zhifufangshi.setText("支付方式：储值结算");
            } else {
                zhifufangshi.setVisibility(View.GONE);
            }
            tvProprice.setText(DoubleUtil.keepOneDecimal(bean.getOneprice()) + "元/" + bean.getUnit());
            tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean.getOrderallprice()) +"元");
            if (StringUtil.isEmpty(bean.getEmsname())) {
                emsname.setVisibility(View.GONE);
            } else {
                emsname.setText("物流公司：" + bean.getEmsname());
            }
            if (StringUtil.isEmpty(bean.getEmsnumber())) {
                emsnumber.setVisibility(View.GONE);
            } else {
                emsnumber.setText("物流单号：" + bean.getEmsnumber());
            }
            tvCreatTime.setText("下单时间： "+  bean.getCreatetime());
            tvOrderNumbers.setText("订单编号： "+  bean.getOrdernumber());

            buConfirmOrder = (Button) findViewById(R.id.button1);
            // The rebate line is hidden, although its text is still set.
            tvRebate4.setVisibility(View.GONE);
            tvRebate4.setText("店铺优惠比例：" + bean.getRebate4() + "%");

            // This must run after buConfirmOrder is looked up, because getOrderState changes that
            // button's visibility and listener.
            getOrderState(bean.getState(), tvOrderState);

        }
    }
	
	/**
	 * Reads the receiver mobile from the bean, so it needs a loaded bean; the positive button then
	 * calls that number.
	 */
	public void dialog(){

        shoujihao = bean.getReceivermobile();
		//实例化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(CityDailiOrderDetailActivity.this);
		builder.setTitle ("是否拨打电话？");//标题
		builder.setMessage (shoujihao);//内容：收货电话
		
		//确定按钮监听事件
		builder.setPositiveButton ("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call at once rather than opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + shoujihao));
				startActivity(intent);
			}
		});
		
		//取消按钮监听事件
		builder.setNegativeButton ("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		//显示窗口
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Views are routed by id. The back arrow, the receiver phone and the warehouse phone
		// register this listener in the code shown; button1 gets its own listener in
		// getOrderState.
		switch (v.getId()) {
		case R.id.btn_auth:
			Intent in = new Intent();
			Bundle b = new Bundle();
			b.putLong("id", getIntent().getLongExtra("id", -1));
			in.putExtras(b);
			in.setClass(this, ChainStoreSubmitOrderActivity.class);
			startActivity(in);
			break;
		case R.id.button1://确认收货
			showEditPassPoP();
			break;
			case R.id.shop_title_back:
				finish();
				break;
            case R.id.ed_dianhua:
                //收货电话
                dialog();
                break;
            case R.id.ed_phone:// 仓库电话
                // ACTION_DIAL only pre-fills the dialer with the displayed warehouse number, so no
                // call is made without the user.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone.getText().toString())));
                break;
		default:
			break;
		}

	}
	
	/**
	 * Maps the server state to a label and color. The action button is hidden first, so only state
	 * 1 ever leaves it visible, and a repeated call (as after comformOrder) resets it.
	 */
	private void getOrderState(int state, TextView tv) {

        buConfirmOrder.setVisibility(View.GONE);
        String s = null;
        int colorId = R.color.yellow;
        switch (state) {
            case 1:
                s = "未发货";
                colorId = R.color.yellow;
                // For an unshipped order the button reads 发货 and gets its own listener, which
                // replaces this activity as the button's click handler and opens the shipping
                // form.
                buConfirmOrder.setVisibility(View.VISIBLE);
			buConfirmOrder.setText("发货");
			buConfirmOrder.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showquexiao();
					
				}
			});
                break;
            case 2:
                s = "已收货";
                break;
            case 3:
                s = "已发货";
                break;
            case 4:
                s = "已取消订单";
                break;
			// States 2 to 4 keep the default yellow, and 5 to 9 choose their own color, e.g. state
			// 6 shows 订单失效 in color_line.
			case 5:
				colorId = R.color.subtext_two;
				s = "已安装";
				break;
			case 6:
				colorId = R.color.color_line;
				s = "订单失效";
				break;
			case 7:
				colorId = R.color.chengse;
				s = "退/换申请中";
				break;
			case 8:
				colorId = R.color.chengse;
				s = "退/换中";
				break;
			case 9:
				colorId = R.color.chengse;
				s = "不同意退/换货";
				break;

		}

        // An unlisted state such as 0 or 10 shows 未知状态, still in the default yellow.
        if (s == null) {
            tv.setText("未知状态");
        } else {
            tv.setText(s);
        }
        tv.setTextColor(getResources().getColor(colorId));
    }
	/**
	 * Opens the logistics-entry screen for this order with startActivity, so the updated state is
	 * picked up by the onResume refresh.
	 */
	private void showquexiao() {
		Intent in = new Intent();
		in.setClass(CityDailiOrderDetailActivity.this, WuliuxinxiActivity.class);
		in.putExtra("orderId", orderId);
		startActivity(in);
		
	}

	/**
	 * Confirms receipt through a yes/no dialog; only the positive button sends the request, and
	 * cancelling does nothing.
	 */
	private void showEditPassPoP() {
        //确认收货对话框

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认收货？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
	public void onButtonOkClicked(String s) {

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 3 with isRefresh true reloads the order; any other result, or missing
		// data, leaves the page as it is.
		if (resultCode == 3) {
			if (data == null) {
				return;
			}
			if (data.getBooleanExtra("isRefresh", false)) {
				//刷新数据
				getDateFromNet();
			}
		}
	}
    private String[] imgs;
	
	/**
	 * Lays out the image strip as a single row of fixed-width columns inside a horizontal scroll
	 * view, and keeps the URLs so an item click can open the image browser.
	 */
	public void gridviewInit(String[] imgs) {
		this.imgs = imgs;
		final HorizontalScrollView selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
		GridAdapter	adapter = new GridAdapter(this,imgs);
		adapter.setSelectedPosition(0);
		final int size = imgs.length;
		GridView gridview = (GridView) findViewById(R.id.noScrollgridview);
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		float dp =getResources().getDimension(R.dimen.dp);
		// Column width is the dimension R.dimen.dp times 9.4, truncated; with dp of 10px each
		// column is 94px, and three images make the grid 282px wide.
		final int width = size * (int) (dp * 9.4F);
		params.width = width ;
		gridview.setLayoutParams(params);
		gridview.setColumnWidth((int) (dp * 9.4F));
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(size);
		adapter.setOnItemClickListener(this);
		gridview.setAdapter(adapter);

		// Runs once before the next draw, scrolling to the strip's end (the scroll view clamps
		// width to its range), then removes itself; returning false skips that one draw pass so
		// the unscrolled strip is not shown.
		selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				selectimg_horizontalScrollView.scrollTo(width, 0);
				selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}

	private RequestQueue rq;
	
	/**
	 * Sends the confirm request; on success it marks the bean as received (state 2), refreshes the
	 * label and closes the page. On a failure flag it only shows desc, and a parse error is only
	 * logged.
	 */
	private void comformOrder(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		// The key is spelled qianYueId here, unlike qianyueid in the detail request; the server
		// reads whichever spelling it expects.
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/TOemorderServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
                    Log.e("response",response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
					bean.setState(2);
	                ToastUtil.show(CityDailiOrderDetailActivity.this,jsonObject.getString("desc"));
					getOrderState(bean.getState(), tvOrderState);
					finish();
					}else{
                        ToastUtil.show(CityDailiOrderDetailActivity.this,jsonObject.getString("desc"));
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(CityDailiOrderDetailActivity.this, "网络错误");
                finish();
			}
		});

		// rq was set by getDateFromNet, which onResume always runs before any button can be
		// pressed.
		rq.add(request);
	}
	
	/**
	 * Posts the cancel request; on success it marks the bean as cancelled (state 4) and refreshes
	 * the label, but keeps the page open. A network error closes it.
	 */
	private void cancelOrder(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/ExitOrderServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
                    Log.e("response",response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
					bean.setState(4);
					getOrderState(bean.getState(), tvOrderState);
                    ToastUtil.show(CityDailiOrderDetailActivity.this,jsonObject.getString("desc"));
					}else{
                        ToastUtil.show(CityDailiOrderDetailActivity.this,jsonObject.getString("desc"));
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(CityDailiOrderDetailActivity.this, "网络错误");
                finish();
			}
		});

		rq.add(request);
	}


	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// imgs is filled only by gridviewInit; until then clicks are ignored. The browser receives
		// every URL plus the clicked index.
		if (imgs != null) {
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", imgs);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	}
}
