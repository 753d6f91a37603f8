/*
 * Lists NearLifeBean entries, each row with an image, a name, a number from getRangenum, a like
 * count and a button background, and paints the row whose id equals flag in a highlight colour.
 * The three-argument constructor takes the list and that id and also gets the app request queue
 * from VolleyHttp. The one-argument form leaves the list null and flag at zero. Rows are recycled
 * through a ViewHolder tag, and clicks go by position to the ItemSelectedListener, which must be
 * set first.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

public class LookPaimingListAdapter extends BaseAdapter {
    private final String MONEY_FLAG = "¥";
    private List<NearLifeBean> nearLifeBeans;
    private Context context;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = null;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private ItemSelectedListener listener;
    private RequestQueue rq;
    private long flag;


    public LookPaimingListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public LookPaimingListAdapter(Context context, List<NearLifeBean> nearLifeBeans, long flag) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        this.inflater = LayoutInflater.from(context);
        this.rq = VolleyHttp.getAppRequestQueue(context);
        this.flag = flag;

    }


    @Override
    public int getCount() {
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return nearLifeBeans.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            final NearLifeBean tempItem = nearLifeBeans.get(position);
            view = inflater.inflate(R.layout.item_list_paiming, null);
            holder.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
            holder.zan = (TextView) view.findViewById(R.id.zan);
            holder.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
            holder.num = (TextView) view.findViewById(R.id.num);
            holder.img1 = (Button) view.findViewById(R.id.img1);
            view.setTag(holder);
        } else {
            final NearLifeBean tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // The image URL comes from getSjdpxurl when that is non-empty; otherwise it comes from
        // getTcdxurl exactly as returned, with no blank check.
        String imgurl = null;
        if (StringUtil.isNotEmpty(nearLifeBeans.get(position).getSjdpxurl())) {
            imgurl = nearLifeBeans.get(position).getSjdpxurl();

        } else {
            imgurl = nearLifeBeans.get(position).getTcdxurl();
        }
        Picasso.with(context).load(imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.lifeImg);
        // Name priority: getSjname, then getBrandname, then empty text.
        if (StringUtil.isNotEmpty(nearLifeBeans.get(position).getSjname())) {
            holder.lifeName.setText(nearLifeBeans.get(position).getSjname());
        } else if (StringUtil.isNotEmpty(nearLifeBeans.get(position).getBrandname())) {
            holder.lifeName.setText(nearLifeBeans.get(position).getBrandname());
        } else {
            holder.lifeName.setText("");
        }
        // The id compared with flag is getSjdpid when that is positive, and getTcdid otherwise.
        // Example with flag 42: a row with sjdpid 42 is highlighted, a row with sjdpid 0 and tcdid
        // 42 is highlighted too, and a row with sjdpid 7 stays white even if its tcdid is 42. Each
        // outcome sets a colour, so a recycled row that was highlighted is reset to white.
        if (nearLifeBeans.get(position).getSjdpid() > 0) {
            if (flag == nearLifeBeans.get(position).getSjdpid()) {
                view.setBackgroundColor(context.getResources().getColor(R.color.green1));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            if (flag == nearLifeBeans.get(position).getTcdid()) {
                view.setBackgroundColor(context.getResources().getColor(R.color.green1));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
        // Values are converted with String.valueOf before display, because passing a raw int to
        // setText would select the overload that looks up a string resource id.
        holder.num.setText(String.valueOf(nearLifeBeans.get(position).getRangenum()));
        holder.zan.setText(String.valueOf(nearLifeBeans.get(position).getZan()));
        // The button background is set to the same drawable on every bind, so each row shows it
        // after recycling.
        holder.img1.setBackground(context.getResources().getDrawable(R.drawable.zan1));
        // position is captured at bind time and the listener is invoked without a guard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position);
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView lifeImg;
        TextView lifeName;
        TextView num;
        TextView zan;
        Button img1;
    }

    /**
     * setNlbList and notiDataChange both only swap the list reference; a redraw needs
     * notifyDataSetChanged.
     */
    public void setNlbList(List<NearLifeBean> list) {
        nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue) {
        // Creates a Volley ImageLoader on the given queue; the row images here are loaded through
        // Picasso instead.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }

    public void notiDataChange(List<NearLifeBean> mPutAway) {
        nearLifeBeans = mPutAway;
    }


    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int res, NearLifeBean nearLifeBean);
    }


    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.listener = listener;

    }

}
