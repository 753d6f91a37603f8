/*
 * Lets a customer choose dishes for one branch shop, identified by the sjdpid extra, and then move
 * on to order confirmation. Each resume fetches the category list into listView1. A non-empty
 * category list then triggers a fetch of the dishes into listView2, filtered by the chosen
 * category if there is one. The dish adapter reports quantity changes back through
 * onItemSelectedChanged, which adjusts the count badge and the price total locally. Tapping
 * relativeLayout4 loads cart items into a PopGouwuche popup, and the "action.refreshFriend"
 * broadcast recomputes count1 and price from those items. The order button goes on only when count
 * or count1 is positive.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CaipinLeixingListAdapter;
import com.solnerio.app.adapter.CaipinListAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.chainstore.MeishiLinshouProductDetailActivity;
import com.solnerio.app.shop.chainstore.ShangpinpingjiaActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopGouwuche;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:分店点菜
 */

public class GukeXiadanActivity extends Activity implements ItemSelectedListener, View.OnClickListener,
        ItemSortListAdapter.OnSortChangeListener{

    /**
     * App-wide Volley queue from VolleyHttp. Every request here is added to it, and it is also
     * handed to both list adapters.
     */
    private RequestQueue rq;
    /**
     * Shop id read from the intent, defaulting to 0 when the extra is absent. It is sent with the
     * category, dish and cart requests and forwarded to the confirmation screen and the scanner.
     */
    private long sjdpid;
    
    /**
     * -1 means no category has been tapped yet. In that case loadData1 leaves cplxid out of the
     * request and sends only sjdpid.
     */
    private long cplxid = -1;
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    private CaipinLeixingListAdapter mSelectLeixingListAdapter;
    private CaipinListAdapter mShangjiaLookCaidanListAdapter;
    /**
     * Category rows shown in listView1. The list is created on the first successful response and
     * cleared on later ones, so reloads reuse the same instance.
     */
    private List<NearLifeBean> list;
    /**
     * Dish rows shown in listView2. Positions passed to onItemSelectedChanged and onItemClicked
     * index into this list.
     */
    private List<BrandProductBean> list2;
    /**
     * Cart rows filled by loadData3. The field stays null until the first successful cart
     * response, and the refresh receiver iterates over it.
     */
    private List<BrandProductBean> list3;
    private long qid;
    private double latitude;
    private double longitude;
    private ImageView img;
    /**
     * Serves as the quantity badge: its text is set to count or count1, whichever path ran last.
     */
    private Button btn_daijiedan;
    private Button but_xiadan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guke_jiacaii);
        rq = VolleyHttp.getAppRequestQueue(this);
        isfrist=true;
        sjname = getIntent().getStringExtra("sjname");
        sjdpurl=getIntent().getStringExtra("sjdpurl");
        sjdpxurl=getIntent().getStringExtra("sjdpxurl");
        tableid=getIntent().getStringExtra("tableid");
        sjdpid=getIntent().getLongExtra("sjdpid", 0);
        // Shop-related id passed on as "jid" when a dish without a category opens the retail
        // detail screen. Defaults to 0.
        id=getIntent().getLongExtra("id", 0);
        IntentFilter filter = new IntentFilter();
        // Registered for the whole life of the activity, not just while it is visible. The
        // matching unregister in onDestroy keeps exactly one registration per instance.
        filter.addAction("action.refreshFriend");    
        this.registerReceiver(mRefreshBroadcastReceiver, filter); 

        
        // Runs after the extras are read because it writes sjname into the title view.
        Inview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so after returning from a detail screen the categories, the
        // dishes and the server-side counts overwrite any local totals.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mRefreshBroadcastReceiver);
    }
    private RelativeLayout linearLayout13;
    private Button saomaxiadan;
    private LinearLayout ll;
    /**
     * Total quantity over the cart rows in list3, recomputed by the broadcast receiver. onClick
     * accepts it as an alternative to count when deciding whether the cart or the order step may
     * open.
     */
    private int count1;
    // 购物车内容变化后重新合计数量和价格
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshFriend")) {
            	
                // Both totals are reset before summing, so each broadcast rebuilds them from list3
                // rather than adding to stale values.
                count1=0;
                price=0;
                for (int i = 0; i < list3.size(); i++) {
                	try{
               		 // Worked example: rows (count 2, price 8.5) and (count 0, price 3) give
               		 // count1 = 2 and price = 17.0. The zero-count row is skipped for price by the
               		 // per-row check.
               		 count1 += list3.get(i).getCount(); 
                	if(list3.get(i).getCount()>0){
                		price += list3.get(i).getPrice()*list3.get(i).getCount(); 
                	}
                	}catch(JsonSyntaxException e){
                       	 
                    }
				}
                btn_daijiedan.setText(String.valueOf(count1));
                // The price is shown with the ¥ prefix and rounded by DoubleUtil.keepTwoDecimal,
                // so 17.0 is displayed through that helper's two-decimal formatting.
                tvprice.setText(MONEY_FLAG+DoubleUtil.keepTwoDecimal(price));
                 
                 
                
            }
        }

    };
    private Button nearlife_detail_share;
    private RelativeLayout relativeLayout3;
    /**
     * Looks up the views and wires the click listeners. Because fields such as btn_daijiedan and
     * tvprice are only assigned here, the later response handlers depend on this having run in
     * onCreate.
     */
    private void Inview() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        relativeLayout4.setOnClickListener(this);
        // The ll case in onClick does nothing; registering a listener still makes the view
        // clickable.
        findViewById(R.id.ll).setOnClickListener(this); 
        findViewById(R.id.tv).setOnClickListener(this);
         shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
         tvprice = (TextView) findViewById(R.id.tv_price);
         shop_title_tv.setText(sjname);
         img = (ImageView) findViewById(R.id.nearlife_img);
         btn_daijiedan = (Button) findViewById(R.id.btn_daijiedan);
         but_xiadan = (Button) findViewById(R.id.but_xiadan);
         but_xiadan.setOnClickListener(this);
        nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
        // The share button starts hidden, and nothing in this class makes it visible again.
        nearlife_detail_share.setVisibility(View.GONE);
         nearlife_detail_share.setOnClickListener(this);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView3 = (ListView) findViewById(R.id.listView3);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The tapped category's id becomes the filter for the next dish request.
                // setColor(2) marks that row before the list is redrawn.
                cplxid = list.get(position).getId(); 
                list.get(position).setColor(2); 
                mSelectLeixingListAdapter.notifyDataSetChanged();
                loadData1();
            }
        });
        listView2 = (ListView) findViewById(R.id.listView2);
    }

    private String sjname;
	private RatingBar rb_normal;
	private String sjdpurl;
	private String tableid;
	private PopGouwuche pop;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private String sjdpxurl;

    /**
     * Fetches the categories for sjdpid. On success it rebuilds the listView1 adapter and, only
     * when at least one category parsed, chains into loadData1 so the dishes follow the
     * categories.
     */
    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        
        reMap.put("sjdpid", sjdpid);

        LlJsonHttp request = new LlJsonHttp(this, Method.GET, "ms/CPLXListServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            // 先将返回的数据变为json对象
                            JSONObject jsonObject = new JSONObject(response);

                            // Response envelope: "flat" equal to 0 means success, and "obj" holds
                            // an object with a "datas" array. Any other flat value shows the
                            // server's "desc" text.
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // 获得Json对象中的data数组
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));

                                int len = jArray.length();
                                JSONObject json;
                                NearLifeBean nBean;
                                if (list == null) {
                                    list = new ArrayList<NearLifeBean>();
                                } else {
                                    list.clear();
                                }

                                // Entries that Gson cannot map are skipped, so list can end up
                                // shorter than the datas array.
                                for (int i = 0; i < len; i++) {
                                    json = jArray.getJSONObject(i);
                                    try {
                                         nBean = VolleyHttp.getGson().fromJson(
                                                 json.toString(), NearLifeBean.class);
                                         list.add(nBean);
                                    }catch ( JsonSyntaxException e) {
                                        
                                    }
                                }
                                // With no categories, an empty adapter is installed and loadData1
                                // is not called, so listView2 keeps whatever adapter it already
                                // had.
                                if (list == null || list.size() == 0) {
                                    mSelectLeixingListAdapter = new CaipinLeixingListAdapter(GukeXiadanActivity.this, list);
                                    listView1.setAdapter(mSelectLeixingListAdapter);
                                    mSelectLeixingListAdapter.notifyDataSetChanged();
                                } else {
                                    mSelectLeixingListAdapter = new CaipinLeixingListAdapter(GukeXiadanActivity.this, list);
                                    listView1.setAdapter(mSelectLeixingListAdapter);
                                    mSelectLeixingListAdapter.setRequestQueue(rq);
                                    loadData1();
                                }
                            } else {
                                ToastUtil.show(GukeXiadanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A malformed envelope is only logged. If parsing fails before the
                            // clear, list keeps its previous rows.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(GukeXiadanActivity.this, "网络开小车了，请重试！");
                    }
                });

        rq.add(request);
    }
    private boolean isfrist=false;
    /**
     * Fetches the dishes for sjdpid, adding cplxid only when a category is chosen. It recomputes
     * count and price from the returned per-dish counts, then rebuilds the listView2 adapter.
     */
    private void loadData1() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        if (cplxid != -1) {
            reMap.put("cplxid", cplxid);
        }
        
        reMap.put("sjdpid", sjdpid);

        LlJsonHttp request = new LlJsonHttp(this, Method.GET, "ms/CPListServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            // 先将返回的数据变为json对象
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // 获得Json对象中的data数组
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));

                                int len = jArray.length();
                                JSONObject json;
                                BrandProductBean nBean;
                                if (list2 == null) {
                                    list2 = new ArrayList<BrandProductBean>();
                                } else {
                                    list2.clear();
                                }
                                // count and price are rebuilt from the server's counts, which
                                // discards any local adjustments made through
                                // onItemSelectedChanged.
                                count=0;
                                price=0;
                                for (int i = 0; i < len; i++) {
                                    json = jArray.getJSONObject(i);
                                    try {
                                    	  
                                    	 nBean = VolleyHttp.getGson().fromJson(
                                                 json.toString(), BrandProductBean.class); 
                                         list2.add(nBean);
                                     	count+=nBean.getCount();
                                         // This tests the running count, not the row's own count.
                                         // Example: rows (count 0, price 10) then (count 2, price
                                         // 5) leave count at 0 after the first row, so it is
                                         // skipped; the second row raises count to 2 and adds 10
                                         // to price.
                                         if(count>0){
                                         	price+=nBean.getPrice()*nBean.getCount();
                                         }
								} catch ( JsonSyntaxException e) {
                                	  
                                }
                                }
                                btn_daijiedan.setText(String.valueOf(count));
                                tvprice.setText(MONEY_FLAG+DoubleUtil.keepTwoDecimal(price));
                                isfrist=false;
                                // Only a non-empty dish list gets this activity as its selection
                                // listener and receives the request queue. An empty list is shown
                                // without either.
                                if (list2 == null || list2.size() == 0) {
                                    mShangjiaLookCaidanListAdapter = new CaipinListAdapter(GukeXiadanActivity.this, list2,tableid);
                                    listView2.setAdapter(mShangjiaLookCaidanListAdapter);
                                    mShangjiaLookCaidanListAdapter.notifyDataSetChanged();
                                } else {
                                    mShangjiaLookCaidanListAdapter = new CaipinListAdapter(GukeXiadanActivity.this, list2,tableid);
                                    listView2.setAdapter(mShangjiaLookCaidanListAdapter);
                                    mShangjiaLookCaidanListAdapter.setOnItemSelectedChangeListener(GukeXiadanActivity.this);
                                    mShangjiaLookCaidanListAdapter.setRequestQueue(rq);
                                }

                            } else {
                                ToastUtil.show(GukeXiadanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(GukeXiadanActivity.this, "网络开小车了，请重试！");
                    }
                });

        rq.add(request);
    }

    /**
     * Posts type "4" for sjdpid to the cart servlet and shows the returned rows in a new
     * PopGouwuche. This response carries the array directly in "obj", with no "datas" wrapper.
     */
    private void loadData3() {
        // listView3 is made visible before the request, so it shows even if the request fails.
        listView3.setVisibility(View.VISIBLE);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", String.valueOf(4));
        reMap.put("sjdpid", sjdpid);
        
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/PutCarServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            // 先将返回的数据变为json对象
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // 获得Json对象中的data数组
                            	 JSONArray jArray = new JSONArray(jsonObject.getString("obj"));

                                int len = jArray.length();
                                JSONObject json;
                                BrandProductBean nBean;
                                if (list3 == null) {
                                    list3 = new ArrayList<BrandProductBean>();
                                } else {
                                    list3.clear();
                                }
                              
                                for (int i = 0; i < len; i++) {
                                    json = jArray.getJSONObject(i);
                                    try {
                                    	 nBean = VolleyHttp.getGson().fromJson(
                                                 json.toString(), BrandProductBean.class);
                                         list3.add(nBean);
                                    }catch ( JsonSyntaxException e) {
                                    	
                                    }
                                }

        						// A new popup is built for every successful response. It shares
        						// list3 with the refresh receiver and is anchored on
        						// linearLayout13.
        						pop = new PopGouwuche(GukeXiadanActivity.this, list3,tableid);
                                // Registers this activity for the popup's sort callbacks, which
                                // reach onSortChangeListener and onSortByDistance.
                                pop.setOnSortChangeListener(GukeXiadanActivity.this);
        						pop.show(linearLayout13);
                                
                            }
                            else {
                                ToastUtil.show(GukeXiadanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(GukeXiadanActivity.this, "网络开小车了，请重试！");
                    }
                });

        rq.add(request);
    }
    
    
    /**
     * Applies a one-step quantity change to dish position without asking the server. isSelected
     * true means minus one, false means plus one. Example: a dish at count 1 and price 12.5, with
     * isSelected true, becomes count 0; because 0 >= 0, price drops by 12.5. Starting from 0, the
     * count would go to -1 and count would still drop, but price would not change.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {
    	if(isSelected==true){
   		 list2.get(position).setCount(list2.get(position).getCount()-1);
   		 count--;    
            if (list2.get(position).getCount() >= 0) {
                price -= list2.get(position).getPrice();
            } 
    	}else{
    		 list2.get(position).setCount(list2.get(position).getCount()+1);
    		 count++; 
             // On increment, price rises only when the new count is positive. Going from -1 to 0
             // therefore changes count but not price.
             if (list2.get(position).getCount() > 0) {
                 price += list2.get(position).getPrice();
             } 
    	}
    	 btn_daijiedan.setText(String.valueOf(count));
         tvprice.setText(MONEY_FLAG+DoubleUtil.keepTwoDecimal(price));
        // The category adapter is notified here. The dish rows themselves were changed in list2.
        mSelectLeixingListAdapter.notifyDataSetChanged();
    }
    
    private long id;
    
	private String sjaddress;
	private String cityname;
	private TextView dizhi;
	private String provincename;
	private int xianid;
	private int shiid;
	private int shengid;
	private String townname ;

	private RelativeLayout relativeLayout4;
	private int count;
	private final String MONEY_FLAG = "¥";
	private TextView shop_title_tv;
	private TextView tvprice;
	private double price;
	private TextView name;
	private float starnum;
	private TextView textView1;
	private TextView textView79; 
    /**
     * Opens a detail screen for the tapped dish. Rows with a positive cplxid go to
     * ShangpinpingjiaActivity with the dish fields. Other rows go to
     * MeishiLinshouProductDetailActivity with product ids plus this activity's location fields.
     */
    @Override
    public void onItemClicked(int position) {
        
        if (list2.get(position).getCplxid() > 0) {
            Intent intent = new Intent();
            intent.setClass(GukeXiadanActivity.this, ShangpinpingjiaActivity.class);
            intent.putExtra("funame", list2.get(position).getFuname()); 
            intent.putExtra("despic", list2.get(position).getDespic());
            intent.putExtra("reduceurl", list2.get(position).getReduceurl());
            intent.putExtra("cpid", list2.get(position).getCpid());
            intent.putExtra("starnum", list2.get(position).getStarnum());
            intent.putExtra("price", list2.get(position).getPrice());
            intent.putExtra("volume", list2.get(position).getVolume());
            intent.putExtra("remark", list2.get(position).getRemark());
            intent.putExtra("pinpai", list2.get(position).getPinpai());
            intent.putExtra("sjdpid", list2.get(position).getSjdpid());
            intent.putExtra("videourl", list2.get(position).getVideourl());
            startActivity(intent);
              
        } else {

            Intent in = new Intent();
            in.setClass(GukeXiadanActivity.this, MeishiLinshouProductDetailActivity.class);
            in.putExtra("id", list2.get(position).getProductid());
            // Passes the id extra received in onCreate, which is 0 if the caller supplied none.
            in.putExtra("jid", id); 
            in.putExtra("prodid", list2.get(position).getProdid());
            in.putExtra("hwid", list2.get(position).getHwid());
            in.putExtra("sjaddress", sjaddress);
            in.putExtra("psf", list2.get(position).getPsf());
            in.putExtra("cityname", cityname);
            in.putExtra("provincename", provincename);
            in.putExtra("townname", townname);
            in.putExtra("xianid", xianid);
            in.putExtra("shiid", shiid);
            in.putExtra("shengid", shengid);
            in.putExtra("latitude", latitude);
            in.putExtra("longitude", longitude);
			startActivity(in);

        
        }

    }
    /**
     * Shares a title, a content text and a target link with the bundled applogo_share image,
     * through the UmShareNoQQ helper.
     */
    private void share(Activity mContext, String title, String content, String tagetUrl) {
        UmShareNoQQ umShare = new UmShareNoQQ(mContext);
        UMImage uMImage = new UMImage(mContext, BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.applogo_share));
        umShare.setShareContent(title, content, tagetUrl, uMImage);
        umShare.share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                this.finish();
                break;
            case R.id.textView1:
                phone(sjmobile);
                break;
            case R.id.relativeLayout4:
                // The cart popup is requested only after something has been counted, either from
                // the dish list (count) or from the cart rows (count1).
                if (count>0||count1>0) {
                  loadData3(); 
                 }
                break;
            case R.id.but_xiadan:
                if (count > 0||count1 > 0) {
                    // Hands the shop and table context to the confirmation screen with flag 1.
                    // Finishing afterwards removes this screen from the back stack.
                    Intent in1 = new Intent(this, GukeQuerenCaidanActivity.class);
                    in1.putExtra("sjdpid", sjdpid); 
                    in1.putExtra("sjdpxurl", sjdpxurl);
                    in1.putExtra("sjname", sjname);
                    in1.putExtra("tableid", tableid);
                    in1.putExtra("flag", 1);
                    startActivity(in1);
                    this.finish();
                } else { 

                    ToastUtil.show(GukeXiadanActivity.this, "请先选择您要点的菜品！");
                }
                break;
            case R.id.ll: 
                break;
            case R.id.nearlife_dizhi:
                Intent in3 = new Intent(getApplicationContext(), MapActivity.class);
                in3.putExtra("CURLONG", longitude);
                in3.putExtra("CURLAT", latitude);
                in3.putExtra("ISSHOWSHOPMAP", true);
                startActivity(in3);
                break;
            case R.id.saomaxiadan:
                // When CommonUtil.getVipId returns 0 or less, the PopBottomSelectRegist popup is
                // shown instead of the scan request.
                qid = ShopSP.getQianyueid(this);
                if (CommonUtil.getVipId(this)<=0) {
                	showPop();
				}else {
					Commet1(); 
				}
                break;
            case R.id.nearlife_detail_share:

                // The shop id is appended to the share link as its fdid parameter.
                String tagetUrl = "http://app.shop.example/servlet/ShareGetCode?type=111&fdid="
                        + sjdpid;
                String content = "我在优选坊开店啦，大家快来看看吧！";
                share(this, "分享", content, tagetUrl);
                break;
            default:
                break;
        }
    }
    /**
     * Posts type "2" to the cart servlet. Only a flat value of 0 opens the scanner, started with
     * action 10 and sjdpid under request code 21.
     */
    public void Commet1() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", String.valueOf(2));
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/PutCarServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            // 先将返回的数据变为json对象
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0  ) { 
                            	  Intent intent4 = new Intent();
                            	   intent4.setClass(GukeXiadanActivity.this,CaptureActivity.class);
                            	   intent4.putExtra("action",10);
                            	   intent4.putExtra("sjdpid",sjdpid);
                            	   // Request code 21 must match the check in onActivityResult, or
                            	   // the scanned table id is ignored.
                            	   startActivityForResult(intent4, 21);
                            }
                            else  if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(GukeXiadanActivity.this, true);
                            }
                            else {
                                ToastUtil.show(GukeXiadanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(GukeXiadanActivity.this, "网络开小车了，请重试！!");
                    }
                });

        rq.add(request);
    }
