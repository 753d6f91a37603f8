/*
 * Backs a sectioned list of orders in which each Section carries a header name and a list of
 * indices into the flat xfBeans list. getItemView turns a (section, position) pair into one of
 * those indices and binds that MyXfBean. Selection lives on the beans: checkbox or row taps flip
 * isSelected, tell the ItemSelectedListener, and redraw. setCheckBoxVisiable switches between
 * selection mode and plain tap mode. The row whose index is last in xfBeans shows a load-more
 * button wired to the ButtonOkClickedListener, and setDatas or setXfBeans need a later
 * notifyDataSetChanged before the list shows the new data.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.bean.Section;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.view.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class YuYueOrderAdapter extends SectionedBaseAdapter{
	private Context mContext; 
	private List<MyXfBean> xfBeans;
	/**
	 * Each Section's getItemIds maps a position inside that section to an index in xfBeans, and
	 * getItemCount gives its row count.
	 */
	private ArrayList<Section> listSection;
	/**
	 * Read both when a row is bound and when the row body is tapped, so it decides checkbox
	 * visibility and what a tap does.
	 */
	private boolean isCheckBoxVisiable = false ;
	private ItemSelectedListener itemSelectedListener;
	private ButtonOkClickedListener mButtonOkClickedListener;
	private LayoutInflater inflater = null ;
	
	public YuYueOrderAdapter(Context context, List<MyXfBean> xfBeans,ArrayList<Section> listSection) {
		super();
		mContext = context;
		this.xfBeans = xfBeans;
		this.listSection = listSection;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Redraws at once so every visible row shows or hides its checkbox.
	 */
	public void setCheckBoxVisiable(boolean b){
		isCheckBoxVisiable = b ;
		notifyDataSetChanged();
	}
	
	public void setButtonOkClickedListener(ButtonOkClickedListener buttonOkClickedListener){
		mButtonOkClickedListener = buttonOkClickedListener;
		notifyDataSetChanged();
	}
	
	public void setXfBeans(List<MyXfBean> xfBeans) {
		this.xfBeans = xfBeans;
	}
	
	/**
	 * Both lists are swapped together because section indices point into xfBeans; no redraw
	 * happens here.
	 */
	public void setDatas(List<MyXfBean> xfBeans,ArrayList<Section> listSection){
		this.xfBeans = xfBeans ;
		this.listSection = listSection;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	/**
	 * Items are not served through this method; callers use getData with an xfBeans index instead.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}
	
	@Override
	public int getSectionCount() {
		return listSection == null? 0 :listSection.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Only a null list is handled; a non-null list must hold an entry at the requested section
		// index.
		return listSection == null? 0 : listSection.get(section).getItemCount()  ;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// For example, if section 1 has item ids [4, 7], position 1 resolves to xfBeans index 7.
		// It is final so the click handlers below capture it.
		final int id = listSection.get(section).getItemIds().get(position) ;
		ViewHolder holder = null ;
		if(convertView == null)
		{
			holder = new ViewHolder();
			MyXfBean tempItem = xfBeans.get(id);
			convertView = inflater.inflate(R.layout.yy_weiqueren_02, null) ;
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox1) ;
			holder.img = (ImageView)convertView.findViewById(R.id.img_xf_supply);
			holder.imgFlag = (ImageView)convertView.findViewById(R.id.img_list_tuan_flag);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name_xf_supply);
			holder.yanzhengma = (TextView)convertView.findViewById(R.id.yanzhengma);
			holder.mendianjia = (TextView) convertView.findViewById(R.id.mendianjia);
			holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
			holder.number = (TextView) convertView.findViewById(R.id.numb);
			holder.viewItem = (LinearLayout) convertView.findViewById(R.id.view_item);
			holder.shuangyue_end_time = (TextView)convertView.findViewById(R.id.shuangyue_end_time);
			holder.shuangyue_end_time.setVisibility(View.INVISIBLE);
			holder.buLoadMore = (Button)convertView.findViewById(R.id.load_more);
			holder.state = (TextView)convertView.findViewById(R.id.state);

			convertView.setTag(holder);
		}else {
			MyXfBean tempItem =  xfBeans.get(id);
			holder = (ViewHolder) convertView.getTag() ;
		}
		
		// Visibility is reapplied on every bind because a recycled row may still carry the other
		// mode's state.
		if(isCheckBoxVisiable)
			holder.checkbox.setVisibility(View.VISIBLE);
		else 
			holder.checkbox.setVisibility(View.GONE);
		// The list holds MyXfBean, so this test is false only for a null element, which is then
		// left unbound.
		if(xfBeans.get(id) instanceof MyXfBean){
			MyXfBean bean = xfBeans.get(id);
			// For isshift 3 or 4, state 12 reads as awaiting acceptance, 13 as rejected and 0 as
			// accepted, and any other state clears the text. Every other isshift value also clears
			// it.
			if(bean.getIsshift() == 3 ){
				if(bean.getState()==12){//待接单
					holder.state.setText("待接单");
				}else if(bean.getState()==13){//已拒绝
					holder.state.setText("已拒绝");
				}else if(bean.getState()==0){//已接单
					holder.state.setText("已接单");
				}else{//其他状态不显示提示
					holder.state.setText("");
				}
			}else if(bean.getIsshift() == 4){
				if(bean.getState()==12){//待接单
					holder.state.setText("待接单");
				}else if(bean.getState()==13){//已拒绝
					holder.state.setText("已拒绝");
				}else if(bean.getState()==0){//已接单
					holder.state.setText("已接单");
				}else{
					holder.state.setText("");
				}
			}else{
				holder.state.setText("");
			}
			holder.tvName.setText(bean.getName());
			holder.yanzhengma.setText("下单时间:"+bean.getCreatetime());
			// All three branches produce the same member-price text.
			if(bean.getIsshift() == 3){
				holder.zhekou.setText("会员价:¥" + bean.getNewprice());
			}else if(bean.getIsshift() == 4){
				holder.zhekou.setText("会员价:¥" + bean.getNewprice());
			}else{
				holder.zhekou.setText("会员价:¥" + bean.getNewprice());
			}
			holder.mendianjia.setText("零售价:"+bean.getPrice());
			holder.number.setText("数量:"+bean.getNums());
			// The end-time text is filled only when tokenid is -1 or 0, and the view stays
			// invisible on every path.
			if(bean.getTokenid() == -1 || bean.getTokenid() == 0){
				holder.shuangyue_end_time.setVisibility(View.INVISIBLE);
				holder.shuangyue_end_time.setText("爽约时间至:"+bean.getBelievertimeto());
			}else{
				holder.shuangyue_end_time.setVisibility(View.INVISIBLE);
			}
			if(bean.getIsshift() == 3){
				holder.shuangyue_end_time.setVisibility(View.INVISIBLE);
			}else if(bean.getIsshift() == 4){
				holder.shuangyue_end_time.setVisibility(View.INVISIBLE);
			}
			// A null URL becomes an empty string, and any other URL is trimmed, before it is
			// passed on with the loading drawable for both drawable arguments.
			String imgUrl = bean.getImgurl();
			if(imgUrl == null)
				imgUrl = "";
			else 
				imgUrl = imgUrl.trim();
			
			ImageUtil.setImage(holder.img, imgUrl, R.drawable.default_loading, R.drawable.default_loading);
		}
		// This compares the xfBeans index, not the in-section position. With 10 beans, only the
		// row bound to index 9 shows the button.
		if(id == xfBeans.size() - 1)
			holder.buLoadMore.setVisibility(View.VISIBLE);
		else
			holder.buLoadMore.setVisibility(View.GONE);
		
		// INVISIBLE rather than GONE keeps the flag's space, so row layout does not shift between
		// beans.
		if(xfBeans.get(id).getTokenid() > 0){
			holder.imgFlag.setVisibility(View.VISIBLE);
		} else {
			holder.imgFlag.setVisibility(View.INVISIBLE);
		}
		
		// The checked state comes from the bean on every bind, so a recycled checkbox never shows
		// the previous bean's choice.
		holder.checkbox.setChecked(xfBeans.get(id).isSelected());
		holder.checkbox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the bean's flag, tells the listener the new value, then redraws so every
				// visible checkbox matches its bean.
				if(xfBeans.get(id).isSelected()){
					xfBeans.get(id).setSelected(false);
					itemSelectedListener.onItemSelectedChanged(id, false);
				}else{
					xfBeans.get(id).setSelected(true);
					itemSelectedListener.onItemSelectedChanged(id, true);
				}
				notifyDataSetChanged();
			}
		});
		holder.viewItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In selection mode a tap on the row body toggles like the checkbox. Otherwise it
				// reports onItemClicked with the xfBeans index, not the section position.
				if(isCheckBoxVisiable){
					if(xfBeans.get(id).isSelected()){
						xfBeans.get(id).setSelected(false);
						itemSelectedListener.onItemSelectedChanged(id, false);
					}else{
						xfBeans.get(id).setSelected(true);
						itemSelectedListener.onItemSelectedChanged(id, true);
					}
					notifyDataSetChanged();
				}else{
					itemSelectedListener.onItemClicked(id);
				}
			}
		});
		holder.buLoadMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener receives null, because no value accompanies a load-more tap.
				mButtonOkClickedListener.onButtonOkClicked(null);
			}
		});
		return convertView ;
	}
	
	/**
	 * Takes an index into xfBeans, such as the ids sent to the listener, and returns null only
	 * when the list itself is null.
	 */
	public Object getData(int position){
		return xfBeans != null ? xfBeans.get(position) : null;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeadViewHolder holder ;
		// Header rows are recycled through their own holder, and the text is always reset from the
		// section's getQianyuename.
		if(convertView == null )
		{
			LayoutInflater inflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflater.inflate(R.layout.item_remind_adapter_header, null);
			holder = new HeadViewHolder() ;
			holder.tv = (TextView) convertView.findViewById(R.id.tv_head1) ;
			convertView.setTag(holder);
		}else {
			 holder = (HeadViewHolder) convertView.getTag() ;
		}
		
		holder.tv.setText(listSection.get(section).getQianyuename());
		return convertView;
	}
	
	private static final class ViewHolder{
		Button buLoadMore ;
		ImageView img ;
		ImageView imgFlag ;
		TextView tvName ;
		TextView yanzhengma ;
		TextView zhekou ;
		TextView number ;
		TextView mendianjia ;
		TextView shuangyue_end_time ;
		TextView state ;
		CheckBox checkbox ;
		LinearLayout viewItem ;
	}
	
	private final class HeadViewHolder {
		private TextView tv ;
	}
	
}
