/*
 * Shows one chain-store order, fetched by the "orderId" intent extra, and fits its labels, buttons
 * and optional logistics and comment panels to the order's numeric state. onCreate leads to
 * findViewSetOn, which shows a progress view and calls getDateFromNet. A successful response fills
 * bean and, when present, mChainStoreOrderComment, then upDateView writes the text views and hands
 * the state to getOrderState, which wires the buttons. Confirming goes from the password popup
 * through onButtonOkClicked to comformOrder. Child screens that return result code 3 with
 * "isRefresh" set cause the whole fetch to run again.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ChainStoreOrderComment;
import com.solnerio.app.bean.ChainStoreOrderInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EditPassPop;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, password-confirm and image-item listener, so popups and the image
 * adapter call back into it.
 */
public class ChainStoreOrderDetailActivity extends Activity implements OnClickListener, ButtonOkClickedListener,
		ItemSelectedListener {
	private TextView tvProname;
	private TextView tvNums;
	private TextView tvTotalPrice;
	private TextView tvCreatTime;
	private TextView tvOrderNumbers;
	private TextView tvProprice;
	private TextView tvAddressInfo;
	private TextView tvOrderState;
	/**
	 * Null until the first successful detail response; the button handlers, showWuliu and
	 * comformOrder all read it after that.
	 */
	private ChainStoreOrderInfo bean;
	/**
	 * Obtained lazily by getDateFromNet; comformOrder reuses it without a null check, relying on
	 * the detail fetch having run first.
	 */
	private RequestQueue rq;
	private Button buConfirmOrder;
	private Button buCancel;
	private Button buTuiHuan;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView tvWuliuDanHao;
	private TextView tvLogisticsCom;
	/**
	 * Prompt text handed to EditPassPop when the password popup opens.
	 */
	private final String PLEASE_EDIT_PASS = "请输入交易密码";
	/**
	 * Assigned only when a response carries a "comment" key, so a reload without one keeps the
	 * earlier value.
	 */
	private ChainStoreOrderComment mChainStoreOrderComment;
	/**
	 * Comment image URLs split from one comma-separated string; onItemClicked passes the whole
	 * array to the image browser.
	 */
	private String[] imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_order_detail);
		findViewSetOn();
	}

	/**
	 * Only the back button and button1 are looked up here; the rest of the views are bound in
	 * upDateView once data has arrived.
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buConfirmOrder = (Button) findViewById(R.id.button1);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		getDateFromNet();
	}

	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// A missing extra sends -1 as the order id; the server's reply to that decides whether the
		// screen closes.
		reMap.put("orderId", getIntent().getLongExtra("orderId", -1));
		LlJsonHttp request = new LlJsonHttp(ChainStoreOrderDetailActivity.this, Method.POST,
				"part/OrderDetailsPartServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 marks success; any other value, or no "flat" key,
							// shows the server's "desc" text and closes the screen.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								try {
									JSONObject jsonObj = jsonObject.getJSONObject("obj");
									// "order" is read as a string and parsed with the shared Gson
									// instance into the order bean.
									bean = VolleyHttp.getGson().fromJson(jsonObj.getString("order"),
											ChainStoreOrderInfo.class);
									// The comment object is optional and is parsed only when the
									// key exists.
									if (jsonObj.has("comment")) {
										mChainStoreOrderComment = VolleyHttp.getGson().fromJson(
												jsonObj.getString("comment"), ChainStoreOrderComment.class);
									}
									upDateView();

								} catch (JsonSyntaxException e) {
									ToastUtil.show(ChainStoreOrderDetailActivity.this, "数据有误！");
									finish();
								}

							} else {
								// If "desc" is also missing, getString throws and the outer catch
								// shows the generic error instead.
								ToastUtil.show(ChainStoreOrderDetailActivity.this, jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {

							e.printStackTrace();
							ToastUtil.show(ChainStoreOrderDetailActivity.this, "数据有误！");
							finish();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChainStoreOrderDetailActivity.this, "网络错误");
						finish();
					}
				});

		// The queue is created once and reused by later reloads from onActivityResult and by
		// comformOrder.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(ChainStoreOrderDetailActivity.this);
		}
		rq.add(request);
	}

	@SuppressWarnings("deprecation")
	private void upDateView() {
		// Gson yields null when the "order" value holds no object, which ends the screen here
		// instead of failing later in the view code.
		if (bean == null) {
			ToastUtil.show(ChainStoreOrderDetailActivity.this, "数据有误！");
			finish();
		} else {
			mProgressLinearLayout.showContent();
			buCancel = (Button) findViewById(R.id.button2);
			buTuiHuan = (Button) findViewById(R.id.button3);
			// Cancel starts hidden on every fill; getOrderState shows it again only for state 1.
			buCancel.setVisibility(View.GONE);
			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			tvTitle.setText(bean.getProname());
			tvProname = (TextView) findViewById(R.id.textView1);
			tvNums = (TextView) findViewById(R.id.TextView01);
			tvTotalPrice = (TextView) findViewById(R.id.TextView03);
			tvCreatTime = (TextView) findViewById(R.id.csod_tv_order_creattime);
			tvOrderNumbers = (TextView) findViewById(R.id.csod_tv_ordernumbers);
			tvProprice = (TextView) findViewById(R.id.textView3);
			tvAddressInfo = (TextView) findViewById(R.id.csod_tv_address_info);
			tvOrderState = (TextView) findViewById(R.id.csod_tv_order_state);
			tvProname.setText(bean.getProname());
			tvNums.setText(String.valueOf(bean.getOrdercount()));
			tvProprice.setText(DoubleUtil.keepOneDecimal(bean.getProprice()) + "元");
			// The total is the unit price times the count, e.g. 12.5 × 3 = 37.5, and the product
			// is then passed to DoubleUtil for one-decimal formatting.
			tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean.getProprice() * bean.getOrdercount()) + "元");
			tvCreatTime.setText("下单时间： " + bean.getOrdercreatetime());
			tvOrderNumbers.setText("订单编号： " + bean.getOrdernumber());
			tvAddressInfo.setText(bean.getAddress());
			// Both panels are hidden before getOrderState runs, so only states that call showWuliu
			// or showConment reveal them.
			findViewById(R.id.view_wuliu).setVisibility(View.GONE);
			findViewById(R.id.view_comment).setVisibility(View.GONE);
			getOrderState(bean.getOrderstate(), bean.getOrdercomment(), tvOrderState);
		}
	}

	/**
	 * Back closes the screen; btn_auth opens the submit screen with the launching intent's "id"
	 * extra, -1 when it is absent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			showEditPassPoP();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_auth:
			Intent in = new Intent();
			Bundle b = new Bundle();
			b.putLong("id", getIntent().getLongExtra("id", -1));
			in.putExtras(b);
			in.setClass(ChainStoreOrderDetailActivity.this, ChainStoreSubmitOrderActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the order state code to a label, a colour resource, button visibility and button
	 * actions; comment is 0 or 1 for unreviewed or reviewed in the states that check it. A code
	 * with no case leaves orderState null and the colour at its default.
	 */
	private void getOrderState(int state, int comment, TextView tv) {
		String orderState = null;
		int colorId = R.color.subtext;
		switch (state) {

		// State 1 is the only one that shows cancel; it opens the apply screen with action 1 and
		// no request code, so its return never triggers a reload.
		case 1:

			orderState = "未发货";
			colorId = R.color.yellow;
			buCancel.setVisibility(View.VISIBLE);
			buCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreApplyCancelActivity.class);
					intent.putExtra("orderId", bean.getOrderid());
					intent.putExtra("action", 1);
					startActivity(intent);

				}
			});
			break;
		// State 2 lets button1 open the password popup that leads to comformOrder; return/exchange
		// uses action 0 and request code 1.
		case 2:
			orderState = "已发货";
			colorId = R.color.tv1;
			showWuliu();
			buCancel.setVisibility(View.GONE);
			buTuiHuan.setVisibility(View.GONE);
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditPassPoP();
				}
			});
			buTuiHuan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreApplyCancelActivity.class);
					intent.putExtra("orderId", bean.getOrderid());
					intent.putExtra("action", 0);
					startActivityForResult(intent, 1);

				}
			});
			break;
		// State 3 shows logistics, then either a review button for comment 0 or the saved comment
		// for comment 1; any other comment value leaves the label null.
		case 3:
			showWuliu();
			if (comment == 0) {
				orderState = "未评价";
				colorId = R.color.subtext_two;
				buConfirmOrder.setText("评价");
				buTuiHuan.setVisibility(View.GONE);
				buCancel.setVisibility(View.GONE);
				buConfirmOrder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreCommentActivity.class);
						intent.putExtra("orderId", bean.getOrderid());
						intent.putExtra("product_name", bean.getProname());
						startActivityForResult(intent, 1);
					}
				});

			} else if (comment == 1) {
				buConfirmOrder.setVisibility(View.GONE);
				buTuiHuan.setVisibility(View.GONE);
				colorId = R.color.subtext_two;
				orderState = "已评价";
				showConment();

			}
			break;
		case 4:
			colorId = R.color.tv1;
			orderState = "换货中";
			showWuliu();
			buCancel.setVisibility(View.GONE);
			buTuiHuan.setVisibility(View.GONE);
			buConfirmOrder.setVisibility(View.GONE);
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditPassPoP();

				}
			});
			break;
		// State 5 offers both a review and a return/exchange request.
		case 5:
			showWuliu();
			buConfirmOrder.setText("评价");
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreCommentActivity.class);
					intent.putExtra("orderId", bean.getOrderid());
					intent.putExtra("product_name", bean.getProname());
					startActivityForResult(intent, 1);
				}
			});
			buTuiHuan.setVisibility(View.VISIBLE);
			buTuiHuan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreApplyCancelActivity.class);
					intent.putExtra("orderId", bean.getOrderid());
					intent.putExtra("action", 0);
					startActivityForResult(intent, 1);
				}
			});
			colorId = R.color.subtext_two;
			orderState = "已安装";
			break;
		// States 6, 7, 10 and 11 change only the label and colour.
		case 6:
			colorId = R.color.color_line;
			orderState = "订单失效";
			break;

		case 7:
			colorId = R.color.chengse;
			orderState = "退/换申请中";
			break;
		// State 8 turns button1 into an entry point for uploading the return's logistics data.
		case 8:
			showWuliu();
			buConfirmOrder.setText("填写物流信息");
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreUploadWuliuActivity.class);
					intent.putExtra("orderId", bean.getOrderid());
					startActivityForResult(intent, 1);
				}
			});

			buTuiHuan.setVisibility(View.GONE);
			colorId = R.color.chengse;
			orderState = "申请通过";
			break;
		// Unlike state 3, any non-zero comment flag here shows the saved comment.
		case 9:
			colorId = R.color.chengse;
			orderState = "不同意退/换货";
			showWuliu();
			if (comment == 0) {

				// button1 is looked up again here, returning the same view already held in the
				// field.
				buConfirmOrder = (Button) findViewById(R.id.button1);

				buConfirmOrder.setText("评价");
				buTuiHuan.setVisibility(View.GONE);
				buCancel.setVisibility(View.GONE);
				buConfirmOrder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreCommentActivity.class);
						intent.putExtra("orderId", bean.getOrderid());
						intent.putExtra("product_name", bean.getProname());
						startActivityForResult(intent, 1);
					}
				});

			} else {
				buConfirmOrder.setVisibility(View.GONE);
				buTuiHuan.setVisibility(View.GONE);
				showConment();

			}
			break;
		case 10:
			colorId = R.color.chengse;
			orderState = "退货中";
			break;

		case 11:
			colorId = R.color.chengse;
			orderState = "换货中";
			break;
		// States 12 and 13 keep their own label only when reviewed; for comment 0 both the label
		// and the colour switch to the unreviewed ones and button1 is made visible again.
		case 12:
			colorId = R.color.subtext;
			orderState = "换货完成";
			showWuliu();
			if (comment == 0) {
				orderState = "未评价";
				colorId = R.color.subtext_two;
				buConfirmOrder.setVisibility(View.VISIBLE);
				buConfirmOrder.setText("评价");
				buTuiHuan.setVisibility(View.GONE);
				buCancel.setVisibility(View.GONE);
				buConfirmOrder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreCommentActivity.class);
						intent.putExtra("orderId", bean.getOrderid());
						intent.putExtra("product_name", bean.getProname());
						startActivityForResult(intent, 1);
					}
				});

			}
			break;

		case 13:
			colorId = R.color.chengse;
			orderState = "换货已确认收货";
			showWuliu();
			if (comment == 0) {
				orderState = "未评价";
				colorId = R.color.subtext_two;
				buConfirmOrder.setVisibility(View.VISIBLE);
				buConfirmOrder.setText("评价");
				buTuiHuan.setVisibility(View.GONE);
				buCancel.setVisibility(View.GONE);
				buConfirmOrder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChainStoreOrderDetailActivity.this, ChainStoreCommentActivity.class);
						intent.putExtra("orderId", bean.getOrderid());
						intent.putExtra("product_name", bean.getProname());
						startActivityForResult(intent, 1);
					}
				});

			}
			break;
		}
		// Unknown state codes fall back to a fixed label rather than showing blank text.
		if (orderState == null) {
			tv.setText("未知状态");
		} else {
			tv.setText(orderState);
		}
		tv.setTextColor(getResources().getColor(colorId));
	}

	/**
	 * Fills the courier name and waybill number straight from bean; a null value appears as the
	 * text "null" after the prefix.
	 */
	private void showWuliu() {
		findViewById(R.id.view_wuliu).setVisibility(View.VISIBLE);
		tvLogisticsCom = (TextView) findViewById(R.id.csod_tv_wuliu_gonsi);
		tvWuliuDanHao = (TextView) findViewById(R.id.csod_tv_kuaidi_danhao);
		tvLogisticsCom.setText("快递公司： " + bean.getFastmailname());
		tvWuliuDanHao.setText("物流单号： " + bean.getWaybill());
	}

	/**
	 * Does nothing when no comment was parsed, leaving the panel hidden from upDateView.
	 */
	private void showConment() {
		if (mChainStoreOrderComment != null) {

			findViewById(R.id.view_comment).setVisibility(View.VISIBLE);
			TextView tvConmentContext = (TextView) findViewById(R.id.csod_tv_comment_content);
			tvConmentContext.setText(mChainStoreOrderComment.getCommentcontent());
			TextView tvConmentTime = (TextView) findViewById(R.id.csod_tv_comment_time);
			tvConmentTime.setText(mChainStoreOrderComment.getCommenttime());
			String imgUrl = mChainStoreOrderComment.getCommentimgurl();
			// A blank URL string hides the image row; "a.jpg,b.jpg" gives two cells, while ","
			// splits to an empty array and takes the hide branch below.
			if (imgUrl != null && !"".equals(imgUrl.trim())) {
				imgs = imgUrl.split(",");
				if (imgs.length > 0) {
					findViewById(R.id.acsod_view_comment_img).setVisibility(View.VISIBLE);
					gridviewInit(imgs);
				} else {
					findViewById(R.id.acsod_view_comment_img).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.acsod_view_comment_img).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The popup anchors to button1, and EditPassPop reports the entered text through
	 * onButtonOkClicked.
	 */
	private void showEditPassPoP() {
		EditPassPop pop = new EditPassPop(ChainStoreOrderDetailActivity.this, PLEASE_EDIT_PASS, this);
		pop.show(buConfirmOrder);
	}

	@Override
	public void onButtonOkClicked(String s) {
		comformOrder(s);

	}

	/**
	 * requestCode is not checked, so any child returning result code 3 with "isRefresh" true
	 * reloads the order and rebuilds the views.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3 && data != null) {
			if (data.getBooleanExtra("isRefresh", false)) {
				getDateFromNet();
			}

		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}


	/**
	 * Sizes the grid to exactly one column per image so it scrolls horizontally inside the
	 * HorizontalScrollView.
	 */
	public void gridviewInit(String[] imgs) {
		
		// Scroll to the end of HorizontalScrollView
		final HorizontalScrollView selectimg_horizontalScrollView = (HorizontalScrollView) 
				findViewById(R.id.selectimg_horizontalScrollView);
		final GridAdapter adapter = new GridAdapter(this, imgs);
		adapter.setSelectedPosition(0);
		int size = imgs.length;
		GridView gridview = (GridView) findViewById(R.id.noScrollgridview);
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		float dp = getResources().getDimension(R.dimen.dp);
		// Cell width is truncated before multiplying, e.g. a dp of 10.0 px gives (int)94.0 = 94,
		// and three images give 282 px.
		final int width = size * (int) (dp * 9.4F);// 计算gridview总长度
		params.width = width;

		gridview.setLayoutParams(params);
		gridview.setColumnWidth((int) (dp * 9.4F));
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(size);
		adapter.setOnItemClickListener(this);
		gridview.setAdapter(adapter); // 设置GridView的adapter

		// Runs once before the next draw to scroll to the grid's far end, then removes itself;
		// returning false cancels that single draw pass.
		selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreDraw() {
				selectimg_horizontalScrollView.scrollTo(width, 0);
				selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}	

	/**
	 * Sends the order id with an MD5 digest of the entered password rather than the raw text.
	 */
	private void comformOrder(String pwd) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", bean.getOrderid());
		reMap.put("pwd", MD5.md5crypt(pwd));
		LlJsonHttp request = new LlJsonHttp(ChainStoreOrderDetailActivity.this, Method.POST,
				"part/ConfirmOrderServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// On success the launching intent gets "state" 3 and goes back with
							// result code 1, then the screen closes; a refusal only shows "desc"
							// and stays open.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ChainStoreOrderDetailActivity.this, jsonObject.getString("desc"));
								Intent in = getIntent();
								in.putExtra("state", 3);
								setResult(1, in);
								finish();
								finish();
							} else {
								ToastUtil.show(ChainStoreOrderDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChainStoreOrderDetailActivity.this, "网络错误");
						finish();
					}
				});
		rq.add(request);

	}

	/**
	 * Opens the image browser on the tapped image with the full URL list, so it can page through
	 * the rest.
	 */
	@Override
	public void onItemClicked(int position) {
		if (imgs != null) {
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", imgs);

			intent.putExtra("index", position);
			startActivity(intent);
		}
	
	}
	
}
