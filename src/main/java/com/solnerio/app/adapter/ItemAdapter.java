/*
 * Binds a list of ShopVideoInfo records to rows of R.layout.listview_item, showing each record's
 * name, online flag, a purpose label and two state labels, and sends edits to the server. Tapping
 * the dimmed state label, or confirming a new name in the long-press popup, calls changeState.
 * That method POSTs to shop/UpdTDevicenumServlet through the app's Volley queue and, only when the
 * reply's "flat" field is 0, writes the new state or name into the list and redraws. Location taps
 * and row clicks go to the ItemSelectedListener set by setOnLocationClickedListener. selectedIndex
 * carries the long-pressed row from the popup's opening to onButtonOkClicked.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopVideoInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EditTextPop;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ButtonOkClickedListener so that each EditTextPop can hand the confirmed name straight
 * back to this adapter.
 */
public class ItemAdapter extends BaseAdapter implements ButtonOkClickedListener {

    private LayoutInflater inflater;
    /**
     * Held by reference, so changes the caller makes to the list show up at the next redraw.
     */
    private List<ShopVideoInfo> datas;
    private Context mContext;
    /**
     * Receives location taps and row clicks; stays null until setOnLocationClickedListener is
     * called.
     */
    private ItemSelectedListener l;
    /**
     * Fetched from VolleyHttp on the first changeState call and reused for every later request.
     */
    private RequestQueue rq;

    /**
     * Created on the first changeState call and reused. Each request shows it, and both the
     * response and error callbacks dismiss it.
     */
    private LoadingDialog mLoadingDialog;

