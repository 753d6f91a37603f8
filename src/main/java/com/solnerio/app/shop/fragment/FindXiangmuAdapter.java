/*
 * Renders a list of HangjialishouXiangmuBean items as rows showing a picture, creator, name, type,
 * creation time, distance and reading count. The list reference is passed in through the
 * constructor, setNlbList or notiDataChange. getCount treats a null list as empty. getView reuses
 * row views through a ViewHolder stored in the view's tag and loads each picture with Picasso. The
 * setters only store what they are given, so a new list appears on screen only after a notify call
 * on the adapter.
 */
package com.solnerio.app.shop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FindXiangmuAdapter extends BaseAdapter {
	private List<HangjialishouXiangmuBean> list;
	private LayoutInflater inflater;
	private Context context;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener itemSelectedListener;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public FindXiangmuAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public FindXiangmuAdapter(Context context,
			List<HangjialishouXiangmuBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so the list view shows nothing until a list is set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HangjialishouXiangmuBean tempItem = list.get(position);
		// The views are looked up once per inflated row and cached in the tag. Recycled rows reuse
		// the holder and are fully rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_list_hangjiaxiangmu, null);
			holder.tvliulan = (TextView) convertView.findViewById(R.id.tv_liulan);
			holder.channelnodename = (TextView) convertView
					.findViewById(R.id.tv_channelnodename);
			holder.img = (ImageView) convertView.findViewById(R.id.header_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_like);
			holder.tvdistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvJibie = (TextView) convertView.findViewById(R.id.tv_jibie);
			holder.tvUpdatetime = (TextView) convertView
					.findViewById(R.id.tv_updatetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgurl = tempItem.getPicturedescription();
		// A null or blank picture path is turned into null, so Picasso shows the placeholder
		// instead of trying to load an empty path. The image is cropped to fit the view, and the
		// request is tagged with the context.
		Picasso.with(context).load(imgurl == null || imgurl.trim().length() == 0 ? null : imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(context).into(holder.img);

		holder.channelnodename
				.setText("创建人：" + tempItem.getChannelnodename());
		holder.tvName.setText(tempItem.getProjectname());
		holder.tvJibie.setText("类型：" + tempItem.getTename());
		holder.tvUpdatetime.setText(tempItem.getCreatetime());

		// An empty distance hides the text but keeps its space in the layout. Otherwise the text
		// is parsed as a Long and passed to formatDistance.
		if (StringUtil.isEmpty(tempItem.getDistance())) {
			holder.tvdistance.setVisibility(View.INVISIBLE);
		} else {
			holder.tvdistance.setVisibility(View.VISIBLE);
			holder.tvdistance.setText(StringUtil.formatDistance(Long
					.valueOf(tempItem.getDistance())));
		}

		// Counts above 10000 are capped to the text "> 10000". Exactly 10000 is still shown as the
		// number.
		if (tempItem.getReadingtimes() > 10000) {
			holder.tvliulan.setText("> 10000");
		} else {
			holder.tvliulan.setText(String.valueOf(tempItem.getReadingtimes()));
		}

		return convertView;
	}

	public void setNlbList(List<HangjialishouXiangmuBean> list) {
		this.list = list;
	}

	public void setOnItemSelectedChangeListener(
			ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	public void setRequestQueue(RequestQueue requeue) {
		// Builds a Volley ImageLoader on the given queue with the shared image cache from
		// VolleyHttp.
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener onDifferentItemClickListener) {
		this.mOnDifferentItemClickListener = onDifferentItemClickListener;
	}

	public void notiDataChange(List<HangjialishouXiangmuBean> list) {
		// Replaces the list reference without notifying the list view.
		this.list = list;

	}

	class ViewHolder {
		TextView channelnodename;
		TextView tvliulan;
		ImageView img;
		TextView tvName;
		TextView tvdistance;
		TextView tvJibie;
		TextView tvUpdatetime;
	}

	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int position, NearLifeBean orderInfo);
	}

}
