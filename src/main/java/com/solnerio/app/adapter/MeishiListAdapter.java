/*
 * Lists nearby shops with the first of their images, name, star rating and distance in metres. A
 * null list counts as zero rows, so the adapter can be attached before data arrives. Row views are
 * reused through a ViewHolder, and row clicks pass the position to the ItemSelectedListener. The
 * list is held by reference and replaced through setNlbList or notiDataChange.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 附近生活列表adapter
 * 
 */
public class MeishiListAdapter extends BaseAdapter {
	private List<NearLifeBean> nearLifeBeans;
	
	private LayoutInflater inflater;
	private Context context;
	private final String MONEY_FLAG = "¥";


	protected ImageLoader imageLoader = null;
	/**
	 * Receives the tapped position; it must be set before rows are tapped, as the click handler
	 * calls it directly.
	 */
	private ItemSelectedListener l;

	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public MeishiListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public MeishiListAdapter(Context context,
			List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		// A null list yields zero rows, so getView is not called until data has been supplied.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	public Object getItem(int index) {
		return nearLifeBeans.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		NearLifeBean tempItem = null;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_list_meishi_list, null);
			holder.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
			holder.textView58 = (TextView) view.findViewById(R.id.textView58);
			holder.rb_normal = (RatingBar) view.findViewById(R.id.rb_normal);
			view.setTag(holder);

		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}
		String imgurl="";
		// sjdpurl may hold comma-separated URLs, and only the first is used: "a.jpg,b.jpg" gives
		// "a.jpg". A value starting with a comma has index 0 and falls to the else branch, so the
		// whole string is used.
		if(tempItem.getSjdpurl().indexOf(",")>0){
			String[] urls=tempItem.getSjdpurl().split(",");
			imgurl=urls[0];
		}else{
			imgurl=tempItem.getSjdpurl();
		}
		// An empty URL is passed as null, because Picasso shows the placeholder for a null path
		// but throws on an empty one.
		Picasso.with(context).load(imgurl.length() == 0 ? null : imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(context).into(holder.lifeImg);
		// An empty name clears the text so a recycled row does not keep the previous shop's name.
		if (StringUtil.isNotEmpty(tempItem.getSjname())) {
			holder.lifeName.setText(tempItem.getSjname());
		} else {
			holder.lifeName.setText("");
		}
		holder.rb_normal.setRating(tempItem.getStarnum());
		// 显示距离
		holder.textView58.setText(tempItem.getDist()+"米");
		
		// A new listener on each bind keeps the reported position matched to the row currently
		// shown.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				l.onItemClicked(position);
			}
		});
		return view;
	}




	/**
	 * Replaces only the reference, as notiDataChange does; the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setNlbList(List<NearLifeBean> nlbList) {
		nearLifeBeans = nlbList;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	/**
	 * Caches one row's four child views so rebinding avoids findViewById.
	 */
	class ViewHolder {
		ImageView lifeImg;
		TextView lifeName;
		TextView textView58;
		RatingBar rb_normal;

	}

	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener mOnDifferentItemClickListener) {
		this.mOnDifferentItemClickListener = mOnDifferentItemClickListener;
	}

	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position, NearLifeBean nlb);
	}

	public void notiDataChange(List<NearLifeBean> mPutAway) {
		this.nearLifeBeans = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelect) {
		l = itemSelect;
	}
}
