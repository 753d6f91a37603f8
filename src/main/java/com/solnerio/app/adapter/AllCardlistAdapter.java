/*
 * Lists bank cards as rows that show the account name, the last four card digits, the account type
 * and a review status, and lets the user delete a card by long-pressing its row. A long press
 * opens a confirmation dialog. Confirming posts the card id to the server through the shared
 * Volley request queue, and a success reply is reported to the ItemSelectedListener. Taps are
 * passed to the same listener by position. Deletion needs the two-argument constructor, because
 * only that constructor obtains the request queue.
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
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCardlistAdapter extends BaseAdapter {

	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	/**
	 * This is set only by the two-argument constructor, and Shanchu adds its delete request to it.
	 */
	private RequestQueue rq;
	private ItemSelectedListener l;

	public AllCardlistAdapter(Context context) {
		this.mContext = context;
	}

	public AllCardlistAdapter(Context context, List<PutAwayBean> mPutAwayList) {

		this.mContext = context;
		this.mPutAwayList = mPutAwayList;
		rq = VolleyHttp.getAppRequestQueue(context);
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

		ViewHolder holder = null;
		PutAwayBean mPutAwayBean = null;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.all_card_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);

			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);

			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);

		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is reset on every bind because a recycled row may still be INVISIBLE from an
		// earlier card.
		holder.textView4.setVisibility(View.VISIBLE);
		// State 4 shows "pending review" and state 5 shows "review rejected"; any other state
		// hides the label.
		if (mPutAwayBean.getState() == 4) {
			holder.textView4.setText("待审核");
		}
		else if (mPutAwayBean.getState() == 5) {
			holder.textView4.setText("审核驳回");
		}
		else
		{
			holder.textView4.setVisibility(View.INVISIBLE);
		}
		
		// This shows the last four characters of the card, so "123456789" becomes "尾号6789". A card
		// string shorter than four characters makes substring throw.
		holder.textView2.setText(
				"尾号" + mPutAwayBean.getBankcard().substring((mPutAwayBean.getBankcard().length() - 4)));
		holder.name.setText(mPutAwayBean.getBankcardname());
		// Type 0 is labelled a corporate account, and every other value a personal account.
		if (mPutAwayBean.getType() == 0) {

			holder.textView3.setText("对公账户");
		}
		else
		{
			holder.textView3.setText("个人账户");
		}
		
		convertView.setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		
		// The bean is copied into a final local so that the anonymous long-click listener sees
		// this row's bean.
		final PutAwayBean bean = mPutAwayBean;
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				ShowDialogAgree(bean.getBankcard(),bean.getId());
				// Returning true consumes the long press, so the ordinary click listener does not
				// also fire.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * The first argument is the full card number, not a name; only its last four characters go
	 * into the prompt. Only the positive button starts the deletion; the negative button just
	 * closes the dialog.
	 */
	private void ShowDialogAgree(String cardname,final long id) {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否删除尾号" + cardname.substring(cardname.length() - 4) + "的账户")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Shanchu(id);
					}
				}).create();
		dialog.show();
	}

	private void Shanchu(final long id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("bankcardid", id);
		LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST, "shop/DeleteBankcardServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only this first test checks that the flat key exists. If the key is
							// missing, the next getInt throws, the JSONException is printed, and
							// no toast appears.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(mContext, jsonObject.get("desc").toString());
								// Success is reported through onItemSelectedChanged(0, true). The
								// position argument is fixed at 0 and does not identify the
								// deleted row.
								l.onItemSelectedChanged(0,true);
							} else if (jsonObject.getInt("flat") == 99) {
								// A flat value of 99 sends the user to log in again.
								ToastUtil.reLogin(mContext, true);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(mContext, jsonObject.get("desc").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Any Volley failure shows the same generic network-error toast.
						ToastUtil.show(mContext, "网络错误！");
					}

				});
		rq.add(request);
	}

	/**
	 * This swaps the list reference only; the caller still needs to call notifyDataSetChanged.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAwayList) {
		this.mPutAwayList = mPutAwayList;
	}

	final class ViewHolder {

		TextView name;
		TextView textView3;
		TextView textView4;
		TextView textView2;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l=l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
