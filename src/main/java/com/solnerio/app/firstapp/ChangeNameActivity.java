/*
 * Edits the member's nickname and map point and saves both in one server call. The current name
 * and coordinates arrive as intent extras. The point button opens SeleBmapPointActivity for a
 * result, and onActivityResult turns the returned lat and lon into the "(a,b)" string kept in
 * curPoint. Saving posts curPoint with the name; on success it stores the name locally and in
 * SolnerioApplication, then closes.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends Activity implements View.OnClickListener{
	private EditText etName;
	private TextView tvPoint;
	private String curPoint;
	/**
	 * onActivityResult matches this request code to recognise a result from the map picker.
	 */
	private final int START_BAIDU_MAP = 0x11;
	private boolean ret=false;
	/**
	 * These coordinates come from the intent and are passed to the map picker. A new pick updates
	 * only curPoint, not these.
	 */
	double xpoint;
	double ypoint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changename);
		// 后退按钮
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// This value is sent as xyPoint unless a point is picked on the map: the member's place, if it has one
		// (set below), else the default point.
		curPoint = CommonUtil.DEFAULT_POINT;
		View tvXitong = findViewById(R.id.main_topright_btn);
		tvXitong.setVisibility(View.GONE);
		findViewById(R.id.btn_change_name_ok).setOnClickListener(this);
		// 主题
		TextView tvTitle = (TextView) findViewById(R.id.main_title_tv);
		tvTitle.setText(R.string.perinfo_title_name);
		etName = (EditText)findViewById(R.id.et_name);
		tvPoint = (TextView)findViewById(R.id.textView1);
		findViewById(R.id.btn_change_point).setOnClickListener(this);
		String name = this.getIntent().getStringExtra("CURNAME");
		if(StringUtil.isNotEmpty(name)){
			etName.setText(name);
		}
		xpoint = this.getIntent().getDoubleExtra("CURXPOINT",0.0);
		ypoint = this.getIntent().getDoubleExtra("CURYPOINT",0.0);
		// An x of 0 counts as no saved place, and a missing extra defaults to 0.0. Otherwise x
		// 30.5 and y 114.3 give curPoint "(30.5,114.3)".
		if(xpoint==0){
			tvPoint.setText("位置选择");
		}else{
			curPoint = "("+String.valueOf(xpoint)+","+String.valueOf(ypoint)+")";
			tvPoint.setText(curPoint);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// When returning from the map, onActivityResult runs before onResume, so this line shows a
		// newly picked point. It also runs right after onCreate.
		tvPoint.setText(curPoint);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 后退键
		if(id==R.id.main_back_btn){//返回
			finish();
		}
		if(id==R.id.btn_change_name_ok){//保存
			String name;
			if(etName.getText()==null){
				name="";
			}else{
				name = etName.getText().toString();
			}
			// Only an empty name is rejected; curPoint always holds a value, so it is not checked.
			if(StringUtil.isEmpty(name)){
				ToastUtil.show(this, "请输入完整信息！");
				return;
			}
			changeNickname(name);
		}
		if(id==R.id.btn_change_point){//地图界面
			ret=true;
			Intent intent = new Intent(ChangeNameActivity.this, SeleBmapPointActivity.class);
			intent.putExtra("CURXPOINT", xpoint);
			intent.putExtra("CURYPOINT", ypoint);
			// 使用一个自定义的常量，作为该次请求的唯一标识
			this.startActivityForResult(intent, START_BAIDU_MAP);
		}
	}
	private void changeNickname(final String name) {//修改个人信息
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("xyPoint",curPoint);
		Log.e("上传坐标",curPoint.toString());
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("niCheng",name);
		// Success needs "flat" present and equal to 0. Any other reply, unparsable JSON or a
		// network error shows the same failure toast and keeps the screen open.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "MyPlaceServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								ToastUtil.show(ChangeNameActivity.this,"修改成功！");
								// The name is stored locally and in SolnerioApplication only after
								// the server accepts it, so both match the server.
								CommonUtil.saveVipName(ChangeNameActivity.this, name);
								SolnerioApplication.HuiYuanName = name;
								finish();//修改信息成功后退出
							}else{
								ToastUtil.show(ChangeNameActivity.this,"修改失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ChangeNameActivity.this,"修改失败！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChangeNameActivity.this,"修改失败！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		switch (requestCode) {
		case START_BAIDU_MAP:
			// data is null when the picker returns no result intent, and curPoint then keeps its
			// previous value. Missing keys read as 0.0; lat 30.5 and lon 114.3 give
			// "(30.5,114.3)".
			if(data!=null){
				bundle= data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				curPoint="("+lat+","+ lon+")";
			}	
			break;
		}
	}

}
