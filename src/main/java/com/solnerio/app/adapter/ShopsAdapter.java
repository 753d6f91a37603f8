/*
 * Binds a list of ShopsBean rows to a ListView row layout, showing a name, mobile number, address
 * and a pending-review marker for each row. Taps and long presses on a row go to an
 * ItemSelectedListener set through setOnItemSelectedChangeListener, which must be set before the
 * user touches a row. setNlbList and notiDataChange only swap the list reference and do not call
 * notifyDataSetChanged, so the caller redraws. A confirmation dialog and a POST to
 * lizhang/LiZhangManageMarket carry an unbind request keyed by a row's mobile number, and the
 * outcome is shown as a toast.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopsAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater inflater;
	private List<ShopsBean> mList;
	/**
	 * Receives row clicks and long presses. It stays null until setOnItemSelectedChangeListener
	 * runs, so a touch before then throws NullPointerException.
	 */
	private ItemSelectedListener l; 
	/**
	 * Filled lazily by Jiebang from the app-wide Volley queue, so no request machinery is created
	 * until a request is sent.
	 */
	private RequestQueue rq;
	public ShopsAdapter(Context c, List<ShopsBean> list) {
		// 得到一个LayoutInflater实例
		inflater = LayoutInflater.from(c);
		this.mList = list;
		mcontext = c;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives. getItem
		// and getView still assume the list is non-null.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopsBean tempItem;
		ViewHolder holder = null;
		// Only a fresh inflation looks up the four TextViews. A recycled row reuses the holder
		// kept in its tag, so every field below is reset on each call; otherwise the row would
		// keep the text of the row it last showed.
		if (convertView == null) {
			tempItem = mList.get(position);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_shops, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.flat = (TextView) convertView.findViewById(R.id.flat);
			convertView.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// FAREN takes priority over NAME. A row with neither shows an empty name rather than stale
		// text.
		if(StringUtil.isNotEmpty(tempItem.getFAREN())){
			holder.name.setText(tempItem.getFAREN());
		}else if(StringUtil.isNotEmpty(tempItem.getNAME())){
			holder.name.setText(tempItem.getNAME());
		}else{
			holder.name.setText("");
		}
		if(StringUtil.isNotEmpty(tempItem.getMOBILE())){
			holder.mobile.setText(tempItem.getMOBILE());
		}else{
			holder.mobile.setText("");
		}
		if(StringUtil.isNotEmpty(tempItem.getADDRESS())){
			holder.address.setText(tempItem.getADDRESS());
		}else{
			holder.address.setText("");
		}
		// A STATUS of -1 shows the pending-review label 待审核. Every other status clears it.
		if(tempItem.getSTATUS() == -1){
			holder.flat.setText("待审核");
		}else{
			holder.flat.setText("");
		}
		// Returning true consumes the long press, so the click listener below does not fire
		// when the finger lifts.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				l.onItemSelectedChanged(position, true);
				return true;
			}
		});
		// Listeners are reattached on each bind so that the captured position matches the row now
		// shown in a recycled view.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView mobile;
		TextView address;
		TextView flat;
	}
	
	/**
	 * The positive button runs Jiebang for the given position. The negative button only closes the
	 * dialog.
	 */
	private void Dialog(final int position){
		AlertDialog dialog=new AlertDialog.Builder(mcontext)
		.setTitle("是否解绑")
		.setMessage("是否解绑当前商户？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Jiebang(position);
			}
		}).create();
		dialog.show();
		
	}
	
	/**
	 * Posts the row's mobile number with act set to -1 on the shared queue.
	 */
	private void Jiebang(final int position){
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(mcontext);
		}
		Map<String, Object> reMap=new HashMap<String,Object>();
		reMap.put("mobile", mList.get(position).getMOBILE());
		reMap.put("act", -1);
		LlJsonHttp request = new LlJsonHttp(mcontext,Method.POST,"lizhang/LiZhangManageMarket",reMap,new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// A flat value of 0 means success, which shows a toast and redraws the list.
					// Any other value toasts the server's desc text. A missing desc or a non-JSON
					// body throws JSONException, which is only printed.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ToastUtil.show(mcontext, "解绑成功！");
						notifyDataSetChanged();
					} else {
						ToastUtil.show(mcontext, jsonObject.getString("desc"));
					}		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		},new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
			}
			
		});
		rq.add(request);
		
	}

	/**
	 * 设置列表list
	 * @param list
	 */
	public void setNlbList(List<ShopsBean> list) {
		// Replaces the reference only. Call notifyDataSetChanged afterwards to redraw the list.
		this.mList = list;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener vv) {
		l = vv;
	}

	public void notiDataChange(List<ShopsBean> list) {
		mList = list;
	}
}
