/*
 * Lists Closrecord entries, each row showing the record's create time and a status word: "开工" for
 * state 1 and "打烊" for any other state. Row taps go by position to the listener passed to the
 * constructor. The list can be replaced with setNlbList or notiDataChange, and both of them only
 * swap the reference without notifying the view.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.Closrecord;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class CloseOpenHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * INDEX and ZERO bound the substring that getDate and getTime take.
     */
    private final int INDEX = 10;
    private final int ZERO = 0;
    private ItemSelectedListener l;

    public void setNlbList(List<Closrecord> nlbList) {
        this.nearLifeBeans = nlbList;
    }

    private List<Closrecord> nearLifeBeans;


    public CloseOpenHistoryAdapter(Context context, List<Closrecord> nlbs, ItemSelectedListener l) {
        super();
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.l = l;
        this.nearLifeBeans = nlbs;
    }

    @Override
    public int getCount() {
        return nearLifeBeans.size();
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
        Closrecord tempItem;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_lists_history_start_close, null);
            holder.tvTime=(TextView) convertView.findViewById(R.id.item_store_tv_time);
            holder.tvReaccount=(TextView) convertView.findViewById(R.id.item_store_tv_reconout);
            convertView.setTag(holder);
        } else {
            // The record is fetched in both branches, so a recycled row shows the item at the
            // current position.
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTime.setText(tempItem.getCreatetime());
       // State 1 reads "开工"; 0, 2 or any other value reads "打烊".
       if(tempItem.getState()==1){
            holder.tvReaccount.setText("开工");
       }else{
           holder.tvReaccount.setText("打烊");
       }
        // A new listener is attached on each bind so that it captures this row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
        return convertView;
    }

    static class ViewHolder {
        TextView tvTime;
        TextView tvReaccount;
    }



    public void notiDataChange(List<Closrecord> listAll) {
        nearLifeBeans = listAll;
    }



    /**
     * Returns the first ten characters, so a 19-character string yields its first 10. A string
     * shorter than ten characters makes substring throw StringIndexOutOfBoundsException.
     */
    private String getDate(String time) {
        return time.substring(ZERO, INDEX);
    }
    /**
     * The body is the same as getDate's, so this also returns the first ten characters under the
     * same length rule.
     */
    private String getTime(String time) {
        return time.substring(ZERO, INDEX);
    }
    
    


}
