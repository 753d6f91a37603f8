/*
 * Feeds a grid of brand cells from a list of BrandInfo. Each cell shows the brand name and a round
 * text drawable taken from DrawableProvider, and a tap passes the cell's position to the
 * registered OnBrandLogoClickedListener. The list can be supplied at construction or later through
 * setList, and getCount treats a null list as empty. The click handler calls the listener
 * directly, so one has to be registered before cells are tapped.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

public class BrandLogoAdapter extends BaseAdapter {

    private List<BrandInfo> list;
    private Context mContext;
    private DrawableProvider provider;

    protected ImageLoader imageLoader = null;

    /**
     * Receives the adapter position of the tapped cell, not the BrandInfo itself; callers look the
     * item up with getItem.
     */
    private OnBrandLogoClickedListener l;

    public BrandLogoAdapter(Context context) {
        mContext = context;
        provider = new DrawableProvider(context);
    }

    /**
     * Both constructors create the DrawableProvider that getView uses for every cell.
     */
    public BrandLogoAdapter(Context context, List<BrandInfo> list) {
        mContext = context;
        this.list = list;
        provider = new DrawableProvider(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the one-argument constructor can attach the adapter
        // before any data exists.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when setList replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BrandInfo cate = null;
        // A fresh view inflates the layout and caches its two child views in a ViewHolder kept as
        // the tag; a recycled view reads the tag and skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            cate = this.list.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_lianmemg, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            cate = this.list.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // Round text drawable built from the first character of the brand name
        Drawable d1 = provider.getRound(cate.getBrandname().substring(0, 1));

        // substring(0, 1) above needs a brand name of at least one character; for example "Acme"
        // yields a drawable built from "A".
        holder.img.setImageDrawable(d1);
        holder.name.setText(cate.getBrandname());

        // The listener is replaced on every bind, so a recycled view reports the position it
        // currently shows rather than the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                l.onBrandLogoClicked(position);
            }
        });
        return convertView;
    }

    /**
     * Only the reference is swapped; the caller must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setList(List<BrandInfo> list) {
        this.list = list;
    }

    public void setOnBrandLogoClickedListener(OnBrandLogoClickedListener l) {
        this.l = l;
    }

    public interface OnBrandLogoClickedListener{
        public void onBrandLogoClicked(int position);
    }

    final class ViewHolder {
        TextView name;
        ImageView img;
    }

}