private void showPop() {
            if (mPopBottomSelectRegist == null) {
                mPopBottomSelectRegist = new PopBottomSelectRegist(this,"",-1,3);
            }
            mPopBottomSelectRegist.show(saomaxiadan);
        }
/**
 * Takes the table id returned by the scanner under request 21. When that id is non-empty, it
 * reveals linearLayout13 if present and reloads the dishes. A missing extras bundle or an empty id
 * leaves the current state unchanged.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if(requestCode==21&&data!=null){
	  Bundle b=data.getExtras(); 
	 if(b!=null){
		 // Overwrites tableid before the emptiness check, so an empty result still replaces the
		 // earlier value.
		 tableid=b.getString("tableid");
		 if(StringUtil.isNotEmpty(tableid)){
			 if (linearLayout13 != null) {
				 linearLayout13.setVisibility(View.VISIBLE);
			 }
		 loadData1();
		 }
	 }
	}
}
/**
 * Posts to the order-generation servlet with no parameters. On flat 0 it shows the server's "desc"
 * text and opens GukeCaidanActivity with flag 1; on 99 it forces a new login.
 */
public void Commet() {
	Map<String, Object> reMap = new HashMap<String, Object>(); 

	LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/GenerateMsOrdersServlet", reMap,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response", response);

					try { 
						JSONObject jsonObject = new JSONObject(response);

						if (jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							  
								ToastUtil.show(GukeXiadanActivity.this,jsonObject.getString("desc"));
								Intent in3 = new Intent(GukeXiadanActivity.this,GukeCaidanActivity.class);
								in3.putExtra("flag", 1);
								startActivity(in3);
							 
						}else if(jsonObject.getInt("flat")==99){
							ToastUtil.reLogin(GukeXiadanActivity.this, true);
						} else {
							ToastUtil.show(GukeXiadanActivity.this,jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(GukeXiadanActivity.this,"网络开小车了，请重试！");
				}
			});

	rq.add(request);
}
private String sjmobile;
 
