/*
 * ListView adapter that shows NearLifeBean products from item_list_linlifenxiang, each row with an
 * image, name, retail price, member price, sales count and a recommendation marker. The list comes
 * from the two-argument constructor or setNlbList. getCount treats a null list as empty, and
 * getView reads items by position while reusing row views through a ViewHolder stored in the
 * view's tag. Row clicks pass their position to the ItemSelectedListener given to
 * setOnItemSelectedChangeListener, which has to be set before a row is clicked.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SolnerioXiaozhanTouziBanListAdapter extends BaseAdapter {
	/**
	 * Currency sign put in front of the retail price. The member price text writes its own sign
	 * instead.
	 */
	private final String MONEY_FLAG = "¥";

	private Context context;
	private LayoutInflater inflater;
	private List<NearLifeBean> nearLifeBeans;
	protected ImageLoader  imageLoader  = null;
	private boolean isfrist=true; 
	private int len;
	
	private ItemSelectedListener l;
	public interface OnDifferentItemClickListener{
		public void onDifferentItemClickListener(int position,NearLifeBean nlBean);
	}

	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	
	public SolnerioXiaozhanTouziBanListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public SolnerioXiaozhanTouziBanListAdapter(Context context,List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built with the one-argument constructor
		// can be attached before data arrives.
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
		ViewHolder holder;
		NearLifeBean tempItem;
		// For a new row, the layout is inflated and its child views are looked up once into a
		// ViewHolder tagged on the view. A reused row only reads the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_linlifenxiang,null);
			holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView)convertView.findViewById(R.id.nearlife_name);
			holder.textView55 = (TextView) convertView.findViewById(R.id.textView55);
			holder.rl_fujinshangpin = (RelativeLayout) convertView.findViewById(R.id.rl_fujinshangpin);
			holder.lifeDiscount = (TextView)convertView.findViewById(R.id.textView57);
			holder.lifePrice = (TextView)convertView.findViewById(R.id.nearlife_price);
			holder.lifeDistance = (TextView)convertView.findViewById(R.id.nearlife_distance);
			holder.tuijian_shangpin = (ImageView)convertView.findViewById(R.id.tuijian_shangpins);
			convertView.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		String imgurl = tempItem.getImgurl();
		// The image is fit and center-cropped into the view, with projecticon_01 shown while
		// loading and on error. The request is tagged with the context.
		Picasso.with(context)
				.load(imgurl)
				.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
				.fit()
				.centerCrop()
				.tag(context)
				.into(holder.lifeImg);
        
		// With an empty name the text view is cleared so a recycled row shows nothing stale.
		if(StringUtil.isNotEmpty(tempItem.getName())){
			holder.lifeName.setText(tempItem.getName());
		}else {
			holder.lifeName.setText("");
		}
		// The price is appended as is, so a price of 12.5 shows as ¥12.5.
		holder.lifePrice.setText(MONEY_FLAG+ tempItem.getPrice());
		holder.textView55.setText("全国统一零售价:");
		holder.lifeDiscount.setText("会员价：¥" + String.valueOf(tempItem.getVipprice()));
		// The view named lifeDistance shows the sales count, read here from getVolume.
		holder.lifeDistance.setText("销量：" + String.valueOf(tempItem.getVolume()));
		// A mark of 2 shows the recommendation icon and any other value hides it. INVISIBLE keeps
		// its space so the row layout does not shift.
		if(tempItem.getMark() == 2){
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		}else {
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		}
		
		// The listener is replaced on each call so a reused row reports its current position, not
		// the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					l.onItemClicked(position);
				}
			});
		
		return convertView;
	}

	/**
	 * Only replaces the list reference. The caller must call notifyDataSetChanged for the ListView
	 * to redraw.
	 */
	public void setNlbList(List<NearLifeBean> nlbList) {
		this.nearLifeBeans = nlbList;
	}
	
	
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(OnDifferentItemClickListener listener)
	{
		this.mOnDifferentItemClickListener = listener;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l)
    {
        this.l = l;
    }

	class ViewHolder {
		ImageView lifeImg;
		TextView lifeName;
		TextView lifePrice;
		TextView lifeDistance;
		TextView lifeDiscount;
		TextView textView55;
		RelativeLayout rl_fujinshangpin;
		ImageView tuijian_shangpin;
	}
}
