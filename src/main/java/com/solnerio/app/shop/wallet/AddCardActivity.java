/*
 * Collects a batch of member entries (name, mobile, remark) in memory and submits them together.
 * The add button and the edit choice in the item dialog both open PiliangAddCardActivity with
 * request code 37. onActivityResult turns the returned extras into an AddCardbean, replaces the
 * edited row when flag is 2, and rebuilds the adapter. The submit button serializes the whole list
 * into the merbers string, which loadData posts along with the stored qianyueid. The server's flat
 * code then decides whether the screen closes, reports duplicate names or asks for a new login.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.AddCardAdapter;
import com.solnerio.app.bean.AddCardbean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener, ItemSelectedListener,AdapterView.OnItemLongClickListener {
	private RequestQueue rq;
	private XListView mXListView;
	/**
	 * Rows shown in the list and sent on submit. They live only in this activity instance, so the
	 * back button asks for confirmation before leaving while the list is not empty.
	 */
	private ArrayList<AddCardbean> list=new ArrayList<AddCardbean>();
	private AddCardAdapter addCardAdapter;
	private ImageView back;
	private Button button1;
	/**
	 * Scratch fields reused by onClick and onActivityResult. They hold the last row processed, not
	 * a selected row.
	 */
	private String name,mobile,beizhiming;
	private int flag,position;
	private String  variable;
	/**
	 * obj accumulates the joined row objects and merbers wraps them in brackets. loadData reads
	 * merbers, so merbers must be built before the request is sent.
	 */
	private String obj,merbers;
	private String name1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addcard);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// The list is filled only from local results, so paging and pull-to-refresh are disabled
		// and onRefresh and onLoadMore do nothing.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
         mXListView.setOnItemLongClickListener(this);
    
		findViewById(R.id.logout_btn).setOnClickListener(this);
		
		back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(this);
		
		button1=(Button) findViewById(R.id.btn_button1);
		button1.setOnClickListener(this);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	
	}

	@Override
	public void onItemClicked(final int position) {

			  // position is the row index passed by the adapter. The edit choice sends that row's
			  // fields plus flag 2 and the position so the result can replace the row, while
			  // delete removes it immediately.
			  AlertDialog dialog = new AlertDialog.Builder(this)
              .setTitle("提示")
              .setMessage("修改或删除会员")
              .setNegativeButton("修改", new DialogInterface.OnClickListener() {
                      public void onClick(
                              DialogInterface dialog,
                              int which) {
    				        
                    	  Intent in = new Intent();
      					  in.setClass(AddCardActivity.this, PiliangAddCardActivity.class);		
      					  in.putExtra("name", list.get(position).getName());
  					      in.putExtra("phone", list.get(position).getMobile());
  					      in.putExtra("beizhuming", list.get(position).getBeizhuming());
  					      in.putExtra("flag", 2);
  					      in.putExtra("position", position);
      					  startActivityForResult(in, 37);    
                      }
              }).setPositiveButton("删除",new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {                       
                        	// Deleting builds a new adapter over the same list instead of
                        	// notifying the old one. The listener must be set again on the new
                        	// adapter so item clicks keep reaching this activity.
                        	list.remove(position);
                            addCardAdapter = new AddCardAdapter(AddCardActivity.this, list);
    						mXListView.setAdapter(addCardAdapter);
    						addCardAdapter.setOnItemSelectedChangeListener(AddCardActivity.this);
                	    
                        }
                 }).create();
         dialog.show();
	    
	}
	
	@Override
	public void onRefresh() {


	}

	@Override
	public void onLoadMore() {


	}
	
	/**
	 * Confirms leaving while rows are still unsent. Only the 返回 button finishes the activity;
	 * cancel just closes the dialog.
	 */
	private void showDialog1() {
		  AlertDialog dialog = new AlertDialog.Builder(this)
           .setTitle("提示")
           .setMessage("你还有为处理数据，是否返回！")
           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                   public void onClick(
                           DialogInterface dialog,
                           int which) {
                   }
           }).setPositiveButton("返回",new DialogInterface.OnClickListener() {
                     public void onClick(
                             DialogInterface dialog,
                             int which) {
                    	 finish();
                     }
              }).create();
      dialog.show();
	}
	
	/**
	 * Reports the names the server flagged as duplicates. Acknowledging the dialog closes the
	 * whole screen, not only the dialog.
	 */
	private void showDialog(String dd) {
		  AlertDialog dialog = new AlertDialog.Builder(this)
           .setTitle("提示")
           .setMessage("姓名为："+dd+"的用户数据添加重复！")      
           .setPositiveButton("知道了",new DialogInterface.OnClickListener() {
                     public void onClick(
                             DialogInterface dialog,
                             int which) {
                    	 finish();
                     }
              }).create();
      dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			int size1=list.size();
			if(size1>0){
				showDialog1();
			}else{
				finish();
			}
			break;
		case R.id.btn_button1:
			
			Intent in = new Intent();
			in.setClass(AddCardActivity.this, PiliangAddCardActivity.class);			
			startActivityForResult(in, 37);		
			
			break;
			
		case R.id.logout_btn:
            int size=list.size();
            
            if(size<=0){
            	ToastUtil.show(AddCardActivity.this, "请添加数据");
            	return;
            }
          
            // Each row becomes a single-quoted object such as
            // {'mobile':'123','remark':'','name':'Li'}, and a null remark is written as an empty
            // string. The first row replaces obj and later rows are appended after a comma, so
            // each submit starts fresh and two rows give {...},{...}.
            for(int i=0;i<size;i++){
                 
            	 beizhiming=list.get(i).getBeizhuming();
            	 mobile=list.get(i).getMobile();
            	 name=list.get(i).getName();
            	 if(beizhiming==null){
            		 variable=("{'mobile':'"+esc(mobile)+"','remark':'','name':'"+esc(name)+"'}");
            	 }else{
            		 variable=("{'mobile':'"+esc(mobile)+"','remark':'"+esc(beizhiming)+"','name':'"+esc(name)+"'}");
            	 }
         
            	 if(i==0){
            		 obj=variable;
            	 }else{
            	     obj=obj+","+variable;
            	 }
            	
            }
            // Produces text with a leading space, for example " [{...},{...}]", which is posted as
            // the merbers field.
            merbers=(" ["+obj+"]");
            
			loadData();
			
			break;
		}

	}

	/**
	 * Escapes values for the single-quoted format. Backslashes are doubled first so that the
	 * backslash added before each quote is not doubled again; O'Hara becomes O\'Hara. Null passes
	 * through, and string concatenation then writes it as the text null.
	 */
	private String esc(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
	}

	private void loadData() {
		if (rq == null) {
			// The queue is fetched on the first submit, since onCreate does not set it.
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("merbers", merbers);
		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,
				"AddTmerberApply", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means the batch was accepted: the server's desc is shown and
							// the screen closes. Without a flat key, the next getInt throws
							// JSONException, which is only logged.
							if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								
								ToastUtil.show(AddCardActivity.this, jsonObject.getString("desc"));
								finish();

							} else if(jsonObject.getInt("flat") == 1){
							   // For flat 1, obj is itself a JSON string. Its name value has
							   // square brackets replaced by spaces before display, so [Li,Wang]
							   // shows as " Li,Wang ".
							   JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							   name1=jsonObject2.getString("name");
							   name1=name1.replaceAll("]", " ");
							   name1=name1.replace("[", " ");
							   showDialog(name1);
							} else if(jsonObject.getInt("flat") == 99){
								// flat 99 hands over to ToastUtil.reLogin; any other code is
								// ignored without feedback.
								ToastUtil.reLogin(AddCardActivity.this, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(AddCardActivity.this, "网络错误");

					}
				});

		rq.add(request);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
         
		// Only results for request code 37 that carry an intent are handled. A child that returns
		// no intent leaves the list untouched.
		if (requestCode == 37 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			flag = bundle.getInt("flag");
			name = bundle.getString("name");
			mobile = bundle.getString("phone");
			
			// A mobile already present in another row rejects the result before any row is removed or added.
			for (int i = 0; i < list.size(); i++) {
                  // Checking against the bundle's position exempts the row being edited, so saving
                  // an edit with an unchanged mobile is allowed.
                  if(mobile.equals(list.get(i).getMobile()) && !(flag==2 && i==bundle.getInt("position"))){
                	  ToastUtil.show(AddCardActivity.this, "添加手机号重复！");
                	  return;
                  }
			
			}
			beizhiming=bundle.getString("beizhuming");
			position=bundle.getInt("position");
			AddCardbean bean=new AddCardbean();
			bean.setName(name);
			bean.setMobile(mobile);
			bean.setBeizhuming(beizhiming);
			// An edit removes the old row and appends the new one at the end rather than replacing
			// it in place: editing row 1 of [A,B,C] gives [A,C,B']. Any other flag, including the
			// 0 that Bundle.getInt returns when the key is absent, just appends.
			if(flag==2){
				  list.remove(position);
			}
			
			list.add(bean);
		
			addCardAdapter = new AddCardAdapter(AddCardActivity.this, list);
			mXListView.setAdapter(addCardAdapter);
			addCardAdapter.setOnItemSelectedChangeListener(this);
			

		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
								   int i, long l) {
		// A long press only toasts the index reported by the list view. Returning true consumes
		// the event, so no item click follows.
		ToastUtil.show(this, String.valueOf(i));


		return true;
	}
}
