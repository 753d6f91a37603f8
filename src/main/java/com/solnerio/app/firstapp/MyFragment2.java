/*
 * Runs the member tab: it shows the stored login state, name, grade icon, avatar and 实名 label, and
 * reloads the wallet balance and points from CardWalletServlet on every resume. Account rows read
 * the stored id at tap time and send a user whose id is 0 or less to LoginActivity. A new avatar
 * is picked through ImagePopOfHeader and PublishedActivity, returns through onActivityResult, and
 * is posted to CardhandUrlServlet. The sell button can post to ChangeNumberServlet and move on to
 * ShopActivity. The request methods share the Volley queue in rq and the LoadingDialog in
 * mLoadingDialog, and each is created on first need.
 */
package com.solnerio.app.firstapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.bean.User;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.loadImage.ImageLoad;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.ShopActivity;
import com.solnerio.app.util.AppManager;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePopOfHeader;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectTwoItems;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.wode.HuiYuanCollectActivity;
import com.solnerio.app.wode.MyQianBaoActivity;
import com.solnerio.app.wode.SetActivity;
import com.solnerio.app.wode.CardOrderActivity;
import com.solnerio.app.wode.YuYueXinXiAcitivity;
import com.xiao.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own view clicks, the ButtonOkClickedListener callback and the PopSelectTwoItems
 * selection callback, and is passed as the listener when ImagePopOfHeader is built.
 */
