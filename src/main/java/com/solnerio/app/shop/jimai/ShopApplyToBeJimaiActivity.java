/*
 * Collects an application reason and an optional selected entry, then POSTs them to
 * shop/SaveApplyPostServlet. Tapping imageView1 runs checkData, which rejects an empty reason;
 * apply then shows a loading dialog and commet sends the request, and both response paths dismiss
 * that dialog. Tapping view_select_radius opens LizhangSelectActivity with request code 18.
 * onActivityResult stores the returned id and name, and commet later sends that id.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：申请成为寄卖市场经理
 */
public class ShopApplyToBeJimaiActivity extends Activity implements
		View.OnClickListener {
	
	/**
	 * Id of the selected entry from request 18; it stays 0 until a selection returns, and only
	 * positive values are sent.
	 */
	private long id;
    private long qid;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private EditText editMessage;
	private String applyReason ;
	private TextView tv_select_lizhang ;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_select_lizhang);
		tv_select_lizhang = (TextView) findViewById(R.id.tv_select_lizhang);
		// Read once from the application's user and sent as qianyueid with every submission.
		qid = ((SolnerioApplication) getApplication()).getUser_2().getQianYueId();
		findViewSetOnOnClickListener();
	}

	private void findViewSetOnOnClickListener() {
		
		tv_select_lizhang.setOnClickListener(this);
		editMessage = (EditText) findViewById(R.id.et_liyou);
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.shop_title_tv).setOnClickListener(this);
		findViewById(R.id.view_select_radius).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
	}


	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.shop_title_tv:
			Intent in2 = new Intent(this, DaXueActivity.class);
			in2.putExtra("url", "http://school.example/wap/content/?146.html");
			startActivity(in2);
			break;
		case R.id.imageView1:
			checkData();
			break;
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.view_select_radius:
			Intent in = new Intent(this,LizhangSelectActivity.class);
			startActivityForResult(in, 18);
			break;
          
		default:
			break;
		}
	}
	

	private void commet(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("applyReason", applyReason);
		reMap.put("qianyueid", qid);
		// With no selection id is 0, so lizhangid is left out; a returned id of 42 would add
		// lizhangid=42.
		if (id>0) {
			reMap.put("lizhangid", id);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/SaveApplyPostServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 counts as success, so the server's desc is shown and the
							// screen closes; otherwise desc is shown and the user can edit the
							// reason and send again.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									ToastUtil.show(ShopApplyToBeJimaiActivity.this, jsonObject.getString("desc"));
									finish();
								}else{
									ToastUtil.show(ShopApplyToBeJimaiActivity.this, jsonObject.getString("desc"));
								}
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparseable body keeps the screen open and shows a retry message.
							ToastUtil.show(ShopApplyToBeJimaiActivity.this, "提交失败，请重试");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopApplyToBeJimaiActivity.this, "网络错误");
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}
	
	
	private void checkData(){
		applyReason = editMessage.getText().toString();
		if (StringUtil.isEmpty(applyReason)) {
			ToastUtil.show(this, "请填写申请理由");
		}else {
			apply(applyReason);
		}
	}
	
	
	private void apply(String describe){
        
       	 
       	// The dialog is created once and reused on later submissions; commet's two listeners are
       	// what dismiss it.
       	if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交申请");
		}
		mLoadingDialog.show();
        commet();               
       }
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only results for request 18 that carry data are handled; if the id extra is missing,
		 // the default 0 keeps lizhangid out of the next request.
		 if( requestCode == 18&&data!=null){
			 id =  data.getLongExtra("id", 0);
			 name = data.getStringExtra("name");
			 tv_select_lizhang.setText(name);
		 }
	}
    
}
