/*
 * Lists PutAwayBean bank accounts in grid_card_item cells, each showing the account name, the
 * card's last four digits and a corporate or personal label taken from its type. A tap on a cell
 * goes to the ItemSelectedListener with the cell's position. A private delete path first asks for
 * confirmation in an AlertDialog. On approval it posts the card id to shop/DeleteBankcardServlet
 * over the shared Volley queue. The reply's flat code then decides whether to show a message,
 * force a re-login or notify the listener through onItemSelectedChanged.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardlistAdapter extends BaseAdapter
{
	private Context mContext;
	protected ImageLoader imageLoader = null;
	private List<PutAwayBean> mPutAwayList;
	/**
	 * Only the list constructor fetches the app-wide queue, and Shanchu adds its request here, so
	 * the delete path needs an adapter built that way.
	 */
	private RequestQueue rq;
	private ItemSelectedListener l;

	/**
	 * Leaves the list and the request queue null; getCount needs notiDataChange to have supplied a
	 * list first.
	 */
	public CardlistAdapter(Context mContext)
	{
		this.mContext = mContext;
	}

	public CardlistAdapter(Context mContext, List<PutAwayBean> mPutAway)
	{
		this.mContext = mContext;
		this.mPutAwayList = mPutAway;
		rq = VolleyHttp.getAppRequestQueue(mContext);

	}

	@Override
	public int getCount()
	{
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		PutAwayBean mPutAwayBean;
		if (convertView == null)
		{
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_card_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else
		{
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Takes the last four characters of the card number, so 6222021234567890 gives 7890; the
		// number must have at least four characters or substring throws.
		holder.textView2.setText("尾号"
				+ mPutAwayBean.getBankcard().substring(
						mPutAwayBean.getBankcard().length() - 4));
		holder.name.setText(mPutAwayBean.getBankcardname());
		// Type 0 gets the corporate-account label; every other value, not just 1, gets the
		// personal label.
		if (mPutAwayBean.getType() == 0)
		{
			holder.textView3.setText("对公账户");
		} else
		{
			holder.textView3.setText("个人账户");
		}
		// Reset on each bind so that recycled cells report their current position; the listener
		// must be set before any tap.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * Shows a confirm dialog that names the account by its last four digits. The negative button
	 * only closes the dialog, and the positive one starts the delete request for id.
	 */
	private void ShowDialogAgree(String cardname, final long id)
	{
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("是否删除尾号" + cardname.substring(cardname.length() - 4) + "的账户")
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Shanchu(id);
					}
				}).create();

		dialog.show();
	}

	/**
	 * Sends bankcardid as a POST through LlJsonHttp and handles the reply in the Volley response
	 * callback.
	 */
	private void Shanchu(long id)
	{
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("bankcardid", id);
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST,
				"shop/DeleteBankcardServlet", reMap,
				new Response.Listener<String>()
				{

					@Override
					public void onResponse(String response)
					{

						Log.e("response", response);
						JSONObject jsonObject;
						try
						{
							jsonObject = new JSONObject(response);

							// Only this first test checks that flat exists. If it is absent, the
							// later getInt calls throw a JSONException, which is caught and
							// printed, so the user sees nothing.
							if (jsonObject.has("flat")&&(jsonObject.getInt("flat") == 0))
							{
								ToastUtil.show(mContext,
										jsonObject.get("desc").toString());

								// Code 0 shows the server's desc and then signals the listener
								// with index 0 and true.
								l.onItemSelectedChanged(0, true);

							} else if (jsonObject
									.getInt("flat") == 99)
							{
								// Code 99 hands off to ToastUtil.reLogin; codes other than 0, 1
								// and 99 are ignored.
								ToastUtil.reLogin(mContext, true);
							} else if (jsonObject
									.getInt("flat") == 1)
							{
								ToastUtil.show(mContext,
										jsonObject.get("desc").toString());
							}
						} catch (JSONException e1)
						{
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError volleyError)
					{
						// Every Volley error, including timeouts, ends in the same generic network
						// message.
						ToastUtil.show(mContext, "网络错误！");

					}
				});
		rq.add(request);
	}

	final class ViewHolder
	{
		TextView name;
		TextView textView3;
		TextView textView2;
	}

	public void notiDataChange(List<PutAwayBean> mPutAway)
	{
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l)
	{
		this.l = l;
	}

	/**
	 * Builds an ImageLoader over the given queue and the shared image cache from VolleyHttp.
	 */
	public void setRequestQueue(RequestQueue requeue)
	{
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

}
