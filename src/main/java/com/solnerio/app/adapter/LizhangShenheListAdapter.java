/*
 * Lists review applications (HangjialishouBean) and lets the reviewer approve or reject those
 * still pending. getView binds the name, picture and address, and sets a status label from the
 * item's state code; for state 3 it wires the pass and reject buttons to tishi. tishi asks for
 * confirmation. A rejection then goes through showAddDialog, which collects a reason into the
 * shared str field, and shenhe posts the decision with Volley. When the server returns flat 0, the
 * adapter reports the position to ItemSelectedListener.onItemSelectedChanged so the owner can
 * refresh.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LizhangShenheListAdapter extends BaseAdapter{
	private Context mContext;
	private List<HangjialishouBean> mPutAwayList;
	private ItemSelectedListener l;
	private String str;
	private RequestQueue rq;
	protected ImageLoader imageLoader = null;
	/**
	 * Leaves both the list and the request queue null; getCount and shenhe need them, so only the
	 * two-argument constructor gives a working adapter.
	 */
	public LizhangShenheListAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	public LizhangShenheListAdapter(Context mContext,List<HangjialishouBean> mPutAway){
		this.mContext = mContext;
		this.mPutAwayList = mPutAway;
		// The app-wide queue from VolleyHttp carries every review request that shenhe makes.
		rq=VolleyHttp.getAppRequestQueue(mContext);
	}
	
	@Override
	public int getCount() {
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
		ViewHolder holder=null;
		
		if(convertView==null){
			holder=new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_lizhang_shenhelist, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.state=(RelativeLayout) convertView.findViewById(R.id.state);
			holder.tvState=(TextView) convertView.findViewById(R.id.tv_state);
			holder.textView90=(TextView) convertView.findViewById(R.id.textView90);
			holder.tv_state1=(TextView) convertView.findViewById(R.id.tv_state1);
			holder.tv_zhuanye=(TextView) convertView.findViewById(R.id.tv_zhuanye);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An empty name falls back to tname.
		if(StringUtil.isNotEmpty(mPutAwayBean.getName())){
			holder.tv_name.setText(mPutAwayBean.getName());
		}else{
			holder.tv_name.setText(mPutAwayBean.getTname());
		}
		// Tagged with the adapter itself, so Picasso can pause or cancel these loads as a group.
		Picasso.with(mContext).load(mPutAwayBean.getReduisurl())
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit()
		.centerCrop()
		.tag(this)
		
		.into(holder.img);
		holder.tv_zhuanye.setText(mPutAwayBean.getAddress());
		// State codes 0, 1 and 2 are final outcomes with a fixed label; only 3, pending, gets the
		// pass and reject actions.
		if(mPutAwayBean.getState()==2){
			holder.textView90.setText("资质不全");
			holder.state.setVisibility(View.GONE);
		}else if(mPutAwayBean.getState()==1){
			holder.state.setVisibility(View.GONE);
			holder.textView90.setText("审核通过");
		}else if(mPutAwayBean.getState()==0){
			holder.state.setVisibility(View.GONE);
			holder.textView90.setText("驳回申请");
		}else if(mPutAwayBean.getState()==3){
			holder.textView90.setText("待审核");
			holder.tvState.setText("通过");
			holder.tv_state1.setText("驳回");
			holder.state.setVisibility(View.GONE);
			// The anonymous listeners below need a final copy of the bean to read its whid.
			final HangjialishouBean itemBean = mPutAwayBean;
			holder.tvState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// pass code 1 approves; tishi still asks for confirmation before anything is
					// sent.
					tishi(1,itemBean.getWhid(),position);
					
				}
			});
			
			holder.tv_state1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 
					// pass code 0 rejects, which also needs a reason before shenhe will send it.
					tishi(0,itemBean.getWhid(),position);
				}
			});
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);

			}
		});
		return convertView;
	}
	
	/**
	 * Shows a confirm dialog whose message depends on pass. On OK, an approval goes straight to
	 * shenhe, while a rejection first opens showAddDialog for the reason; Cancel only closes the
	 * dialog.
	 */
	private void tishi(final int pass, final long whid, final int position){
		String message="是否确认审核通过！";
		if(pass==0){
			message="是否确认驳回审核！";
		}
		
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("提示");
		alert.setMessage(message);
		alert.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(pass==0){
					showAddDialog(pass,whid,position);
				}else{
				shenhe(pass,whid,position);
				}
			}
		});

		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alert.create().show();
	
		
	}
	
	/**
	 * Asks for the rejection reason in pingjia_dialog's editText1, raising the soft keyboard as
	 * soon as the dialog appears and hiding it again on cancel.
	 */
	protected void showAddDialog(final int pass,final long whid,final int position) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View textEntryView = factory.inflate(R.layout.pingjia_dialog, null);
		final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);

		AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
		ad1.setTitle("请输入驳回理由");
		ad1.setView(textEntryView);
		
		ad1.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				Log.i("111111", editTextName.getText().toString());
				// The reason reaches shenhe through the str field rather than a parameter, so it
				// stays set after this dialog closes.
				str=editTextName.getText().toString();
				shenhe(pass,whid,position);

			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
			}
		});
		AlertDialog   alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
	        @Override
	        public void onShow(DialogInterface dialogInterface) {
	        	editTextName.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(editTextName, 0);
	        }
	    });
		alertDialog.show();
	}
	
	
	
	/**
	 * Builds the form {type=5, id=whid, pass} and posts it to zm/ShopAndLiZhangServlet. Example:
	 * approving row 2 with whid 57 sends type 5, id 57, pass 1; rejecting that row with the reason
	 * "x" also adds reason "x".
	 */
	private void shenhe(final int pass, long whid, final int position){
		Map<String,Object> reMap=new HashMap<String, Object>();
		reMap.put("type", 5);
		reMap.put("id", whid);
		reMap.put("pass", pass);
		if(pass==0){
			// A rejection with an empty str stops here with a toast, and no request is made.
			if(StringUtil.isNotEmpty(str)){
				reMap.put("reason", str);
				}else{
					ToastUtil.show(mContext, "请输入驳回理由");
					return;
				} 
			}
		LlJsonHttp request=new LlJsonHttp(mContext, Request.Method.POST, "zm/ShopAndLiZhangServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Only a present flat field equal to 0 counts as success; any other reply just
					// shows desc. A missing desc or a non-JSON body ends in the JSONException
					// catch with no toast.
					if(jsonObject.has("flat")&&jsonObject.getInt("flat") == 0){
						// Tells the owner that this position's review changed, before the desc
						// toast.
						l.onItemSelectedChanged(position,true);
						ToastUtil.show(mContext, jsonObject.getString("desc"));
					}else {
						ToastUtil.show(mContext, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure, including timeouts and error status codes, shows a generic
				// network-error toast.
				ToastUtil.show(mContext, "网络错误");
			}
		});
		rq.add(request);
	}

	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged to redraw.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway){
		this.mPutAwayList = mPutAway;
	}
	final class ViewHolder{
		public TextView tv_name;
		public RelativeLayout state;
		public TextView tvState;
		public TextView tvNeirong;
		public TextView textView90;
		public TextView tv_jibie;
		public TextView tv_zhuanye;
		public TextView tv_state1;
		public ImageView img;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;

	}
	
	public void setRequestQueue(RequestQueue requeue){
		imageLoader=new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
