/*
 * Renders HangjialishouBean items as rows showing an icon, specialty name, distance, level, label
 * and update time. The list comes from the constructor, setNlbList or notiDataChange, and a null
 * list counts as zero rows. getView inflates a row once, caches its views in a ViewHolder stored
 * in the tag, and rebinds every field for each position. It loads the icon with Picasso and maps
 * the numeric industry level to a fixed text. The setters only store references; the caller must
 * trigger a notify on the adapter for changes to show.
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
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HangjiaAdapter extends BaseAdapter {
	private List<HangjialishouBean> list;
	private LayoutInflater inflater;
	private Context context;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener itemSelectedListener;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public HangjiaAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public HangjiaAdapter(Context context, List<HangjialishouBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With no list set, the adapter reports zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so an id follows the row's place rather than the item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HangjialishouBean tempItem;
		// Only a newly inflated row looks up its views. A recycled row takes its holder from the
		// tag, and both branches bind tempItem for this position.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = list.get(position);
			convertView = inflater.inflate(R.layout.fragment_list_hangjia, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_like);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvJibie = (TextView) convertView.findViewById(R.id.tv_jibie);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
			holder.tvUpdatetime = (TextView) convertView
					.findViewById(R.id.tv_updatetime);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.header_img);

			convertView.setTag(holder);
		} else {
			tempItem = list.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl = tempItem.getIcon();
		// The icon path is passed to Picasso unchanged. The placeholder is shown while loading and
		// the same drawable is shown on error.
		Picasso.with(context).load(imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(context).into(holder.imgHead);

		holder.tvName.setText("专长：" + list.get(position).getName());
		// An empty distance makes the text invisible but keeps its space. Otherwise the text is
		// parsed with Long.valueOf and formatted by StringUtil.
		if (StringUtil.isEmpty(list.get(position).getDistance())) {
			holder.tvDistance.setVisibility(View.INVISIBLE);
		} else {
			holder.tvDistance.setVisibility(View.VISIBLE);
			holder.tvDistance.setText(StringUtil.formatDistance(Long
					.valueOf(list.get(position).getDistance())));
		}
		// Levels 0 to 4 map to fixed labels. Any other value clears tvJibie.
		if (list.get(position).getIndustrylevel() == 0) {
			holder.tvJibie.setText("级别：预备级");
		} else if (list.get(position).getIndustrylevel() == 1) {
			holder.tvJibie.setText("级别：初级");
		} else if (list.get(position).getIndustrylevel() == 2) {
			holder.tvJibie.setText("级别：中级");
		} else if (list.get(position).getIndustrylevel() == 3) {
			holder.tvJibie.setText("级别：高级");
		} else if (list.get(position).getIndustrylevel() == 4) {
			holder.tvJibie.setText("级别：特级");
		} else {
			holder.tvJibie.setText("");
		}
		holder.tvLabel.setText("标签：" + list.get(position).getLabel());
		// Update time is shown as received, with no formatting.
		holder.tvUpdatetime.setText(list.get(position).getUpdatetime());

		return convertView;
	}

	public void setNlbList(List<HangjialishouBean> list) {
		this.list = list;
	}

	public void setOnItemSelectedChangeListener(
			ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	public void setRequestQueue(RequestQueue requeue) {
		// Creates a Volley ImageLoader on the given queue, backed by the image cache from
		// VolleyHttp.
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener onDifferentItemClickListener) {
		this.mOnDifferentItemClickListener = onDifferentItemClickListener;
	}

	public void notiDataChange(List<HangjialishouBean> list) {
		// Swaps in the new list without calling notifyDataSetChanged.
		this.list = list;

	}

	class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvDistance;
		TextView tvJibie;
		TextView tvLabel;
		TextView tvUpdatetime;
	}

	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int position, NearLifeBean orderInfo);
	}

}
