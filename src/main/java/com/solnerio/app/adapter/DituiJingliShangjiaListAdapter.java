/*
 * Lists shops as rows showing name and phone, each row with two actions. Tapping the image asks
 * for confirmation and then sends a delete request for that shop. The button opens
 * ShopInfoShowEQActivity with a share address built from the shop id. Commet1 fetches a shop's
 * table codes and copies them to the clipboard. Both requests go through the Volley queue that
 * only the two-argument constructor creates. Their responses are read by a "flat" code: 0 means
 * success, 99 starts a re-login, and any other value shows the server's "desc".
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.shopinfo.ShopInfoShowEQActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DituiJingliShangjiaListAdapter extends BaseAdapter {

	private List<NearLifeBean> nearLifeBeans;
	private Context context;
	private LayoutInflater inflater;
	private final String MONEY_FLAG = "¥";
	
	/** Volley方式加载网络图片 */
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener itemSelectedListener;
	
	public DituiJingliShangjiaListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the text most recently copied by Commet1, after its dashes have been turned into
	 * slashes.
	 */
	private String copiedText;
	/**
	 * Set only in the two-argument constructor, so Commet1 and Connmet need an adapter built that
	 * way.
	 */
	private RequestQueue rq;

	public DituiJingliShangjiaListAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.inflater = LayoutInflater.from(context);
		rq = VolleyHttp.getAppRequestQueue(context);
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
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		TextView  lifeName;
		Button   button;
		ImageView  imageView;
		TextView  lifemobile;
		TextView  time;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		NearLifeBean tempItem = null;
		if(convertView==null){
			holder=new ViewHolder();
			tempItem = nearLifeBeans.get(position);

			convertView = inflater.inflate(R.layout.item_list_ditui_shangjia, null);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.imageView =(ImageView) convertView.findViewById(R.id.imageView);
			holder.button =(Button) convertView.findViewById(R.id.button);
			holder.lifemobile = (TextView) convertView.findViewById(R.id.nearlife_mobile);
			convertView.setTag(holder);
		}else{
			tempItem = nearLifeBeans.get(position);
			holder=(ViewHolder) convertView.getTag();
			
		}

		if(StringUtil.isNotEmpty(tempItem.getSjname()))
			holder.lifeName.setText("店铺名字:"+tempItem.getSjname());
		else
			holder.lifeName.setText("");
		if(StringUtil.isNotEmpty(tempItem.getSjmobile()))
			holder.lifemobile.setText("店铺电话:"+tempItem.getSjmobile());
		else
			holder.lifemobile.setText("");
		
		// A final copy lets the click listeners below capture this row's item.
		final NearLifeBean finalTempItem = tempItem;

		// A tap on the image only opens a confirmation dialog; the delete request runs only if the
		// user confirms.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tishi(finalTempItem.getSjname(),finalTempItem.getId(),position);
			}
		});

		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inEq = new Intent(context, ShopInfoShowEQActivity.class);
				// The share address passed to the activity carries the row's shop id as its sjdpid
				// parameter. The mark and sjname extras go along with it.
				inEq.putExtra("menpai", "http://app.shop.example/servlet/ShareGetCode?type=101&sjdpid="+finalTempItem.getId()+"&xqfx=999");
				inEq.putExtra("mark", 1);
				inEq.putExtra("sjname",finalTempItem.getSjname() );
				context.startActivity(inEq);
			}
		});

		// Row taps are forwarded by position to the listener without a null check, so it must be
		// set first.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		
		return convertView;
	}
	/**
	 * 复制二维码
	 * @param sjdpid
	 */
	public void Commet1(long sjdpid){
		// The request body has a single key, sjdpid, holding the shop id.
		Map<String,Object> reMap=new HashMap<>();
		reMap.put("sjdpid",sjdpid);
		LlJsonHttp re=new LlJsonHttp(context, Request.Method.POST, "ms/PutErweimaServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);

				try {
					JSONObject jsonObject = new JSONObject(response);

					// On success, an obj that is exactly the text "[]" means the shop has no
					// tables yet. Any other obj is copied to the clipboard.
					if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
						if("[]".equals(jsonObject.getString("obj"))){
							ToastUtil.show(context,"商家还没维护餐桌，请通知商家添加餐桌信息！");
						}else{
							copiedText=jsonObject.getString("obj");
							// Every '-' becomes '/'; for example, "a-b-c" becomes "a/b/c".
							copiedText=copiedText.replaceAll("-","/");
							ClipboardManager cm = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(copiedText);
							tishi1();
						}
					}else if( jsonObject.getInt("flat")==99) {
						ToastUtil.reLogin( context, true );
					}else {
						ToastUtil.show(context, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure, such as a timeout or an HTTP error, shows the same generic
				// toast.
				ToastUtil.show(context, "error!");
			}
		});
		rq.add(re);
	}
	/**
	 * Tells the user the shop's code is now on the clipboard; the single button just closes the
	 * dialog.
	 */
	private void tishi1(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("此店铺二维码已复制成功，可以直接去粘贴了！");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.create().show();
	}
	/**
	 * Asks before deleting. The shop id and row position are carried through to Connmet, and
	 * Cancel does nothing.
	 */
	private void tishi(String name, final long sjdpid, final long position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("是否删除店名为"+name+"的美食店铺！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			Connmet(sjdpid,position);
			}			
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	/**
	 * Posts the shop id to the server. On flat 0 it calls onItemSelectedChanged(position, true),
	 * then notifyDataSetChanged, then toasts desc. The adapter never removes the item itself, so
	 * any change to the list has to come from that listener before the redraw.
	 */
	public void Connmet(final long sjdpid, final long position) {
		Map<String,Object> reMap=new HashMap<>();
		reMap.put("sjdpid",sjdpid);
		LlJsonHttp re=new LlJsonHttp(context, Request.Method.POST, "menu/ListOfMyTJDP", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						// position was an int row index widened to long on the way in, so the cast
						// back does not lose any value.
						itemSelectedListener.onItemSelectedChanged((int) position, true);
						notifyDataSetChanged();
						ToastUtil.show(context, jsonObject.getString("desc"));
					}else if( jsonObject.getInt("flat")==99) {
						ToastUtil.reLogin( context, true );
					}else {
						ToastUtil.show(context, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(context, "error!");
			}
		});
		rq.add(re);


	}

	/**
	 * 设置列表数据
	 * @param list
	 */
	public void setNlbList(List<NearLifeBean> list){
		this.nearLifeBeans = list;
	}
	
	/**
	 * 设置请求队列
	 * @param requeue
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	
	
	public interface OnDifferentItemClickListener{
		public void onDifferentItemClickListener(int position,NearLifeBean nearLifeBean);
	}
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	public void setonDifferentItemClickListener(OnDifferentItemClickListener onDifferentItemClickListener){
		this.mOnDifferentItemClickListener=onDifferentItemClickListener;
	}
	
	public void notiDataChange(List<NearLifeBean> mPutAway) {
		this.nearLifeBeans=mPutAway;
		
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

}
