/*
 * Shop listing screen with two ViewPager pages, not listed at index 0 and listed at index 1,
 * switched by two radio buttons that are recoloured on page change. The tab labels also show
 * counts that the fragments report through onTitleNumberChanged. A checkbox shows the shop's open
 * or closed state: getState posts type 2 to "shop/checkClosState" and resetView maps the returned
 * state onto the checkbox. Tapping the checkbox asks for confirmation, then changeState posts type
 * 21 with the new state and re-reads it on success. The checkbox is always reset to the last
 * server state, so it only changes after the server confirms.
 */
package com.solnerio.app.shop.jimai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.LizhangPutAwayHadFragment;
import com.solnerio.app.shop.fragment.LizhangPutAwayNotFragment;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：利掌柜上架
 * */
public class LizhangPutAwayActivity extends FragmentActivity implements
		View.OnClickListener, TitleNumberChangeListener {

	/**
	 * ViewPager indices; they hold only because intiFragment adds the not-listed fragment first
	 * and the listed one second.
	 */
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Mirrors the last server state: true for state 1 and false for state 2. The checkbox click
	 * handler restores the box to this value.
	 */
	private boolean check;
	/**
	 * Last state read from the server, or -1 after a failed read. resetView ignores any value
	 * other than 1 and 2, so the checkbox then keeps its previous value.
	 */
	private int state;
	private RequestQueue rq;
	private CheckBox checkBox;
	private final String[] tips = new String[]{"开工中","打烊中","强制打烊中"};
	private final String HAD = "已上架";
	private final String NOT = "未上架";
	private final String RIGHT = ")";
	private final String LEFT = "(";
	private RadioButton buPutAwayHad;
	private RadioButton buPutAwayNot;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa);
		// The page listener set up in intiFragment recolours the radio buttons, so the buttons are
		// looked up first.
		this.findViewSetOn();
		this.intiFragment();
	}

	/***
	 * 描 述：初始化Fragment
	 */
	private void intiFragment() {
		mViewPager = (ViewPager) this.findViewById(R.id.putaway_viewpager);
		LizhangPutAwayHadFragment mPutAwayHadFragment = new LizhangPutAwayHadFragment();
		LizhangPutAwayNotFragment mPutAwayNotFragment = new LizhangPutAwayNotFragment();
		mPutAwayHadFragment.setOnTitleNumberChangeListener(this);
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);
		// The order of these adds fixes the page indices: not listed becomes ITEM_ONE and listed
		// becomes ITEM_TWO.
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);
		mFragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeButtonTextColor(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		// The screen opens on the listed page.
		mViewPager.setCurrentItem(ITEM_TWO);
	}

	/**************************************************
	 * 描述 : 初始化控件并设置监听
	 ***************************************************/
	private void findViewSetOn() {
		View backBtn = this.findViewById(R.id.shop_title_back);
		backBtn.setOnClickListener(this);
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		checkBox.setVisibility(View.VISIBLE);
		// A CheckBox toggles itself on click, so setChecked(check) undoes that toggle. Example:
		// while open (check true) a tap asks to close with 2, otherwise it asks to open with 1.
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(check);
				if(check){
					askIsToChangeState(2);
				}else{
					askIsToChangeState(1);
				}
			}
		});
		// Reads the state here because resetView needs checkBox, which is assigned above.
		getState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:// 返回
			finish();
			break;
		case R.id.rbDongTai:// 已上架
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		case R.id.rbTongZhi:// 未上架
			mViewPager.setCurrentItem(ITEM_ONE);
			break;
		}
	}

	/**
	 * 描 述：顶部 通知、动态 文字颜色变化，并设置背景色
	 */
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
		// Any id other than ITEM_ONE or ITEM_TWO changes nothing.
		switch (id) {
		case ITEM_ONE:// 未上架
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));// 设置透明
			buPutAwayHad.setTextColor(Color.BLACK);

			break;
		case ITEM_TWO:// 已上架
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));// 设置透明
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			break;
		}
	}

	/**************************************************
	 * 描述 : 获取状态
	 ***************************************************/
	private void getState() {
		// One loading dialog is created lazily and shared by getState and changeState.
		if(mLoadingDialog ==  null){
    		mLoadingDialog = new LoadingDialog(this);
    	}
    	mLoadingDialog.setTitle("同步状态中");
    	mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 2);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/checkClosState", reMap, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String obj = jsonObject.getString("obj");
								JSONObject 	jobj = new JSONObject(obj);
								// The state comes from the nested "obj" object, and resetView
								// applies it to the checkbox.
								state = jobj.getInt("state");
								resetView();
							} else {
								// A non-zero flat shows the server's desc and leaves state and the
								// checkbox as they were.
								ToastUtil.show(LizhangPutAwayActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// After a parse failure, -1 makes resetView leave the checkbox at its
							// last value.
							state = -1;
							resetView();
							ToastUtil.show(LizhangPutAwayActivity.this,
									"JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						state = -1;
						resetView();
						ToastUtil.show(LizhangPutAwayActivity.this,
								"网络不给力，请退出重试");
					}
				});
		// The queue is fetched lazily from the app-wide Volley queue and reused by later requests.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onTitleNumberChanged(int action, int num) {
		switch (action) {
		case 0:
			if (num > 0) {
				buPutAwayNot.setText(NOT + LEFT+num+RIGHT);
			} else {
				buPutAwayNot.setText(NOT);
			}
			break;
		case 1:
			if (num > 0) {
				buPutAwayHad.setText(HAD + LEFT+num+RIGHT);
			} else {
				buPutAwayHad.setText(HAD);
			}
			break;
		}
	}
	/**************************************************
	 * 描述 : 修改状态信息
	 ***************************************************/
	private void askIsToChangeState(final int state){
		String msg;
		if(state ==1){
			msg = "您确定要开工吗?";
		}else{
			msg = "您确定要打烊吗?";
		}
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(msg)
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		 		return;
			}
		})
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changeState(state);
					}

				}).create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		alertDialog.show();
	}
	/**************************************************
	 * 描述 : 修改状态信息
	 ***************************************************/
	private void changeState(final int marking){
		if(mLoadingDialog ==  null){
    		mLoadingDialog = new LoadingDialog(this);
    	}
    	// The checkbox passes only 1 (开工) or 2 (打烊), which title as tips[0] and tips[1].
    	mLoadingDialog.setTitle(tips[marking - 1]);
    	mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 21);
		reMap.put("state", marking);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/checkClosState", reMap, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LizhangPutAwayActivity.this, jsonObject.getString("desc"));
								if(marking == 0){
								}
								// The checkbox is not changed here; the re-read state reaches it
								// through getState and resetView.
								getState();
							} else if(jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2){
								
							}else{
								ToastUtil.show(LizhangPutAwayActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							ToastUtil.show(LizhangPutAwayActivity.this,
									"JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						getState();
						ToastUtil.show(LizhangPutAwayActivity.this,"网络不给力");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Maps state 1 to checked and state 2 to unchecked, and keeps check in step so the next tap
	 * asks for the opposite state.
	 */
	protected void resetView() {
		switch (state) {
		case 1:
			check = true;
			checkBox.setChecked(check);
			break;
		case 2:
			check = false;
			checkBox.setChecked(check);
			break;
		default:
			break;
		}
	}
}
