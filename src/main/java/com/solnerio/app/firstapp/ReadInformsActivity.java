package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.PlatformInformBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 未读通知读取详情页面
 */
public class ReadInformsActivity extends Activity implements View.OnClickListener{
	private RequestQueue rq;
	private TextView headtitle;
	private TextView tvtitle;
	private TextView tvcreatetime;
	private TextView tvcontent;
	private Button btn_before;
	private Button btn_next;
	private Button btn_readover;
	private int count=0;
	private int countMax=-1;
	private List<PlatformInformBean> list;
	private LoadingDialog mLoadingDialog;
	private int marking=0;
	private long cardId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unread_informs);
		headtitle=(TextView) findViewById(R.id.main_title_tv);
		headtitle.setText("未读平台通知");
		rq=VolleyHttp.getAppRequestQueue(this);
		tvtitle=(TextView) findViewById(R.id.title);
		tvcreatetime=(TextView) findViewById(R.id.createtime);
		tvcontent=(TextView) findViewById(R.id.content);
		btn_before=(Button) findViewById(R.id.btn_before);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_readover=(Button) findViewById(R.id.btn_readover);
		btn_before.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_readover.setOnClickListener(this);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		list=new ArrayList<PlatformInformBean>();
		loadData();
	}
	private void loadData() {
		String noti=getIntent().getStringExtra("listNoti");
		marking=getIntent().getIntExtra("marking", 2);
		if (marking==1) {
			cardId=CommonUtil.getVipId(this);
		}else if (marking==2){
			cardId=ShopSP.getQianyueid(this);
		}
		try {
			JSONArray jArray = new JSONArray(noti);
			int len = jArray.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject json = jArray.getJSONObject(i);
					PlatformInformBean nBean = VolleyHttp.getGson()
							.fromJson(json.toString(), PlatformInformBean.class);
					list.add(nBean);
				}
				
				if (list.size()>0) {
					countMax=list.size();
					updateView();	
				}else{
					finish();
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void updateView() {
		PlatformInformBean inform=list.get(count);
		if (count+1<countMax&&count==0) {
			btn_next.setVisibility(View.VISIBLE);
			btn_readover.setVisibility(View.GONE);
			count=count+1;
		}else if(count+1<countMax&&count>0){
			btn_next.setVisibility(View.VISIBLE);
			btn_readover.setVisibility(View.GONE);
			count=count+1;
		}else if(count+1==countMax&&count>=0){
			btn_next.setVisibility(View.GONE);
			btn_readover.setVisibility(View.VISIBLE);
			count=count+1;
		}
		tvtitle.setText(inform.getTitle());
		tvcreatetime.setText(inform.getStrcreatetime());
		tvcontent.setText(inform.getContent());
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_next) {
			noticeReadState();
		}
		if (v.getId()==R.id.btn_readover) {
			noticeReadState();
		}
	}
	
	private void noticeReadState() {
		mLoadingDialog=new LoadingDialog(this);
		mLoadingDialog.setTitle("加载中");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("nums", count);
		reMap.put("marking", marking);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"UpdNoticeCardServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null&& jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								if (count!=countMax) {
									updateView();
								}else{
									if (marking==1) {
										Intent in=new Intent();
										in.setClass(ReadInformsActivity.this,MainActivity3.class);
										startActivity(in);
									}
									finish();
								}
							}else{
								ToastUtil.show(ReadInformsActivity.this, "请求失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					mLoadingDialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}
}
