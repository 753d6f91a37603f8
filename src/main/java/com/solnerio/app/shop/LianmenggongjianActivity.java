/*
 * Shows two entries whose access depends on role flags fetched from the server, and routes a
 * permitted user onward. Each onResume posts to the role endpoint and stores ISAREA and ISLLZZ.
 * onClick reads those flags: rl_1 opens XianquguanliActivity when ISAREA is 1, rl_2 calls myRole1
 * when ISLLZZ is 1, and anything else shows the permission dialog. myRole1 fetches station details
 * into fields and then starts one of two follow-up screens with them as extras, chosen by the
 * returned state. Responses arrive asynchronously, so a tap before the role response lands sees
 * the flags at their default 0 and gets the dialog.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.LizhangAdddianpuListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.XianquguanliActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LianmenggongjianActivity extends Activity implements View.OnClickListener {

	private RequestQueue rq;
	private LlJsonHttp request;
	private User user;
	private WebView tView;
	private int status = -1;
	private RelativeLayout rl_18;
	private TextView xinxi;
	private List<LizhangWeihuiXinxiBean> list;
	private LizhangWeihuiXinxiBean bean;
	private int isshow;
	private TextView title;
	private TextView tv_jifen;
	private double xpoint;
	private double ypoint;
	private double money;
	private double yjbzmoney;
	private int whouseNum;
	private int oderNum;
	/**
	 * Station state from myRole1. Only 0 and 3 launch a screen; any other value leaves the user
	 * here with no feedback.
	 */
	private int state;
	private String sname;
	private double acount;
	private double integralcount;
	private String address;
	/**
	 * Role flags filled by myRole. onClick treats only the value 1 as permission, so a missing
	 * key, a parse error or no response yet (all giving 0) deny access.
	 */
	private int ISLLZZ;
	private int ISAREA;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lianmeng_gongjian);
		// The queue is taken from VolleyHttp here; myRole and myRole1 fetch it again if it is
		// still null when they run.
		rq = VolleyHttp.getAppRequestQueue(this);
		
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("合伙人");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The role is queried again on every resume, so the flags pick up changes made while
		// another screen was on top, such as one opened through myRole1.
		myRole();
	}

	/**
	 * Posts an empty parameter map. The flat code in the reply decides the outcome: 0 updates both
	 * flags from obj, 99 triggers re-login through ToastUtil.reLogin, and any other value shows
	 * the server's desc text.
	 */
	public void myRole() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this,
        		Request.Method.POST, "zm/RoleDisplayServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    	Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // obj comes as a JSON string inside the envelope, so it is parsed a
                            // second time. A reply without flat falls to the else-if, where getInt
                            // throws JSONException and control goes to the catch.
                            if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
                            	JSONObject obj=new JSONObject(jsonObject.getString("obj"));
                            	if(obj.has("ISLLZZ")){
                            	ISLLZZ=obj.getInt("ISLLZZ");
                            	}else{
                            		ISLLZZ=0;
                            	}
                            	if(obj.has("ISAREA")){
                            		ISAREA=obj.getInt("ISAREA");
                            	}else{
                            		ISAREA=0;
                            	}
                            	             	
                            } else if(jsonObject.getInt("flat") == 99) {
                        		ToastUtil.reLogin(LianmenggongjianActivity.this, true);
                        	}else {
                        		String desc=jsonObject.getString("desc");
                        		ToastUtil.show(LianmenggongjianActivity.this, desc);
                        	}                          
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a malformed body both flags reset to 0, so the next tap shows the
                            // dialog instead of acting on old flags. A transport failure
                            // (onErrorResponse) leaves the previous values in place.
                            ISLLZZ=0;
                            ISAREA=0;
                            ToastUtil.show(LianmenggongjianActivity.this, "网络开小差了，请重试!");
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
	        	ToastUtil.show(LianmenggongjianActivity.this, "网络开小差了，请重试!");
            }
        });
        // Both requests in this class use the same tag, so cancelling by that tag on the shared
        // queue would drop either one.
        request.setTag("tag");
        rq.add(request);
	}
	/**
	 * Modal notice for a missing permission. The positive button's handler is empty, so tapping it
	 * only dismisses the dialog through AlertDialog's default button behaviour.
	 */
	private void quanxianTishi(){
		AlertDialog dialog= new AlertDialog.Builder(this)
		.setTitle("提示").setMessage("您还没有权限！详情咨询电话:0000-00000000")
		.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog,
						int which) {
					
				}
		}).create();
		dialog.show();
	}
	
	/**
	 * Fetches station details and stores each value, falling back to 0 or an empty string when its
	 * key is absent, then routes by state. Example: obj {state:3, money:12.5} with no acount opens
	 * FuwuzhanQuerenXinxiActivity with money 12.5 and acount 0.0.
	 */
	public void myRole1() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this,
        		Request.Method.POST, "station/findStationDetilServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    	Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
                            	JSONObject obj=new JSONObject(jsonObject.getString("obj"));
                            	if(obj.has("money")){
                            		money=obj.getDouble("money");
                            	}else{
                            		money=0.00;
                            	}
                            	if(obj.has("yjbzmoney")){
                            		yjbzmoney=obj.getDouble("yjbzmoney");
                            	}else{
                            		yjbzmoney=0.00;
                            	}                           	
                            	if(obj.has("whouseNum")){
                            		whouseNum=obj.getInt("whouseNum");
                            	}else{
                            		whouseNum=0;
                            	}
                            	if(obj.has("oderNum")){
                            		oderNum=obj.getInt("oderNum");
                            	}else{
                            		oderNum=0;
                            	}  
                            	if(obj.has("state")){
                            		state=obj.getInt("state");
                            	}else{
                            		state=0;
                            	}
                            	if(obj.has("sname")){
                            		sname=obj.getString("sname");
                            	}else{
                            		sname="";
                            	}
                            	if(obj.has("acount")){
                            		acount=obj.getDouble("acount");
                            	}else{
                            		acount=0.00;
                            	} 
                            	if(obj.has("address")){
                            		address=obj.getString("address");
                            	}else{
                            		address="";
                            	} 
                            	
                            	
                            	
                            	// State 0 opens the store list with flag 1 plus sname, whouseNum,
                            	// money and acount. State 3 opens the confirmation screen, which
                            	// also receives address and yjbzmoney.
                            	if (state==0){
                            		Intent in=new Intent();
        							in.setClass(LianmenggongjianActivity.this, LizhangAdddianpuListActivity.class);
        							in.putExtra("flag", 1);
        							in.putExtra("sname", sname);
        							in.putExtra("whouseNum", whouseNum);
        							in.putExtra("money", money);			
        							in.putExtra("acount", acount);
        							startActivity(in);
                            	}else if(state==3){
                            		Intent in=new Intent();
        							in.setClass(LianmenggongjianActivity.this, FuwuzhanQuerenXinxiActivity.class);
        							in.putExtra("sname", sname);
        							in.putExtra("address", address);
        							in.putExtra("yjbzmoney", yjbzmoney);
        							in.putExtra("whouseNum", whouseNum);
        							in.putExtra("money", money);
        							in.putExtra("acount", acount);
        							startActivity(in);
                            	}
                            }else if(jsonObject.getInt("flat") == 99) {
                        		ToastUtil.reLogin(LianmenggongjianActivity.this, true);
                        	}else {
                        		String desc=jsonObject.getString("desc");
                        		ToastUtil.show(LianmenggongjianActivity.this, desc);
                        	}                          
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(LianmenggongjianActivity.this, "网络开小差了，请重试!");
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
	        	ToastUtil.show(LianmenggongjianActivity.this, "网络开小差了，请重试!");
            }
        });
        request.setTag("tag");
        rq.add(request);
	}
	
	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_1:
			// ISAREA must be exactly 1 here; any other value, including the default before myRole
			// answers, shows the dialog.
			if(ISAREA==1){
			in=new Intent();
			in.setClass(this, XianquguanliActivity.class);
			startActivity(in);
			}else{
				quanxianTishi();
			}
			break;
		case R.id.rl_2:
			if(ISLLZZ==1){
			// ISLLZZ gates a network call rather than a direct launch. The next screen appears
			// only after the station response arrives, and only if its state is 0 or 3.
			myRole1();	
			}else{
				quanxianTishi();
			}			
			break;

		default:
			break;
		}
	}

}
