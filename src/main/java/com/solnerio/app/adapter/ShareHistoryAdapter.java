/*
 * Lists red-packet share records (HongBaoBean) with totals and counts. Tapping a row that is not
 * in state 2 expands an action bar with buttons for sharing the link, sharing a QR code, copying
 * the link and revoking. The selected flags on the beans control which bar is expanded, and one
 * tap clears all flags before setting one, so at most one row is open. Revoking posts to the
 * server and, on success, marks the row state 2 and redraws, which hides its action bar. Sharing
 * casts the context to Activity, so the adapter must be created with one.
 */
package com.solnerio.app.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.HongBaoBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShare;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.UserInfoUseHActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.FileUtils;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.wode.DisplayQRC;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHistoryAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<HongBaoBean> datas;
	private Context mContext;
	
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	/**
	 * Stored by the constructor, but getView and the share helpers never read it.
	 */
	private String name;

    public ShareHistoryAdapter(Context context,List<HongBaoBean> datas,String name) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.mContext = context;
        this.name = name;
    }
    
    public void setData(List<HongBaoBean> datas){
    	this.datas = datas;
    }
	
	@Override
	public int getCount() {
		// A null list is not treated as empty, so a list must always be supplied.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final HongBaoBean bean = datas.get(position);
		
		final ViewHolder holder ;
		if (convertView == null) {
            holder =new ViewHolder();
            convertView= inflater.inflate(R.layout.item_share_reg_history_list, null);
            holder.tvAllMoney = (TextView)convertView.findViewById(R.id.textView1);
            holder.tvCreatTime = (TextView)convertView.findViewById(R.id.textView4);
            holder.tvNum = (TextView)convertView.findViewById(R.id.textView3);
            holder.tvHadRegNum = (TextView)convertView.findViewById(R.id.TextView04);
            holder.tvMoney = (TextView)convertView.findViewById(R.id.TextView02);
            holder.tvState = (TextView)convertView.findViewById(R.id.TextView05);
            holder.tvMark = (TextView)convertView.findViewById(R.id.TextView06);
            
            holder.bottomView = (LinearLayout)convertView.findViewById(R.id.more_caozuo);
            holder.topView = (RelativeLayout)convertView.findViewById(R.id.view_item);
            
            holder.viewShare = convertView.findViewById(R.id.share);
            holder.btnShow = (Button)convertView.findViewById(R.id.button1);
            holder.viewShareEr = convertView.findViewById(R.id.share_er);
            holder.viewCopy = convertView.findViewById(R.id.copy);
            holder.viewDistory = convertView.findViewById(R.id.distory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		// The total is usercount times putmoney, passed to DoubleUtil.keepTwoDecimal, e.g. 10 ×
		// 2.5 = 25 before formatting.
		holder.tvAllMoney.setText(DoubleUtil.keepTwoDecimal(bean.getUsercount()*bean.getPutmoney()));
		holder.tvHadRegNum.setText(bean.getFactcount()+"个");
		// The view-users button shows only when at least one user has registered; it opens
		// UserInfoUseHActivity with this record's id as the "shareid" extra.
		if (bean.getFactcount()>0) {
			holder.btnShow.setVisibility(View.VISIBLE);
			holder.btnShow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, UserInfoUseHActivity.class);
					intent.putExtra("shareid", bean.getId());
					mContext.startActivity(intent);
				}
			});
		}else {
			holder.btnShow.setVisibility(View.GONE);
		}
		holder.tvNum.setText(bean.getUsercount()+"个");
		holder.tvMoney.setText(bean.getPutmoney()+"元");
		holder.tvCreatTime.setText(bean.getCreatetime());
		
		// State 2 is the state a successful revoke sets below. Those rows get no action bar or tap
		// highlight, and they show the state label; setClickable(false) stops taps even if an
		// earlier bind left a listener on a recycled row.
		if (bean.getState() == 2) {
			holder.bottomView.setVisibility(View.GONE);
			holder.topView.setBackgroundColor(Color.WHITE);
			holder.topView.setClickable(false);
			holder.tvState.setVisibility(View.VISIBLE);
		} else {
			holder.topView.setClickable(true);
			holder.tvState.setVisibility(View.INVISIBLE);
			holder.topView.setBackground(mContext.getResources().getDrawable(R.drawable.sele_bu_color_white));
			// The action bar's visibility comes from the bean's selected flag, so expanding
			// survives recycling and redraws.
			if (bean.isSelected()) {
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {
				holder.bottomView.setVisibility(View.GONE);
			}

			
			// The click handler reads datas.get(position) at tap time rather than the bound bean,
			// so it sees state changed after binding. Tapping the open row closes it; tapping
			// another clears every flag first, so only one row stays open.
			holder.topView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (datas.get(position).getState() == 2) {
						datas.get(position).setSelected(false);
						notifyDataSetChanged();
					} else {
						if (datas.get(position).isSelected()) {
							datas.get(position).setSelected(false);
						} else {
							setAllUnSelected();
							datas.get(position).setSelected(true);
						}
						notifyDataSetChanged();
					}
				}
			});
		}

		
		holder.viewShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The mark label is used as the share title and again inside the content text,
				// with the record's share URL as the target.
				share(getMark(bean.getMark()), "我的店铺正在发"+getMark(bean.getMark()), bean.getShareurl());
			}
		});
		
		holder.viewShareEr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				shareEr(datas.get(position).getShareurl());
			}
		});
		holder.viewCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				copy(datas.get(position).getShareurl());
			}
		});
		holder.viewDistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sends both the position and the record id, because the server needs the id and
				// the success callback updates the row at that position.
				changeState(position, datas.get(position).getId());
			}
		});
		
		
		holder.tvMark.setText(getMark(bean.getMark()));
		return convertView;
	}
	
	
	/**
	 * Maps the record's mark code to a display label through a switch; codes 1 to 5 have labels
	 * and any other value gets the "未知类型" default.
	 */
	private String getMark(int mark){
		String type = "未知类型";
		
		switch (mark) {
		case 1:
			type = "新用户注册红包";
			break;
		case 2:
			type = "老用户回馈红包 ";
			break;
		case 3:
			type = "新老用户福利红包";
			break;
		case 4:
			type = "代金券";
			break;
		case 5:
			type = "团购券";
			break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 * Clears every selection flag; called just before one row is selected so no other action bar
	 * stays open.
	 */
	private void setAllUnSelected(){
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			datas.get(i).setSelected(false);
		}
	}
	
	/**
	 * The loading dialog is created once and reused, shown before the request and dismissed in
	 * both the success and the error callback. The response's desc is always toasted. Only a
	 * "flat" value of 0 marks the row state 2 and redraws it. A missing desc or a JSON that cannot
	 * be parsed throws JSONException before that check, so the row is left unchanged. The request
	 * queue is fetched lazily on the first revoke.
	 */
	private void changeState(final int postion,final long id){
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setTitle("撤销中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("shareid", id);
		LlJsonHttp request = new LlJsonHttp(mContext,
				Request.Method.POST, "RegUserShareBackServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							
							ToastUtil.show(mContext, jsonObject.getString("desc"));
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								datas.get(postion).setState(2);
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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
	 * Both are created on first use in share and then reused for later shares.
	 */
	private UmShare umShare;
	private UMImage uMImage;
	/**
	 * Encodes the link into a QR image named by the current time, then shares that image path with
	 * an empty link. The path is built from the same timestamp given to encodeEr, so both must use
	 * the same naming under SHOP_MENPAI_PATH.
	 */
	private void shareEr(String text){

			
			String imgUrl ;
			String activityTitle;
			String msgText;
			String textUrl = "";

			long timeTemp = TimeUtil.getTime();
			FileUtils.encodeEr(mContext, text, timeTemp);
			imgUrl = FileUtils.SHOP_MENPAI_PATH +  timeTemp + ".png";
			activityTitle = "红包二维码分享";
			msgText = "点链接领红包";

			DisplayQRC.shareMsg(mContext, activityTitle,
					textUrl, msgText, imgUrl);
	}
	
	
	/**
	 * The share image is decoded from a fixed drawable once and reused; the title, content and
	 * target URL change per call.
	 */
	private void share(String title,String content,String tagetUrl){
		
		if (umShare == null) {
			umShare = new UmShare((Activity)mContext);
		}
		if (uMImage == null) {
			uMImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.share_hongbao));
		}
		umShare.setShareContent(title, content, tagetUrl, uMImage);
		umShare.share();
	}
	
	/**
	 * Puts the link on the clipboard as plain text under the clip label "date", then confirms with
	 * a toast.
	 */
	private void copy(String text){
		
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setPrimaryClip(ClipData.newPlainText("date", text));
		ToastUtil.show(mContext, "已复制到剪贴板");
	}
	
	
	
	
	public final class ViewHolder{
        public TextView tvAllMoney;
        public TextView tvCreatTime;
        public TextView tvNum;
        public TextView tvHadRegNum;
        public TextView tvMoney;
        public TextView tvState;
        public TextView tvMark;
        
		public LinearLayout bottomView;
		public RelativeLayout topView;
		
		public View viewShare;
		public View viewShareEr;
		public View viewCopy;
		public View viewDistory;
		public Button btnShow;
    }


}
