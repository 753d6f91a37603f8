/*
 * Binds PingLunBean reviews to rows showing the buyer name with a grade icon, the text, the time,
 * a good/medium/bad label, up to two photos and an optional merchant reply. Photos come through
 * the Volley ImageLoader passed to the constructor, from a comma-separated URL field. setHyGrade
 * maps the numeric grade to one of eleven icons and attaches it to the right of the name.
 * setNlbList must be called before the adapter is queried, since getCount reads the list's size
 * directly.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PingLunBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class PlAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = null;
    private List<PingLunBean> plBeans;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Hold the most recent image listeners only; each bind overwrites them, and the ImageLoader
     * requests keep their own reference to the listener they were given.
     */
    private ImageLoader.ImageListener zhaolistener1;
    private ImageLoader.ImageListener zhaolistener2;

    /**
     * The ImageLoader is supplied here and used as-is for every photo request; the row list is set
     * later through setNlbList.
     */
    public PlAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.context = context;
    }

    public int getCount() {
        return plBeans.size();
    }

    public Object getItem(int position) {
        return plBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PingLunBean pl;
        // No recycled view: inflate item_pingluns and cache all bound children in a new holder
        // stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            pl = plBeans.get(position);
            convertView = inflater.inflate(R.layout.item_pingluns, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_pl_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_pl_cn);
            holder.plTime = (TextView) convertView.findViewById(R.id.tv_pl_time);
            holder.rePly = (TextView) convertView.findViewById(R.id.textView1);
            holder.rePlyLine = (TextView) convertView.findViewById(R.id.imageView1);
            holder.pinglunjieguo = (TextView) convertView.findViewById(R.id.pinglunjieguo);
            holder.zhao_iv1 = (ImageView) convertView.findViewById(R.id.zhao_iv1);
            holder.zhao_iv2 = (ImageView) convertView.findViewById(R.id.zhao_iv2);
            convertView.setTag(holder);
        } else {
            pl = plBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(pl.getBuyName());
        holder.content.setText(pl.getContent());
        holder.plTime.setText(pl.getCommentTime());
        // Grade icon is chosen from the bean's grading value and drawn beside the name.
        setHyGrade(holder.name, pl.getGrading());
        // Appraise 1 is good and 2 is medium; every other value, including 0 or 3, falls through
        // to the bad label.
        if (pl.getAppraise() == 1) {
            holder.pinglunjieguo.setText("[好评]");
        } else if (pl.getAppraise() == 2) {
            holder.pinglunjieguo.setText("[中评]");
        } else {
            holder.pinglunjieguo.setText("[差评]");
        }
        if (pl.getCommUrl() != null && !"".equals(pl.getCommUrl().trim())) {
            // The field is split on commas: "a.jpg,b.jpg,c.jpg" gives three parts, of which only
            // the first two are loaded, and "a.jpg," gives one part because split drops trailing
            // empty strings. A value of only commas splits to an empty array, which matches
            // neither branch and leaves both image views as they were.
            String[] strings = pl.getCommUrl().split(",");
            // Exactly one URL shows only the first image view. Two or more URLs show both, using
            // the first two.
            if (strings.length == 1) {
                // The listener shows default_loading while loading and on error, then sets the
                // fetched bitmap; ImageLoader.get starts the request, serving from the cache when
                // it can.
                zhaolistener1 = ImageLoader.getImageListener(
                        holder.zhao_iv1, R.drawable.default_loading,
                        R.drawable.default_loading);
                imageLoader.get(strings[0], zhaolistener1);
                holder.zhao_iv1.setVisibility(View.VISIBLE);
                holder.zhao_iv2.setVisibility(View.GONE);

            } else if (strings.length >= 2) {

                zhaolistener1 = ImageLoader.getImageListener(
                        holder.zhao_iv1, R.drawable.default_loading,
                        R.drawable.default_loading);
                imageLoader.get(strings[0], zhaolistener1);


                zhaolistener2 = ImageLoader.getImageListener(
                        holder.zhao_iv2, R.drawable.default_loading,
                        R.drawable.default_loading);
                imageLoader.get(strings[1], zhaolistener2);

                holder.zhao_iv1.setVisibility(View.VISIBLE);
                holder.zhao_iv2.setVisibility(View.VISIBLE);
            }
        } else {
            holder.zhao_iv1.setVisibility(View.GONE);
            holder.zhao_iv2.setVisibility(View.GONE);
        }
        // A reply that is null or only whitespace hides both the reply text and its separator
        // line; otherwise the trimmed reply is shown after a fixed prefix.
        String reply = pl.getReplyContent();
        if(reply !=null && !"".equals(reply.trim())){
            holder.rePly.setVisibility(View.VISIBLE);
            holder.rePlyLine.setVisibility(View.VISIBLE);
            holder.rePly.setText("商家回复："+reply.trim());
        } else {
            holder.rePly.setVisibility(View.GONE);
            holder.rePlyLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setNlbList(List<PingLunBean> list) {
        plBeans = list;
    }

    /**
     * 显示会员评分级别
     */
    private void setHyGrade(TextView tv, double score) {
        Drawable drawable = null;
        if (score == 0) {
            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade0);
        } else if (score >= 1 && score <= 50) {
            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade1);
        } else if (score >= 51 && score <= 500) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade2);
        } else if (score >= 501 && score <= 1000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade3);
        } else if (score >= 1001 && score <= 5000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade4);
        } else if (score >= 5001 && score <= 10000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade5);
        } else if (score >= 10001 && score <= 50000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade6);
        } else if (score >= 50001 && score <= 100000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade7);
        } else if (score >= 100001 && score <= 500000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade8);
        } else if (score >= 500001 && score <= 1000000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade9);
        } else if (score > 1000000) {

            drawable = context.getResources().getDrawable(
                    R.drawable.vipgrade10);
        }

        if (null != drawable) {
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, 24, 24);
            // setCompoundDrawables draws using the drawable's own bounds, so the 24 by 24 pixel
            // bounds set above decide its size; only the right slot is filled and the other three
            // are cleared.
            tv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Static, so holders keep no reference to the adapter; getView binds every field except
     * ratingBar, reTime and reContent.
     */
    static class ViewHolder {
        TextView name;
        RatingBar ratingBar;
        TextView content;
        TextView plTime;
        TextView rePly;
        TextView rePlyLine;
        TextView pinglunjieguo;
        ImageView zhao_iv1;
        ImageView zhao_iv2;

        TextView reTime;
        TextView reContent;
    }
}
