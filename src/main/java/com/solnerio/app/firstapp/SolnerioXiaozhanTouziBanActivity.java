/*
 * Shows one station's details, passed in the launching intent as a serialized bean, above a paged,
 * pull-to-refresh product list that is loaded by POST from a server endpoint. Filter and sort
 * state lives in fields (prodName, type1Id, curType, curClass, curSort, order). The popup and menu
 * callbacks change these fields and then call clearListAndShowLoading, which resets paging and
 * reloads page 1. The search box reloads page 1 directly. loadData replaces the list for page 1
 * and appends to it for later pages, and onLoadMore moves forward using the totalPage from the
 * last successful response. Other click handlers open related screens with the bean's fields, or
 * send one-off requests that open an info screen or a camera view.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.SolnerioXiaozhanTouziBanListAdapter;
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.XiaozhanPifaProductDetailActivity;
import com.solnerio.app.shop.shopinfo.ShowErweimaActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopMenuSort;
import com.solnerio.app.view.PopMenuSortByDistance;
import com.solnerio.app.view.PopMenuType;
import com.solnerio.app.view.PopMenuTypeSearch;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the listener for its own views, the filter popups, the list
 * view and the product adapter, so every user action comes back through the callbacks below.
 */
public class SolnerioXiaozhanTouziBanActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener,
		ItemSortListAdapter.OnSortChangeListener, PopupMenu.OnMenuItemClickListener,
		PopMenuType.OnSelectedTypeListener {
	private EditText et_search, etKey;
	private TextView quxian, fujin;
	private TextView title, mobile, adderss, textView11, textView22;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private PopBottomSelectRegist mPopBottomSelectRegist1;
	private ImageView imageView1,
			nearlife_img1, nearlife_img2, nearlife_img3, nearlife_img4,
			nearlife_img5;
	private PopMenuTypeSearch mPopMenuType;
	private Button btn_zengzhifuwu, gerenxinix, phone;
	private List<JingxuanBean> list1;
	private TextView header;
	private TextView textView33, textView44, textView55, nearlife_name1,
			nearlife_name2, nearlife_name3, nearlife_name4, nearlife_name5,
			nearlife_price1, nearlife_price2, nearlife_price3,
			nearlife_price4, nearlife_price5, tvlist, tvname;
	private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5, rl_quxian, rl_fujin,
			rl_fujinshangpin;
	private int making;
	/**
	 * all, dis and sort hold the label last picked in each popup. They are written back to their
	 * buttons when non-null. order stays null until a direction is chosen, and loadData sends it
	 * only after that.
	 */
	private String all, dis, sort, prodName,order;
	/**
	 * Holds the index last picked in the distance popup; it is forwarded to the search screen as
	 * "dis".
	 */
	private int curMm;
	private Button allButton, disButton, sortButton,btn_lizhangjingxuan,btn_linlifengxiang,btn_shangjiaruzhu;
	/**
	 * Station details read from the launching intent. findAndSetOn and most handlers dereference
	 * it without a check, so the intent must carry a "bean" extra.
	 */
	private LiZhangMapBean bean;
	/**
	 * Backing list that the adapter shares. It stays null until the first successful list
	 * response, and page 1 responses clear it in place.
	 */
	private List<NearLifeBean> list;
	private RequestQueue rq;
	private XListView mXListView;
	private SolnerioXiaozhanTouziBanListAdapter mSolnerioXiaozhanTouziBanListAdapter;
	private EmptyLayout emptyLayout;
	
	/**
	 * The most recent list request, kept so the next loadData can cancel it before sending
	 * another.
	 */
	private LlJsonHttp request;
	private PopMenuSort mPopMenuSort;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solnerio_xiaozhan1);
		// A missing or wrong-typed extra leaves bean null, and findAndSetOn then fails on its
		// first getter call.
		bean = (LiZhangMapBean) getIntent().getSerializableExtra("bean");
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		allButton = (Button) findViewById(R.id.spinner_class1);
		allButton.setOnClickListener(this);
		disButton = (Button) findViewById(R.id.spinner_distance);
		disButton.setOnClickListener(this);
		sortButton = (Button) findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);
		if (all!=null) {
			allButton.setText(all);
		}
		if (dis!=null) {
			disButton.setText(dis);
		}
		if (sort!=null) {
			sortButton.setText(sort);
		}
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		// EmptyLayout switches the list area between loading, empty and error states. Its error
		// button retries page 1 through mErrorClickListener.
		emptyLayout = new EmptyLayout(this, mXListView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View headerView = mInflater.inflate(R.layout.jingxuan_quxian_headerview, null);
		mXListView.addHeaderView(headerView);
		// No rows are shown, only the header, until the first page 1 response creates an adapter.
		mXListView.setAdapter(null);
		findViewById(R.id.textView2).setVisibility(View.GONE);
		findViewById(R.id.ll_xiangqing).setVisibility(View.GONE);
		findViewById(R.id.jiatou).setVisibility(View.GONE);
		findViewById(R.id.tv_list).setVisibility(View.VISIBLE);
		btn_zengzhifuwu = (Button) findViewById(R.id.btn_zengzhifuwu);
		btn_zengzhifuwu.setOnClickListener(this);
		gerenxinix = (Button) findViewById(R.id.gerenxinxi);
		gerenxinix.setVisibility(View.VISIBLE);
		gerenxinix.setOnClickListener(this);
		mobile = (TextView) findViewById(R.id.textView8);
		mobile.setText(bean.getMobile());
		mobile.setOnClickListener(this);
		adderss = (TextView) findViewById(R.id.textView4);
		adderss.setText(bean.getWorkAddress());
		adderss.setOnClickListener(this);
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);

		// Picasso shows the placeholder while loading and the same drawable on failure. The
		// tag(this) call groups its requests under this activity.
		String imgurl = bean.getReduceUrl();
		if (StringUtil.isNotEmpty(imgurl)) {
			Picasso.with(this).load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(this).into(imageView1);
		} else {
			imageView1.setImageResource(R.drawable.projecticon_01);
		}
		fujin = (TextView) findViewById(R.id.tv_fujin);
		textView11 = (TextView)findViewById(R.id.textView11);
		textView22 = (TextView)findViewById(R.id.textView22);
		btn_lizhangjingxuan = (Button) findViewById(R.id.btn_lizhangjingxuan);
		btn_lizhangjingxuan.setOnClickListener(this);
		btn_linlifengxiang = (Button) findViewById(R.id.btn_linlifengxiang);
		btn_linlifengxiang.setOnClickListener(this);
		btn_shangjiaruzhu = (Button) findViewById(R.id.btn_shangjiaruzhu);
		btn_shangjiaruzhu.setOnClickListener(this);
		rl_fujin = (RelativeLayout) findViewById(R.id.rl_fujin);
		rl_fujinshangpin = (RelativeLayout) findViewById(R.id.rl_fujinshangpin);
		// This shared queue carries the list requests and is also handed to the adapter.
		rq = VolleyHttp.getAppRequestQueue(this);
		etKey = (EditText) findViewById(R.id.et_search_name);		
		etKey.requestFocus();
		
		// Every character typed or deleted reloads page 1. Because loadData cancels the previous
		// request, only the latest text's response reaches the list.
		etKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				prodName = s.toString();
				loadData(1);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The page field already holds 1 here, because field initializers run when the activity is
		// constructed, before onCreate.
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The page last requested. onLoadMore raises it, onRefresh and clearListAndShowLoading reset
	 * it to 1, and the failure handlers lower it again so a failed page is retried.
	 */
	private int page = 1;
	/**
	 * Set from every successful response; onLoadMore treats -1 as "nothing loaded yet".
	 */
	private int totalPage = -1;
	private final String MONEY_FLAG = "¥";
	/**
	 * Second-level type id, sent as "type2Id" when it is not -1.
	 */
	private int curType = -1;

	/**
	 * Requests one page of products from SolnerioStoreProdDisplay, 12 per page. Filters still at -1
	 * are left out of the request. When curSort is -1, "ppt" falls back to 1; its starting value
	 * of 0 is sent as is.
	 */
	private void loadData(final int page) {
			// Volley does not deliver a cancelled request's response, so an older, slower query
			// cannot overwrite the newer results.
			if (request != null) {
				request.cancel();
			}
		 Map<String, Object> reMap = new HashMap<String, Object>();
		 reMap.put("page", page);
		 reMap.put("pageSize", 12);
		 if (StringUtil.isNotEmpty(prodName)) {
             reMap.put("prodName", prodName);
         }
		 // "type" is sent as 0 on every request, whatever the filters are.
		 reMap.put("type", 0);
		 if (StringUtil.isNotEmpty(prodName)) {
             reMap.put("prodName", prodName);
         }
		 if (type1Id != -1) {
             reMap.put("type1Id", type1Id);
         }
		 if (curType != -1) {
			 reMap.put("type2Id", curType);
	     }

         if (curClass != -1) {
             reMap.put("type3Id", curClass);
         }
         if (curSort!= -1) {
             reMap.put("ppt", curSort);
         } else {
             reMap.put("ppt", 1);
         }
         
         if (order!=null) {
			reMap.put("order", order);
		}
         // The map is posted to the endpoint, and Volley delivers both listeners on the main
         // thread, so they can touch views directly.
         request = new LlJsonHttp(this,
				Request.Method.POST, "SolnerioStoreProdDisplay", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both pull indicators are stopped, so one left by a request that this
							// one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// The list is cleared before the response is checked. A page 1 reply
							// whose flat is not 0 therefore still leaves the list empty, with only
							// the desc toast shown.
							if (page==1&&list!=null) {
								list.clear();
								if (mSolnerioXiaozhanTouziBanListAdapter != null) {
									mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// Success needs flat == 0. getString returns the JSON text of "obj"
							// and "datas" whether they arrive as nested values or as strings, and
							// each is parsed again from that text.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray2 = new JSONArray(jsonObject2.getString("datas"));
							
								totalPage = jsonObject2.getInt("totalPage");
								
								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else {
									
									if (page==1) {
										list.clear();
									}								
								}
								int len2 = jArray2.length();
								for (int i = 0; i < len2; i++) {
									JSONObject json = jArray2.getJSONObject(i);
									// Entries that Gson cannot map are dropped quietly, so a page
									// can show fewer than its 12 requested rows.
									try {
										NearLifeBean nBean = VolleyHttp.getGson().fromJson(
												json.toString(),
												NearLifeBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										
									}
								}
								// Page 1 always installs a new adapter, even over an empty list,
								// which drops the previous adapter. Only the non-empty branch
								// wires the item listener and the request queue.
								if (page==1) {
								if (list != null&&list.size() != 0) {																											
									mSolnerioXiaozhanTouziBanListAdapter = new SolnerioXiaozhanTouziBanListAdapter(
											SolnerioXiaozhanTouziBanActivity.this, list);
									mXListView.setAdapter(mSolnerioXiaozhanTouziBanListAdapter);
									mSolnerioXiaozhanTouziBanListAdapter.setOnItemSelectedChangeListener(SolnerioXiaozhanTouziBanActivity.this);
									mSolnerioXiaozhanTouziBanListAdapter.setRequestQueue(rq);
								} else {
									mSolnerioXiaozhanTouziBanListAdapter = new SolnerioXiaozhanTouziBanListAdapter(
											SolnerioXiaozhanTouziBanActivity.this, list);
									mXListView.setAdapter(mSolnerioXiaozhanTouziBanListAdapter);
									mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();
									emptyLayout.showEmpty();
								}
								} else {											
									// Later pages append to the same list, so notifying the
									// adapter that page 1 created is enough to show the new rows.
									mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();										
								}							
							}else {
								ToastUtil.show(SolnerioXiaozhanTouziBanActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							emptyLayout.showError();
							e.printStackTrace();
							if (page > 1) {
								SolnerioXiaozhanTouziBanActivity.this.page = page - 1;
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The pull indicators are stopped first so neither footer nor header keeps
						// spinning after the failure. Then page is rolled back just as it is for a
						// malformed reply.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							SolnerioXiaozhanTouziBanActivity.this.page = page - 1;
						}
						emptyLayout.showError();
						ToastUtil.show(SolnerioXiaozhanTouziBanActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		Intent in;
		// Dispatches on the clicked view id. Ids that are not listed fall through to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		// Each rl_N case opens the detail screen for list1 entry N-1. list1 must be non-null and
		// hold at least that many entries, or get throws. Only rl_1 and rl_2 also pass "making" as
		// 1.
		case R.id.rl_5:
			JingxuanBean nearLifeBean5 = list1.get(4);
			in = new Intent();
			in.setClass(this, LinlifenxiangDetailActivity.class);
			in.putExtra("CURPRODUCTID", nearLifeBean5.getProductid());
			in.putExtra("Dist", nearLifeBean5.getDist());
			in.putExtra("money", nearLifeBean5.getMoney());
			in.putExtra("type", 1);
			in.putExtra("descrip", nearLifeBean5.getDescrip());
			startActivity(in);
			break;
		case R.id.rl_3:

			JingxuanBean nearLifeBean3 = list1.get(2);
			in = new Intent();
			in.setClass(this, LinlifenxiangDetailActivity.class);
			in.putExtra("CURPRODUCTID", nearLifeBean3.getProductid());
			in.putExtra("Dist", nearLifeBean3.getDist());
			in.putExtra("money", nearLifeBean3.getMoney());
			in.putExtra("type", 1);
			in.putExtra("descrip", nearLifeBean3.getDescrip());
			startActivity(in);
			break;
		case R.id.rl_1:

			JingxuanBean nearLifeBean = list1.get(0);
			in = new Intent();
			in.setClass(this, LinlifenxiangDetailActivity.class);
			in.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			in.putExtra("Dist", nearLifeBean.getDist());
			in.putExtra("money", nearLifeBean.getMoney());
			in.putExtra("type", 1);
			in.putExtra("descrip", nearLifeBean.getDescrip());
			in.putExtra("making", 1);
			startActivity(in);
			break;
		case R.id.rl_2:

			JingxuanBean nearLifeBean2 = list1.get(1);
			in = new Intent();
			in.setClass(this, LinlifenxiangDetailActivity.class);
			in.putExtra("CURPRODUCTID", nearLifeBean2.getProductid());
			in.putExtra("Dist", nearLifeBean2.getDist());
			in.putExtra("money", nearLifeBean2.getMoney());
			in.putExtra("type", 1);
			in.putExtra("descrip", nearLifeBean2.getDescrip());
			in.putExtra("making", 1);
			startActivity(in);
			break;
		case R.id.rl_4:

			JingxuanBean nearLifeBean4 = list1.get(3);
			in = new Intent();
			in.setClass(this, LinlifenxiangDetailActivity.class);
			in.putExtra("CURPRODUCTID", nearLifeBean4.getProductid());
			in.putExtra("Dist", nearLifeBean4.getDist());
			in.putExtra("money", nearLifeBean4.getMoney());
			in.putExtra("type", 1);
			in.putExtra("descrip", nearLifeBean4.getDescrip());
			startActivity(in);
			break;
		// Opens the full listing for this station, passing the bean and "falg" 1.
		case R.id.rl_fujin:
			Intent	in8 = new Intent();
			in8.setClass(this, SolnerioXiaozhanQuanbuActivity.class);
			Bundle mBundle1 = new Bundle();
			mBundle1.putSerializable("bean", bean);
			mBundle1.putInt("falg", 1);
			in8.putExtras(mBundle1);
			startActivity(in8);
			break;
			
		case R.id.textView4:
			 in = new Intent(getApplicationContext(), MapActivity.class);					
				in.putExtra("CURLONG", bean.getWorkLongitude());
				in.putExtra("CURLAT", bean.getWorkLatitude());
				in.putExtra("ISSHOWSHOPMAP", true);
				startActivity(in);
			break;
		case R.id.imageView1:
			Intent intent = new Intent();
			intent.setClass(this,ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImagesUrl());
			startActivity(intent);
			break;
		// Tapping the mobile number and the phone id both go through the same confirmation dialog.
		case R.id.textView8:
			phone();

			break;
		case R.id.phone:
			phone();
			break;
		case R.id.gerenxinxi:
			Intent in6 = new Intent(getApplicationContext(),
					XiaozhanLizhangXinXiActivity.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putSerializable("bean", bean);
			in6.putExtras(mBundle2);
			startActivity(in6);
			break;
		case R.id.btn_lizhangjingxuan:
			Intent in7 = new Intent();
			in7.setClass(this, SolnerioXiaozhanxianquActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("bean", bean);
			// Same bean hand-off as the rl_fujin case, but with "falg" 3.
			mBundle.putInt("falg", 3);
			in7.putExtras(mBundle);
			startActivity(in7);
			break;
		case R.id.btn_linlifengxiang:
			shexiangtou();
			break;
		case R.id.btn_zengzhifuwu:
			// A vip id of 0 or less opens the registration popup. Otherwise initData fetches the
			// data for the info screen.
			if (CommonUtil.getVipId(this)<=0) {
				showPop2();
			} else {			
				initData();
			}
			break;
		case R.id.btn_shangjiaruzhu:
			Intent intent2 = new Intent();
			intent2.setClass(this,XuanzeChanpinActivity.class);
			intent2.putExtra("id", bean.getId());
			intent2.putExtra("name", bean.getName());
			startActivity(intent2);
			break;
		case R.id.spinner_class1:
			// Clearing the box fires the text watcher, which reloads page 1 with no name. The type
			// picked in the popup then triggers a second reload.
			etKey.setText("");
			prodName="";
			if (mPopMenuType == null) {
				mPopMenuType = new PopMenuTypeSearch(this,1);
				mPopMenuType.setOnSelectedTypeListener(this);
			}
			mPopMenuType.show(allButton);
			break;
		case R.id.spinner_distance:
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistance(this);
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(disButton);
			break;
		case R.id.spinner_order:
			if (mPopMenuSort == null) {
				mPopMenuSort = new PopMenuSort(this);
				mPopMenuSort.setOnSortChangeListener(this);
			}
			mPopMenuSort.show(sortButton);
			break;
		default:
			break;
		}

	}

	/**
	 * The popup is built on first use and then reused, always anchored to btn_zengzhifuwu.
	 */
	private void showPop2() {
		if (mPopBottomSelectRegist1 == null) {
			mPopBottomSelectRegist1 = new PopBottomSelectRegist(this, "", -1L, 3L);
		}
		mPopBottomSelectRegist1.show(btn_zengzhifuwu);
	}

	/**
	 * Posts the station id with mark 1. On success it copies five fields of "obj" into
	 * ShowErweimaActivity. If any of those keys is missing, getString or getLong throws
	 * JSONException, which is only logged, so no screen opens and no message appears.
	 */
	public void initData() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("jmdid", bean.getId());
		reMap.put("mark", 1);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"ms/MyMsinfoServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));

								Intent inEq = new Intent(
										SolnerioXiaozhanTouziBanActivity.this,
										ShowErweimaActivity.class);

								inEq.putExtra("faren",
										jsonObject2.getString("faren"));
								inEq.putExtra("employeeno",
										jsonObject2.getString("employeeno"));
								inEq.putExtra("qianyueid",
										jsonObject2.getLong("qianyueid"));
								inEq.putExtra("erurl",
										jsonObject2.getString("erurl"));
								inEq.putExtra("msurl",
										jsonObject2.getString("msurl"));

								startActivity(inEq);

							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(
										SolnerioXiaozhanTouziBanActivity.this,
										desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SolnerioXiaozhanTouziBanActivity.this,
								"error!");
					}
				});
		request.setTag("tag");
		rq.add(request);
	}

	/**
	 * Same behaviour as showPop2, but with its own popup instance held in mPopBottomSelectRegist.
	 */
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1L, 3L);
		}
		mPopBottomSelectRegist.show(btn_zengzhifuwu);
	}

	/**
	 * Empties the rows at once so stale results do not stay visible under the loading state, then
	 * requests page 1 with the current filters.
	 */
	private void clearListAndShowLoading() {
		page = 1;
		if (list != null && list.size() > 0) {
			list.clear();
		}
		if (mSolnerioXiaozhanTouziBanListAdapter != null) {
			mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();
		}
		emptyLayout.showLoading();
		loadData(1);
	}

	/**
	 * Retry from the error state always requests page 1, no matter which page failed.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadData(1);
		}
	};


	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * totalPage is -1 until the first response arrives, so load-more before then only stops the
	 * footer. Example: page 2 with totalPage 3 loads page 3; at page 3 the toast
	 * shows.
	 */
	@Override
	public void onLoadMore() {
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			page = page + 1;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(final int position, final boolean checked) {

	}

	@Override
	public void onItemClicked(final int position) {
		Intent in = new Intent();
		in.setClass(this, XiaozhanPifaProductDetailActivity.class);
		in.putExtra("id", list.get(position).getProductid());
		in.putExtra("jid", bean.getId());
		in.putExtra("prodid", list.get(position).getProdid());
		in.putExtra("name", bean.getName());
		in.putExtra("address", bean.getAddress());
		in.putExtra("latitude", bean.getLatitude());
		in.putExtra("longitude", bean.getLongitude());
		in.putExtra("mobile", bean.getMobile());
		startActivity(in); 
	}

	@Override
	public void onSelectedType(int secondId, int thirdId, String text) {
		all = text;		
		allButton.setText(text);
		if (secondId == -2) {
			curType = -1;
			curClass = -1;
			if ("全部".equals(text)) {
				type1Id = -1;
			}else if ("商品".equals(text)) {
				type1Id = 1;
			}else if ("服务".equals(text)) {
				type1Id = 2;
			}
			clearListAndShowLoading();
		} else {
			if (thirdId == -3) {
				curType = secondId;
				curClass = -1;
				clearListAndShowLoading();
			} else {
				curType = secondId;
				curClass = thirdId;
				clearListAndShowLoading();
			}

		}	
		
	}
	/**
	 * curClass is sent as "type3Id" and type1Id as "type1Id", each only when it is not -1. curSort
	 * starts at 0, not -1.
	 */
	private int curPage = 1, curPrice = -1, curClass = -1, type1Id= -1, curSort = 0;
	@Override
	public void onSortChangeListener(int index, int action, String text) {
		sort = text;
		sortButton.setText(text);
		// Map the popup's sort index to the server's "ppt" sort code
		switch (index) {
		case 0:
			curSort = 0;
			break;
		case 1:
			curSort = 1;
			break;
		case 2:
			curSort = 1;
			break;
		case 3:
			curSort = 4;
			break;
		case 4:
			curSort = 2;
			break;
		case 5:
			curSort = 3;
			break;
		case 6:
			curSort = 7;
			break;
		default:
			break;
		}
		switch (action) {
		case 0:
			order = "asc";
			break;
		case 1:
			order = "desc";
			break;
		default:
			break;
		}
		clearListAndShowLoading();
	}
	@Override
	public void onSortByDistance(int index,String text) {
		dis = text;
		disButton.setText(text);
		curMm = index;
		clearListAndShowLoading();
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_top_search) {
			Intent intent = new Intent();
			intent.setClass(this,
					SearchActivity.class);
			intent.putExtra("CUTTYPEONE", 1);
			intent.putExtra("typeId2", curType);
			intent.putExtra("typeId3", curClass);
			intent.putExtra("dis", curMm);
			if (dis == null) {
				intent.putExtra("distance", "距离不限");
			} else {
				intent.putExtra("distance", dis);
			}
			if (all == null) {
				intent.putExtra("type", "全部分类");
			} else {
				intent.putExtra("type", all);
			}

			startActivity(intent);
		}else  if (item.getItemId() == R.id.menu_top_video) {
			Intent intent = new Intent();
			intent.setClass(this,
					MapLocationOfVideoActivity.class);
			startActivity(intent);
		} else {
			// The menu codes differ from the sort popup's. For example, sort_four sends ppt 1, and
			// sort_five and sort_seven send 6 and 8, values the popup never produces.
			if (item.getItemId() == R.id.sort_one) {
				curSort = 0;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_two) {
				curSort = 2;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_three) {
				curSort = 3;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_four) {
				curSort = 1;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_five) {
				curSort = 6;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_six) {
				curSort = 7;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_seven) {
				curSort = 8;
				clearListAndShowLoading();
			}

			if (item.getItemId() == R.id.order_one) {
				order = "asc";
				clearListAndShowLoading();
			} else if(item.getItemId() == R.id.order_two) {
				order = "desc";
				clearListAndShowLoading();
			}
		}
		return false;
	}
	/**
	 * Posts the station id as "jmdId". A non-blank "figurenum" opens the video view with it and
	 * with "qianyueid". A blank value gives a toast, and a missing key shows desc. "qianyueid" is
	 * read before the blank check, so if it is missing a JSONException is thrown and only logged.
	 */
	private void shexiangtou() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("jmdId", bean.getId());
	
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"camera/LookShopServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(
									response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {							
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								if (jsonObject2.has("figurenum")) {
									String figuernumd = jsonObject2.getString("figurenum");
									long qianyueid = jsonObject2.getLong("qianyueid");
									if (figuernumd != null && !"".equals(figuernumd.trim())) {
										Intent in = new Intent();
										in.putExtra("qid", qianyueid);
										in.putExtra("cameraNum", figuernumd);
										in.putExtra("action", 1);
										in.setClass(SolnerioXiaozhanTouziBanActivity.this, HuiYuanShopVideoViewActivity.class);
										startActivity(in);
									}else {				
										ToastUtil.show(
												SolnerioXiaozhanTouziBanActivity.this,
												"没有关联的相机");																	
									}
								}else {
									ToastUtil.show(SolnerioXiaozhanTouziBanActivity.this,
											jsonObject.getString("desc"));
								}										
					
							}else {
								ToastUtil.show(SolnerioXiaozhanTouziBanActivity.this,
										jsonObject.getString("desc"));
							}
								
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(SolnerioXiaozhanTouziBanActivity.this, "网络错误！");

					}
				});
		rq.add(request);
	}
	/**
	 * Asks for confirmation before dialing bean's mobile. ACTION_CALL dials directly instead of
	 * opening the dialer, which needs the CALL_PHONE permission. The negative button only
	 * dismisses the dialog.
	 */
	private void phone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系？");
        builder.setMessage(bean.getMobile());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getMobile()));
            startActivity(intent);
            }
       });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
         builder.create().show();
    }
}
