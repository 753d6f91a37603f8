/*
 * Binds BrandShopInfo shops into item_brand_list_shop_order rows. Each row shows the name,
 * address, stock and formatted distance, plus a one-decimal grade with a matching grade image from
 * NearLifeDetailActivity.setDpGrade and a consignment flag. A row has three tap targets: the top
 * area opens ShowShopActivity, the phone area asks for confirmation and then places a call, and
 * the third area either shows a registration popup or passes the position to the listener. Which
 * of those two the third area does depends on cardid, read once when the adapter is built. setData
 * swaps the list without redrawing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.app.bean.BrandShopInfo;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShowShopActivity;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.PopBottomSelectRegist;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BrandShopInfo> datas;
	private Context mContext;
	private ItemSelectedListener l;
	/**
	 * Read once from CommonUtil.getVipId in the constructor. A value of zero or less sends the
	 * third tap target to the registration popup, and a later change is not seen by this adapter.
	 */
	private long cardid;

	/**
	 * Must be set before a user with a positive cardid taps the third target, because that click
	 * calls the listener without a null check.
	 */
	public void setOnButtonOkClickedListener(ItemSelectedListener l) {
		this.l = l;
	}

	public ShopListAdapter(Context context, List<BrandShopInfo> datas) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		mContext = context;
		cardid = CommonUtil.getVipId(mContext);
	}

	/**
	 * Only replaces the reference; the list view is not told to redraw.
	 */
	public void setData(List<BrandShopInfo> datas) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Final so the three click listeners capture the shop for this position.
		final BrandShopInfo bean = datas.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_brand_list_shop_order, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.shop_list_tv_name);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.shop_list_tv_flag_0);
			holder.tvChlGrade = (TextView) convertView.findViewById(R.id.tv_chlgrade);
			holder.tvStoke = (TextView) convertView.findViewById(R.id.agpd_tv_store);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.address);
			holder.tvDist = (TextView) convertView.findViewById(R.id.textView1);
			holder.imgGrade = (ImageView) convertView.findViewById(R.id.imageView1);

			holder.bottomView = (LinearLayout) convertView.findViewById(R.id.more_caozuo);
			holder.topView = (LinearLayout) convertView.findViewById(R.id.top_viwe);
			holder.viewPhone = convertView.findViewById(R.id.phone);
			holder.viewShowShop = convertView.findViewById(R.id.distory);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		LinearLayout layout = holder.bottomView;
		Log.e("hh",layout.getHeight()+"");

		holder.tvName.setText(bean.getName());
		holder.tvAddress.setText(bean.getAddress());
		holder.tvStoke.setText("库存：" + bean.getStock());
		holder.tvDist.setText(StringUtil.formatDistance(bean.getDist()));
		holder.tvChlGrade.setText(DoubleUtil.keepOneDecimal(bean.getChlgrade()));
		NearLifeDetailActivity.setDpGrade(holder.imgGrade, bean.getChlgrade());
		// Salesign 0 shows the consignment flag. Otherwise the flag is INVISIBLE rather than GONE,
		// so it keeps its space and the row layout does not shift.
		if (bean.getSalesign() == 0) {// 代销标志
			holder.tvFlag.setVisibility(View.VISIBLE);
		} else {
			holder.tvFlag.setVisibility(View.INVISIBLE);
		}

		if (bean.isSelected()) {
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.bottomView.setVisibility(View.VISIBLE);
		}

		// All listeners are rebound on each call, so a recycled row acts on its current shop and
		// position.
		holder.topView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShop(bean.getQianyueid());
			}
		});

		holder.viewPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone(bean.getMobile());
			}
		});

		holder.viewShowShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a positive member card id the user is offered registration for this
				// shop; with one, the tap goes to the listener by position.
				if (cardid <= 0) {
					showPop(v, bean.getQianyueid());
				} else {
					l.onItemClicked(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Shows the number in a confirmation dialog. Confirming starts the CALL action with a tel:
	 * URI, which dials directly and so needs the platform's call-phone permission; cancelling only
	 * closes the dialog.
	 */
	private void phone(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
				mContext.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opens the shop page with its qianyue id under "QIANYUEID" and an int extra "type" set to 2.
	 */
	private void showShop(long qianId) {
		Intent intent = new Intent(mContext, ShowShopActivity.class);
		intent.putExtra("QIANYUEID", qianId);
		intent.putExtra("type", 2);
		mContext.startActivity(intent);
	}

	/**
	 * Builds a PopBottomSelectRegist for the shop id, with an empty string and 0L as its other
	 * arguments, and anchors it to the tapped view.
	 */
	private void showPop(View v, long qid) {
		PopBottomSelectRegist mPopBottomSelectRegist = new PopBottomSelectRegist(
				mContext, "", qid, 0L);
		mPopBottomSelectRegist.show(v);
	}
	public interface OnViewChangeListtener {
		public void onViewChange(int bottomView , int topView) ;
	}

	public final class ViewHolder {

		public TextView tvName, tvFlag, tvChlGrade, tvStoke, tvAddress, tvDist;
		public ImageView imgGrade;
		public LinearLayout bottomView;
		public LinearLayout topView;

		public View viewPhone;
		public View viewShowShop;
	}
}
