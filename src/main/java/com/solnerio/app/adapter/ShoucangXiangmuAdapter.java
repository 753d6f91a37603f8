/*
 * Lists a user's saved projects (HangjialishouXiangmuBean) with a picture loaded by Picasso, the
 * project name, category, creation time, distance and read count. A tap on a row goes to the
 * ItemSelectedListener. A long press opens a confirmation dialog whose positive button POSTs
 * CardRemoveTProjectstore with the project id, and a successful reply calls the listener's
 * onItemSelectedChanged. The coordinates are kept in static fields, so every instance shares the
 * values from the most recent four-argument constructor call. The list and the listener must be
 * set before rows are bound or touched.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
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

public class ShoucangXiangmuAdapter extends BaseAdapter{

	private Context mContext;
	protected ImageLoader imageLoader = null;
	private List<HangjialishouXiangmuBean> mPutAwayList;
	private ItemSelectedListener l; 
	/**
	 * Static, so constructing a second adapter overwrites the coordinates seen by the first one.
	 */
	public static String lonString;
	public static String lanString;
	private RequestQueue rq;
	private long mid;
	public ShoucangXiangmuAdapter(Context context) {
		mContext = context;
	}
	public ShoucangXiangmuAdapter(Context context, List<HangjialishouXiangmuBean> mPutAway, String lonString, String lanString) {
		mContext = context;
		mPutAwayList = mPutAway;
		ShoucangXiangmuAdapter.lonString=lonString;
		ShoucangXiangmuAdapter.lanString=lanString;
		// The one-argument constructor leaves both rq and the list null, yet delect and getCount
		// use them.
		rq = VolleyHttp.getAppRequestQueue(mContext);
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
		HangjialishouXiangmuBean tempItem = mPutAwayList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_list_hangjiaxiangmu, null);
			holder.tvliulan = (TextView) convertView.findViewById(R.id.tv_liulan);
			holder.img = (ImageView) convertView.findViewById(R.id.header_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_like);
			holder.tvdistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tvJibie = (TextView) convertView.findViewById(R.id.tv_jibie);
			holder.tvUpdatetime = (TextView) convertView.findViewById(R.id.tv_updatetime);
			convertView.setTag(holder);
		} else {
			tempItem = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl = tempItem.getPicturedescription();
		// Whitespace-only paths become null, so Picasso handles them like a missing picture and
		// shows the projecticon_01 placeholder instead of issuing a request.
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}
		// fit() waits for the ImageView to be measured and then scales the image to it, and
		// centerCrop fills the view. Tagging with the context groups this Activity's requests so
		// Picasso can pause or cancel them together.
		Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.img);
		holder.tvName.setText("项目名：" + tempItem.getProjectname());
		holder.tvJibie.setText("分  类：" + tempItem.getTename());
		holder.tvUpdatetime.setText(tempItem.getCreatetime());
		// Same distance rule as the expert list: an empty value hides the view, and any other
		// value must parse as a long.
		if (StringUtil.isEmpty(tempItem.getDistance())) {
			holder.tvdistance.setVisibility(View.INVISIBLE);
		} else {
			holder.tvdistance.setVisibility(View.VISIBLE);
			holder.tvdistance.setText(StringUtil.formatDistance(Long.valueOf(tempItem.getDistance())));
		}
		// String.valueOf keeps setText on its text overload, so a numeric count is never read as a
		// resource id.
		holder.tvliulan.setText(String.valueOf(tempItem.getReadingtimes()));
		final HangjialishouXiangmuBean finaltempItem = tempItem;
		// A long press anywhere on the row opens the delete dialog. It returns true so the click
		// listener below does not also fire on release.
		convertView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				dialog(finaltempItem);
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
			
		});
		return convertView;
	}
	
	/**
	 * Only the positive button acts. It passes the project's id to delect.
	 */
	public void dialog(final HangjialishouXiangmuBean finaltempItem) {
		final String name = finaltempItem.getProjectname();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否删除？");
		builder.setMessage("是否将" + name + "删除");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						long id = finaltempItem.getId();
						delect(id);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}
	
	/**
	 * A flat value of 0 toasts desc and calls onItemSelectedChanged(1, true). Any other flat value
	 * only toasts desc. JSON errors are only printed, and transport errors show a network-error
	 * toast.
	 */
	public void delect(long id){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("projectid", id);
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST,
				"CardRemoveTProjectstore", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(mContext, jsonObject.getString("desc"));
								l.onItemSelectedChanged(1, true);
							} else {
								ToastUtil.show(mContext,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(mContext, "网络错误");
					}
				});
		rq.add(request);
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvJibie;
		TextView tvdistance;
		TextView tvUpdatetime;
		TextView tvliulan;
	}
	
	/**
	 * Replaces the list reference only. notifyDataSetChanged is left to the caller.
	 */
	public void notiDataChange(List<HangjialishouXiangmuBean> mPutAway) {
		mPutAwayList = mPutAway;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener vv) {
		l = vv;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
