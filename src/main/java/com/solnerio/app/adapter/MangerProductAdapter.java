/*
 * Lets the user edit each product row's satellite stock count and member price, writing edits into
 * the PutAwayBean in the list. Each edit is reported through
 * OnProductListChangeListener.onDateChange with the position and the updated bean. The stock count
 * is changed by plus and minus buttons or typed in and checked when the field loses focus. Typing
 * a member price recomputes a discount shown on a ten-point scale. The price watcher is detached
 * before the field is rebound and attached again afterwards, so setting text for a recycled row
 * does not count as a user edit.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class MangerProductAdapter extends BaseAdapter {
	/**
	 * Label prefix placed before the retail price in each row.
	 */
	private final String MEN_DIAN_JIA = "零售价:";

	private Context mContext;
	private ArrayList<PutAwayBean> mPutAwayList;
	protected ImageLoader imageLoader = null;

	/**
	 * Required by every edit path, which calls it without a check; supply it through the
	 * three-argument constructor or the setter before the user edits.
	 */
	private OnProductListChangeListener l;

	/**
	 * Keeps at most one decimal digit and always uses '.' whatever the device locale, so
	 * Double.valueOf can parse the formatted text back; 8.567 formats as "8.6" under
	 * DecimalFormat's default half-even rounding.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

	public MangerProductAdapter(Context context) {
		this.mContext = context;
	}

	public MangerProductAdapter(Context context,
			ArrayList<PutAwayBean> mPutAway) {
		this.mContext = context;
		this.mPutAwayList = mPutAway;
	}

	public MangerProductAdapter(Context context,
			ArrayList<PutAwayBean> mPutAway, OnProductListChangeListener l) {
		this.mContext = context;
		this.mPutAwayList = mPutAway;
		this.l = l;
	}

	public int getCount() {
		return this.mPutAwayList.size();
	}

	public Object getItem(int index) {
		return this.mPutAwayList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		PutAwayBean mPutAwayBean = mPutAwayList.get(position);
		if (view == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_add_product, null);
			holder.tvMenDianJan = (TextView) view.findViewById(R.id.textView2);
			holder.stock = (EditText) view.findViewById(R.id.editText1);
			holder.buAdd = (Button) view.findViewById(R.id.button1);
			holder.name = (TextView) view.findViewById(R.id.textView1);
			holder.buDele = (Button) view.findViewById(R.id.item_list_add_bu_del);
			holder.tvZheKou = (TextView) view.findViewById(R.id.textView4);
			holder.editHuiYuanprice = (EditText) view.findViewById(R.id.editText2);
			view.setTag(holder);

		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) view.getTag();
		}
		holder.tvMenDianJan.setText(MEN_DIAN_JIA + mPutAwayBean.getPrice());
		// Without removing it, setText below would fire the watcher left from the row's previous
		// bind, which captured a different bean and position, and write this row's price into that
		// other product.
		if (holder.priceWatcher != null) {
			holder.editHuiYuanprice.removeTextChangedListener(holder.priceWatcher);
		}
		holder.editHuiYuanprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
		holder.tvZheKou.setText(String.valueOf(mPutAwayBean.getZhekou()));
		holder.stock.setText(String.valueOf(mPutAwayList.get(position).getSateliteStock()));
		holder.name.setText(mPutAwayBean.getName());

		final PutAwayBean bean = mPutAwayBean;

		/*** 数量添加 **/
		holder.buAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Raising stops once the satellite count equals the physical-store stock; for
				// example with stock 5, a count of 4 becomes 5 and the next tap only shows the
				// toast.
				int stock = mPutAwayList.get(position).getSateliteStock();
				if ((stock == mPutAwayList.get(position).getStock())) {
					ToastUtil.show(mContext, "该商品最大库存不能超过" + bean.getStock());
					return;
				}
				stock++;

				mPutAwayList.get(position).setSateliteStock(stock);
				holder.stock.setText(String.valueOf(stock));
				l.onDateChange(position, mPutAwayList.get(position));
			}
		});

		holder.buDele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads through the bean captured at bind time, which is the same object as the
				// list entry. The result is kept at zero or above, so 1 becomes 0 and 0 stays 0.
				int mStock = bean.getSateliteStock();
				mStock -= 1;
				if (mStock > 0) {
					mPutAwayList.get(position).setSateliteStock(mStock);
					holder.stock.setText(String.valueOf(mStock));
				} else {
					mPutAwayList.get(position).setSateliteStock(0);
					holder.stock.setText("0");
				}
				l.onDateChange(position, mPutAwayList.get(position));
			}
		});

		
		/*** 库存 **/
		holder.stock.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// Typed stock is committed only when the field loses focus; an empty field is
				// stored as 0.
				if (!hasFocus) {
					String s = holder.stock.getText().toString();
					
					if (s.toString().equals("")) {
						mPutAwayList.get(position).setSateliteStock(0);
						l.onDateChange(position, mPutAwayList.get(position));
						return;
					}
					int stock = Integer.valueOf(s.toString());
					/*** 判断是否大于实体店库存 **/
					if (stock > mPutAwayList.get(position).getStock()) {
						ToastUtil.show(mContext, "卫星店库存不能大于实体店库存！");
						holder.stock.setText("0");
						mPutAwayList.get(position).setSateliteStock(0);
					} else {
						mPutAwayList.get(position).setSateliteStock(stock);
					}
					l.onDateChange(position, mPutAwayList.get(position));
				}
			}
		});
		
		// Stored in the holder so the next bind of this recycled view can detach it before
		// rebinding.
		holder.priceWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String price = s.toString();
				// An empty member price zeroes both the price and the discount.
				if (price.equals("")) {
					bean.setCardprice(0);
					bean.setZhekou(0);
					l.onDateChange(position, bean);
					return;
				}

				// A leading '.' clears the field, and that setText runs this watcher again through
				// the empty branch, so the listener is called twice.
				if (price.substring(0, 1).equals(".")) {
					holder.editHuiYuanprice.setText("");
					bean.setCardprice(0);
					bean.setZhekou(0);
					l.onDateChange(position, bean);
					return;
				}

				double p = bean.getPrice();
				double c = Double.valueOf(price);
				
				// A member price above retail clears the field, which again runs the empty branch
				// and zeroes price and discount, then shows a toast.
				if (p < c) {
					holder.editHuiYuanprice.setText("");
					ToastUtil.show(mContext,"会员价不能大于零售价");
					return;
				}
				
				// The discount is the member-to-retail ratio on a ten-point scale; retail 20 and
				// member 17 give 0.85 × 10 = 8.5.
				double zhekou = Double.valueOf(df.format((c / p) * 10));
				holder.tvZheKou.setText(df.format(zhekou));
				bean.setCardprice(c);
				bean.setZhekou(zhekou);
				l.onDateChange(position, bean);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		};
		// Attached only after the text was set, so the rebind itself does not trigger a
		// recalculation.
		holder.editHuiYuanprice.addTextChangedListener(holder.priceWatcher);

		return view;
	}

	public void setOnProductListChangeListener(OnProductListChangeListener l) {
		this.l = l;
	}

	final class ViewHolder {
		
		private TextView tvMenDianJan;
		private EditText stock;
		private Button buAdd;
		private Button buDele;
		private TextView name;
		private EditText editHuiYuanprice;
		private TextView tvZheKou;
		private TextWatcher priceWatcher;
	}

	/**
	 * Called after each edit, once the bean at that position already holds the new values.
	 */
	public interface OnProductListChangeListener {
		public void onDateChange(int position, PutAwayBean bean);
	}

}
