/*
 * Binds a list of HangjialishouXiangmuBean records to list rows, each showing an image loaded by
 * Picasso, a name, a category label and a creation time. getView inflates item_xiangmu only when
 * no recycled row is passed in, caches its child views in a ViewHolder stored as the row's tag,
 * then fills them from the bean at the given position. Row clicks are forwarded by position to the
 * listener set through setOnItemSelectedChangeListener, so that setter is called before rows can
 * be clicked. notiDataChange replaces the held list reference wholesale.
 */
package com.solnerio.app.adapter;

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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoryXiangmuAdapter extends BaseAdapter {
	private List<HangjialishouXiangmuBean> mPutAwayList;
	 private Context mContext;
		private RequestQueue rq;
		protected ImageLoader imageLoader = null;
		private ItemSelectedListener l;
		public HistoryXiangmuAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}
		public HistoryXiangmuAdapter(Context mContext,List<HangjialishouXiangmuBean> mPutAway) {
			super();
			this.mContext = mContext;
			mPutAwayList = mPutAway;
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
			HangjialishouXiangmuBean mPutAwayBean = mPutAwayList.get(position);
			ViewHolder holder = null;
			// Only a fresh row pays for inflation and findViewById; a recycled convertView already
			// carries its holder in its tag, and every field is then rebound below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_xiangmu, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.header_img);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 图片
			String imgurl = mPutAwayBean.getPicturedescription();
			int default_drawable = R.drawable.projecticon_01;
			// A blank or whitespace-only URL is turned into null, which makes Picasso skip the
			// request and show the placeholder; the same drawable is shown on load errors. fit()
			// scales the image to the ImageView's measured size, and tagging with the context
			// groups these requests under that context.
			Picasso.with(mContext).load(imgurl == null || imgurl.trim().length() == 0 ? null : imgurl)
					.placeholder(default_drawable)
					.error(default_drawable).fit().centerCrop().tag(mContext)
					.into(holder.img);
			
			holder.tv_name.setText(mPutAwayBean.getProjectname());
			holder.tv_mobile.setText("分类："+mPutAwayBean.getExpertinformationtypename());
			holder.tv_time.setText(mPutAwayBean.getCreatetime());
			
			// 回调函数使用 观察者设计模式
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				  // A new listener is attached on every bind, so a recycled row reports its
				  // current position, captured through the final parameter.
				  l.onItemClicked(position);
				}
			});
			return convertView;

		}

		final class ViewHolder {
			public ImageView img;
			public TextView tv_name;
			public TextView tv_time;
			public TextView tv_mobile;
		}
		public void notiDataChange(List<HangjialishouXiangmuBean> mPutAway){
			mPutAwayList = mPutAway;
		}
		 public void setOnItemSelectedChangeListener(ItemSelectedListener l){
				this.l = l;
			}

			/**
			 * 方法： 设置图片加载器
			 */
			public void setRequestQueue(RequestQueue requeue) {
				imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
			}
}
