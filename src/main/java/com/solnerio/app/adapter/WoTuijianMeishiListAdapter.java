/*
 * Lists recommended food shops and lets the user remove one. getView fills each row from a
 * NearLifeBean, taking the first non-empty of two fields for image, name, address and flavour, and
 * loads the image with Picasso. Tapping the small image opens a confirmation dialog in tishi. Its
 * positive button makes Connmet post the shop id to the server. On success Connmet reports the
 * position to the ItemSelectedListener and redraws the rows. Tapping the row forwards the position
 * to the same listener.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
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

public class WoTuijianMeishiListAdapter extends BaseAdapter {
	private final String MONEY_FLAG = "¥";
	private Context context;
	/**
	 * Created only by the three-argument constructor. Connmet adds its request here, so deletion
	 * needs that constructor.
	 */
	private RequestQueue rq;
	private LayoutInflater inflater;
	private List<NearLifeBean> nearLifeBeans;
	protected ImageLoader imageLoader = null;
	private int flag;
	/**
	 * Receives both row taps and the deletion result, so it must be set before either can happen.
	 */
	private ItemSelectedListener l;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public WoTuijianMeishiListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public WoTuijianMeishiListAdapter(Context context, List<NearLifeBean> nearLifeBeans,int flag) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	 	rq = VolleyHttp.getAppRequestQueue(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before data arrives.
		// getItem has no such check.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NearLifeBean tempItem = null;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);		
			convertView = inflater.inflate(R.layout.item_list_wotuijian_meishi, null);
			holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.dizhi =(TextView) convertView.findViewById(R.id.dizhi);
			holder.fengwei =(TextView) convertView.findViewById(R.id.fengwei);	
			convertView.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl;
		// The shop image URL is preferred. When it is empty, the other URL field is used.
		if (StringUtil.isNotEmpty(tempItem.getSjdpxurl())) {
		    imgurl= tempItem.getSjdpxurl();
		}else {
			imgurl = tempItem.getTcdxurl();
		}
	
		// Tagging the load with the context lets Picasso pause, resume or cancel every request
		// made from it. fit() waits for the view's measured size before decoding.
		Picasso.with(context)
		.load(imgurl)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit()
		.centerCrop()
		.tag(context)
		.into(holder.lifeImg);
		// Each text view takes the first non-empty of its two fields and is otherwise cleared, so
		// a recycled row never keeps the previous shop's text.
		if (StringUtil.isNotEmpty(tempItem.getSjname())) {
			holder.lifeName.setText(tempItem.getSjname());
		}else if (StringUtil.isNotEmpty(tempItem.getBrandname())) {
			holder.lifeName.setText(tempItem.getBrandname());
		}else {
			holder.lifeName.setText("");
		}
		
		if (StringUtil.isNotEmpty(tempItem.getSjaddress())) {
			holder.dizhi.setText(tempItem.getSjaddress());
		}else if (StringUtil.isNotEmpty(tempItem.getTcdaddress())) {
			holder.dizhi.setText(tempItem.getTcdaddress());
		}else {
			holder.dizhi.setText("");
		}
		
		if (StringUtil.isNotEmpty(tempItem.getFwxianname())) {
			// A county name containing 区 is replaced by the city name. Either way the suffix 风味 is
			// appended.
			if (tempItem.getFwxianname().contains("区")) {
				holder.fengwei.setText(tempItem.getFwshiname()+ "风味");
			}else {
				holder.fengwei.setText(tempItem.getFwxianname()+ "风味");
			}
			
		}else if (StringUtil.isNotEmpty(tempItem.getTcxianname())) {
			holder.fengwei.setText(tempItem.getTcxianname()+ "风味");
		}else {
			holder.fengwei.setText("");
		}
		// Final copy, so the anonymous listener below can capture the bean.
		final NearLifeBean finalTempItem = tempItem;
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name only goes into the dialog text, and the id goes into the request. The
				// position is widened to long here and cast back to int in the response handler.
				tishi(finalTempItem.getSjname(),finalTempItem.getId(),position);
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
	 * Only the positive button starts the request. The negative one just closes the dialog.
	 */
	private void tishi(String name,final long sjdpid,final long position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("是否删除店名为" + name+ "的美食店铺！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Connmet(sjdpid,position);	
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.create().show();
	}
	/**
	 * Posts the shop id as sjdpid. Volley delivers the string reply or the error to the listeners
	 * below on the main thread.
	 */
	public void Connmet(final long sjdpid,final long position)  {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjdpid", sjdpid);
		
		LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST,"menu/ListOfMyTJDP", reMap,
				new Response.Listener<String>() { 
					

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success: the listener gets the position and true, the
							// rows redraw and the server's desc is shown. The list itself is not
							// changed here, so removing the item is left to the listener. If flat
							// is missing, the next getInt throws a JSONException, which is only
							// printed.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								l.onItemSelectedChanged((int)position,true);
								notifyDataSetChanged();
								ToastUtil.show(context, jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
						    	// flat 99 asks the user to log in again.
						    	ToastUtil.reLogin(context, true);
							} else {
								ToastUtil.show(context, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(context, "error!");
					}
				});	
		rq.add(request);
	}
	class ViewHolder {
		ImageView lifeImg;
		TextView lifeName;
		TextView dizhi;
		TextView fengwei;
		ImageView imageView;
	}

	public void setNlbList(List<NearLifeBean> list) {
		this.nearLifeBeans = list;
	}

public void setRequestQueue(RequestQueue requeue) {
		
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position, NearLifeBean nearLifeBean);
	} 
	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
		this.mOnDifferentItemClickListener = l;
	}

	/**
	 * Only replaces the list reference. notifyDataSetChanged must follow for the rows to update.
	 */
	public void notiDataChange(List<NearLifeBean> mPutAway) {
		this.nearLifeBeans = mPutAway;

	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
}