    public ItemAdapter(Context c, List<ShopVideoInfo> list) {
        inflater = inflater.from(c);
        this.datas = list;
        mContext = c;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
     * redraw.
     */
    public void setData(List<ShopVideoInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Captured as final for the click listeners below. They read purpose and xpoint from this
        // object but re-read state through datas.get(position).
        final ShopVideoInfo bean = datas.get(position);
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.listview_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.textView1);
            holder.tvState3 = (TextView) convertView.findViewById(R.id.tv_open_3);
            holder.tvState2 = (TextView) convertView.findViewById(R.id.tv_open_2);
            holder.viewLocation = convertView.findViewById(R.id.view_location);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.getIn = (RelativeLayout) convertView.findViewById(R.id.getin);
            holder.imgFlag = (ImageView) convertView.findViewById(R.id.imageView2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String name = bean.getDeviname();
        // A null or all-whitespace name is shown as "--".
        if (name == null || "".equals(name.trim())) {
            holder.tvName.setText("--");
        } else {
            holder.tvName.setText(
                    name
            );
        }

        if (bean.isOnline()) {
            holder.imgFlag.setVisibility(View.VISIBLE);
        } else {
            holder.imgFlag.setVisibility(View.INVISIBLE);
        }

        // Purposes 1 and 4 get the active location icon and forward location taps to the listener.
        // Purposes 2 and 3 get the inactive icon and only show a toast. Any other value leaves the
        // label, icon and location listener as the recycled row last had them.
        if (bean.getPurpose() == 1) {
            holder.tvState2.setText("街景");
            holder.imageView1.setImageResource(R.drawable.icon_loc);
            holder.viewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onItemClicked(position);
                    }
                }
            });
        } else if (bean.getPurpose() == 2) {
            holder.tvState2.setText("看店");
            holder.imageView1.setImageResource(R.drawable.icon_loc_unpress);
            holder.viewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(mContext, "看店的摄像机无需维护地址坐标！");
                }
            });
        } else if (bean.getPurpose() == 3) {
            holder.tvState2.setText("广告机");
            holder.imageView1.setImageResource(R.drawable.icon_loc_unpress);
            holder.viewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(mContext, "广告机无需维护地址坐标！");
                }
            });
        } else if (bean.getPurpose() == 4) {
            holder.tvState2.setText("看交通");
            holder.imageView1.setImageResource(R.drawable.icon_loc);
            holder.viewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onItemClicked(position);
                    }
                }
            });
        }

        // State 1 highlights tvState2 in yellow and state 2 highlights tvState3. Any other state
        // keeps the colours the recycled row already had.
        switch (bean.getState()) {
            case 1:
                holder.tvState2.setTextColor(mContext.getResources().getColor(R.color.yellow));
                holder.tvState3.setTextColor(mContext.getResources().getColor(R.color.subtext));
                break;
            case 2:
                holder.tvState2.setTextColor(mContext.getResources().getColor(R.color.subtext));
                holder.tvState3.setTextColor(mContext.getResources().getColor(R.color.yellow));
                break;
            default:
                break;
        }

        // Tapping tvState2 requests a change from state 2 to 1. For purposes 1 and 4, an xpoint of
        // 0 is taken as coordinates not yet set, so the tap only shows a toast.
        holder.tvState2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getPurpose() == 1 || bean.getPurpose() == 4) {
                    if (bean.getXpoint() == 0) {
                        ToastUtil.show(mContext, "您需要先维护好摄像机坐标,才能修改状态");
                        return;
                    }
                }

                // Acts only when the row is in the other state, so tapping the label that is
                // already highlighted sends nothing.
                if (datas.get(position).getState() == 2) {
                    changeState(position, 1, datas.get(position).getFigurenum(), null, datas.get(position).getId());
                }
            }
        });
        // Mirror of the tvState2 listener: a change from state 1 to 2, with the same coordinate
        // check.
        holder.tvState3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getPurpose() == 1 || bean.getPurpose() == 4) {
                    if (bean.getXpoint() == 0) {
                        ToastUtil.show(mContext, "您需要先维护好摄像机坐标,才能修改状态");
                        return;
                    }
                }

                if (datas.get(position).getState() == 1) {
                    changeState(position, 2, datas.get(position).getFigurenum(), null, datas.get(position).getId());
                }
            }
        });

        holder.getIn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Remembered so that onButtonOkClicked knows which record the popup was opened
                // for.
                selectedIndex = position;

                // The popup starts with the name captured at bind time and reports the confirmed
                // text back to this adapter.
                EditTextPop pop = new EditTextPop(mContext, name, ItemAdapter.this);
                pop.show(holder.tvName);

                // Returning true consumes the long press, so lifting the finger does not fire the
                // click listener below.
                return true;
            }
        });

        holder.getIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain row click always reports the row as selected (true).
                l.onItemSelectedChanged(position, true);
            }
        });

        return convertView;
    }

    public void setOnLocationClickedListener(ItemSelectedListener l) {
        this.l = l;
    }

    /**
     * A state of -1 leaves the state out of the request, and a null name leaves out the rename.
     * For example, renaming row 3 to "A" arrives here as changeState(3, -1, figurenum, "A", id).
     * The map then holds figurenum, id and deviname, and a reply with flat 0 updates only the
     * name.
     */
    private void changeState(final int postion, final int state, String figurenum, final String name, long id) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setTitle("状态修改中");
        }
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<>();
        if (state != -1) {
            reMap.put("state", state);
        }
        reMap.put("figurenum", figurenum);
        reMap.put("id", id);
        if (name != null) {
            reMap.put("deviname", name);
        }
        LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST, "shop/UpdTDevicenumServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog also closes when the reply is not valid
                // JSON.
                mLoadingDialog.dismiss();

                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's "desc" text is shown whether or not the update succeeded. If
                    // "desc" is absent, getString throws, and the list is left unchanged.
                    ToastUtil.show(mContext, jsonObject.getString("desc"));
                    if (jsonObject != null && jsonObject.has("flat")) {
                        // Only flat == 0 counts as success; any other value or a missing field
                        // leaves the local record as it was.
                        if (jsonObject.getInt("flat") == 0) {
                            // success
                            if (state != -1)
                                datas.get(postion).setState(state);

                            if (name != null) {
                                datas.get(postion).setDeviname(name);
                            }
                            // Redraws so the highlight moves to the new state and the new name
                            // appears.
                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and the local data stays as it was.
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext, "网络错误");
            }
        });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(mContext);
        }
        rq.add(request);

    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    public final class ViewHolder {
        public TextView tvName;
        public TextView tvState2;
        public TextView tvState3;
        public View viewLocation;
        public ImageView imageView1;
        public ImageView imgFlag;
        public RelativeLayout getIn;
    }

    @Override
    public void onButtonOkClicked(String s) {
        // Sends the confirmed text as the new name, with state -1 so the state stays unchanged,
        // for the row saved by the last long press.
        changeState(selectedIndex, -1, datas.get(selectedIndex).getFigurenum(), s, datas.get(selectedIndex).getId());
    }

    /**
     * Starts at 0 and is overwritten by every long press.
     */
    private int selectedIndex = 0;
}
