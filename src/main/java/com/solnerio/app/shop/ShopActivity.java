/*
 * Runs the shop-side home screen: a nine-cell grid of feature entries, a title showing the
 * business or legal-person name, logout, QR scanning, and a button that switches to the member
 * account. onCreate forwards any pending notification list to a reader screen, records shop as the
 * last login mode, asks the server for a newer version, and registers this shop id with the push
 * service. Each server call is an LlJsonHttp request added to a Volley queue, and most handlers
 * branch on the integer "flat" field of the JSON reply. Fields such as user, qianyueid, isauth,
 * mark and jiaoMoney are filled in onCreate or by earlier responses and read by later handlers, so
 * onCreate has to run before any of them.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bean.LizhangSelectBean2;
import com.solnerio.app.bean.User;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.Bendikefu2Activity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.MainActivity3;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ReadInformsActivity;
import com.solnerio.app.firstapp.ShopOrCardGetValidateCodeActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.push.PushSP;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.chainstore.BrandActivity;
import com.solnerio.app.shop.chainstore.HangjiaActivity;
import com.solnerio.app.shop.jimai.JImaiManageActivity;
import com.solnerio.app.shop.jimai.JImaiManageNoPassActivity;
import com.solnerio.app.shop.jimai.JImaiManageNoShenheActivity;
import com.solnerio.app.shop.jimai.ShopApplyToBeJimaiActivity;
import com.solnerio.app.shop.mobile.SateliteDealActivity;
import com.solnerio.app.shop.shopinfo.OrderQueryActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoActivity;
import com.solnerio.app.shop.wallet.HangjialishouActivity;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.update.UpdateChecker;
import com.solnerio.app.util.AppManager;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectAboutOrder;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, grid cell clicks and popup item picks, so all
 * three callbacks below share this instance's fields.
 */
