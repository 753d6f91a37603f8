/*
 * Shows HuiyuanDetailsBean entries as rows of item_look_pinglun1, each with a name, three counts
 * and a phone action. getView recycles rows through a ViewHolder tag and takes the name from
 * getName, then getYourname, then the -- placeholder. It writes cardnumtotal, cardnum2 and
 * cardnum3 each followed by 人. Tapping tv_phone opens dialog with that entry's mobile number,
 * whose confirm button starts an ACTION_CALL intent on a tel: URI. A tap on the row itself reports
 * the position to the ItemSelectedListener.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HuiyuanDetailsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class SecondHuiyuanAdapter extends BaseAdapter {
     
    private List<HuiyuanDetailsBean> mPutAwayList;

    private Context mContext;
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;

    public SecondHuiyuanAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public SecondHuiyuanAdapter(Context mContext, List<HuiyuanDetailsBean> mPutAway) {
        this.mContext = mContext;
        this.mPutAwayList = mPutAway;
    }

    @Override
    public int getCount() {
        // A list must be set, through the two-argument constructor or notiDataChange, before the
        // list view first asks for the count.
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
        ViewHolder holder;
        HuiyuanDetailsBean mPutAwayBean = null;
        // A fresh row has its child views looked up once into a holder stored as the tag. A
        // recycled row gets its holder back, and both branches read the bean at position.
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
 
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_look_pinglun1, null);
            
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_member = (TextView) convertView.findViewById(R.id.tv_member);
            holder.tv_erji = (TextView) convertView.findViewById(R.id.tv_erji);
            holder.tv_sanji = (TextView) convertView.findViewById(R.id.tv_sanji);
            holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1); 

            convertView.setTag(holder);
        } else {
            mPutAwayBean = mPutAwayList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        
        
        // The name falls back in a fixed order: name, then yourname, then --. Only a null value
        // moves on to the next choice. Each branch applies the same color and text size 18, so the
        // style is the same whichever source wins.
        if(mPutAwayBean.getName()!=null){
        
        holder.tv_name.setText(mPutAwayBean.getName());
        
        holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
        holder.tv_name.setTextSize(18);
        
         
        }else{
			if(mPutAwayBean.getYourname()!=null){
				holder.tv_name.setText(mPutAwayBean.getYourname());
				
				holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
		        holder.tv_name.setTextSize(18);
			}else{
				holder.tv_name.setText("--");
				
				holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
		        holder.tv_name.setTextSize(18);
			}
		}
        // Counts are joined to 人, so a cardnumtotal of 5 shows as 5人. The three count fields use
        // text size 16, smaller than the name's 18.
        holder.tv_member.setText(mPutAwayBean.getCardnumtotal()+"人");

        holder.tv_member.setTextColor(Color.parseColor("#ff808080"));
        holder.tv_member.setTextSize(16);
        
         
        holder.tv_erji.setText(mPutAwayBean.getCardnum2()+"人");
 
        holder.tv_erji.setTextColor(Color.parseColor("#ff808080"));
        holder.tv_erji.setTextSize(16);
        
       
        holder.tv_sanji.setText(mPutAwayBean.getCardnum3()+"人");
 
        holder.tv_sanji.setTextColor(Color.parseColor("#ff808080"));
        holder.tv_sanji.setTextSize(16);
        
        // The mobile number is read from the list when the tap happens, not from the bean bound
        // here, so it follows whatever list the adapter holds at that moment.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog(mPutAwayList.get(position).getMobile());
				
			}
		});
  
        // Handled separately from tv_phone, so a tap on the phone view opens the dialog rather
        // than reporting the row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }
    
    
    /**
     * Builds and shows a confirmation dialog with the number as its message. The negative button
     * has an empty handler, so it only closes the dialog, and no call is placed.
     */
    public void dialog( final String mobile) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否电话联系该会员？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// ACTION_CALL dials straight away rather than opening the dialer. It needs the
				// CALL_PHONE permission to be granted, or startActivity throws a
				// SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mobile));

				// 启动

				mContext.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.create().show();
	}

    /**
     * Swaps the list reference only; notifyDataSetChanged still has to be called to redraw.
     */
    public void notiDataChange(List<HuiyuanDetailsBean> mPutAway) {
    	this.mPutAwayList = mPutAway;
    }

    final class ViewHolder {
    	public TextView tv_name;
    	public TextView tv_phone;
    	public TextView tv_member;
        public TextView tv_1;
        public TextView tv_erji;
        public TextView tv_sanji;

     
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }
}
