/*
 * Shows the 里长 menu: each visible row either opens another screen directly or, for the login-gated
 * row, asks the server for the member's status and branches on the reply. Every request method
 * creates the shared Volley queue on first use and reuses it after that. Each response handler
 * parses a JSON envelope whose integer "flat" field picks the branch, with 0 as success, 99 as
 * re-login and other values depending on the endpoint. The status check can open one of several
 * AlertDialogs, and accepting the agreement dialog sends a second POST. onResume refreshes the
 * login state that onClick reads before starting a status request.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.firstapp.LizhangWeihuXinxiActivity;
import com.solnerio.app.firstapp.LizhangWeihuXinxiDetileActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.chainstore.OldLizhangSelectJingyingaddressActivity;
import com.solnerio.app.shop.chainstore.SelectJingyingaddressActivity;
import com.solnerio.app.shop.chainstore.ShengqingCommetaddressActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LizhangActivity extends Activity implements View.OnClickListener {
	/**
	 * title shows the screen name; xinxi is the header text relabelled in onCreate, and tapping it
	 * runs loadData(1).
	 */
	private TextView title,xinxi;
	/**
	 * Taken from CommonUtil.getVipId; onCreate and onResume treat a positive value as logged in.
	 */
	private long userId;
	/**
	 * The WebView inside the agreement dialog; showDialog2 replaces it each time it builds the
	 * dialog.
	 */
	private WebView tView;
	/**
	 * Refreshed in onResume from userId > 0, so a login finished after this screen opened is
	 * seen when the user returns to it.
	 */
	private boolean isLogined = false;
	/**
	 * Stays null until the first successful loadData reply; its size after parsing decides whether
	 * the detail screen or the list screen opens.
	 */
	private List<LizhangWeihuiXinxiBean> list;
	/**
	 * Created by whichever request method runs first and reused by all later requests.
	 */
	private RequestQueue rq;
	/**
	 * Set by HuoquXinxi to the last datas element that Gson parsed, then handed to the next screen
	 * as the "bean" extra.
	 */
	private LizhangWeihuiXinxiBean bean;
	/**
	 * Shared by isLizhang and Iszhixinglizhang and created on first use; both the success and
	 * error callbacks of those requests dismiss it.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Last "flag" from the status reply; it is read only inside that same callback.
	 */
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_woshi_lizhang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("邻郎里长");
		// onResume repeats this check and runs after onCreate anyway, so the value set here is
		// soon overwritten.
		userId = CommonUtil.getVipId(this);
		if (userId > 0) {
			isLogined = true;
		}
		xinxi=(TextView) findViewById(R.id.saomiao1);
		xinxi.setText("里长信息");
		xinxi.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
		findViewById(R.id.rl_10).setOnClickListener(this);
		// GONE views take no space and receive no taps, so the rl_11 to rl_15 branches in onClick
		// are not reached while these rows stay hidden.
		findViewById(R.id.rl_11).setVisibility(View.GONE);
		findViewById(R.id.rl_12).setVisibility(View.GONE);
		findViewById(R.id.rl_13).setVisibility(View.GONE);
		findViewById(R.id.rl_14).setVisibility(View.GONE);
		findViewById(R.id.rl_15).setVisibility(View.GONE);
		findViewById(R.id.rl_16).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		userId = CommonUtil.getVipId(this);
		isLogined = userId > 0;
	}
	// 查询里长状态并按返回的 flag 处理
		private void isLizhang() {
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			// The spinner is shown before the POST is queued, and each of the two callbacks
			// dismisses it as its first step.
			mLoadingDialog.setTitle("获取数据中");
			mLoadingDialog.show();
			// The map is empty, so no parameters of this method's own go into the request.
			Map<String, Object> reMap = new HashMap<>();
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "/lizhang/LizhangPermServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								// Dismissing before parsing keeps a malformed reply from leaving
								// the spinner up; parse errors are only printed.
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// When "flat" is missing, this test fails and the next
								// getInt("flat") throws JSONException, which the catch below only
								// prints, so nothing is shown.
								if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									// Reading the value with getString and parsing it again
									// accepts "obj" either as a nested object or as JSON text,
									// because org.json turns a nested object into its text.
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									flag = obj.getInt("flag");
									// Flags not tested in this chain, such as 7 or 8, fall through
									// with no dialog and no screen change.
									if (flag == 0) {
										if (ShopSP.getIslizhang(LizhangActivity.this) == 1) {
											ShopSP.setIslizhang(LizhangActivity.this, 0);
										}
										Intent intent = new Intent();
										intent.setClass(LizhangActivity.this, WoshiLizhangActivity.class);
										startActivity(intent);
									} else if (flag == 1) {
										// 邻里里长协议弹框
										showDialog2();
									} else if (flag == 2) {
										// 继续维护弹框
										JSONObject json = new JSONObject(obj.getString("obj"));
										// Example: obj {"flag":2,"desc":"d","obj":{"id":7}} shows
										// a dialog with message "d", and its positive button opens
										// SelectJingyingaddressActivity with applyId 7.
										Long applyId = json.getLong("id");
										showDialogAgreeInvited(applyId, obj.getString("desc"));
									} else if (flag == 3) {
										ToastUtil.show(LizhangActivity.this, obj.getString("desc"));
									} else if (flag == 4) {
										showDialogChuzhi(obj.getString("desc"));
									} else if (flag == 5) {
										// 完善确权信息弹框
										showDialogAgree();
									} else if (flag == 6) {
										// 邻里里长协议弹框
										showDialog2();
									} else if (flag == 9) {
										// 实名认证
										showDialogShimingrenzheng();
									}
								} else if (jsonObject.getInt("flat") == 99) {
									// A flat value that is neither 0, 99 nor 2 shows the server's
									// desc, and a missing desc throws a JSONException that is only
									// printed.
									ToastUtil.reLogin(LizhangActivity.this, true);
								} else if (jsonObject.getInt("flat") == 2) {
									showDialogShengqinglizhang();
								} else {
									ToastUtil.show(LizhangActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							mLoadingDialog.dismiss();
							ToastUtil.show(LizhangActivity.this, "网络错误！");
						}
					});
			rq.add(request);
		}
	// 获取信息后进入新增页面
	private void HuoquXinxi() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<>();
		// GET with an empty parameter map; unlike isLizhang, no loading dialog is shown here.
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "jmstore/CreatJMStoreServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							// With "obj" present, the next screen gets mark 1 plus a bean; without
							// it, the screen gets mark 0 and no bean.
							if(jsonObject.has("obj")){
								JSONObject jsonObject2= new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(jsonObject2.getString("datas"));
								int size = array.length();
								// Each pass overwrites bean, so the last parsable element wins.
								// Example: with three entries where the third is malformed, the
								// second is passed on. An empty datas array leaves bean at its
								// earlier value, which is null on the first call.
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										bean = VolleyHttp.getGson().fromJson(json.toString(), LizhangWeihuiXinxiBean.class);
									 } catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								Intent in19 = new Intent();
								in19.setClass(LizhangActivity.this, XinzengJimaiDianActivity.class);
								Bundle bundle=new Bundle();
								bundle.putSerializable("bean", bean);
								bundle.putInt("mark", 1);
								in19.putExtras(bundle);
							    startActivity(in19);
								
							}else{
								Intent in19 = new Intent();
								in19.setClass(LizhangActivity.this, XinzengJimaiDianActivity.class);
								in19.putExtra("mark", 0);
							    startActivity(in19);
							}
						  } else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangActivity.this, true);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(LizhangActivity.this, jsonObject.get("desc").toString());
							} else {
								ToastUtil.show(LizhangActivity.this, jsonObject.get("desc").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LizhangActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
	//申请邻里里长
		private void showDialogShengqinglizhang() {
			// The negative button has an empty handler because AlertDialog dismisses itself after
			// any of its buttons is tapped.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您还不是里长,是否申请成为里长！").setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(LizhangActivity.this, ShengqingCommetaddressActivity.class);
							startActivity(intent);
					}
				}).create();
			dialog.show();
		}
	    /**
	     * Reached from the status check (flag 9) and from Iszhixinglizhang (flat 2); the next
	     * screen gets the mobile number stored in ShopSP.
	     */
	    private void showDialogShimingrenzheng() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还未实名，需要先进行实名认证！").setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent();
						in.setClass(LizhangActivity.this, BenrenShimingrenzhengActivity.class);
						in.putExtra("mobile", ShopSP.getMobile(LizhangActivity.this));
						startActivity(in);
					}
				}).create();
		dialog.show();
	}
	/**
	 * Shown for flag 5; confirming opens OldLizhangSelectJingyingaddressActivity with no extras.
	 */
	private void showDialogAgree() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("尊敬的里长，为了维护您的利益，需要您完善确权信息！")
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("立即确权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(LizhangActivity.this, OldLizhangSelectJingyingaddressActivity.class);
						startActivity(intent);
			}
		}).create();
		dialog.show();
	}
	/**
	 * Shown for flag 4; it displays the server's desc text with a single acknowledge button and
	 * leaves the user on this screen.
	 */
	private void showDialogChuzhi(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(str)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	/**
	 * Shown for flag 2 with the server's desc; confirming starts address selection for the given
	 * application id.
	 */
	private void showDialogAgreeInvited(long applyId, final String Str) {
		// A final copy is needed so the anonymous click listener below can capture the id.
		final long kkk = applyId;
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(Str)
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("立即维护", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(LizhangActivity.this, SelectJingyingaddressActivity.class);
						intent.putExtra("applyId", kkk);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}
	/**
	 * Called only from the agreement dialog's accept button. It POSTs an empty map; flat 0 shows
	 * the server's desc in a dialog, 99 forces re-login, 1 shows a toast, and any other value
	 * shows nothing.
	 */
	private void LizhangXieyi() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<>();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "lizhang/MemberAgreeToLiZhang", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							showDialogaggress(jsonObject.get("desc").toString());
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangActivity.this, true);
							} else  if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(LizhangActivity.this, jsonObject.get("desc").toString());
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LizhangActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
	/**
	 * Used for the success message of the agreement POST; it has a single acknowledge button.
	 */
	private void showDialogaggress(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示") .setMessage(str)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
    //里长协议
	private void showDialog2() {
		// The dialog is created first and then given its buttons and view, which works because all
		// of this happens before show().
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("里长协议").create();
		// Accepting sends the agreement POST; its result appears later in a separate dialog, not
		// in this one.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LizhangXieyi();
				dialog.dismiss();
			}
		});

		// Uses the neutral slot for cancel, so the dialog has no negative button.
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 加载协议内容视图
		View view = LayoutInflater.from(this).inflate(R.layout.item_policy, null);
		tView = (WebView) view.findViewById(R.id.webView1);
		WebSettings webSettings = tView.getSettings();
		// This changes the pixel format of the activity's own window, not the dialog's.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// JavaScript is enabled so the agreement page's scripts can run inside the dialog.
		webSettings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.shop.example/page/lizhangxieyi.html");
		dialog.setView(view);
		dialog.show();
	}
	/**
	 * Checks whether the member may open ZhushouActivity. flat 0 opens it, 99 forces re-login, 2
	 * asks for real-name verification, and anything else shows the server's desc.
	 */
	private void Iszhixinglizhang() {
		Map<String, Object> reMap = new HashMap<>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("获取数据中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "jmstore/IsDZServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Dismissed before parsing, for the same reason as in isLizhang.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								Intent in1 = new Intent();
								in1.setClass(LizhangActivity.this, ZhushouActivity.class);
								startActivity(in1);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangActivity.this, true);
							} else if (jsonObject.getInt("flat") == 2) {
								showDialogShimingrenzheng();
							} else {
							
							ToastUtil.show(LizhangActivity.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					mLoadingDialog.dismiss();
					ToastUtil.show(LizhangActivity.this, "网络错误，请退出重试");
				}
			});
			rq.add(request);
		}
	/**
	 * page is used only to decide whether earlier results are cleared; the request itself sends no
	 * paging parameter.
	 */
	private void loadData(final int page){
		Map<String, Object> reMap = new HashMap<>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "lizhang/LiZhangManageArea",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Clearing before parsing means a failed page-1 reply still leaves no
							// stale entries.
							if (page == 1 && list != null){
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject!=null&&jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2= new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<LizhangWeihuiXinxiBean>();
								}else if (page == 1){
									list.clear();
								}
								// Entries that Gson rejects are skipped without a log, so the size
								// check below counts only the entries that parsed.
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										LizhangWeihuiXinxiBean nBean = VolleyHttp.getGson().fromJson(json.toString(), LizhangWeihuiXinxiBean.class);
										list.add(nBean);
									 } catch (JsonSyntaxException e) {
										
									}
								}
								// Example: one parsed entry opens the detail screen with it as
								// "bean"; zero entries or two or more open
								// LizhangWeihuXinxiActivity with no extras.
								if (list.size()==1) {
									LizhangWeihuiXinxiBean weihuiXinxiBean = list.get(0);
									Intent intent = new Intent();
									intent.setClass(LizhangActivity.this, LizhangWeihuXinxiDetileActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("bean", weihuiXinxiBean);
									intent.putExtras(bundle);
									startActivity(intent);
								}else 
								{
									Intent in2 = new Intent();
									in2.setClass(LizhangActivity.this, LizhangWeihuXinxiActivity.class);
									startActivity(in2);
								}
							}else {
								// Any non-zero flat, 99 included, only shows desc here; there is
								// no re-login branch in this method.
								ToastUtil.show(LizhangActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {	
							if (list != null && list.size()==0) {
								
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LizhangActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	@Override
	public void onClick(View v) {
		// in is shared by the cases that build their intent the same way; the other cases declare
		// their own locals.
		Intent in, int1;
		switch (v.getId()) {
		case R.id.saomiao1:
			loadData(1);
			break;
		case R.id.saomiao:
			 int1 = new Intent();
			int1.setClass(this, CaptureActivity.class);
			int1.putExtra("action", 5);
			startActivity(int1);
			break;
		// The four visible action rows each pass "flat" = 2 to the screen they open.
		case R.id.rl_7:
			in = new Intent();
			in.setClass(this, LizhangAddShopsActivity.class);
			in.putExtra("flat", 2);
			startActivity(in);
			break;
		case R.id.rl_8:
			in = new Intent();
			in.setClass(this, LizhangAddShopsListActivity.class);
			in.putExtra("flat", 2);
			startActivity(in);
			break;
		case R.id.rl_9:
			in = new Intent();
			in.setClass(this, JinxuanChanpinShouquanActivity.class);
			in.putExtra("titlename", "精选产品授权");
			in.putExtra("flat", 2);
			startActivity(in);
			break;
		case R.id.rl_10:
			in = new Intent();
			in.setClass(this, ZhuanrangshangpingListActivity.class);
			in.putExtra("flat", 2);
			startActivity(in);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_11:
			// Without a login the user is sent to LoginActivity, and onResume picks up the new
			// state on return.
			if (isLogined) {
				Iszhixinglizhang();
			} else {
				in = new Intent();
				in.setClass(this, LoginActivity.class);
				startActivity(in);
			}
			break;
		case R.id.rl_12:
			Intent in17 = new Intent();
			in17.setClass(this, DituiJingliAddShopsActivity.class);
			startActivity(in17);
			break;
		case R.id.rl_13:
			Intent intent13 = new Intent();
			intent13.setClass(this, YaoyuelizhangActivity.class);
			startActivity(intent13);
			break;
		case R.id.rl_14:
			Intent in13 = new Intent();
			in13.setClass(this, LizhangMingxiaLizhangActivity.class);
			startActivity(in13);
			break;
		case R.id.rl_15:
			Intent in23 = new Intent();
			in23.setClass(this, DituiJinglinShangjiaListActivity.class);
			startActivity(in23);
			break;
		case R.id.rl_16:
			// Same login gate as rl_11. The status check runs only when userId was positive at
			// the last onResume.
			if (isLogined) {
				isLizhang();
			} else {
				in = new Intent();
				in.setClass(this, LoginActivity.class);
				startActivity(in);
			}
			break;

		// Taps on views not listed here are ignored.
		default:
			break;
		}
	}
}
