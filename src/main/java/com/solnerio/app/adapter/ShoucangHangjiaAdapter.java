/*
 * Shows a user's saved experts (HangjialishouBean) with an avatar, specialty, distance, level,
 * label and the time each entry was added. A tap on a row goes to the ItemSelectedListener. A tap
 * on the row's btn_yichu area opens ShoucangContentActivity for that expert. A long press on
 * btn_yichu asks for confirmation, then POSTs CardRemoveTBusinesscardholder with the expert id and
 * the card id from CommonUtil.getVipId, and on success calls the listener's onItemSelectedChanged.
 * Before rows are bound, the caller must supply the list (through the four-argument constructor or
 * notiDataChange), call setRequestQueue if any item has an icon, and set the listener before
 * touches arrive.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.wode.ShoucangContentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoucangHangjiaAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Null until setRequestQueue runs. getView dereferences it for every item that has a non-empty
	 * icon URL.
	 */
	protected ImageLoader imageLoader = null;
	private List<HangjialishouBean> mPutAwayList;
	private ItemSelectedListener l; 
	/**
	 * Passed unchanged to ShoucangContentActivity as the lonString and lanString extras.
	 */
	public String lonString;
	public String lanString;
	/**
	 * Only the four-argument constructor sets this field, and jiaruheimingdan adds its request to
	 * it.
	 */
	private RequestQueue rq;
	/**
	 * Leaves the list null. notiDataChange must therefore run before the adapter is attached,
	 * because getCount does not guard against null.
	 */
	public ShoucangHangjiaAdapter(Context context) {
		mContext = context;
	}
	public ShoucangHangjiaAdapter(Context context, List<HangjialishouBean> mPutAway, String lonString, String lanString) {
		mContext = context;
		mPutAwayList = mPutAway;
		this.lonString=lonString;
		this.lanString=lanString;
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
		ViewHolder holder = null;
		HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_huiyuan_shoucang, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_like);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tvJibie = (TextView) convertView.findViewById(R.id.tv_jibie);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tvUpdatetime = (TextView) convertView.findViewById(R.id.tv_updatetime);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.header_img);
			holder.btn_yichu = (RelativeLayout) convertView.findViewById(R.id.btn_yichu);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl = mPutAwayBean.getIcon();
		if (StringUtil.isNotEmpty(imgurl)) {
			holder.imgHead.setTag(imgurl);
			// The default_loading drawable is shown both while the image loads and if loading
			// fails. An empty URL shows it directly, without a request.
			ImageLoader.ImageListener listener = ImageLoader
					.getImageListener(holder.imgHead,
							R.drawable.default_loading,
							R.drawable.default_loading);
			imageLoader.get(imgurl, listener);
		} else {
			holder.imgHead.setImageResource(R.drawable.default_loading);
		}
		holder.tvName.setText("专长：" + mPutAwayBean.getName());
		// The distance is held as a string. An empty value hides the view but keeps its space
		// (INVISIBLE). A non-empty value must parse as a long, or Long.valueOf throws
		// NumberFormatException.
		if (StringUtil.isEmpty(mPutAwayBean.getDistance())) {
			holder.tvDistance.setVisibility(View.INVISIBLE);
		} else {
			holder.tvDistance.setVisibility(View.VISIBLE);
			holder.tvDistance.setText(StringUtil.formatDistance(Long.valueOf(mPutAwayBean.getDistance())));
		}
		// Levels 0 to 4 map to a label. Any other value clears tvJibie.
		if(mPutAwayBean.getIndustrylevel() == 0){
			holder.tvJibie.setText("级别：预备级");
		}else if(mPutAwayBean.getIndustrylevel() == 1){
			holder.tvJibie.setText("级别：初级");
		}else if(mPutAwayBean.getIndustrylevel() == 2){
			holder.tvJibie.setText("级别：中级");
		}else if(mPutAwayBean.getIndustrylevel() == 3){
			holder.tvJibie.setText("级别：高级");
		}else if(mPutAwayBean.getIndustrylevel() == 4){
			holder.tvJibie.setText("级别：特级");
		}else{
			holder.tvJibie.setText("");
		}
		holder.tvLabel.setText("标签：" + mPutAwayBean.getLabel());
		holder.tvUpdatetime.setText("添加时间：" + mPutAwayBean.getCreatetime());
		// Copied into a final local because the anonymous listeners below can only capture
		// effectively final variables.
		final HangjialishouBean finalMPutAwayBean = mPutAwayBean;
		holder.btn_yichu.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				dialog(finalMPutAwayBean);
				// Returning true consumes the long press, so the click listener does not also fire
				// on release.
				return true;
			}
			
		});
		holder.btn_yichu.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Passes the adapter's coordinates and the expert id under the keys lonString,
				// lanString and id.
				Intent in = new Intent();
				in.setClass(mContext, ShoucangContentActivity.class);
				in.putExtra("lonString", lonString);
				in.putExtra("lanString", lanString);
				in.putExtra("id", finalMPutAwayBean.getExpertinformationid());
				mContext.startActivity(in);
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
	 * Confirming reads the card id when the button is pressed, not when the dialog opens, and then
	 * calls jiaruheimingdan. Cancelling only closes the dialog.
	 */
	public void dialog(final HangjialishouBean finalMPutAwayBean) {
		final String name = finalMPutAwayBean.getName();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否删除？");
		builder.setMessage("是否将" + name + "删除");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						long id = finalMPutAwayBean.getExpertinformationid();
						long cardId = CommonUtil.getVipId(mContext);
						jiaruheimingdan(id,cardId);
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
	 * Removes the expert from the card's saved list on the server. A flat value of 0 toasts the
	 * server's desc and calls onItemSelectedChanged with the fixed arguments 1 and true, not the
	 * removed row's position. Any other flat value only toasts desc. A missing desc or a non-JSON
	 * body throws JSONException, which is only printed.
	 */
	public void jiaruheimingdan(long id,long cardId){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("expertinformationid", id);
		reMap.put("cardId", cardId);
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST,
				"CardRemoveTBusinesscardholder", reMap, new Response.Listener<String>() {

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

					// Volley transport and HTTP errors show a generic network-error toast.
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(mContext, "网络错误");
					}
				});
		rq.add(request);
	}

	final class ViewHolder {
		RelativeLayout btn_yichu;
		ImageView imgHead;
		TextView tvName;
		TextView tvJibie;
		TextView tvLabel;
		TextView tvDistance;
		TextView tvUpdatetime;
	}
	
	/**
	 * Swaps the list reference without notifying. The caller must call notifyDataSetChanged to
	 * redraw.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		mPutAwayList = mPutAway;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener vv) {
		l = vv;
	}

	/**
	 * Builds the image loader from the given queue and the shared cache returned by
	 * VolleyHttp.getImgCache. This is separate from the rq field used for the removal request.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
