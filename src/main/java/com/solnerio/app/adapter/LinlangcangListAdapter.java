/*
 * RecyclerView adapter that shows a list of NearLifeBean items, one row per item. Each row has an
 * image sized to half the screen width, a fixed price, name, sales count, distance and a discount
 * percentage. The adapter owns its list, and add or setData replace the whole list and refresh the
 * view. onAttachedToRecyclerView keeps the hosting RecyclerView so that onClick can turn a clicked
 * row view back into an adapter position for the OnItemClickListener. Binding uses the Context
 * captured in onCreateViewHolder, which always runs before a holder is bound.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LinlangcangListAdapter extends RecyclerView.Adapter<LinlangcangListAdapter.ViewHolder> implements View.OnClickListener
{
    private  Context context;
    private RecyclerView rv;
    private final String MONEY_FLAG = "¥";
    private ItemSelectedListener l;

    private OnItemClickListener mOnItemClickListener = null;
    private  List<NearLifeBean> data = new ArrayList<>();

    public LinlangcangListAdapter()
    {
        super();
    }


    @Override
    public LinlangcangListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // The parent's context is kept in a field because onBindViewHolder reads shop preferences,
        // the window service and Picasso through it.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.ziying_linlangcang_item,viewGroup,false);
        // The adapter itself is the click listener for every row. The position is looked up at
        // click time, so it stays correct after items move.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public void onBindViewHolder(LinlangcangListAdapter.ViewHolder holder, int position)
    {
        NearLifeBean mPutAwayBean = data.get(position);
        holder.price.setText("一口价:"+ "¥" + String.valueOf(mPutAwayBean.getDisprice()));
        holder.name.setText(mPutAwayBean.getName());
        holder.tv_xiaoliang.setText("销量:" + String.valueOf(mPutAwayBean.getXiaoliang()));
        holder.tv_juli.setText("距离:"+ StringUtil.formatDistance(mPutAwayBean.getDistance()));
        // The discount text is set here first, and the branch below may hide it or overwrite it.
        // For example, a discountfee of 0.5 becomes 50.0 before formatting, followed by %.
        holder.tv_huhui.setText("互惠" +  DoubleUtil.keepTwoDecimal(mPutAwayBean.getDiscountfee() * 100)   + "%");

        // The discount label is made INVISIBLE, which keeps its space, unless at least one of the
        // three shop preference flags equals 1. Only then is the item's own fee checked.
        if((ShopSP.getISCZDZ(context) != 1L) && (ShopSP.getISDPLZ(context) != 1L) && (ShopSP.getISGRLZ(context) != 1L)){
            holder.tv_huhui.setVisibility(View.INVISIBLE);
        }else {
            if(mPutAwayBean.getDiscountfee() > 0){
                holder.tv_huhui.setVisibility(View.VISIBLE);
                holder.tv_huhui.setText("互惠" +  DoubleUtil.keepTwoDecimal(mPutAwayBean.getDiscountfee() * 100)   + "%");
            }else {
                // Visibility is not set in this branch, so it stays as it was last set on this
                // reused view.
                holder.tv_huhui.setText("互惠" +0 + "%");
            }

        }

        String imgurl = mPutAwayBean.getReduceurl();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The image height becomes half the current display width in pixels. For example, a
        // 1080-pixel-wide screen gives a 540-pixel-tall image, which Picasso then fits and
        // center-crops.
        int width = wm.getDefaultDisplay().getWidth();
        int height = width/2;
        // The cast requires the image view's parent to be a LinearLayout, otherwise a
        // ClassCastException is thrown here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        lp.height = height;
        holder.imageView.setLayoutParams(lp);
        holder.imageView.requestLayout();
        // With an empty URL no load starts, so the view keeps whatever drawable it showed before.
        if(StringUtil.isNotEmpty(imgurl)){
                    Picasso.with(context)
                            .load(imgurl)
                            .placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
                            .fit()
                            .centerCrop()
                            .tag(context)
                            .into(holder.imageView);

        }
    }


    /**
     * Divides by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * integer. For example, 301 px at density 2.0 gives 150.5 + 0.5, which truncates to 151.
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        // This RecyclerView reference is what onClick uses to map a clicked view back to its
        // position.
        rv = recyclerView;
    }

    @Override
    public void onClick(View v)
    {
        if (mOnItemClickListener != null) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION for a view that no longer
            // has a valid position, and that value is passed on unchanged.
            mOnItemClickListener.onItemClick(rv.getChildAdapterPosition(v));
        }
    }



    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener
    {
        /**
         * The int passed here is the adapter position, not a view.
         */
        public void onItemClick(int view);
    }



    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Replaces the list rather than appending: it clears the list, copies moreData and refreshes.
     */
    public void add(List<NearLifeBean> moreData)
    {
        data.clear();
        data.addAll(moreData);
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as add. The size check only skips clearing a list that is already empty.
     */
    public  void setData(List<NearLifeBean> moreData){
        if (data.size() > 0)
        {
            data.clear();
        }
        data.addAll(moreData);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so the RecyclerView is not told until a later notify
     * call.
     */
    public  void clear(){
        data.clear();

    }


    protected class ViewHolder extends RecyclerView.ViewHolder
    {
        /*
        图片布局
         */
        ImageView imageView;

        /*
        商品名称
         */
        TextView name;

        TextView price;
        TextView tv_xiaoliang;
        TextView tv_juli;

        TextView tv_huhui;


        public ViewHolder(View view)
        {
            super(view);

            // Each lookup needs ziying_linlangcang_item to contain the matching id.
            imageView = (ImageView)view.findViewById(R.id.imageView1);
            name = (TextView) view.findViewById(R.id.tv_name);
            price = (TextView) view.findViewById(R.id.tv_price);
            tv_xiaoliang = (TextView) view.findViewById(R.id.tv_xiaoliang);
            tv_juli = (TextView) view.findViewById(R.id.tv_juli);
            tv_huhui = (TextView) view.findViewById(R.id.tv_huhui);

        }
    }
}