public class MyFragment2 extends BaseFragment implements View.OnClickListener,
		ButtonOkClickedListener, PopSelectTwoItems.OnSelectedItemListener {
	/**
	 * Built again by loadMyInfo whenever a logged-in id is shown and null until then, which is why
	 * the avatar tap checks it.
	 */
	private ImagePopOfHeader imagePopOfHeader;
	/**
	 * Holds the request built last by autoLogin, uploadHeader or changeUser; initData builds its
	 * own local request instead.
	 */
	private LlJsonHttp request;
	/**
	 * Filled from VolleyHttp.getAppRequestQueue by whichever of autoLogin, changeUser or initData
	 * runs first; uploadHeader fetches the queue into a local.
	 */
	private RequestQueue rq;

	private RelativeLayout alreadyLogin;
	private Button loginShopBtn;
	private Button logout_btn;

	private TextView jifenTv;// 会员积分

	private long userId;
	TextView tvRenZheng, my_name_tv, chuzhi;
	ImageView dengji, header_iv;
	private Context mContext;
	/**
	 * Created on first use by the sell button or by an avatar pick and then reused; the listeners
	 * of changeUser and uploadHeader dismiss it.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * The image picked for the avatar, set in onActivityResult before uploadHeader runs and read
	 * again by the upload's response listener.
	 */
	private ImageItem imageItem;
	/**
	 * Compared with the result code, not the request code, in onActivityResult.
	 */
	private final int RESULT_CODE_PICK_IMGS = 0x12;

	/**
	 * Replaced by a new ImageLoad each time loadMyInfo runs.
	 */
	ImageLoad mimageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		// userId is read here and read again by initData on every resume, so it follows the
		// stored id.
		userId = CommonUtil.getVipId(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_my, container, false);

		mContext = getActivity();

		v.findViewById(R.id.my_shoucang).setOnClickListener(this);
		v.findViewById(R.id.my_gerenxinxi).setOnClickListener(this);
		v.findViewById(R.id.my_linlangdaxue).setOnClickListener(this);
		v.findViewById(R.id.my_xiaofei).setOnClickListener(this);
		v.findViewById(R.id.my_yuyue).setOnClickListener(this);
		v.findViewById(R.id.gaosupengyou).setOnClickListener(this);

		logout_btn = (Button) v.findViewById(R.id.logout_btn);
		logout_btn.setOnClickListener(this);

		v.findViewById(R.id.my_qianbao).setOnClickListener(this);
		v.findViewById(R.id.set).setOnClickListener(this);

		jifenTv = (TextView) v.findViewById(R.id.my_jifen_tv);// 会员积分
		my_name_tv = (TextView) v.findViewById(R.id.my_name_tv);
		chuzhi = (TextView) v.findViewById(R.id.chuzhi);
		dengji = (ImageView) v.findViewById(R.id.jifen_iv);
		tvRenZheng = (TextView) v.findViewById(R.id.textView6);

		header_iv = (ImageView) v.findViewById(R.id.header_iv);
		header_iv.setOnClickListener(this);

		// This row stays hidden, and the sell button below reaches HuiYuanApplyForShopActivity for
		// members whose marking is not 2.
		v.findViewById(R.id.view_apply_to_be_shop).setVisibility(View.GONE);

		alreadyLogin = (RelativeLayout) v.findViewById(R.id.alreadyLogin);
		loginShopBtn = (Button) v.findViewById(R.id.shop_logout_btn);
		loginShopBtn.setText("我要卖");
		loginShopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A marking of 2 with a merge of 2 calls changeUser at once under the loading
				// dialog. A marking of 2 with any other merge opens
				// ShopOrCardGetValidateCodeActivity with action 1. Any other marking opens the
				// shop application screen.
				if (CommonUtil.getVipMarking(mContext) == 2) {
					if (CommonUtil.getMerge(mContext) == 2) {
						if (mLoadingDialog == null) {
							mLoadingDialog = new LoadingDialog(mContext);
						}
						mLoadingDialog.setTitle("进入中");
						mLoadingDialog.show();
						changeUser();
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext,
								ShopOrCardGetValidateCodeActivity.class);
						intent.putExtra("action", 1);
						startActivity(intent);
					}

				} else {
					Intent intent = new Intent(mContext,
							HuiYuanApplyForShopActivity.class);
					startActivity(intent);
				}
			}
		});

		// Runs after all the views above are found, since showLogin writes to tvRenZheng,
		// alreadyLogin, logout_btn and the header views.
		showLogin();
		return v;
	}

	// The tab host hides and shows this tab without rebuilding its view, so showing it again sets
	// what onCreateView set from the stored login (a new nickname, the 实名 state).
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showLogin();
		}
	}

	/**
	 * The auth state maps 0, 1 and 2 to three labels, and any other value leaves the label's text
	 * as it was.
	 */
	private void showLogin() {
		int isauth = CommonUtil.getIsAuth(mContext);
		if (isauth == 0) {
			tvRenZheng.setText("未实名认证");
		} else if (isauth == 1) {
			tvRenZheng.setText("已实名认证");
		} else if (isauth == 2) {
			tvRenZheng.setText("待审核");
		}

		// The login-only views are shown or hidden by an id of 0 or less here.
		if (CommonUtil.getVipId(mContext) <= 0) {
			alreadyLogin.setVisibility(View.GONE);
			logout_btn.setVisibility(View.GONE);
		} else {
			alreadyLogin.setVisibility(View.VISIBLE);
			logout_btn.setVisibility(View.VISIBLE);
			loadMyInfo();
		}
	}

	/**
	 * Fills the logged-in header from stored values, and the grade icon comes from setHYGrade
	 * applied to the stored grading score.
	 */
	private void loadMyInfo() {
		mimageLoader = new ImageLoad(mContext);
		my_name_tv.setText(CommonUtil.getVipName(mContext));
		setHYGrade(dengji, CommonUtil.getVipGrading(mContext));
		if (CommonUtil.getVipHeadURL(mContext).startsWith("file://")
				|| CommonUtil.getVipHeadURL(mContext).startsWith("/")) {
			CommonUtil.saveHeadURL(
					mContext,
					CommonUtil.getVipHeadURL(mContext).replace("file://", ""));
			Bitmap bitmapHeader = getLoacalBitmap(CommonUtil
					.getVipHeadURL(mContext));
			header_iv.setImageBitmap(bitmapHeader);
			// The pop-up gets the same decoded bitmap, so when getLoacalBitmap returns null both
			// the header and the pop-up get null.
			imagePopOfHeader = new ImagePopOfHeader(mContext, this);
			imagePopOfHeader.setBitmap(bitmapHeader);
		} else {
			// Any other head URL is handed to ImageLoad for both the header view and the pop-up.
			String url = CommonUtil.getVipHeadURL(mContext);
			mimageLoader.DisplayImage(url, header_iv, false);
			imagePopOfHeader = new ImagePopOfHeader(mContext, this);
			imagePopOfHeader.setBitmapByURL(url, mimageLoader);
		}
	}

	/**
	 * The id tests are separate ifs, and the intent made here is shared by each branch that calls
	 * setClass. Each account row reads the stored id at tap time, so a login or logout made
	 * elsewhere takes effect on the next tap.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logout_btn) {
			showDialog();
		} else {
			Intent intent = new Intent();
			if (v.getId() == R.id.my_shoucang) {
				if (CommonUtil.getVipId(mContext) <= 0) {
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(mContext, HuiYuanCollectActivity.class);
					startActivity(intent);
				}
			}

			if (v.getId() == R.id.my_gerenxinxi) {
				if (CommonUtil.getVipId(mContext) <= 0) {
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(mContext, PerInfoActivity.class);
					startActivity(intent);
				}
			}

			if (v.getId() == R.id.my_linlangdaxue) {
				intent.setClass(mContext, DaXueActivity.class);
				startActivity(intent);
			}

			if (v.getId() == R.id.my_xiaofei) {
				if (CommonUtil.getVipId(mContext) <= 0) {
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(mContext, CardOrderActivity.class);
					startActivity(intent);
				}
			}

			if (v.getId() == R.id.my_yuyue) {
				if (CommonUtil.getVipId(mContext) <= 0) {
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(mContext, YuYueXinXiAcitivity.class);
					startActivity(intent);
				}
			}

			if (v.getId() == R.id.my_qianbao) {
				if (CommonUtil.getVipId(mContext) <= 0) {
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(mContext, MyQianBaoActivity.class);
					// MyQianBaoActivity gets the stored id as a long extra named userId.
					Bundle bundle = new Bundle();
					bundle.putLong("userId",
							CommonUtil.getVipId(mContext));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			if (v.getId() == R.id.gaosupengyou) {
				// Shares plain text through the system chooser, started for a result with request
				// code 0.
				Intent intent2 = new Intent(Intent.ACTION_SEND);
				intent2.setType("text/plain"); // 纯文本

				intent2.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent2.putExtra(Intent.EXTRA_TEXT,
						"邻郎客户端很不错，你也去看看吧！  此分享来自邻郎手机客户端，下载地址：http://app.example");

				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(Intent.createChooser(intent2, "邻郎"), 0);
			}

			if (v.getId() == R.id.set) {
				intent.setClass(mContext, SetActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.view_apply_to_be_shop) {
				Intent intent2 = new Intent(mContext,
						HuiYuanApplyForShopActivity.class);
				startActivity(intent2);
			} else if (v.getId() == R.id.header_iv) {
				// The pop-up exists only after loadMyInfo has run for a logged-in id, so a tap
				// made while logged out does nothing.
				if (imagePopOfHeader != null)
					imagePopOfHeader.show(header_iv);
			} else if (v.getId() == R.id.view_apply_to_be_shop) { // 店面申请
				Intent intent2 = new Intent(mContext,
						HuiYuanApplyForShopActivity.class);
				startActivity(intent2);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying RESULT_CODE_PICK_IMGS is taken as an image pick, so data must be
		// non-null and carry an int action extra. Action 0 takes item 0 of Bimp's shared list,
		// which onButtonOkClicked cleared before opening the picker, and starts the upload under
		// the loading dialog.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:
				imageItem = Bimp.getList().get(0);
				if (imageItem != null) {
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(mContext);
					}
					mLoadingDialog.setTitle("头像上传中");
					mLoadingDialog.show();
					uploadHeader();
				}
				break;
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * POP OPERATION
	 * */

	private void showDialog() {
		// Asks before logging out, and the negative button only closes the dialog.
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(mContext).setTitle("确定退出")
				.setMessage("确定退出当前会员帐号？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// Both stores are cleared before the last-login mode is picked, so
						// isShopAutoLogin reads the state left after ShopSP.clear and the mode is
						// set to 2 when it is true and 0 otherwise. Login then opens and the host
						// activity finishes, so back does not return to this tab.
						CommonUtil.clearInfo(mContext);
						ShopSP.clear(mContext);
						if (ShopSP.isShopAutoLogin(mContext)) {
							ShopSP.setLastLoginInfo(mContext, 2);
						} else {
							ShopSP.setLastLoginInfo(mContext, 0);
						}
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * LOGIN OPERATION
	 * */
	private void autoLogin(final String username, final String password) {
		// Posts the user name and the MD5 of the password to LoginServlet. A flat of 1 clears the
		// shop prefs, sets last login to 1 and shows desc. A flat of 3 saves obj as shop login
		// info, sets it as the app's User and opens ShopActivity with obj's list. Other flat
		// values do nothing, and a reply without flat shows desc.
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(mContext);
		}
		final SolnerioApplication app = (SolnerioApplication) mContext
				.getApplicationContext();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("userName", username);
		reMap.put("pwd", MD5.md5crypt(password));
		request = new LlJsonHttp(mContext, Request.Method.POST, "LoginServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("login-response", response);
							jsonObject = new JSONObject(response);
							// Here "obj" and "list" must be present or the catch runs, even
							// for a reply that has "flat".
							JSONObject listNotiObject = new JSONObject(
									jsonObject.getString("obj"));
							String listNoti = listNotiObject.getString("list");

							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 1:

									ShopSP.clear(mContext);
									ShopSP.setLastLoginInfo(mContext, 1);
									ToastUtil.show(mContext,
											jsonObject.getString("desc"));
									break;
								case 3:
									ShopSP.setShopLoginInfo(mContext,
											jsonObject.getString("obj"));
									User user = VolleyHttp
											.getGson()
											.fromJson(jsonObject
															.getString("obj"),
													User.class);
									app.setUser(user);
									showShopActivity(listNoti);
									break;
								}
							} else {
								ToastUtil
										.show(mContext, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A parse failure is handled like flat 1, but shows a fixed failure
							// toast in place of desc.
							ShopSP.clear(mContext);
							ShopSP.setLastLoginInfo(mContext, 1);
							ToastUtil.show(mContext, "登录失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(mContext, "网络请求失败！");
					}
				});
		rq.add(request);
	}

	private void showShopActivity(String listNoti) {
		// Passes the list string on as listNoti and finishes the host activity, so the member tabs
		// do not stay on the back stack.
		Intent intent = new Intent();
		intent.setClass(mContext, ShopActivity.class);
		intent.putExtra("listNoti", listNoti);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * USER HEADER OPERATION
	 * */
	private void uploadHeader() {
		// Posts the stored card id and the picked file to CardhandUrlServlet. On flat 0 the picked
		// bitmap goes to the header and the pop-up, and its path is saved as the head URL, which
		// loadMyInfo later reads as local when it starts with /.
		RequestQueue rq = VolleyHttp.getAppRequestQueue(mContext);

		Map<String, Object> reMap = new HashMap<String, Object>();
		// The card id is read at call time, as initData also does.
		reMap.put("cardId", CommonUtil.getVipId(mContext));
		// imageItem must already be set, and onActivityResult assigns it before calling here.
		reMap.put("image", new File(imageItem.getImagePath()));

		request = new LlJsonHttp(
				mContext,
				Request.Method.POST,
				"CardhandUrlServlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									// The upload dialog is closed here on flat 0, and otherwise
									// after the catch below or in the error listener.
									mLoadingDialog.dismiss();
									header_iv.setImageBitmap(imageItem
											.getBitmap());
									imagePopOfHeader
											.setBitmap(imageItem.getBitmap());
									CommonUtil.saveHeadURL(mContext,
											imageItem.getImagePath());
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached for any flat other than 0, for a reply without flat, and after a
						// parse error.
						mLoadingDialog.dismiss();
						ToastUtil.show(mContext, "头像上传失败");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(mContext, "头像上传失败");
					}
				});
		rq.add(request);
	}

	/**
	 * OTHER
	 * */
	@Override
	public void onButtonOkClicked(String flag) {
		// Empties Bimp's shared list first, so the item at index 0 read in onActivityResult is the
		// new pick. PublishedActivity then opens for a single image (total 1, action 0) with the
		// avatar title.
		Intent in = new Intent();
		Bimp.clear();
		in.setClass(mContext, PublishedActivity.class);
		in.putExtra("action", 0);
		in.putExtra("total", 1);
		in.putExtra("title_name", "会员头像");
		startActivityForResult(in, 12);
	}

	@Override
	public void onSelectedItem(int position) {
		// Position 0 opens the login screen with isShop set to true and registers the host
		// activity with AppManager. Any other position opens the shop application unless the
		// stored marking is 2, in which case a toast says the account has already applied.
		switch (position) {
		case 0:
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("isShop", true);
			startActivity(intent);
			AppManager.getAppManager().addActivity(getActivity());
			break;
		default:
			if (CommonUtil.getVipMarking(mContext) == 2) {
				ToastUtil.show(mContext, "该会员账号已经申请过店铺了哦！");
			} else {
				Intent intent2 = new Intent(mContext,
						HuiYuanApplyForShopActivity.class);
				startActivity(intent2);
			}
			break;
		}
	}

	@Override
	public void resfreshUi() {
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Decodes the file at a plain path. It returns null when the file cannot be opened, and
		// otherwise whatever BitmapFactory.decodeStream gives, which is null for data it cannot
		// decode. The finally block closes the stream on both paths.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);// 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Maps a points score to one of eleven grade drawables through inclusive bands: 0, 1 to 50, 51
	 * to 500, 501 to 1000, and so on up to above 1000000. For example, 750 falls in 501 to 1000
	 * and gets vipgrade3. A negative score, or one between two bands such as 50.5, matches no
	 * branch and leaves the background as it was.
	 */
	public static void setHYGrade(ImageView imageView, double score) {

		if (score == 0) {
			imageView.setBackgroundResource(R.drawable.vipgrade0);
		} else if (score >= 1 && score <= 50) {
			imageView.setBackgroundResource(R.drawable.vipgrade1);
		} else if (score >= 51 && score <= 500) {
			imageView.setBackgroundResource(R.drawable.vipgrade2);
		} else if (score >= 501 && score <= 1000) {
			imageView.setBackgroundResource(R.drawable.vipgrade3);
		} else if (score >= 1001 && score <= 5000) {
			imageView.setBackgroundResource(R.drawable.vipgrade4);
		} else if (score >= 5001 && score <= 10000) {
			imageView.setBackgroundResource(R.drawable.vipgrade5);
		} else if (score >= 10001 && score <= 50000) {
			imageView.setBackgroundResource(R.drawable.vipgrade6);
		} else if (score >= 50001 && score <= 100000) {
			imageView.setBackgroundResource(R.drawable.vipgrade7);
		} else if (score >= 100001 && score <= 500000) {
			imageView.setBackgroundResource(R.drawable.vipgrade8);
		} else if (score >= 500001 && score <= 1000000) {
			imageView.setBackgroundResource(R.drawable.vipgrade9);
		} else if (score > 1000000)
			imageView.setBackgroundResource(R.drawable.vipgrade10);

	}

	@Override
	public void onResume() {
		// Every resume fetches the wallet again, so balance and points are reloaded after
		// returning from any screen this tab opened.
		super.onResume();
		initData();
	}

	/**
	 * 切换到店铺账号
	 */
	private void changeUser() {
		// Posts marking 1 and the stored id to ChangeNumberServlet, and both listeners dismiss the
		// loading dialog first. A flat of 3 also stores obj's qianYueId through ShopSP before
		// setting the User and opening ShopActivity. A flat of 1 and the catch handle the reply as
		// autoLogin does.
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(mContext);
		}
		final SolnerioApplication app = (SolnerioApplication) mContext
				.getApplicationContext();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 1);
		reMap.put("id", CommonUtil.getVipId(mContext));
		request = new LlJsonHttp(mContext, Request.Method.POST, "user/ChangeNumberServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							Log.e("login-response", response);
							jsonObject = new JSONObject(response);
							// "obj" and its "list" are parsed only for flat 3. A reply lacking
							// either there throws JSONException and ends in the catch below,
							// which clears the shop prefs and shows the login failure toast.

							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 1:

									ShopSP.clear(mContext);
									ShopSP.setLastLoginInfo(mContext, 1);
									ToastUtil.show(mContext,
											jsonObject.getString("desc"));
									break;
								case 3:
									JSONObject listNotiObject = new JSONObject(
											jsonObject.getString("obj"));
									String listNoti = listNotiObject.getString("list");
									ShopSP.setShopLoginInfo(mContext,
											jsonObject.getString("obj"));
									ShopSP.setQianyueid(mContext,
											listNotiObject.getLong("qianYueId"));
									User user = VolleyHttp
											.getGson()
											.fromJson(jsonObject
															.getString("obj"),
													User.class);
									app.setUser(user);
									showShopActivity(listNoti);
									break;
								}
							} else {
								ToastUtil
										.show(mContext, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							ShopSP.clear(mContext);
							ShopSP.setLastLoginInfo(mContext, 1);
							ToastUtil.show(mContext, "登录失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(mContext, "网络请求失败！");
					}
				});
		rq.add(request);
	}

	public void initData() {
		// Posts the stored id to CardWalletServlet and, on flat 0, hands obj to setView. Any other
		// reply shows desc, and a reply without desc throws and is only logged. The request is
		// sent whether or not the stored id marks a login.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The id sent is a fresh read of the stored id, kept in userId.
		userId = CommonUtil.getVipId(mContext);
		reMap.put("id", userId);
		// Uses a local request, so the request field kept by the other calls is not replaced.
		LlJsonHttp request = new LlJsonHttp(
				mContext,
				Request.Method.POST,
				"CardWalletServlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 加载钱包信息结果
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								setView(jsonObject.getString("obj"));
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(mContext, desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(mContext, "error!");
					}
				});
		rq.add(request);

	}

	/**
	 * Expects obj to hold a numeric stored value and a currency value. stored is shown through
	 * DoubleUtil.keepTwoDecimal between ¥ and 元, and currency goes to the points text as a string.
	 * If currency is missing, the exception stops after chuzhi has already been set, so jifenTv
	 * keeps its old text.
	 */
	protected void setView(String string) {
		JSONObject json;
		try {
			json = new JSONObject(string);
			chuzhi.setText("¥" + DoubleUtil.keepTwoDecimal(json.getDouble("stored")) + "元");
			jifenTv.setText(json.get("currency").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
