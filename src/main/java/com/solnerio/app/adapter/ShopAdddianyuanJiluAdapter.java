/*
 * Lists clerk records with the name from getFaren and the mobile number, and leaves the type field
 * blank. A long press opens a confirmation dialog that names the last digits of the number.
 * Confirming posts the record id to the delete endpoint through the app-wide Volley queue. The
 * reply's flat code then decides between a toast plus a reload signal through
 * onItemSelectedChanged, a re-login prompt, or a plain toast. A short tap passes the position to
 * the same listener, so it must be set before rows are touched.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.MingxiaLizhangBean;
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

public class ShopAdddianyuanJiluAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private RequestQueue rq;
	private List<MingxiaLizhangBean> mList;
	private ItemSelectedListener l;
	private Context mcontext;

	public ShopAdddianyuanJiluAdapter(Context context, List<MingxiaLizhangBean> tList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mList = tList;
		this.mcontext = context;
		// The queue is fetched once here and reused for every delete request this adapter sends.
		rq = VolleyHttp.getAppRequestQueue(mcontext);

	}

	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		final MingxiaLizhangBean tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			convertView = inflater.inflate(R.layout.item_list_shopadd_dianyuan_jilu, null);

			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Empty text is set explicitly in both fields so a recycled view never shows the previous
		// clerk's name or number.
		if (StringUtil.isNotEmpty(tempItem.getFaren())) {
			holder.name.setText(tempItem.getFaren());
		} else {
			holder.name.setText("");
		}
		if (StringUtil.isNotEmpty(tempItem.getMobile())) {
			holder.mobile.setText(tempItem.getMobile());
		} else {
			holder.mobile.setText("");
		}

		// Cleared on every bind, so this field shows nothing for any row.
		holder.tv_type.setText("");

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				ShowDialogAgree(tempItem.getMobile(), tempItem.getId());
				// Returning true consumes the long press, so the click listener below does not
				// also fire when the press ends. The list is reloaded only after a confirmed delete.
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	/**
	 * Worked example: "0123456789" has 10 characters, so substring(6) gives "6789"; "123" is shown
	 * whole, and null shows an empty tail. The id is final so the positive-button callback can
	 * capture it.
	 */
	private void ShowDialogAgree(String cardname, final long id) {
		// last four digits of the number, or the whole number when it is shorter
		String tail = cardname == null ? ""
				: cardname.length() > 4 ? cardname.substring(cardname.length() - 4) : cardname;
		AlertDialog alertDialog = new AlertDialog.Builder(
				mcontext).setTitle("提示").setMessage("是否删除尾号" + tail + "的店员")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					// The empty handler just lets the dialog close, and nothing is sent.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Shanchu(id);
					}
				}).create();
		alertDialog.show();

	}

	/**
	 * Sends a POST with one parameter, the record id, and does not touch mList; the list changes
	 * only when the owner reacts to onItemSelectedChanged.
	 */
	private void Shanchu(long id) {
		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(mcontext, Request.Method.POST, "zm/DeleteDYServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only this first test checks that "flat" exists. If it is missing,
							// the getInt calls below throw a JSONException, which is caught and
							// printed with no toast. Codes other than 0, 1 and 99 produce no
							// visible result.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(mcontext, jsonObject.get("desc").toString());
								// The fixed arguments (0, true) are the signal the owner receives
								// after a successful delete.
								l.onItemSelectedChanged(0, true);
							}
							else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(mcontext, true);
							} else if(jsonObject.getInt("flat") == 1){
								ToastUtil.show(mcontext, jsonObject.get("desc").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Any Volley failure only shows a network-error toast, and the list is
						// left as it was.
						ToastUtil.show(mcontext, "网络错误！");
					}
				});
		rq.add(request);

	}

	public void setNlbList(List<MingxiaLizhangBean> plist) {
		this.mList = plist;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<MingxiaLizhangBean> mPutAway) {
		this.mList = mPutAway;
	}

	class ViewHolder {
		TextView name;
		TextView mobile;
		TextView tv_type;
	}

}
