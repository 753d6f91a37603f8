/*
 * Shows and changes the consignment shop's open or closed state through the server endpoint
 * shop/checkClosState. getState posts type 2 to read the current state into the state field, and
 * resetView maps that value onto the error layout, the switch layout, the check box and its label.
 * A tap on the check box first undoes the box's own toggle and then asks for confirmation. Only on
 * confirm does changeState post type 21 with the requested state, and every reply path calls
 * getState again, so the switch is redrawn from a fresh read rather than from the request's
 * result. The other rows just open other screens.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.CloseOpenHistoryActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寄卖管理界面
 */
public class JImaiManageActivity extends Activity implements View.OnClickListener{
	private TextView tvTitleName;
	private View errotLayout;
	private View switchLayout;
	private CheckBox checkBox;
	private TextView tvFlag;	// 表示细节的
	/**
	 * Mirror of the last state read from the server, true for 1 and false for 2; the check box
	 * listener uses it to put the box back and to pick which change to offer.
	 */
	private boolean check;		// check = ture 表示按钮是开；
	/**
	 * Last value read by getState: 1 open, 2 closed, -1 when the read failed; resetView leaves the
	 * views as they were for any other value.
	 */
	private int state;
	/**
	 * Loading-dialog titles indexed by the requested state minus one, so changeState needs a
	 * marking from 1 to 3.
	 */
	private final String[] tips = {"开工中","打烊中","强制打烊中"};
	private final String KAI_GONG="已开工";
	private final String DA_YANG="已打烊";

	private LoadingDialog mLoadingDialog;
	private RequestQueue rq ;
	private long qianyueid;