/**
 * Asks for confirmation before dialing the given number. ACTION_CALL dials directly and needs the
 * CALL_PHONE permission, unlike ACTION_DIAL.
 */
private void phone(final String phone) {

   AlertDialog.Builder builder = new AlertDialog.Builder(this);
   builder.setTitle("是否电话联系？");
   builder.setMessage(phone);
   builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

       @Override
       public void onClick(DialogInterface dialog, int which) {
           // The number is placed in a tel: URI unchanged, so a null phone produces the text
           // "tel:null".
           Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
           startActivity(intent);
       }
   });
   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

       @Override
       public void onClick(DialogInterface dialog, int which) {
       }
   });
   builder.create().show();

}

/**
 * Required by ItemSortListAdapter.OnSortChangeListener. The popup's change notifications have no
 * effect here.
 */
@Override
public void onSortChangeListener(int position, int id, String value) {
	
}

/**
 * Popup callback that shows the cart bar and the price again, sets the order button's text and
 * refetches the dishes. The refetch rebuilds count and price from the server.
 */
@Override
public void onSortByDistance(int sortId, String value) {
   isfrist=true;
   relativeLayout4.setVisibility(View.VISIBLE);
   tvprice.setVisibility(View.VISIBLE);
   but_xiadan.setText("下单");
	loadData1();
}
  


}
