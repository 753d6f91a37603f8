/*
 * Shows the shop owner's profile screen and routes to related screens from it. onCreate binds the
 * views and shows a progress layout, then loadData posts the shop's qianYueId. On success it
 * parses the reply into the shared bean field, and updateView fills in the text and images and
 * reveals the content. Every request reads the same reply format: an int "flat" status, an "obj"
 * holding JSON text, and a "desc" message that is shown as a toast on failure. Other helpers share
 * the mark, jiaoMoney, state and remark fields across chains of requests and dialogs: fee check
 * then payment, upgrade application then status reload, and routing for the lizhang application.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.LizhangApplyInfo;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.LizhangWeihuXinxiActivity;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShare;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.BenrenShimingrenzhengActivity;
import com.solnerio.app.shop.ShangYuChaXunActivity;
import com.solnerio.app.shop.ShopApplyInfoActivity;
import com.solnerio.app.shop.ShopApplyToBeLiZhangctivity;
import com.solnerio.app.shop.chainstore.BrandActivity;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.FileUtils;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoActivity extends Activity implements View.OnClickListener  {

	private SolnerioApplication app;
	/**
	 * Set to 1 once the annual fee is known to be paid, either from the fee-check reply or after a
	 * successful payment; isShopHadJf tests it first and, when it is 1, opens BrandActivity
	 * without any request.
	 */
	private int mark;
	/**
	 * Fee amount taken from the most recent fee reply; the two fee dialogs show it in their
	 * messages.
	 */
	private double jiaoMoney;
	private RequestQueue rq;
	/**
	 * Null until loadData's reply has been parsed; click handlers and updateView read the shop
	 * fields from it.
	 */
	private ShopInfoBean bean;
	private TextView tvName, tvGrade, tvAccountUnUseFull, tvAccountUseFull,
			tvIsauth, tvAccount, tvApplyState;
	private ImageView imgGrade,imgRen,imgZ,imgX;
	/**
	 * Rejection reason from loadApplyState; showBoHui replaces a null or blank value with a
	 * fallback text before showing it.
	 */
	private String remark;
	/**
	 * Timestamp captured once in findViewSetOn and passed to FileUtils.encode together with
	 * menPai.
	 */
	private long time;
	private ProgressLinearLayout mProgressLinearLayout;
	private Bitmap bitmap;
	private String menPai;
	/**
	 * -2 means no upgrade status has been loaded yet; setApplyState turns -2, 0, 1 and 2 into
	 * labels.
	 */
	private int state = -2;
	/**
	 * Indexed directly by bean.getIsauth() in updateView, so that value must be 0, 1 or 2; per the
	 * texts these mean not verified, verified and awaiting review.
	 */
	private final String[] isauth = { "认证状态：未实名认证’", "认证状态：已实名认证",
			"认证状态：待审核" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise the
		// call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_shop_info);
		// The queue has to exist before loadData, which adds its request to it.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();

		// Views and the progress layout must be bound before loadData, because the reply callback
		// writes into them through updateView.
		findViewSetOn();

		loadData();

	}


	// 初始化页面
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("个人信息");
		// 个人认证
		findViewById(R.id.shop_info_view_approved).setOnClickListener(this);

		// 修改资料
		findViewById(R.id.shop_info_view_change_info).setOnClickListener(this);

		// 设置
		findViewById(R.id.shop_info_view_settinig).setOnClickListener(this);

		findViewById(R.id.shop_info_erweima).setOnClickListener(this);

		findViewById(R.id.shop_shangyuchaxun).setOnClickListener(this);

		findViewById(R.id.shop_info_move_address).setOnClickListener(this);
		
		//我的二维码
		findViewById(R.id.er_wei_ma).setOnClickListener(this);
		
		tvName = (TextView) findViewById(R.id.textView4);
		tvGrade = (TextView) findViewById(R.id.textView5);
		tvAccountUnUseFull = (TextView) findViewById(R.id.textView12);
		tvAccountUseFull = (TextView) findViewById(R.id.textView10);
		tvIsauth = (TextView) findViewById(R.id.textView6);
		tvAccount = (TextView) findViewById(R.id.textView8);
		tvApplyState = (TextView)findViewById(R.id.textView13);
		imgGrade = (ImageView)findViewById(R.id.imageView1);
		imgRen = (ImageView)findViewById(R.id.asi_img_r);
		imgZ = (ImageView)findViewById(R.id.asi_img_z);
		imgX = (ImageView)findViewById(R.id.asi_img_x);
		
		// The progress stays up until showContent is called, either by updateView or by the error
		// path of loadApplyState.
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		
		time = TimeUtil.genTimeStamp();
		// Encodes menPai with the timestamp taken just above and keeps the resulting Bitmap in the
		// bitmap field.
		bitmap = FileUtils.encode(this,menPai,time);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; most cases only start another activity.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.er_wei_ma:
			Intent inEq = new Intent(ShopInfoActivity.this,
					ShopInfoShowEQActivity.class);
			// Builds a page address that ends in bean's menpai as the qianyueid parameter, and
			// sends it along with the shop name.
			inEq.putExtra("menpai", "http://app.shop-portal.example/page/dllRegSvrCard.html?qianyueid="+bean.getMenpai());
			inEq.putExtra("name", bean.getChlName());
			startActivity(inEq);
			break;
		case R.id.shop_shangyuchaxun: // 商誉查询
			Intent in5 = new Intent();
			in5.setClass(ShopInfoActivity.this, ShangYuChaXunActivity.class);
			startActivity(in5);
			break;
		case R.id.shop_info_view_approved: // 个人认证
			Intent in = new Intent();
			in.setClass(ShopInfoActivity.this, BenrenShimingrenzhengActivity.class);
			// The verification screen receives the mobile number stored in ShopSP.
			in.putExtra("mobile", ShopSP.getMobile(this));
			startActivity(in);
			break;

		case R.id.shop_info_view_change_info: // 修改资料
			Intent in2 = new Intent();
			in2.setClass(ShopInfoActivity.this, LizhangWeihuXinxiActivity.class);
			startActivity(in2);
			break;
		case R.id.shop_info_move_address: // 修改地址
			Intent in6 = new Intent();
			in6.setClass(ShopInfoActivity.this, ShopInfoChangeInfoActivity.class);
			startActivity(in6);
			break;
		case R.id.shop_info_erweima: // 我的二维码
			// bean is still null until loadData succeeds, so a click before then does nothing.
			if (bean == null) {
				break;
			}
			Intent inEq1 = new Intent(ShopInfoActivity.this,
					ShopInfoShowEQActivity.class);
			inEq1.putExtra("menpai", "http://app.shop-portal.example/page/dllRegSvrCard.html?qianyueid="+bean.getMenpai());
			inEq1.putExtra("name", bean.getChlName());
			startActivity(inEq1);
			break;
		case R.id.shop_info_view_settinig: // 设置
			Intent in3 = new Intent();
			in3.setClass(ShopInfoActivity.this, ShopInfoSettingActivity.class);
			startActivity(in3);
			break;
		default:
			break;
		}
	}

	/**
	 * Shares the given title, text and target address through UmShare, using the share_hongbao
	 * drawable as the picture.
	 */
	private void share(Activity mContext, String title, String content,
			String tagetUrl) {
		UmShare umShare = new UmShare(mContext);

		UMImage uMImage = new UMImage(mContext,
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.share_hongbao));
		umShare.setShareContent(title, content, tagetUrl, uMImage);
		umShare.share();
	}

	/**
	 * Fetches the shop profile. When flat is 0, the "obj" text is parsed and Gson maps it to
	 * ShopInfoBean, which is stored in bean before the view is refreshed. Any other flat only
	 * shows desc. A JSONException is just printed, so the progress view stays up.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(ShopInfoActivity.this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/TChannelnodeServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								// getString returns obj as JSON text; it is re-parsed and
								// serialized again before Gson reads it.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(
										obj.toString(), ShopInfoBean.class);
								updateView();
							} else {
								ToastUtil.show(ShopInfoActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast and leaves the progress view showing.
						ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * Routes by the lizhang application status. With flat 0 or 4 and an obj present,
	 * ShopApplyInfoActivity opens with the parsed LizhangApplyInfo and the flat code. Flat 1 shows
	 * desc, and flat 2 opens the apply screen. Flat 3 opens the apply screen when the user's
	 * islizhang is 1, and otherwise is handled like 0/4; for example, flat 3 with islizhang 0 and
	 * an obj present opens the info screen with flat 3.
	 */
	private void isLiZhang() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/LoadApplyLiZhangByQianYueIdServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							// getInt throws a JSONException when flat is missing; that exception
							// is caught below, so the reply is ignored.
							if (jsonObject.getInt("flat") == 0
									|| jsonObject.getInt("flat") == 4) {
								if (!jsonObject.has("obj")) {
									ToastUtil.show(ShopInfoActivity.this,
											jsonObject.getString("desc"));
								} else {

									JSONObject obj = new JSONObject(
											jsonObject.getString("obj"));
									LizhangApplyInfo bean = VolleyHttp
											.getGson().fromJson(obj.toString(),
													LizhangApplyInfo.class);
									Intent in = new Intent();
									in.putExtra("flat",
											jsonObject.getInt("flat"));
									in.setClass(ShopInfoActivity.this,
											ShopApplyInfoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("bean", bean);
									in.putExtras(bundle);
									startActivity(in);
								}

							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 1) {// 失败
								ToastUtil.show(ShopInfoActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2) {
								Intent in = new Intent();
								in.setClass(ShopInfoActivity.this,
										ShopApplyToBeLiZhangctivity.class);
								startActivity(in);
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 3) {

								// islizhang comes from the user object that the application holds.
								if (app.getUser_2().getIslizhang() == 1) {
									Intent in = new Intent();
									in.setClass(ShopInfoActivity.this,
											ShopApplyToBeLiZhangctivity.class);
									startActivity(in);
								} else {

									if (!jsonObject.has("obj")) {
										ToastUtil.show(ShopInfoActivity.this,
												jsonObject.getString("desc"));
									} else {

										JSONObject obj = new JSONObject(
												jsonObject.getString("obj"));
										LizhangApplyInfo bean = VolleyHttp
												.getGson()
												.fromJson(obj.toString(),
														LizhangApplyInfo.class);
										Intent in = new Intent();
										in.putExtra("flat",
												jsonObject.getInt("flat"));
										in.setClass(ShopInfoActivity.this,
												ShopApplyInfoActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("bean", bean);
										in.putExtras(bundle);
										startActivity(in);
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	// 查询店铺是否已缴纳会员年费
	private void isShopHadJf(final int marking) {
		if (mark == 1) {
			Intent intent = new Intent();
			intent.setClass(this, BrandActivity.class);
			startActivity(intent);
		}else{
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianYueId", app.getUser_2().getQianYueId());
			reMap.put("marking", marking);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"shop/ChlCardSpriceServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.e("response", response);
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
		
									// Flat 0 with marking 1 either opens the brand page (mark 1)
									// or offers payment. Flat 0 with marking 2 records the
									// payment. Flat 2 means the balance is too low. Other flat
									// values are ignored.
									if (marking == 1) {
										JSONObject json = new JSONObject(
												jsonObject.getString("obj"));
										mark = json.getInt("mark");
										if (mark == 1) {
											// 已缴费，进入品牌页
											Intent intent = new Intent();
											intent.setClass(
													ShopInfoActivity.this,
													BrandActivity.class);
											startActivity(intent);
										} else {
											// 提醒弹窗是否去缴费
											jiaoMoney = json
													.getDouble("jiaoMoney");
											askIsToJf(jiaoMoney);
										}
									} else if (marking == 2) {
										mark = 1;
										ToastUtil.show(ShopInfoActivity.this,
												"已成功缴费");
									}
		
								} else if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 2) {
									// 余额不足，提示去储值
		
									JSONObject json = new JSONObject(
											jsonObject.getString("obj"));
									// jiaoMoney has to be stored before gotoJf, because that
									// dialog reads the field rather than taking an argument.
									jiaoMoney = json.getDouble("jiaoMoney");
									gotoJf();
									ToastUtil.show(ShopInfoActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
						}
					});
			// Creates the queue again if it is missing, so the request always has a queue to join.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}

	/**
	 * Offers payment of the fee. The positive button calls isShopHadJf(2); since mark is not 1 at
	 * this point, a payment request is sent. Example: jiaoMoney 365.0 is concatenated as "365.0"
	 * into the message.
	 */
	private void askIsToJf(double jiaoMoney) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						"您还未缴纳会员年费，费用为"
								+ jiaoMoney
								+ "元。"
								+ "交纳会员年费是自愿行为，不交纳会员年费并不影响您继续发展会员和正常买卖，但惠民网提醒您：只有交纳了年费的会员才有资格享受“三三分润”政策，并且每迟交一个月年费的会员，将扣减其2%年分润总额。")
				.setNegativeButton("忽略跳过", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("立即交费", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isShopHadJf(2);

					}
				}).create();
		dialog.show();
	}

	/**
	 * Tells the user the balance is too low. Confirming opens ShopWalletStoresActivity to top up,
	 * and cancelling does nothing beyond the dialog's automatic dismissal.
	 */
	private void gotoJf() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						"会员年费为" + jiaoMoney + "元，您店铺账户余额不足，无法完成缴费，您现在是否去储值？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(ShopInfoActivity.this,
								ShopWalletStoresActivity.class);
						startActivity(in);

					}
				}).create();
		dialog.show();
	}

	// 查询升级申请状态
	private void loadApplyState() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/StoreUpgradeStatusServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								state = obj.getInt("state");
								remark = obj.getString("remark");
								setApplyState();
							} else {
								ToastUtil.show(ShopInfoActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure the content is revealed and the profile is redrawn
						// from whatever bean currently holds.
						mProgressLinearLayout.showContent();
						updateView();
						ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * Asks for confirmation before sending the upgrade application; only the positive button
	 * triggers applyToBeSanJi.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("确定退出")
				.setMessage("您确定要申请成为三级代理？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						applyToBeSanJi();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shows the rejection reason and lets the user apply again through the same applyToBeSanJi
	 * request.
	 */
	private void showBoHui() {
		if (remark == null || "".equals(remark.trim())) {
			remark = "未知理由";
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("申请未通过，驳回理由：" + remark + "，您是否继续申请成为二级代理？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						applyToBeSanJi();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Sends the upgrade application. Whatever flat comes back, desc is shown; only flat 0 also
	 * reloads the status, so the label reflects the new application.
	 */
	private void applyToBeSanJi() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/TPromoteApplicationServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShopInfoActivity.this,
										jsonObject.getString("desc"));
								loadApplyState();
							} else {
								ToastUtil.show(ShopInfoActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void updateView() {
		
		mProgressLinearLayout.showContent();
		
		// Only the text fields are guarded against a null bean; amounts and grade are formatted by
		// DoubleUtil with unit suffixes.
		if (bean != null) {
			tvName.setText(bean.getChlName());
			tvGrade.setText(DoubleUtil.keepIntDecimal(bean.getChlGrade()) + "分");
			tvIsauth.setText(isauth[bean.getIsauth()]);
			tvAccount
					.setText(DoubleUtil.keepTwoDecimal(bean.getAccount()) + "元");
			tvAccountUseFull.setText(DoubleUtil.keepTwoDecimal(bean
					.getCurmone()) + "元");
			tvAccountUnUseFull.setText(DoubleUtil.keepTwoDecimal(bean
					.getFreeMoney()) + "元");
		}
		
		// A non-blank licence or business-licence image address swaps in its icon; either one
		// being present hides the tishi hint.
		if (bean.getLicenseImgurl() != null && !"".equals(bean.getLicenseImgurl().trim())) {
			imgX.setImageResource(R.drawable.xuke);
			findViewById(R.id.tishi).setVisibility(View.GONE);
		}
		if (bean.getBusinessimgurl() != null && !"".equals(bean.getBusinessimgurl().trim())) {
			imgZ.setImageResource(R.drawable.zhizhao);
			findViewById(R.id.tishi).setVisibility(View.GONE);
		}
		// brandId 0 hides the renzheng icon entirely; any other value shows it.
		if (bean.getBrandId() != 0) {
			imgRen.setImageResource(R.drawable.renzheng);
		}else{
			imgRen.setVisibility(View.GONE);
		}

		Double grade = bean.getChlGrade();
		// The grade value is passed to NearLifeDetailActivity.setDpGrade, which sets the imgGrade
		// image from it.
		NearLifeDetailActivity.setDpGrade(imgGrade, grade);
		
	}

	/**
	 * Maps the stored state to a label: -2 unknown, 0 approved, 1 rejected, 2 pending. Any other
	 * value leaves the current text unchanged.
	 */
	private void setApplyState() {

		// -2：默认
		// 0=通过
		// 1=驳回
		// 2=审核处理中
		switch (state) {
		case -2:
			tvApplyState.setText("未知状态");
			break;
		case 0:
			tvApplyState.setText("审核通过");
			break;
		case 1:
			tvApplyState.setText("已驳回");
			break;
		case 2:
			tvApplyState.setText("待审核");
			break;
		default:
			break;
		}

	}

}
