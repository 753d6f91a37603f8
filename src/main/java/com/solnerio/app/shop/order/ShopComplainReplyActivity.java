/*
 * Shows a merchant one complained-about order and lets the merchant answer it with text and up to
 * two evidence pictures. onCreate sets up the title bar and reads the OrderComPlain passed under
 * the extra "bean". It shows that order's name and picture, then posts the order id to the
 * complaint servlet, parses the JSON reply into ComplainDetailBean, and lets upDateView fill the
 * price, coupon and complaint fields. If the complaint has no reply yet, the reply form is shown;
 * each picture slot opens PublishedActivity, and the chosen pictures come back through the static
 * Bimp list in onActivityResult. Submitting runs UpLoadAsyncTask, and the flag read from ShopSP
 * afterwards decides whether the screen switches to the replied view.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ComplainDetailBean;
import com.solnerio.app.bean.OrderComPlain;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家投诉订单详情
 * 
 */
public class ShopComplainReplyActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Complaint summary from the launching intent; it supplies the order id, name, image URL,
	 * complaint time, order number and complaint type.
	 */
	private OrderComPlain orderComPlain;
	/**
	 * Detail loaded from the server; it becomes null when "obj" cannot be parsed, and upDateView
	 * then closes the screen. The call dialog, the upload task and the success view all read it
	 * without a null check, so they rely on a successful load.
	 */
	private ComplainDetailBean complainDetailBean;
	private TextView tvHuiyuanPrice;
	private EditText editShopReply;
	/**
	 * Reply text captured by submitReply; the background upload sends it and onAfterReplySuccess
	 * displays it.
	 */
	private String contentNote;

	private final String Y = "￥";
	private final String YUAN = "元";
	/**
	 * Labels are picked by comtype minus one, so upDateView expects comtype between 1 and 3;
	 * comtype 1 selects the first entry.
	 */
	private final String[] COM_TYPE = { "网上描述与实际商品/服务不符",
			"当天门市价与示例网上标注不一致", "预约的商品/服务的数量与实际不一致" };

	/**
	 * Pictures chosen for the first reply slot; null means the slot is empty. onActivityResult
	 * sets it and the long-press dialog clears it.
	 */
	private List<ImageItem> imgListReply01;
	private List<ImageItem> imgListReply02;
	private ImageView imgReply01;
	private ImageView imgReply02;
	private LinearLayout linearLayoutJuZhenImg;
	private LinearLayout linearLayoutHadReply;
	private LinearLayout linearLayoutNotReply;

	private ImageView imgComplain01;
	private ImageView imgComplain02;
	/**
	 * Complainant evidence URLs, split from the comma-separated evidence string.
	 */
	private String[] evidence;
	private ImageLoader imageLoader = null;
	/**
	 * Result code a picker must return for onActivityResult to accept a selection; it is distinct
	 * from request code 12, which both slots use.
	 */
	private final int RESULT_CODE_PICK_IMGS = 0x12;

	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;

	// 商家回复投诉之后显示的举证图片
	private String[] contentevidence;
	private ImageView imgHadReply01;
	private ImageView imgHadReply02;

	/**
	 * Order matters: the layout must be set before findViewSetOn looks up views, and
	 * getDateFromlastActivity runs last because it starts the network load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_shop_complain_reply);
		findViewSetOn();
		getDateFromlastActivity();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("投诉订单详情");

	}

	/**
	 * Requires the launching intent to carry an OrderComPlain under "bean". The loading dialog
	 * opened here stays up until one of the network callbacks in getDateFromNet dismisses it.
	 */
	private void getDateFromlastActivity() {
		orderComPlain = (OrderComPlain) getIntent().getExtras().getSerializable(
				"bean");
		tvHuiyuanPrice = (TextView) findViewById(R.id.item_tv_cardprice);
		TextView tvProductName = (TextView) findViewById(R.id.textView1);

		tvProductName.setText(orderComPlain.getName());
		rq = VolleyHttp.getAppRequestQueue(this);
		// The image loader shares the app-wide request queue and image cache, and every picture on
		// this screen is loaded through it.
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("加载中");
		mLoadingDialog.show();
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		ImageListener il = ImageLoader.getImageListener(iv,
				R.drawable.default_loading, R.drawable.default_loading);
		// An empty URL shows the placeholder directly instead of issuing a request.
		if (StringUtil.isNotEmpty(orderComPlain.getImgurl())) {
			imageLoader.get(orderComPlain.getImgurl(), il);
		} else {
			iv.setImageResource(R.drawable.default_loading);
		}

		getDateFromNet();
	}

	/**
	 * Posts only orderId to "OrderYuYueTouServlet"; both the success and the error callback
	 * dismiss the loading dialog first.
	 */
	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderComPlain.getOid());

		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "OrderYuYueTouServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A reply counts as success only when "flat" is present and equals 0;
							// "obj" then holds the detail as a JSON string. Otherwise "desc" is
							// shown, and if "desc" is missing, getString throws and the catch
							// below shows the generic message.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 成功

								try {
									complainDetailBean = VolleyHttp
											.getGson()
											.fromJson(
													jsonObject.getString("obj"),
													ComplainDetailBean.class);
									upDateView();
								} catch (JsonSyntaxException e) {
									// A malformed "obj" becomes a null bean, so upDateView shows
									// the error toast and finishes the activity.
									complainDetailBean = null;
									upDateView();
								}
							} else {
								ToastUtil.show(ShopComplainReplyActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// This catch handles a body that is not JSON, or a missing "obj" or
							// "desc". The screen stays open showing only what
							// getDateFromlastActivity filled.
							e.printStackTrace();
							ToastUtil.show(ShopComplainReplyActivity.this, "数据有误！");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						// On a network failure, only the header filled from the intent stays
						// visible.
						ToastUtil.show(ShopComplainReplyActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Fills every detail view from complainDetailBean and orderComPlain, then chooses between the
	 * reply form and the already-replied view.
	 */
	private void upDateView() {
		if (complainDetailBean == null) {
			ToastUtil.show(this, "数据有误！");
			finish();
		} else {
			TextView tvNum = (TextView) findViewById(R.id.item_tv_stock);
			TextView tvCpMoney = (TextView) findViewById(R.id.item_tv_money);
			TextView tvCuxiaoprice = (TextView) findViewById(R.id.item_tv_cuxiaoprice);

			TextView tvZhekou = (TextView) findViewById(R.id.tv_zhekou);
			TextView tvMendianjia = (TextView) findViewById(R.id.tv_mendian_jia);

			TextView tvBenChiShiYong = (TextView) findViewById(R.id.tv_benchishiyong);
			TextView tvShiFu = (TextView) findViewById(R.id.tv_shifujine);
			TextView tvYingFuJinE = (TextView) findViewById(R.id.tv_yingfujinge);
			TextView tvJieSuanFangShi = (TextView) findViewById(R.id.tv_jiesuanfangshi);

			TextView tvYuYueShiJian = (TextView) findViewById(R.id.tv_yuyueshijian);

			TextView tvDingDanBianHao = (TextView) findViewById(R.id.tv_dingdanbianhao);
			TextView tvTouSuShijian = (TextView) findViewById(R.id.tv_tousushijian);
			TextView tvTousuLieXing = (TextView) findViewById(R.id.textView5);
			TextView tvTousuneirong = (TextView) findViewById(R.id.textView6);

			tvNum.setText(String.valueOf(complainDetailBean.getNums()));
			// The member price gets the currency prefix but no YUAN suffix, unlike the other
			// amounts.
			tvHuiyuanPrice.setText(Y + complainDetailBean.getNewprice());
			tvZhekou.setVisibility(View.INVISIBLE);
			tvMendianjia.setText("零售价：" + Y + complainDetailBean.getMendianprice()
					+ YUAN);

			tvYingFuJinE.setText("应付金额：" + Y + complainDetailBean.getNewprice()
					+ YUAN);
			tvJieSuanFangShi.setText("结算方式："
					+ StringUtil.getJieSuanType(complainDetailBean
							.getJiesuanfangshi()));

			tvYuYueShiJian.setText("预约时间：" + complainDetailBean.getYuyuetime());
			tvTouSuShijian.setText("投诉时间：" + orderComPlain.getComplaintime());
			tvDingDanBianHao.setText("订单编号：" + orderComPlain.getValidated());
			tvTousuLieXing.setText("投诉类型：" + COM_TYPE[orderComPlain.getComtype() - 1]);
			tvTousuneirong.setText("投诉内容：" + complainDetailBean.getComplainnote());

			// The call icon is visible and clickable only when the buyer mobile is non-blank;
			// otherwise it is hidden.
			if (complainDetailBean.getMobile() == null
					|| "".equals(complainDetailBean.getMobile().trim())) {
				findViewById(R.id.imageView2).setVisibility(View.GONE);
			} else {
				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);

				findViewById(R.id.imageView2).setOnClickListener(this);
			}

			/* 赋值送代金券 红包 */

			long isyouhui = complainDetailBean.getIsyouhui();
			double cpMoney = complainDetailBean.getCpmoney();
			double daijin = 0.0;
			double socoupmoney = complainDetailBean.getSocoupmoney();
			tvCuxiaoprice.setText("送红包:" + complainDetailBean.getSplitmoney1()
					+ "元");
			// isyouhui 0 means a coupon of socoupmoney is given and no coupon is used. Any other
			// value shows cpmoney as used and subtracts it below. For example, newprice 100 with
			// cpmoney 20 and isyouhui 1 shows 80.0 paid; with isyouhui 0 it shows 100.0.
			if (isyouhui == 0) {
				// 加送代金券
				tvCpMoney.setText("送代金券:" + socoupmoney + "元");
				// 本次使用代金券金额
				tvBenChiShiYong.setText("本次使用代金券：0.0元");
			} else {
				tvCpMoney.setText("送代金券:" + 0 + "元");
				tvBenChiShiYong.setText("本次使用代金券：" + cpMoney + "元");
				// daijin stays 0.0 in the isyouhui 0 case, so the paid amount there equals
				// newprice.
				daijin = cpMoney;
			}
			// 实付金额
			tvShiFu.setText("实付金额：" + (complainDetailBean.getNewprice() - daijin)
					+ "元");

			linearLayoutJuZhenImg = (LinearLayout) findViewById(R.id.view_juzhentupian);
			linearLayoutHadReply = (LinearLayout) findViewById(R.id.view_maijia_replay_result);
			linearLayoutNotReply = (LinearLayout) findViewById(R.id.view_maijia_replay);

			// Splitting an empty string still gives one empty element, so emptiness is tested on
			// urls rather than on evidence.length. Only the first two URLs are loaded: "a,b,c"
			// shows a and b.
			String urls = complainDetailBean.getEvidence() == null ? ""
					: complainDetailBean.getEvidence().trim();
			evidence = urls.split(",");
			if (urls == null || "".equals(urls)) {
				linearLayoutJuZhenImg.setVisibility(View.GONE);
			} else {
				if (evidence.length == 1) {
					imgComplain01 = (ImageView) findViewById(R.id.img_complain01);
					ImageListener il = ImageLoader.getImageListener(
							imgComplain01, R.drawable.default_loading,
							R.drawable.default_loading);
					imageLoader.get(evidence[0], il);
				} else {
					imgComplain01 = (ImageView) findViewById(R.id.img_complain01);
					imgComplain02 = (ImageView) findViewById(R.id.img_complain02);
					ImageListener il = ImageLoader.getImageListener(
							imgComplain01, R.drawable.default_loading,
							R.drawable.default_loading);
					imageLoader.get(evidence[0], il);
					il = ImageLoader.getImageListener(imgComplain02,
							R.drawable.default_loading,
							R.drawable.default_loading);
					imageLoader.get(evidence[1], il);
				}

			}

			/*
			 * 判断是否解释
			 */
			String contentnote = complainDetailBean.getContentnote();
			// A blank contentnote means the merchant has not replied, so the editable form and
			// picture slots are wired up. Otherwise the stored reply is shown read-only.
			if (contentnote == null || "".equals(contentnote.trim())) {
				// 未回复
				imgReply01 = (ImageView) findViewById(R.id.jz_img_01);
				imgReply02 = (ImageView) findViewById(R.id.jz_img_02);
				findViewById(R.id.pa_bu_send).setOnClickListener(this);
				editShopReply = (EditText) findViewById(R.id.pa_edit_content);
				imgReply01.setOnClickListener(this);
				imgReply02.setOnClickListener(this);

				// The long press offers removal only when the slot holds pictures. Returning false
				// for an empty slot leaves the event unconsumed, so the normal click that opens
				// the picker still follows.
				imgReply01.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showDialogForImageOne();
						return imgListReply01 != null;
					}
				});

				imgReply02.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showDialogForImageTwo();
						return imgListReply02 != null;
					}
				});

				linearLayoutHadReply.setVisibility(View.GONE);
				linearLayoutNotReply.setVisibility(View.VISIBLE);
			} else {
				// 已经回复举报
				linearLayoutHadReply.setVisibility(View.VISIBLE);
				linearLayoutNotReply.setVisibility(View.GONE);
				TextView tvContentnote = (TextView) findViewById(R.id.tv_shop_repaly);
				tvContentnote.setText(contentnote);

				String cv = complainDetailBean.getContentevidence();

				imgHadReply01 = (ImageView) findViewById(R.id.img_my_complain01);
				imgHadReply02 = (ImageView) findViewById(R.id.img_my_complain02);
				// Exactly two stored URLs load into both views; any other count loads only the
				// first URL into the first view, so "u1,u2,u3" shows only u1. A blank value hides
				// the whole picture row.
				if (cv != null && !"".equals(cv.trim())) {
					contentevidence = cv.split(",");
					if (contentevidence.length == 2) {
						ImageListener il = ImageLoader.getImageListener(
								imgHadReply01, R.drawable.default_loading,
								R.drawable.default_loading);
						imageLoader.get(contentevidence[0], il);

						il = ImageLoader.getImageListener(imgHadReply02,
								R.drawable.default_loading,
								R.drawable.default_loading);
						imageLoader.get(contentevidence[1], il);
					} else {

						ImageListener il = ImageLoader.getImageListener(
								imgHadReply01, R.drawable.default_loading,
								R.drawable.default_loading);
						imageLoader.get(contentevidence[0], il);

					}
				} else {
					findViewById(R.id.my_img).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Confirms clearing slot one; it appears only when a picture is chosen. Confirming nulls the
	 * list, so the upload skips that slot, and restores the add placeholder.
	 */
	private void showDialogForImageOne() {
		if (imgListReply01 != null) {
			android.app.AlertDialog dialog = new AlertDialog.Builder(
					ShopComplainReplyActivity.this)
					.setTitle("确定删除移除图片")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									imgListReply01 = null;
									imgReply01.setImageResource(R.drawable.add_img);
								}
							}).create();
			dialog.show();
		}
	}

	/**
	 * Same as slot one but for the second slot. Clearing imgListReply02 drops it from the upload
	 * path list.
	 */
	private void showDialogForImageTwo() {
		if (imgListReply02 != null) {
			android.app.AlertDialog dialog = new AlertDialog.Builder(
					ShopComplainReplyActivity.this)
					.setTitle("确定删除移除图片")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									imgListReply02 = null;
									imgReply02.setImageResource(R.drawable.add_img);
								}
							}).create();
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the back button, call icon, send button and both picture slots come through
		// here.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.imageView2:
			// 拨打电话
			dialog();
			break;
		case R.id.pa_bu_send:
			// 回复投诉
			submitReply();
			break;
		// Before opening the picker, the static Bimp.selectBitmap is seeded with this slot's
		// current list or cleared, so the picker starts from this slot's pictures only. "action" 0
		// matches case 0 in onActivityResult.
		case R.id.jz_img_01:
			Intent in = new Intent();
			in.setClass(ShopComplainReplyActivity.this,
					PublishedActivity.class);
			if (imgListReply01 != null) {
				Bimp.selectBitmap = imgListReply01;
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 0);
			in.putExtra("total", 1);
			in.putExtra("title_name", "第一张举证图片");
			// The same request code 12 is used by both slots.
			startActivityForResult(in, 12);
			break;
		case R.id.jz_img_02:
			Intent in2 = new Intent();
			in2.setClass(ShopComplainReplyActivity.this,
					PublishedActivity.class);
			if (imgListReply02 != null) {
				Bimp.selectBitmap = imgListReply02;
			} else {
				Bimp.clear();
			}
			in2.putExtra("action", 1);
			in2.putExtra("total", 1);
			in2.putExtra("title_name", "第二张举证图片");
			startActivityForResult(in2, 12);
			break;
		default:
			break;
		}

	}

	/** 电话 **/
	public void dialog() {
		// Asks for confirmation before calling the buyer. ACTION_CALL starts the call without a
		// dialer step and needs the CALL_PHONE permission.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系买家？");
		builder.setMessage(complainDetailBean.getMobile());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + complainDetailBean.getMobile()));// 直接拨打电话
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

	/**
	 * Only empty text is rejected; whitespace-only text is not trimmed and is submitted. The
	 * loading dialog is reused with a new title until onPostExecute dismisses it.
	 */
	private void submitReply() {
		contentNote = editShopReply.getEditableText().toString();
		if (contentNote == null || contentNote.equals("")) {
			ToastUtil.show(this, "请输入您的解释内容！");
		} else {
			mLoadingDialog.setTitle("提交中");
			mLoadingDialog.show();
			new UpLoadAsyncTask().execute();
		}

	}

	/**
	 * Switches to the replied layout from local data instead of reloading: the text comes from
	 * contentNote and the pictures from the chosen bitmaps. A slot shows only when it holds
	 * exactly one picture, and the picture row is hidden when neither slot does.
	 */
	private void onAfterReplySuccess() {
		linearLayoutHadReply.setVisibility(View.VISIBLE);
		linearLayoutNotReply.setVisibility(View.GONE);
		TextView tvContentnote = (TextView) findViewById(R.id.tv_shop_repaly);
		tvContentnote.setText(contentNote);
		if (complainDetailBean.getContentevidence() != null) {
			contentevidence = complainDetailBean.getContentevidence().split(",");
		}
		imgHadReply01 = (ImageView) findViewById(R.id.img_my_complain01);
		imgHadReply02 = (ImageView) findViewById(R.id.img_my_complain02);
		boolean haveImg = false;
		if (imgListReply01 != null && imgListReply01.size() == 1) {
			haveImg = true;
			imgHadReply01.setImageBitmap(imgListReply01.get(0).getBitmap());
		}
		if (imgListReply02 != null && imgListReply02.size() == 1) {
			haveImg = true;
			imgHadReply02.setImageBitmap(imgListReply02.get(0).getBitmap());
		}

		if (!haveImg) {
			findViewById(R.id.my_img).setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CODE_PICK_IMGS carries a picked image. The slot is chosen by the "action"
		// extra echoed back from the picker, not by requestCode, since both slots use 12.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:
				// The slot takes the list Bimp.getList returns, and a bitmap is shown only when it
				// holds exactly one picture; otherwise the previous image stays.
				imgListReply01 = Bimp.getList();
				if (imgListReply01.size() == 1) {
					imgReply01.setImageBitmap(imgListReply01.get(0).getBitmap());// 显示在图片的控件上
				}
				break;
			case 1:
				imgListReply02 = Bimp.getList();
				if (imgListReply02.size() == 1) {
					imgReply02.setImageBitmap(imgListReply02.get(0).getBitmap());// 显示在图片的控件上
				}
				break;
			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uploads the reply off the UI thread; doInBackground reads contentNote, both picture lists
	 * and complainDetailBean, which the UI thread sets before execute.
	 */
	private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			// compId comes from tpcpid. Paths are the first picture of each non-empty slot, with
			// slot one first, so zero to two files are sent.
			reMap.put("compId",
					String.valueOf(complainDetailBean.getTpcpid()));
			reMap.put("contentNote", contentNote);
			List<String> listPath = new ArrayList<String>();
			if (imgListReply01 != null && imgListReply01.size() != 0) {
				listPath.add(imgListReply01.get(0).getImagePath());
				Log.e(imgListReply01.get(0).getImagePath(), imgListReply01
						.get(0).getImagePath());
			}
			if (imgListReply02 != null && imgListReply02.size() != 0) {
				listPath.add(imgListReply02.get(0).getImagePath());
				Log.e(imgListReply02.get(0).getImagePath(), imgListReply02
						.get(0).getImagePath());
			}
			// The paths, field name "image", reply servlet URL and text parameters go to
			// UploadUtil, and the string it returns is shown as a toast.
			UploadUtil muUploadUtil = UploadUtil.getInstance();
			return muUploadUtil.upLoadFiles(
					ShopComplainReplyActivity.this, listPath, "image",
					"https://app.shop.example/servlet/shop/ReplyTouSuServlet", reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			ToastUtil.show(ShopComplainReplyActivity.this, result);
			mLoadingDialog.dismiss();
			// Success is decided by the flag read from ShopSP, not by the returned string; 0
			// triggers the switch to the replied view, matching the "flat" convention of the
			// detail request.
			int flat = ShopSP.getflat(ShopComplainReplyActivity.this);
			if (flat == 0) {
				onAfterReplySuccess();
			}
			super.onPostExecute(result);
		}
	}

}
