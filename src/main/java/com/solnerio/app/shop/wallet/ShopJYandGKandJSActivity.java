package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopWalletCommentAdapter;
import com.solnerio.app.bean.ShopWalletCommentBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelect;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易详情，购卡金额，结算金额详情
 *
 */
public class ShopJYandGKandJSActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener, PopSelect.OnPopItemSelected {
	/**
	 * One screen serves six detail lists chosen by the intent's "action" (0–5). That value indexes
	 * the URL, OBJ, type0 and type1 arrays and picks the detail screen opened on an item click. A
	 * second value, marking, indexes the title array and is sent with each GET request. The
	 * title-bar popup can change marking only for actions 0 and 1, because other actions hide it.
	 * Replies are read from obj.<OBJ[action]> into ShopWalletCommentBean rows. A page 1 reply
	 * replaces the list, and later pages append to it.
	 */
	private XListView mXListView;
	private RequestQueue rq;
	protected List<ShopWalletCommentBean> listAll;
	protected ShopWalletCommentAdapter adapter;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;
	/**
	 * Must be 0–5, because findViewSetOn indexes type0 and type1 with it before any request is
	 * made.
	 */
	private int action;// 0=交易金额 1=购卡费用 2=储值结算 3=到店结算 4=应收现金 5=银行卡结算
	/**
	 * Parallel to OBJ: action 4, for example, calls "shop/TShouldMoneyServlet" and reads its rows
	 * under "listMoney". Actions 2, 3 and 5 share one servlet and are told apart only by marking.
	 */
	private final String[] URL = { "shop/JiaoYiMoneyDetaiServlet",
			"shop/UseCardDetailServlet",
			"shop/TodaysStoreUpDetailServlet",
			"shop/TodaysStoreUpDetailServlet",
			"shop/TShouldMoneyServlet",
			"shop/TodaysStoreUpDetailServlet"
	}, OBJ = {
	"listTfun",
			"listcard",
			"listOrder",
			"listOrder",
			"listMoney",
			"listOrder"
	};
	/**
	 * marking is both the title index and the "marking" request parameter. Actions 0 and 1 keep
	 * the default 1, so they open on their second title, the "all" list.
	 */
	private int currentPage = 1, marking = 1;
	/**
	 * The title arrays are padded with "" so that each action's marking lands on its real title.
	 * Action 5, for example, sets marking 3 and gets "银行卡结算明细".
	 */
	private String[] title = null;
	/**
	 * Column headers indexed by action, set once in findViewSetOn.
	 */
	private String[] type0 = { "交易时间", "售卡时间", "交易时间", "交易时间", "交易时间", "交易时间" };
	private String[] type1 = { "扣费金额（元）", "扣费金额（元）", "交易金额", "交易金额", "应收", "交易金额" };
	View select;
	private PopSelect mPopSelect;
	private TextView tvTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_jy_and_gk_and_js);
		app = (SolnerioApplication) getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		switch (action) {
		case 0:// 0=交易金额
			in.setClass(this, ShopCommentDetailActivity.class);
			in.putExtra("xml_activity_name", "JYFXQ");
			// The order id is passed as a String under "value", alongside the trade time.
			in.putExtra("value", String.valueOf(listAll.get(position).getOrderId()));
			in.putExtra("time", listAll.get(position).getJiaoyiTime());
			break;
		case 1:// 1=购卡费用
			in.setClass(this, ShopCommentDetailActivity.class);
			in.putExtra("xml_activity_name", "GKXQ");
			in.putExtra("value", String.valueOf(listAll.get(position).getCardId()));
			break;
		case 2:// 2=储值结算
			in.setClass(this, JieSuanDetailActivity.class);
			in.putExtra("id", listAll.get(position).getId());
			in.putExtra("time", listAll.get(position).getJiaoyiTime());
			in.putExtra("action", 1);
			break;
		case 3:// 3=到店结算
			in.setClass(this, JieSuanDetailActivity.class);
			in.putExtra("id", listAll.get(position).getId());
			in.putExtra("action", 0);
			break;
		case 4:// 4=应收现金
			in.setClass(this, ShopYingShouXianJinDetailActivity.class);
			// Only the action 4 detail screen receives its key, the row's createTime, through a
			// Bundle under "date".
			Bundle b = new Bundle();
			b.putString("date", listAll.get(position).getCreateTime());
			in.putExtras(b);
			break;
		case 5:// 5=银行卡明细
			in.setClass(this, JieSuanDetailActivity.class);
			in.putExtra("id", listAll.get(position).getId());
			in.putExtra("time", listAll.get(position).getJiaoyiTime());
			in.putExtra("action", 2);
			break;

		default:
			break;
		}

		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_title_select:

			// The popup is built on the first tap and reused. Its choice comes back through
			// onPopItemSelected.
			if (mPopSelect == null) {
				mPopSelect = new PopSelect(this, this);
			}
			mPopSelect.show(select);
			break;
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Advances without checking for a last page. The failure handlers undo the increment when
		// a load fails.
		currentPage++;
		loadData(currentPage);
	}

	private void findViewSetOn() {
		action = getIntent().getIntExtra("action", 0);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		select = findViewById(R.id.shop_title_select);
		select.setOnClickListener(this);
		tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		TextView tvType0 = (TextView) findViewById(R.id.shop_jy_tv_type0);
		TextView tvType1 = (TextView) findViewById(R.id.shop_jy_tv_type1);
		switch (action) {
		case 0:
			title = new String[] { "今日交易费明细", "全部交易费明细" };
			break;
		case 1:

			title = new String[] { "今日购卡费用明细", "全部购卡费用明细" };
			break;
		case 2:
			title = new String[] { "", "储值结算明细", "储值结算明细" };
			marking = 2;
			// Actions 2–5 hide the selector, so their marking stays fixed for the life of the
			// screen.
			select.setVisibility(View.GONE);
			break;
		case 3:
			marking = 1;
			title = new String[] { "", "到店结算明细", "到店结算明细" };
			select.setVisibility(View.GONE);
			break;
		case 4:
			marking = 0;
			title = new String[] { "应收现金明细" };
			select.setVisibility(View.GONE);
			break;
		case 5:
			marking = 3;
			title = new String[] { "", "到店结算明细", "到店结算明细", "银行卡结算明细" };
			select.setVisibility(View.GONE);
			break;
		}
		tvType0.setText(type0[action]);
		tvType1.setText(type1[action]);
		tvTitleName.setText(title[marking]);
		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);
		// The dialog is dismissed by whichever callback answers the first request.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("明细获取中");
		mLoadingDialog.show();
		loadData(currentPage);
	}

	/**
	 * The response handler ignores replies for a page beyond the current one, and clears the list
	 * only for a page 1 reply.
	 */
	private void loadData(final int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("marking", marking);
		// The account id comes from the application's user object, not from ShopSP.
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(ShopJYandGKandJSActivity.this, Method.GET, URL[action],
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A reply for a page above currentPage is stale after a refresh or popup
						// choice reset the count to 1. Dropping it stops old rows being appended
						// to the new list. Such a reply also leaves the indicators running.
						if (page > currentPage) {
							return;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jsonObject2 = null;
							JSONArray jArray;
							switch (action) {
							case 0:// 0=交易费明细
								jsonObject2 = new JSONObject(jsonObject.getString("obj"));

								break;
							case 1:// 1=购卡费用明细
								jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								break;
							case 2:// 储值结算
								jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								break;
							case 3:// 到店结算
								jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								break;
							case 4:// 应收
								jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								break;
							case 5:// 银行卡明细
								jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								break;
							}
							// The array key depends on the action, for example "listcard" for
							// action 1.
							jArray = new JSONArray(jsonObject2.getString(OBJ[action]));
							int len = jArray.length();
							if (listAll == null) {
								listAll = new ArrayList<ShopWalletCommentBean>();
							}
							if (page == 1) {
								listAll.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								ShopWalletCommentBean nBean;
								try {
									nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopWalletCommentBean.class);
									listAll.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							// The adapter is built once, with the action, and later replies pass
							// the whole list back to it.
							if (adapter == null) {
								adapter = new ShopWalletCommentAdapter(ShopJYandGKandJSActivity.this, listAll,
										ShopJYandGKandJSActivity.this, action);
								mXListView.setAdapter(adapter);
							} else {
								adapter.notiDataChange(listAll);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// The counter is rolled back only when the failed page is still the
							// current one, so a stale failure cannot move it. For example, a
							// failed page 3 leaves currentPage at 2, and the next load-more
							// requests 3 again.
							if (page > 1 && page == currentPage) {
								currentPage--;
							}
							ToastUtil.show(ShopJYandGKandJSActivity.this, "数据获取失败");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						if (page > 1 && page == currentPage) {
							currentPage--;
						}
						ToastUtil.show(ShopJYandGKandJSActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onPopItemSelected(int id) {
		// The chosen id becomes both the title index and the new marking. Resetting to page 1
		// makes the reply replace the list.
		tvTitleName.setText(title[id]);
		currentPage = 1;
		marking = id;
		mLoadingDialog.show();
		loadData(currentPage);
	}

}
