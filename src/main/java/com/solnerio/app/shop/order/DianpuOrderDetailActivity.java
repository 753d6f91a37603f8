/*
 * Shows one shop order's details and lets the shop act on it according to the order's state.
 * onCreate copies every value from the launching Intent into fields, and findViewSetOn, run from
 * onResume, looks up the views and fills them from those fields, so each resume redraws the
 * screen. The footer button branches on state: state 0 opens SaomaActivity for a result (request
 * code 20), state 1 asks for courier details and posts them, and state 3 shows the stored courier
 * details. When the scan screen returns flag true, onActivityResult sets state to 1 and redraws.
 * Every POST goes through the shared Volley queue rq; a reply with "flat" 0 shows its "desc" text
 * and closes the screen.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺订单  订单详情
 */
public class DianpuOrderDetailActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * Volley queue fetched in onCreate; each POST built below is added to it and runs
     * asynchronously.
     */
    private RequestQueue rq;
    /**
     * Views are looked up again on every findViewSetOn call, not once in onCreate.
     */
    private RelativeLayout  rl_danhao,rl_zs,ll_footer,view_wuliuname;
    private Button btn_buy_lizhang;
    private TextView tv_shouhuoname, tv_shouhuoaddress,textView97,item_shop_order,item_shop_order1,
            tv_time,tv_wuliuname,tv_wuliunums,textView1,tv_start,tv_2,tv_mendian_jia,tv_jiesuanfangshi,textView2,tv_zengsong;
    private LoadingDialog mLoadingDialog;
    /**
     * Order id from extra "id" (0 if absent). It is sent as "orederId", "id" or "orderid"
     * depending on the request, and as "orderId" to the scan screen.
     */
    private long id;
    /**
     * nums is the quantity shown as bought, paytype selects the settlement label, and state
     * selects the footer button and status text; only onActivityResult changes state after
     * onCreate.
     */
    private int nums,paytype,state;
    /**
     * Total item count. nums1 - nums is shown as the gift count; for example, nums1 5 and nums 3
     * show the gift row with "x2".
     */
    private long nums1;
    /**
     * Coordinate strings from the Intent; quzhaota parses them with Double.valueOf before opening
     * the map.
     */
    private String longitude, latitude;
    private String  prodname, receivermobile, receivername,  reduceurl,  unit,  unitone,  unitthird,
            vipaddr,emsname,emsnumber,name,reduisurl,guige,guigetwo,guigethird,createtime,ordernums,wuliuname,wuliunum;
    private double  oneprice,orderallprice;
    private long prodid;
    private ImageView imageView2,imageView1;
    private final String Y = "￥";
    private final String YUAN = "元";
    /**
     * Last "flag" value returned by the scan screen.
     */
    private boolean flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_shop_dianpu_order_detail);
        rq = VolleyHttp.getAppRequestQueue(this);
        // Numeric extras fall back to 0 and string extras to null when the caller did not put
        // them.
        id = this.getIntent().getLongExtra("id", 0);
        prodid =  this.getIntent().getLongExtra("prodid", 0);
        nums1 =  this.getIntent().getLongExtra("nums1", 0);
        oneprice= this.getIntent().getDoubleExtra("oneprice",0);
        orderallprice= this.getIntent().getDoubleExtra("orderallprice",0);
        paytype = this.getIntent().getIntExtra("paytype",0);
        nums = this.getIntent().getIntExtra("nums", 0);
        state = this.getIntent().getIntExtra("state", 0);
        createtime = this.getIntent().getStringExtra("createtime");
        ordernums = this.getIntent().getStringExtra("ordernums");
        emsname = this.getIntent().getStringExtra("emsname");
        emsnumber = this.getIntent().getStringExtra("emsnumber");
        latitude = this.getIntent().getStringExtra("latitude");
        longitude= this.getIntent().getStringExtra("longitude");
        prodname= this.getIntent().getStringExtra("prodname");
        receivermobile = this.getIntent().getStringExtra("receivermobile");
        receivername = this.getIntent().getStringExtra("receivername");
        reduceurl = this.getIntent().getStringExtra("reduceurl");
        reduisurl = this.getIntent().getStringExtra("reduisurl");
        unit = this.getIntent().getStringExtra("unit");
        unitone = this.getIntent().getStringExtra("unitone");
        unitthird = this.getIntent().getStringExtra("unitthird");
        vipaddr = this.getIntent().getStringExtra("vipaddr");
        ordernums = this.getIntent().getStringExtra("ordernums");
        name = this.getIntent().getStringExtra("name");
        guige = this.getIntent().getStringExtra("guige");
        guigetwo = this.getIntent().getStringExtra("guigetwo");
        guigethird = this.getIntent().getStringExtra("guigethird");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filling the views here instead of in onCreate lets onActivityResult redraw the screen
        // after changing state by calling onResume again.
        findViewSetOn();
    }

    //   初始化和设置监听
    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("订单详情");
        tv_shouhuoname = (TextView) findViewById(R.id.tv_shouhuoname);
        tv_shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);
        tv_shouhuoaddress.setOnClickListener(this);
        rl_danhao = (RelativeLayout) findViewById(R.id.rl_danhao);
        view_wuliuname= (RelativeLayout) findViewById(R.id.view_wuliuname);
        textView97 = (TextView) findViewById(R.id.textView97);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_wuliuname = (TextView) findViewById(R.id.tv_wuliuname);
        tv_wuliunums= (TextView) findViewById(R.id.tv_wuliunums);
        item_shop_order = (TextView) findViewById(R.id.item_shop_order);
        item_shop_order1 = (TextView) findViewById(R.id.item_shop_order1);
        textView1 = (TextView) findViewById(R.id.textView1);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_2= (TextView) findViewById(R.id.tv_2);
        rl_zs= (RelativeLayout) findViewById(R.id.rl_zs);
        tv_mendian_jia = (TextView) findViewById(R.id.tv_mendian_jia);
        tv_jiesuanfangshi = (TextView) findViewById(R.id.tv_jiesuanfangshi);
        textView2 = (TextView) findViewById(R.id.textView2);
        tv_zengsong= (TextView) findViewById(R.id.tv_zengsong);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        btn_buy_lizhang= (Button) findViewById(R.id.btn_buy_lizhang);
        ll_footer= (RelativeLayout) findViewById(R.id.ll_footer);
        // Java string concatenation turns a null extra into the text "null".
        tv_shouhuoname.setText(receivername + "      " + receivermobile);
        tv_shouhuoaddress.setText(vipaddr);
        textView97.setText(name);
        item_shop_order.setText(prodname);
        // String.valueOf(double) always prints a decimal part, so 10 shows as "￥10.0" and 12.5 as
        // "￥12.5".
        textView1.setText(Y+ String.valueOf(oneprice));
        tv_2.setText("x"+String.valueOf(nums));
        tv_zengsong.setText("x"+String.valueOf(nums1-nums));
       // The gift row appears only when the total exceeds the bought quantity; when they are equal
       // or nums is larger, it is hidden.
       if(nums1-nums>0){
           rl_zs.setVisibility(View.VISIBLE);
       }else {
           rl_zs.setVisibility(View.GONE);
       }

        // Shows the total count nums1, including gifts, and the order total with the 元 suffix.
        textView2.setText("共"+String.valueOf(nums1)+"件商品   合计:"+String.valueOf(orderallprice)+YUAN);
        tv_mendian_jia.setText(ordernums);
        // Only paytype values 0 to 3 set a label; any other value leaves the text view as it was.
        if(paytype==0){
            tv_jiesuanfangshi.setText("储值结算");
        }else if(paytype==3){
            tv_jiesuanfangshi.setText("邻郎币结算");
        }else if(paytype==1){
            tv_jiesuanfangshi.setText("支付宝");
        }else if(paytype==2){
            tv_jiesuanfangshi.setText("微信");
        }
        tv_time.setText(createtime);
        item_shop_order1.setText("规格:"+guige);

        // The same drawable serves as placeholder and error image, so a null or failing URL still
        // shows an icon; tag(this) groups the request under this activity.
        Picasso.with(DianpuOrderDetailActivity.this).load(reduisurl).placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(imageView2);

        // Only states 0, 1 and 3 show the footer. Each one wires the same click handler, and
        // onClick branches on state again to pick the action.
        if(state==0){
            ll_footer.setVisibility(View.VISIBLE);
            btn_buy_lizhang.setText("扫码出库");
            btn_buy_lizhang.setOnClickListener(this);
        }else if(state==1){
            ll_footer.setVisibility(View.VISIBLE);
            btn_buy_lizhang.setText("发货");
            btn_buy_lizhang.setOnClickListener(this);
        }else if(state==3){
            ll_footer.setVisibility(View.VISIBLE);
            btn_buy_lizhang.setText("查看物流");
            btn_buy_lizhang.setOnClickListener(this);
        }else {
            ll_footer.setVisibility(View.GONE);
        }
        //物流名称
        if (StringUtil.isNotEmpty(emsname)) {
            tv_wuliuname.setText(emsname);
        } else {
            view_wuliuname.setVisibility(View.GONE);
        }
        //物流单号
        if (StringUtil.isNotEmpty(emsnumber)) {
            tv_wuliunums.setText(emsnumber);
        } else {
            rl_danhao.setVisibility(View.GONE);
        }
        // States 2 and 4 get a status label but no footer button, and an unknown state hides the
        // label.
        if(state==0){
            tv_start.setText("待扫码");
        }else if(state==1){
            tv_start.setText("已扫码待发货");
        }else if(state==3){
            tv_start.setText("已发货");
        }else if(state==4){
            tv_start.setText("已取消");
        }else if(state==2){
            tv_start.setText("已收货");
        } else {
            tv_start.setVisibility(View.GONE);
        }

    }
    /**
     * Asks for confirmation before jiedanOrjujue1 posts the order-received request; the negative
     * button only dismisses.
     */
    protected void showAddDialog2() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确认收货？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jiedanOrjujue1();
                    }
                })
                .create();
        dialog.show();
    }
    private void jiedanOrjujue1() {
        // The order id is sent under the key "orederId", spelled exactly as written here.
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("orederId", id);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/ConfirmZmOrderServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Success needs a "flat" key equal to 0, and the screen then closes.
                            // Any other value shows the server's "desc", and a missing "desc"
                            // throws JSONException, which is only printed, so no toast appears.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(DianpuOrderDetailActivity.this,jsonObject.getString("desc"));
                                finish();
                            } else {
                                ToastUtil.show(DianpuOrderDetailActivity.this,jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP failures all get the same generic network-error toast.
                ToastUtil.show(DianpuOrderDetailActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }
    /**
     * Shows the courier name and number that came in the Intent, which is what the state-3 footer
     * button displays.
     */
    protected void showAddDialog1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("物流名称:"+emsname+"\n物流单号:"+emsnumber)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.show();
    }
    /**
     * Builds a confirmation dialog with the order name and quantity nums; both buttons only close
     * it.
     */
    public void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认接该订单？");
        builder.setMessage(name + "\n" + "数量：" + nums);
        //设置正面按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {


            }
        });
        //设置反面按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /////////跳转到地图展示地址////////////
    private void quzhaota() {
        // Opens the map only when both coordinates are non-null and non-empty; Double.valueOf
        // still needs numeric text, or it throws NumberFormatException.
        if (latitude != null && longitude != null && !"".equals(latitude) && !"".equals(longitude)) {
            Intent intent = new Intent();
            intent.setClass(this, MapActivity.class);
            intent.putExtra("CURLONG", Double.valueOf(longitude));
            intent.putExtra("CURLAT", Double.valueOf(latitude));
            intent.putExtra("ISSHOWSHOPMAP", true);
            startActivity(intent);
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The back arrow in the title bar closes this screen.
            case R.id.shop_title_back:
                this.finish();
                break;
            case R.id.btn_buy_lizhang:
                // nums1, the total including gifts, is passed as "nums". Request code 20 is the
                // value onActivityResult checks to pick up the scan outcome.
                if(state==0) {
                    intent = new Intent();
                    intent.setClass(this, SaomaActivity.class);
                    intent.putExtra("orderId", id);
                    intent.putExtra("nums", nums1);
                    intent.putExtra("guigethird", guigethird);
                    intent.putExtra("guigetwo", guigetwo);
                    startActivityForResult(intent, 20);
                }else if(state==1){
                    // State 1 means scanned but not yet shipped, so the courier-entry dialog is
                    // shown.
                    showAddDialog4();

                }else if(state==3){
                    // State 3 only displays the courier details; nothing is sent.
                    showAddDialog1();}
                break;
            case R.id.tv_shouhuoaddress://收货地址
                // Tapping the delivery address opens the map when coordinates are present.
                quzhaota();
                break;
            default:
                break;
        }
    }
    protected void showAddDialog4() {
        // Inflates editview2, whose editText1 holds the courier name and editText2 the tracking
        // number.
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.editview2, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);
        final EditText editTextdanhao = (EditText) textEntryView.findViewById(R.id.editText2);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("请输入快递信息");
        ad1.setView(textEntryView);
        ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Both fields are checked in order (name first, then number) and the first empty
                // one produces a toast with no request sent. AlertDialog buttons dismiss the
                // dialog anyway, so after a validation toast the user has to reopen it.
                Log.i("111111", editTextName.getText().toString());
                wuliuname = editTextName.getText().toString();
                wuliunum = editTextdanhao.getText().toString();
                if (StringUtil.isEmpty(wuliuname)) {
                    ToastUtil.show(DianpuOrderDetailActivity.this, "请输入物流名称");
                }
                else if (StringUtil.isEmpty(wuliunum)) {
                    ToastUtil.show(DianpuOrderDetailActivity.this, "请输入物流单号");
                } else {
                    commet();
                }
            }
        });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                //强制隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard opened in onShow is hidden explicitly on cancel.
                imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
            }
        });

        AlertDialog alertDialog = ad1.create();

        //dialog显示时弹出键盘
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // 把光标设置到edittext中
                editTextName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //显示软件盘
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        alertDialog.show();
    }
    /**
     * Posts the order id and the courier fields captured in showAddDialog4, so it must run after
     * those fields are set.
     */
    private void commet() {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("orderid", id);
        reMap.put("emsnumber", wuliunum);
        reMap.put("emsname", wuliuname);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "yixianyipin/SendTownProdServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(DianpuOrderDetailActivity.this,jsonObject.getString("desc"));
                                finish();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(DianpuOrderDetailActivity.this,true);
                            } else {
                                ToastUtil.show(DianpuOrderDetailActivity.this,jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpuOrderDetailActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }
    /**
     * Asks for confirmation before jiedanOrjujue posts the cancellation; the negative button only
     * dismisses.
     */
    protected void showAddDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确认取消订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jiedanOrjujue();
                    }
                })
                .create();
        dialog.show();
    }
    private void jiedanOrjujue() {
        Map<String, Object> reMap = new HashMap<>();
        // Unlike the confirm request, this one sends the order id under the plain key "id".
        reMap.put("id", id);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/CancelZmOrderServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Handles the reply the same way as jiedanOrjujue1: flat 0 shows
                            // "desc" and closes, anything else only shows "desc".
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(DianpuOrderDetailActivity.this,jsonObject.getString("desc"));
                                finish();
                            } else {
                                ToastUtil.show(DianpuOrderDetailActivity.this,jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpuOrderDetailActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only the request code and a non-null Intent with extras
        // matter.
        if (requestCode == 20 && data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                // getBoolean returns false when the scan screen did not put "flag", so a missing
                // value leaves state unchanged.
                flag = bundle.getBoolean("flag");
                if (flag == true) {
                    // Moving to state 1 and calling onResume switches the footer to the ship
                    // action and the status label to scanned-awaiting-shipment without reloading
                    // the Intent.
                    state = 1;
                    onResume();
                }
            }
        }
    }
}
