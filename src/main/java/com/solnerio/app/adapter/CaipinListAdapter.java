/*
 * Lists dishes (BrandProductBean) for ordering, showing each dish's picture, name, price, sales
 * count and the quantity in a table's cart. When a table id is given, each row gets plus and minus
 * buttons. Each button posts to ms/PutCarServlet with the dish id, the table id and type 0 (add)
 * or 1 (remove). On a success flag of 0, the ItemSelectedListener gets the position and a removal
 * flag, and then the whole list is redrawn. Flag 99 asks the user to log in again, and any other
 * flag shows the server's desc text.
 */
package com.solnerio.app.adapter;

import android.content.Context;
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
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaipinListAdapter extends BaseAdapter {
	private Context context;
	private List<BrandProductBean> nearLifeBeans;
	private final String MONEY_FLAG = "\u00a5";
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private ItemSelectedListener l;
	/**
	 * Table being ordered for. It is sent with every cart request, and when it is empty the
	 * quantity controls are hidden.
	 */
	private String tableid;
	/**
	 * Created only by the three-argument constructor, so Commet and Commet1 need an adapter built
	 * that way.
	 */
	private  RequestQueue rq;

	class ViewHolder {
		ImageView lifeImg, tuijian_shangpin;
		TextView lifeName, textView55, pinpai, lifeDiscount, lifePrice, lifeDistance,editText1;
		Button item_list_add_bu_del,button1;

	}

	public CaipinListAdapter(Context ctx, List<BrandProductBean> dynamicBeans, String tableid) {
		this.context = ctx;
		this.nearLifeBeans = dynamicBeans;
		this.tableid = tableid;
		inflater = LayoutInflater.from(context);
		rq = VolleyHttp.getAppRequestQueue(ctx);
	}

	/**
	 * Leaves the list, tableid and request queue null, so this form suits browsing only and shows
	 * no rows until a list is set.
	 */
	public CaipinListAdapter(Context mCtx) {
		context = mCtx;
		inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		final BrandProductBean tempItem;
		View view = convertView;
		if (view == null) {
			holderView = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_list_diancan, null);
			holderView.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
			holderView.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
			holderView.textView55 = (TextView) view.findViewById(R.id.textView55);

			holderView.pinpai = (TextView) view.findViewById(R.id.pinpai);
			holderView.editText1 = (TextView) view.findViewById(R.id.editText1);
			holderView.button1 = (Button) view.findViewById(R.id.button1);

			holderView.item_list_add_bu_del = (Button) view.findViewById(R.id.item_list_add_bu_del);

			holderView.lifeDiscount = (TextView) view.findViewById(R.id.textView57);

			holderView.lifePrice = (TextView) view.findViewById(R.id.nearlife_price);
			holderView.lifeDistance = (TextView) view.findViewById(R.id.nearlife_distance);

			holderView.tuijian_shangpin = (ImageView) view.findViewById(R.id.tuijian_shangpins);

			view.setTag(holderView);
		} else {
			tempItem = nearLifeBeans.get(position);
			holderView = (ViewHolder) view.getTag();
		}

		String imgurl;


		// slpic may hold several comma-separated urls; the first one is shown
		if (StringUtil.isNotEmpty(tempItem.getSlpic())) {
			// indexOf > 0 needs a comma after the first character. For example, "a.jpg,b.jpg"
			// shows "a.jpg", while ",b.jpg" has its comma at 0 and is loaded whole.
			if (tempItem.getSlpic().indexOf(",") > 0) {
				String[] urls = tempItem.getSlpic().split(",");
				imgurl = urls[0];
			}else {
				imgurl = tempItem.getSlpic();
			}
		}else {
			// Without slpic the reduceurl picture is used instead.
			imgurl = tempItem.getReduceurl();
		}

		Picasso.with(context)
				.load(imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit().centerCrop()
				.tag(context).into(holderView.lifeImg);

		// The funame text is preferred over name, and the text is cleared if both are empty so a
		// recycled row shows nothing stale.
		if (StringUtil.isNotEmpty(tempItem.getFuname())) {
			holderView.lifeName.setText(tempItem.getFuname());
		} else if (StringUtil.isNotEmpty(tempItem.getName())) {

			holderView.lifeName.setText(tempItem.getName());
		}else{
			holderView.lifeName.setText("");
		}
		// the quantity controls are only shown when ordering for a table
		if (StringUtil.isNotEmpty(tableid)) {
			holderView.item_list_add_bu_del.setVisibility(View.VISIBLE);
			holderView.button1.setVisibility(View.VISIBLE);
			holderView.editText1.setVisibility(View.VISIBLE);

			// Dishes with mark 2 get no quantity controls even at a table. Both branches set
			// visibility because a recycled row may carry either state.
			if(tempItem.getMark()==2){
				holderView.item_list_add_bu_del.setVisibility(View.GONE);
				holderView.button1.setVisibility(View.GONE);
				holderView.editText1.setVisibility(View.GONE);
			}else{
				holderView.item_list_add_bu_del.setVisibility(View.VISIBLE);
				holderView.button1.setVisibility(View.VISIBLE);
				holderView.editText1.setVisibility(View.VISIBLE);
			}

		} else {
			holderView.item_list_add_bu_del.setVisibility(View.GONE);
			holderView.button1.setVisibility(View.GONE);
			holderView.editText1.setVisibility(View.GONE);
		}
		// Dishes with a positive cplxid show price; the rest show vipprice. For example, cplxid 3
		// with price 20 shows "¥" followed by the price, not the vipprice.
		if(tempItem.getCplxid()>0){
			holderView.lifePrice.setText(MONEY_FLAG + String.valueOf(tempItem.getPrice()));
		}else{
			holderView.lifePrice.setText(MONEY_FLAG + String.valueOf(tempItem.getVipprice()));
		}
		holderView.lifeDiscount.setText("销量：" + String.valueOf(tempItem.getVolume()));
		// The bean's count is not changed in this class. Commet and Commet1 report success to the
		// listener and then redraw, so the number shown changes only if the list data has been
		// updated by then.
		holderView.editText1.setText(String.valueOf(tempItem.getCount()));

        holderView.pinpai.setVisibility(View.GONE);
        holderView.lifeDistance.setVisibility(View.GONE);

		holderView.item_list_add_bu_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A remove request is sent only while the count is above zero, so at 0 the minus
				// button does nothing.
				if(tempItem.getCount() > 0) {

					Commet1(tempItem.getCpid(),position);
				}

			}
		});

		holderView.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Commet(tempItem.getCpid(),position);
			}
		});

		// The badge is hidden for every row in this list.
		holderView.tuijian_shangpin.setVisibility(View.INVISIBLE);

		// Re-attached on each bind so the click reports this row's current position; the listener
		// must be set first.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return view;
	}

	// adds one of the product to the table's cart (type 0)
	public void  Commet(long productid,long position){

		// All three values go in the POST body, and type "0" tells the server to add one of the
		// dish.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productid", productid);
		reMap.put("tableid", tableid);
		reMap.put("type", String.valueOf(0));

		LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST,  "ms/PutCarServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// If "flat" is missing, the getInt in the else branch throws, and the
							// catch only prints the stack trace, so the user sees nothing.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {


								// false marks an addition; Commet1 passes true for a removal. The
								// listener is called before notifyDataSetChanged so it can update
								// the data that the redraw reads.
								l.onItemSelectedChanged((int) position, false);

								notifyDataSetChanged();

							} else {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(context, true);
								} else {
									ToastUtil.show(context,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error only a generic toast is shown, and neither
						// the list nor the listener is touched.
						ToastUtil.show(context, "error!");

					}
				});

		// Volley runs the request in the background and delivers the response on the main thread,
		// so the listener and notifyDataSetChanged run on the UI thread.
		rq.add(request);
	}

	// removes one of the product from the table's cart (type 1)
	public void  Commet1(long productid,long position){

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productid", productid);
		reMap.put("tableid", tableid);
		// Same request as Commet except type "1", which removes one of the dish.
		reMap.put("type", String.valueOf(1));

		LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST,  "ms/PutCarServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {


								// true tells the listener that one was removed.
								l.onItemSelectedChanged((int) position, true);

								notifyDataSetChanged();

							} else {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(context, true);
								} else {
									ToastUtil.show(context,
											jsonObject.getString("desc"));
								}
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

		rq.add(request);
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards.
	 */
	public void setNlbList(List<BrandProductBean> nlbList) {
		this.nearLifeBeans = nlbList;
	}

	/**
	 * Builds a Volley ImageLoader over the shared image cache; it does not replace rq, which the
	 * cart requests use.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(OnDifferentItemClickListener mlistener) {
		this.mOnDifferentItemClickListener = mlistener;
	}

	/**
	 * Same as setNlbList: the list is replaced without a redraw.
	 */
	public void notiDataChange(List<BrandProductBean> dynamicBeans) {
		nearLifeBeans = dynamicBeans;
	}

	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position, NearLifeBean nl);
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

}
