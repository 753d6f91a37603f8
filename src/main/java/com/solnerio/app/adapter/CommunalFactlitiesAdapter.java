/*
 * Shows CommunalFacilities as rows with a name, an update time and a type label mapped from the
 * numbers 1 to 5. A tap calls onItemClicked and a long press calls onItemSelectedChanged with
 * true, both on one listener. That listener comes from the three-argument constructor or from
 * setOnItemSelectedListener. notify and notifyChange both replace the list and then alert attached
 * views: the first reports the data as invalid, the second reports changed content.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.CommunalFacilities;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.ArrayList;

public class CommunalFactlitiesAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<CommunalFacilities> arrayList;
	private ItemSelectedListener l;
    /**
     * This constructor leaves the listener unset, so setOnItemSelectedListener has to run before
     * any row is tapped or long-pressed.
     */
    public CommunalFactlitiesAdapter(Context context,ArrayList<CommunalFacilities> arrayList){
    	this.mContext=context;
    	this.arrayList=arrayList;
    }
    
    public CommunalFactlitiesAdapter(Context context,ArrayList<CommunalFacilities> arrayList,ItemSelectedListener l){
    	this.mContext=context;
    	this.arrayList=arrayList;
    	this.l=l;
    }
    public void setOnItemSelectedListener(ItemSelectedListener  l){
    	this.l=l;
    }
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_list_communal, null);
			holder=new ViewHolder();
			holder.tvItemName=(TextView) convertView.findViewById(R.id.name);
			holder.tvItemType=(TextView) convertView.findViewById(R.id.type);
			holder.tvItemTime=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
			// The item is read after the inflate-or-reuse branch, so every bind shows the current
			// position's data.
			CommunalFacilities mCommunalFacilities= arrayList.get(position);
			holder.tvItemName.setText(mCommunalFacilities.getName());
			holder.tvItemTime.setText(mCommunalFacilities.getUpdatetime());
			// Type 3, for example, yields "医院". A type outside 1 to 5 falls to default, which sets
			// no text.
			switch (mCommunalFacilities.getType()) {
			case 1:
				holder.tvItemType.setText("厕所");
				break;
			case 2:
				holder.tvItemType.setText("银行");
				break;
			case 3:
				holder.tvItemType.setText("医院");
				break;
			case 4:
				holder.tvItemType.setText("公园");
				break;
			case 5:
				holder.tvItemType.setText("公共健身设施");
				break;

			default:
				break;
			}
			
		// A new listener is attached on each bind so that it captures this row's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		// Returning true consumes the long press, so the tap listener does not also fire when
		// the finger lifts.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				 l.onItemSelectedChanged(position, true);
				return true;
			}
		});
		return convertView;
	}
	
	/**
	 * This overloads Object.notify() by its parameter and does not replace it.
	 * notifyDataSetInvalidated sends observers an invalidation, not a content-changed signal.
	 */
	public void notify(ArrayList<CommunalFacilities> arrayList){
		this.arrayList=arrayList;
		this.notifyDataSetInvalidated();
	}
	/**
	 * Unlike notify, this reports new content through notifyDataSetChanged, so attached views
	 * rebind their rows.
	 */
	public void notifyChange(ArrayList<CommunalFacilities> arrayList){
		this.arrayList=arrayList;
		this.notifyDataSetChanged();
	}
	
	final class ViewHolder{
		TextView tvItemName,tvItemTime,tvItemType;
	}
}