public class ShopActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PopSelectAboutOrder.OnPopItemSelected {
	/**
	 * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
	 * the first press always counts as "too long ago".
	 */
	private long mExitTime;
	private GridView gridView;
	private SimpleAdapter saImageItems;
	private List<HashMap<String, Object>> lstImageItem;
	private RequestQueue rq;
	private int len;
	/**
	 * Grid labels. Their order must match the position cases in onItemClick, because cell i opens
	 * the screen for case i.
	 */
	private final String[] ITEM_NAMES = { " 邀请里长", "个人信息", " 里长地图", "添加商户", "商户列表", "产品转让", "转让记录", "添加执行里长", "执行里长列表" };// 九个
	/**
	 * Icons paired by index with ITEM_NAMES. loadGridview reads only indexes 0 to 8.
	 */
	private final int[] ITEM_IMAGE = { R.drawable.orderok_selector, R.drawable.onlinegoods_selector,
			R.drawable.hangjialishou_selector, R.drawable.shop_lizhang_selector, R.drawable.shop_jimaidian_selector,
			R.drawable.noticemsg_selector, R.drawable.shop_wallet_selector, R.drawable.brand_selector,
			R.drawable.brand_selector, R.drawable.brand_selector,// 大图标
	};
	private boolean isfrist = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop);
		AppManager.isSHOP = true;
		findViewById(R.id.logout_btn).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		rq = VolleyHttp.getAppRequestQueue(this);
		lstImageItem = new ArrayList<HashMap<String, Object>>();

		btnHuiyuanLogin = (Button) findViewById(R.id.shop_logout_btn);

		// A non-empty notification list other than "[]" opens the reader screen on top of this
		// one, while this activity still finishes its own setup.
		String noti = getIntent().getStringExtra("listNoti");
		if (noti != null && !noti.equals("") && !noti.equals("[]")) {
			Intent in = new Intent();
			in.setClass(ShopActivity.this, ReadInformsActivity.class);
			in.putExtra("listNoti", noti);
			startActivity(in);
		}
		// Mode 2 marks the shop login. changeUser later writes 1 when it switches to the member
		// account.
		ShopSP.setLastLoginInfo(this, 2);

		checkCurrentVersion();
		findViewById(R.id.sao_yi_sao).setOnClickListener(this);

		app = (SolnerioApplication) getApplication();
		user = app.getUser_2();

		qianyueid = ShopSP.getQianyueid(this);
		isauth = ShopSP.getIsauth(this);

		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setOnClickListener(this);
		// Title precedence: chlname is shown first, then isshow overrides it. With 1 it shows
		// chlname, with 2 it shows faren, and any other value keeps the earlier text.
		if (user != null && !StringUtil.isEmpty(user.getChlname())) {
			tvTitle.setText(user.getChlname());
		}
		isshow = ShopSP.getIsshow(this);
		if (user != null && isshow == 1) {
			tvTitle.setText(user.getChlname());
		} else if (user != null && isshow == 2) {
			tvTitle.setText(user.getFaren());
		}
		btnHuiyuanLogin.setText("邻郎商城");
		// The loading dialog is created before changeUser runs, so changeUser's callbacks can
		// dismiss it without a null check.
		btnHuiyuanLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(ShopActivity.this);
				}
				mLoadingDialog.setTitle("进入中");
				mLoadingDialog.show();
				changeUser();
			}
		});

		// qianyueid comes from ShopSP above, so the push binding uses the stored shop id and not
		// anything from the intent.
		bingShopToPush(qianyueid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user on every resume so that edits made in other screens, such as the info
		// screen, show up in the grid and title.
		user = app.getUser_2();
		if (user != null) {
			loadGridview();
			isshow = ShopSP.getIsshow(this);
			if (user != null && !StringUtil.isEmpty(user.getChlname())) {
				tvTitle.setText(user.getChlname());
			}
			if (isshow == 1) {
				tvTitle.setText(user.getChlname());
			} else if (isshow == 2) {
				tvTitle.setText(user.getFaren());
			}
		}
		isfrist = true;
		if (isfrist) {

		}
	}

	/**
	 * Reuses the existing client by stopping it, or builds and configures a new one. It only
	 * registers a new listener and starts the client while CommonUtil.LOCATION_SUCCESS is false.
	 */
	private void initLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {

			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		if (!CommonUtil.LOCATION_SUCCESS) {
			mLocationClient.registerLocationListener(new MyLocationListenner());
			mLocationClient.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// rq was taken from VolleyHttp in onCreate; stopping it here ends its dispatching when the
		// activity is destroyed.
		if (rq != null) {
			rq.stop();
		}
	}

	/**
	 * 绑定商家id到百度推送
	 * 
	 * @param shopId
	 */
	private void bingShopToPush(final long shopId) {
		// Both the push user id and the channel id must already be stored; if either is empty the
		// binding is skipped with only a log line.
		String pushUserId = PushSP.getPushUserId(this);
		if (StringUtil.isEmpty(pushUserId)) {
			Log.e("push", "百度推送userid为空");
			return;
		}
		String pushChannelId = PushSP.getPushChannelId(this);
		if (StringUtil.isEmpty(pushChannelId)) {
			Log.e("push", "百度推送channelid为空");
			return;
		}

		// The body sends the push ids, the shop id as "applyid", and fixed "fixing" and "division"
		// values of 2.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("userId", pushUserId);
		reMap.put("channelId", pushChannelId);
		reMap.put("fixing", 2);
		reMap.put("division", 2);
		reMap.put("applyid", shopId);

		Log.e("response", "----pushUserId：" + pushUserId + "------pushChannelId：" + pushChannelId + "-----cardId："
				+ shopId);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "warn/AndroidsendServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", "邻郎百度推送：" + response);
							// Only flat 0 stores the shop id as bound. Other codes leave the
							// stored value as it was.
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {// 上传成功
									PushSP.setShopId(ShopActivity.this, shopId);
									Log.e("response", "推送cardid：" + shopId + "success");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure stores 0 as the bound shop id, so the stored value
						// does not match a real shop after a failed call.
						PushSP.setShopId(ShopActivity.this, 0L);
						Log.e("response", "推送cardid：" + shopId + "error");
					}
				});

		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	// 版本更新
	private void checkCurrentVersion() {
		// Sends the version string "3.2.0" with marking 1 as a GET. Only a reply with flat 1
		// carries update data.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 1);
		reMap.put("edition", "3.2.0");

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "TEditionrecordServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 1:
									// For flat 1, "obj" holds url, content, marking and
									// aNewVersion. A missing key raises JSONException, which is
									// only printed, so no dialog appears.
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));

									String url = obj.getString("url");
									String content = obj.getString("content");
									int marking = obj.getInt("marking");
									String aNewVersion = obj.getString("aNewVersion");

									UpdateDialogClick(content, marking, url, aNewVersion);

									break;

								default:
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);

		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	private UpdateDialog mUpdateDialog;

	/**
	 * 有新版本时弹出更新对话框
	 */
	public void UpdateDialogClick(String content, int making, final String url, String aNewVersion) {
		// Builds the download dialog. making is passed through unchanged as the dialog's marking.
		// The apk is saved under a "linlangapk" folder on external storage.
		mUpdateDialog = new UpdateDialog(ShopActivity.this);
		mUpdateDialog.setDownloadUrl(url)
				.setTitle("版本更新")
				.setUpdateDesc(content)// 更新描述
				.setFileName("solnerio.apk")// 设置文件名（包含后缀名）
				.setVersionName(aNewVersion)// 设置版本名称
				.setFilePath(Environment.getExternalStorageDirectory().getPath() + "/linlangapk") // 设置文件存储路径
				.setShowProgress(true)// 设置显示进度条
				.setMaking(making).setIconResId(R.drawable.lang360com).setAppName("邻郎").show();

	}

	private void showDialog(final String url,final  int marking,final String content) {
		AlertDialog dialog = null;
		String c = content;
		// A blank or null content falls back to a generic "new version found, update?" prompt;
		// otherwise the text is prefixed with an "update content" header.
		if (c != null && !"".equals(c.trim())) {
			c = "更新内容：\n" + content;
		} else {
			c = "发现新版本，是否更新？";
		}

		// marking 0 offers "not now" and "update now". The second starts an UpdateChecker
		// download.
		if (marking == 0) {// 不强制升级 
			 dialog = new AlertDialog.Builder(ShopActivity.this).setTitle("版本更新").setMessage(c)
					.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UpdateChecker up = new UpdateChecker(ShopActivity.this);
							up.downLoadApk();
						}
					}).create();
		} else if (marking == 1) {// 强制升级 
			 // marking 1 has only an "update now" button and cannot be cancelled. Any other
			 // marking leaves dialog null, and nothing is shown.
			 dialog = new AlertDialog.Builder(ShopActivity.this).setTitle("版本更新").setMessage(c)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
							// After opening the url in a viewer, the method calls itself so the
							// non-cancellable prompt comes back and stays up.
							showDialog(url, marking, content);
						}
					}).create();
			dialog.setCancelable(false);
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Opens the member home screen, passing the notification list if there is one, and finishes
	 * this activity so back does not return to the shop screen.
	 */
	private void showMainActivity(String listNoti) {
		Intent intent = new Intent();
		if (listNoti != null) {
			intent.putExtra("listNoti", listNoti);
		}
		intent.setClass(this, MainActivity3.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Two back presses within 2000 ms exit. For example, a press at t=10000 shows the hint
			// and stores 10000; a press at t=11500 gives 1500, which is not over 2000, so the
			// activity finishes.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.show(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();

			} else {
				finish();
			}
			// super.onKeyDown is not called for back, so only the two-press rule above decides
			// whether the activity finishes.
			bRet = false;
		}

		else if (KeyEvent.KEYCODE_MENU == keyCode) {

			// Returning true consumes the menu key, so no options menu is opened.
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	private String address;
	private String lanString;
	private String lonString;
	private AlertDialog mDialog;
	/**
	 * The user from SolnerioApplication.getUser_2(). It is null when no user is set there, and
	 * every use below checks it first.
	 */
	private User user;
	private TextView tvTitle;
	/**
	 * Title mode read from ShopSP: 1 shows chlname, 2 shows faren.
	 */
	private int isshow;
	private Button btnHuiyuanLogin;
	private SolnerioApplication app;
	/**
	 * The shop id from ShopSP. It is sent as the push "applyid", as "id" in changeUser, and as the
	 * shop key in the fee and application queries.
	 */
	private long qianyueid;
	private boolean hangjialishou;
	private List<HangjialishouBean> list;
	private String faren;
	private String chlname;
	private LoadingDialog mLoadingDialog;
	/**
	 * Fee amount from the last fee reply. gotoJf reads this field, not a parameter.
	 */
	private double jiaoMoney;
	private BDLocation locations;
	private LocationClient mLocationClient;
	private ProgressDialog mpDialog;
	/**
	 * Authentication flag from ShopSP. Only 1 lets linlangjingying open its screen.
	 */
	private int isauth;
	/**
	 * Cached fee status. After the server reports 1, or a payment succeeds, isShopHadJf opens
	 * BrandActivity directly without asking the server again.
	 */
	private int mark;

	@Override
	public void onClick(View view) {
		// Dispatches by view id: the title opens the shop info screen, logout asks for
		// confirmation, and scan opens the capture screen with action 1.
		switch (view.getId()) {
		case R.id.shop_title_tv:
			Intent intent2 = new Intent();
			intent2.setClass(this, ShopInfoActivity.class);
			startActivity(intent2);
			break;
		case R.id.logout_btn:
			// The no-argument showDialog is the logout confirmation, not the version-update
			// overload with three parameters.
			showDialog();
			break;
		case R.id.sao_yi_sao:
			Intent intent = new Intent();
			intent.setClass(ShopActivity.this, CaptureActivity.class);
			intent.putExtra("action", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loadGridview() {
		// Fixed at 9, so cells are built only from indexes 0 to 8 of the two item arrays.
		len = 9;
		// onResume calls this every time, so the old items are cleared first; otherwise the grid
		// would grow by nine cells on each resume.
		if (lstImageItem.size() > 0) {
			lstImageItem.clear();
		}
		for (int i = 0; i < len; i++)
		// 设置每一项的数据，在这里传入的有图和文字
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", ITEM_IMAGE[i]);// 添加图像资源的ID
			map.put("ItemText", ITEM_NAMES[i]);// 按序号做ItemText
			lstImageItem.add(map);
		}
		// The from-keys and to-ids line up by index: "ItemImage" fills R.id.ItemImage and
		// "ItemText" fills R.id.ItemText.
		saImageItems = new SimpleAdapter(this,
				lstImageItem,// 数据来源
				R.layout.grid_item,// grid_item的XML实现

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },

				// ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.ItemImage, R.id.ItemText });
		// 添加并且显示
		gridView.setAdapter(saImageItems);
		// 添加消息处理
		gridView.setOnItemClickListener(this);
	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定退出").setMessage("确定退出当前帐号吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The logout request is queued first, then local shop and common data are
						// cleared without waiting for its reply, and the member home screen is
						// opened.
						unLogin();

						ShopSP.clear(ShopActivity.this);
						CommonUtil.clearInfo(ShopActivity.this);

						Intent in = new Intent();
						in.setClass(ShopActivity.this, MainActivity3.class);
						startActivity(in);
						finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Sends an empty POST. The reply's flat value is read but not acted on, and errors are
	 * ignored, so local logout never depends on this call.
	 */
	private void unLogin() {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "DestroyLoginServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")) {
									int flat = jsonObject.getInt("flat");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		// The tag lets callers cancel this request by its tag on the queue.
		request.setTag("tag");
		rq.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Intent intent = new Intent();
		switch (pos) {
		case 0:
			intent.setClass(ShopActivity.this, YaoyuelizhangActivity.class);
			break;
		case 1:
			intent.setClass(ShopActivity.this, ShopInfoActivity.class);
			break;
		case 2:
			intent.setClass(ShopActivity.this, Bendikefu2Activity.class);
			break;
		case 3:
			intent.setClass(this, LizhangAddShopsActivity.class);
			break;
		case 4:
			intent.setClass(this, LizhangAddShopsListActivity.class);
			break;
		case 5:
			intent.setClass(this, DailishangpingListActivity.class);
			break;
		case 6:
			intent.setClass(this, ZhuanrangshangpingListActivity.class);
			break;
		case 7:
			intent.setClass(this, LizhangAddzhushouActivity.class);
			break;
		case 8:
			intent.setClass(this, LizhangAddZhushouListActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	private void linlangjingying() {
		// Opens the deal screen only when isauth is 1; otherwise it shows a "not yet verified with
		// real name" toast.
		if (isauth == 1) {
			Intent intent = new Intent();
			intent.setClass(ShopActivity.this, SateliteDealActivity.class);
			startActivity(intent);
		} else {
			ToastUtil.show(this, "您还没有实名认证!");
		}
	}

	/**
	 * 行家里手
	 */
	private void isHangjialishou() {

		// Sends an empty POST. flat 1 means no expert profile exists and opens the application
		// screen; flat 0 parses "obj" into a bean and its id for the detail screen; other codes
		// toast "desc".
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ViewTExpertinformationServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 1) {// 不存在

									Intent intent = new Intent();
									intent.setClass(ShopActivity.this, HangjialishouActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								} else if (flat == 0) {// 存在
									// "obj" is parsed twice, once for the long id and once for the
									// Gson bean; both reach HangjiaActivity as extras.
									long id = new JSONObject(jsonObject.getString("obj")).getLong("id");

									JSONObject json = new JSONObject(jsonObject.getString("obj"));
									HangjialishouBean mbean = VolleyHttp.getGson().fromJson(json.toString(), HangjialishouBean.class);

									Intent in = new Intent();

									in.putExtra("id", id);
									in.putExtra("bean", mbean);
									in.setClass(ShopActivity.this, HangjiaActivity.class);
									startActivity(in);
								} else {
									ToastUtil.show(ShopActivity.this, jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopActivity.this, "网络错误，请退出重试");
					}
				});
		// rq may already be stopped or unset by this point, so it is fetched again when null
		// before the request is queued.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	/**
	 * 切换到会员
	 */
	private void changeUser() {
		// Asks the server to switch this shop id (marking 2) to its linked member account.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 2);
		reMap.put("id", qianyueid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "user/ChangeNumberServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Runs for every reply, so the dialog shown by the button closes even when
						// parsing later fails.
						mLoadingDialog.dismiss();
						try {
							Log.e("login-response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {

								// The last login mode is set to member (1) before the switch; the
								// flat 1 failure branch sets it back to shop (2).
								int flat = jsonObject.getInt("flat");
								// 设置最后一次登录的方式
								ShopSP.setLastLoginInfo(ShopActivity.this, 1);
								String obj;

								switch (flat) {
								case 1:
									CommonUtil.clearInfo(ShopActivity.this);
									ShopSP.setLastLoginInfo(ShopActivity.this, 2);
									String desc = jsonObject.getString("desc");
									// Only this exact server message, meaning the accounts have
									// not been merged, also opens the merge prompt. Any flat 1
									// reply still shows its text as a toast.
									if ("您并没有合并账号无法直接进入会员!".equals(desc)) {
										showUnitAccountDialog();
									}
									ToastUtil.show(ShopActivity.this, desc);
									break;
								case 2:
									obj = jsonObject.getString("obj");

									JSONObject obj1 = new JSONObject(jsonObject.getString("obj"));
									// With no "cardid" in obj, -1 is stored as the card id.
									if (obj1.has("cardid")) {
										int cardId = obj1.getInt("cardid");
										ShopSP.setCardid(ShopActivity.this, cardId);
									} else {
										ShopSP.setCardid(ShopActivity.this, -1);
									}

									String listNoti = new JSONObject(obj).getString("list");// 通知

									// The raw obj string is saved as the member session before the
									// member home screen opens with its "list" notifications.
									CommonUtil.saveInfo(ShopActivity.this, obj);

									showMainActivity(listNoti);
									break;
								case 99:
									desc = jsonObject.getString("desc");
									ToastUtil.show(ShopActivity.this, desc, false);
									break;
								}
							} else {
								ToastUtil.show(ShopActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed reply clears saved info, shows "login failed", and opens
							// the login screen. This activity is registered with AppManager but
							// not finished.
							CommonUtil.clearInfo(ShopActivity.this);
							ToastUtil.show(ShopActivity.this, "登录失败");
							AppManager.getAppManager().addActivity(ShopActivity.this);
							Intent intent = new Intent(ShopActivity.this, LoginActivity.class);
							startActivity(intent);
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopActivity.this, "网络请求失败！");
					}
				});
		rq.add(request);
	}

	/**
	 * 显示合并账号dialog
	 */
	private void showUnitAccountDialog() {
		// "确定" (OK) opens the code verification screen with action 2 and finishes this activity;
		// cancel just closes the prompt.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有将店铺账号和会员账号合并，无法切换到会员，您现在是否去合并账号？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ShopActivity.this, ShopOrCardGetValidateCodeActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
						finish();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onPopItemSelected(int id) {
		// id 0 opens the QR capture screen with action 1, the same as the scan button. Any other
		// id opens order query.
		if (id == 0) {
			Intent intent = new Intent();
			intent.setClass(ShopActivity.this, CaptureActivity.class);
			intent.putExtra("action", 1);
			startActivity(intent);

		} else {

			Intent in = new Intent();
			in.setClass(ShopActivity.this, OrderQueryActivity.class);
			startActivity(in);
		}

	}

	/**
	 * 查询是否交过会员年费，marking为2时发起缴费
	 * 
	 * @param marking
	 */
	private void isShopHadJf(final int marking) {

		// Once mark is 1 this instance skips the network and opens the brand screen.
		if (mark == 1) {
			Intent intent = new Intent();
			intent.setClass(ShopActivity.this, BrandActivity.class);
			startActivity(intent);
		} else {

			Map<String, Object> reMap = new HashMap<String, Object>();
			// marking 1 only queries the fee status; marking 2 asks the server to take the
			// payment.
			reMap.put("qianYueId", qianyueid);
			reMap.put("marking", marking);

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/ChlCardSpriceServlet", reMap,
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.e("response", response);
								// flat 0 is success. With marking 1, obj.mark 1 means paid and
								// opens BrandActivity; otherwise the fee amount is read and the
								// user is asked whether to pay.
								if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

									if (marking == 1) {
										JSONObject json = new JSONObject(jsonObject.getString("obj"));
										mark = json.getInt("mark");
										if (mark == 1) {// 已交纳
											Intent intent = new Intent();
											intent.setClass(ShopActivity.this, BrandActivity.class);
											startActivity(intent);
										} else {
											jiaoMoney = json.getDouble("jiaoMoney");
											askIsToJf(jiaoMoney);
										}
									} else if (marking == 2) {
										// A successful payment sets mark to 1 locally, so the next
										// call goes straight to the brand screen.
										mark = 1;
										ToastUtil.show(ShopActivity.this, "已成功缴费");
									}

								} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
									JSONObject json = new JSONObject(jsonObject.getString("obj"));
									jiaoMoney = json.getDouble("jiaoMoney");
									gotoJf();
									ToastUtil.show(ShopActivity.this, jsonObject.getString("desc"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ShopActivity.this, "网络错误，请退出重试");
						}
					});
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}

	/**
	 * 邻郎提示去交会员年费
	 * 
	 * @param jiaoMoney
	 */
	private void askIsToJf(double jiaoMoney) {
		// The message shows the fee amount and explains the terms of the annual fee. "立即交费" (pay
		// now) calls isShopHadJf(2), and the reply to that request completes the payment.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还未缴纳会员年费，费用为" + jiaoMoney
						+ "元。交纳会员年费是自愿行为，不交纳会员年费并不影响您继续发展会员和正常买卖，但邻郎网提醒您：只有交纳了年费的会员才有资格享受“三三分润”政策，并且每迟交一个月年费的会员，将扣减其2%年分润总额。")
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
	 * 余额不足时提示去储值
	 */
	private void gotoJf() {
		// Reads the jiaoMoney field, so it must run after a reply has set it. "确定" (OK) opens the
		// shop wallet top-up screen.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("会员年费为" + jiaoMoney + "元，您店铺账户余额不足，无法完成缴费，您现在是否去储值？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(ShopActivity.this, ShopWalletStoresActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	/**
	 * 是否是集麦店
	 */
	private void isJiMai() {
		// Only a flat 0 reply is handled. "flag" arrives as a string and is parsed to an int: 0
		// means not applied, 1 open, 2 pending review, 3 rejected.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianyueid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/BeforePostApplyServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = jsonObject.getJSONObject("obj");
								// A flag that is not numeric throws NumberFormatException, which
								// the JSONException catch below does not handle.
								int flag = Integer.parseInt(obj.getString("flag"));

								if (flag == 0) {// 没有申请集麦店

									Intent intent = new Intent();
									intent.setClass(ShopActivity.this, ShopApplyToBeJimaiActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);

								} else if (flag == 1) {// 已经开业

									Intent intent = new Intent();
									intent.setClass(ShopActivity.this, JImaiManageActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);

								} else if (flag == 2) {// 未审核
									// For pending and rejected states only the first element of
									// "list" is turned into a LizhangSelectBean2 and passed on. An
									// empty list makes getJSONObject(0) throw JSONException, which
									// is printed, so nothing opens.
									JSONArray jArray = new JSONArray(obj.getString("list"));
									int len = jArray.length();
									JSONObject json = jArray.getJSONObject(0);

									LizhangSelectBean2 bean = VolleyHttp.getGson().fromJson(json.toString(),
											LizhangSelectBean2.class);

									Intent intent = new Intent();
									intent.putExtra("bean", bean);
									intent.setClass(ShopActivity.this, JImaiManageNoShenheActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);

								} else if (flag == 3) {// 未通过
									JSONArray jArray = new JSONArray(obj.getString("list"));
									int len = jArray.length();
									JSONObject json = jArray.getJSONObject(0);

									LizhangSelectBean2 bean = VolleyHttp.getGson().fromJson(json.toString(),
											LizhangSelectBean2.class);

									Intent intent = new Intent();
									intent.putExtra("bean", bean);
									intent.setClass(ShopActivity.this, JImaiManageNoPassActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);

								} else {
									ToastUtil.show(ShopActivity.this, jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopActivity.this, "网络错误，请退出重试");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Location callback registered by initLocation. It closes the progress dialog if it is showing
	 * and keeps the latest coordinates and address as strings in the activity's fields.
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			// A null fix leaves the previously stored coordinates and address unchanged.
			if (location != null) {
				lonString = String.valueOf(location.getLongitude());
				lanString = String.valueOf(location.getLatitude());
				address = location.getAddrStr();

			}
		}
	}

}
