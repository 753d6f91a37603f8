/*
 * Fills rows for one of two data sets, either JianliBean or ZhaopinBean items, and shows an image,
 * a title, a second text and a time for each. The setters keep one list and clear the other, and
 * getView picks its field mapping from the runtime type of the item. Images are fetched through a
 * Volley ImageLoader that exists only after setRequestQueue has been called.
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
import com.solnerio.app.bean.JianliBean;
import com.solnerio.app.bean.ZhaopinBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class TalentAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	// 图片加载控件
	protected ImageLoader imageLoader = null;
	/**
	 * Only one list is in use at a time, because each setter stores its own list and sets the
	 * other to null.
	 */
	private List<JianliBean> jianliBeans;
	private List<ZhaopinBean> zhaopinBeans;

	public TalentAdapter(Context context) {
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Returns 0 when neither list has been set.
	 */
	public int getCount() {

		if (jianliBeans != null)
			return jianliBeans.size();
		else if (zhaopinBeans != null)
			return zhaopinBeans.size();
		return 0;
	}

	public Object getItem(int position) {
		if (jianliBeans != null)
			return jianliBeans.get(position);
		else if (zhaopinBeans != null)
			return zhaopinBeans.get(position);
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// getData checks zhaopinBeans first, while getCount and getItem check jianliBeans first;
		// because the setters keep one of them null, both orders pick the same list.
		Object bean = getData(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_qzzp, null);
			holder.imgTop = (ImageView) view.findViewById(R.id.img_talent);
			holder.tvName = (TextView) view.findViewById(R.id.talent_name);
			holder.tvCompany = (TextView) view
					.findViewById(R.id.talent_company);
			holder.tvTime = (TextView) view.findViewById(R.id.talent_time);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ImageLoader.ImageListener listener = null;
		// 获取Tag中的监听器
		Object tempCode = holder.imgTop.getTag();
		// One ImageListener is created for each image view and kept in its tag, so a reused row
		// hands the same listener to later requests; it shows default_loading both while loading
		// and on error.
		if (tempCode == null) {

			listener = ImageLoader.getImageListener(holder.imgTop,
					R.drawable.default_loading, R.drawable.default_loading);
			// 将监听器存放在当前View 的Tag中
			holder.imgTop.setTag(listener);
		} else {
			listener = (ImageLoader.ImageListener) tempCode;
		}

		if (bean instanceof JianliBean) {
			JianliBean tempItem = ((JianliBean) bean);
			holder.tvName.setText(tempItem.getTitleName());
			holder.tvCompany.setText(tempItem.getRealName());
			holder.tvTime.setText(tempItem.getCreatTime());

			/** 图片处理方式1 **/
			String imgurl = tempItem.getReurl();
			if (StringUtil.isNotEmpty(imgurl)) {
				// imageLoader is null until setRequestQueue runs, so that call must come before
				// any row with a non-empty image address is bound.
				imageLoader.get(imgurl, listener);
			} else {
				holder.imgTop.setImageResource(R.drawable.default_loading);
			}
		} else if (bean instanceof ZhaopinBean) {
			ZhaopinBean tempItem = ((ZhaopinBean) bean);
			// A firm id of -1 makes the name column show the card name; any other value shows the
			// firm name.
			if (tempItem.getFirmRegid() != -1)
				holder.tvName.setText(tempItem.getFirmName());
			else
				holder.tvName.setText(tempItem.getCardName());
			holder.tvCompany.setText(tempItem.getErProdTypeName());
			holder.tvTime.setText(tempItem.getRefreshTime());

			String imgurl = tempItem.getHrurl();
			if (StringUtil.isNotEmpty(imgurl)) {
				imageLoader.get(imgurl, listener);
			} else {
				holder.imgTop.setImageResource(R.drawable.default_loading);
			}
		}
		return view;
	}

	public void setTalentList(List<JianliBean> list) {
		this.zhaopinBeans = null;
		this.jianliBeans = list;
	}

	private Object getData(int id) {
		Object temp = null;
		if (zhaopinBeans != null)
			temp = zhaopinBeans.get(id);
		else if (jianliBeans != null)
			temp = jianliBeans.get(id);

		return temp;
	}

	static class ViewHolder {
		ImageView imgTop;
		TextView tvName;
		TextView tvCompany;
		TextView tvTime;
	}

	public List<ZhaopinBean> getZhaopinBeans() {
		return zhaopinBeans;
	}

	public void setZhaopinBeans(List<ZhaopinBean> zhaopinBeans) {
		this.jianliBeans = null;
		this.zhaopinBeans = zhaopinBeans;
	}

	/**
	 * Wraps the given queue with the shared image cache from VolleyHttp; calling it again replaces
	 * the loader.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