	// 进度条控件
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimai_manage_activity);

		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		findViewById(R.id.view_lizhang).setOnClickListener(this);
		findViewById(R.id.view_lizhang_putaway).setOnClickListener(this);
		findViewById(R.id.view_order).setOnClickListener(this);
		tvTitleName = (TextView)findViewById(R.id.shop_title_tv);
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText("寄卖管理");

		findViewById(R.id.view_start_close).setOnClickListener(this);
		errotLayout = findViewById(R.id.error_layout);
		switchLayout = findViewById(R.id.switch_layout);



		checkBox = (CheckBox)findViewById(R.id.checkBox1);
		tvFlag = (TextView)findViewById(R.id.textView1);


		// The first read is sent before the check box listener is attached; check stays false
		// until a successful read sets it.
		getState();

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保持原状态，等待确认后再切换
				checkBox.setChecked(check);
				// check true means currently open, so the offer is to close with 2; otherwise it
				// is to open with 1, for example from state 2.
				if(check){
					// 打烊
					askIsToChangeState(2);
				}else{
					// 开工,如果是其它状态的话；
					askIsToChangeState(1);
				}
			}
		});
	}

	/**
	 * Reads the state with type 2. The dialog is dismissed before parsing, so it closes on every
	 * reply. A reply whose flat is missing or not 0 leaves state and the views untouched, while a
	 * parse error or network error sets state to -1 and shows the error layout.
	 */
	private void getState(){
		if (mLoadingDialog==null) {
			mLoadingDialog = new LoadingDialog(this);
		}

		mLoadingDialog.setTitle("同步状态中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 2);	// 20 州 ，21 是 打烊开工
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/checkClosState", reMap
				, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.has("flat") && jsonObject.getInt("flat")==0){
								// obj holds a JSON object serialized as a string, so it is parsed
								// a second time to reach state.
								String obj = jsonObject.getString("obj");
								JSONObject jsonObject2 = new JSONObject(obj);
								state = jsonObject2.getInt("state");
								resetView();
							}
						} catch (JSONException e) {
							state = -1;
							resetView();
							ToastUtil.show(JImaiManageActivity.this, "JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				state = -1;
				resetView();
				ToastUtil.show(JImaiManageActivity.this, "网络不给力，请退出重试");
			}
		}) ;

		// The queue is fetched once on first use and shared by both requests.
		if (rq==null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * 询问是否要改变状态；
	 * @param state
	 * state = 1 开； = 2 关；
	 */
	private void askIsToChangeState(final int state){
		String msg = null;
		if(state==1){
			// 开工
			msg = "您确定要开工吗?";
		}else{
			// 打烊
			msg = "您确定要打烊吗?";
		}
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface v, int which) {
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setNegativeButton("取消", clickListener)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface v, int which) {
						// 开始切换state ;
						changeState(state);
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * 打烊，开业,状态的切换
	 * marking: state
	 *    = 1, 开业;
	 *    = 0, 下次再开，2，打烊
	 */
	private void changeState(final int marking){
		if (mLoadingDialog==null) {
			mLoadingDialog = new LoadingDialog(this);
		}

		mLoadingDialog.setTitle(tips[marking - 1]);

		mLoadingDialog.show();
		switchLayout.setVisibility(View.GONE);

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 21);	// 20 州 ，21 是 打烊开工
		reMap.put("state", marking);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,  "shop/checkClosState", reMap
				, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject!=null && jsonObject.has("flat") && jsonObject.getInt("flat")==0){
								// 切换成功
								if(marking==0){
								}
								// 然后并且重新是刷上 上方顶部的状态
								getState();

							}else if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 2){
								// flat 为 2 时不提示
								getState();
							}else{
								// getString throws JSONException when desc is absent, which lands
								// in the catch below and still triggers a re-read.
								ToastUtil.show(JImaiManageActivity.this, jsonObject.getString("desc"));
								getState();
							}
						} catch (JSONException e) {
							ToastUtil.show(JImaiManageActivity.this, "JSONException");
							e.printStackTrace();
							getState();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				//重新查询状态
				getState();
				ToastUtil.show(JImaiManageActivity.this, "网络不给力");
			}
		}) ;
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own screen; the history screen is passed type 2, the same type used
		// when reading the state.
		switch (v.getId()) {
			case R.id.shop_title_tv: { // 标题：打开帮助页面
				Intent intent = new Intent(this, DaXueActivity.class);
				intent.putExtra("url", "http://daxue.shop-help.example/wap/content/?146.html");
				startActivity(intent);
			}
			break;
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.view_lizhang:{
				// 寄卖列表
				Intent in4 = new Intent();
				in4.setClass(this, ApplyListActivity.class);
				startActivity(in4);
			}break;
			case R.id.view_order:{
				// 寄卖订单
				Intent in6 = new Intent();
				in6.setClass(this, LizhangOrderActivity.class);
				startActivity(in6);
			}break;
			case R.id.view_lizhang_putaway:{
				// 立账上架
				Intent in5 = new Intent();
				in5.setClass(this, LizhangPutAwayActivity.class);
				startActivity(in5);
			}break;
			case R.id.view_start_close:{
				// 历史记录
				Intent in8 = new Intent();
				in8.putExtra("type", 2);
				in8.setClass(this, CloseOpenHistoryActivity.class);
				startActivity(in8);
			}break;
			default:
				break;
		}
	}
	/**
	 * 刷新状态
	 */
	protected void resetView(){
		switch (state) {
			case -1:	// 网络错误和连接错误
				errotLayout.setVisibility(View.VISIBLE);
				switchLayout.setVisibility(View.GONE);
				break;
			case 1:
				errotLayout.setVisibility(View.GONE);
				switchLayout.setVisibility(View.VISIBLE);
				check = true;
				checkBox.setChecked(check);
				tvFlag.setTextColor(getResources().getColor(R.color.small_tv_color));
				tvFlag.setText(KAI_GONG);
				break;
			case 2:
				errotLayout.setVisibility(View.GONE);
				switchLayout.setVisibility(View.VISIBLE);
				tvFlag.setText(DA_YANG);
				check = false;
				tvFlag.setTextColor(getResources().getColor(R.color.subtext));
				checkBox.setChecked(check);
				break;
			default:
				break;
		}
	}
}
