/*
 * Shows one order's details, loaded from the server by the "orderId" intent extra, and offers the
 * actions the order's state allows. onCreate gets the request queue and calls findViewSetOn, which
 * shows a progress view and starts getDateFromNet. That response is parsed into the bean field,
 * then upDateView fills the layout from it and calls getOrderState to label the state and wire the
 * buttons. The action methods (cancel with a reason, confirm receipt, QR code, consignment) each
 * post orderId to a servlet; on success the cancel, confirm and consignment paths set ShopSP's
 * refresh flag to 2, and a network error on any request closes the screen. Handlers that read bean
 * assume the detail response has already arrived.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandOrderDetailBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.order.SaomaActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.wode.DisplayQRC;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaofeishangLookOrderDetailActivity extends Activity implements View.OnClickListener,
        ButtonOkClickedListener, ItemSelectedListener{
    /**
     * These views are looked up in upDateView, so they stay null until the first detail response
     * has been parsed.
     */
    private TextView tvProname, tvNums, tvTotalPrice, tvOrderState, tvCreatTime, ed_quxiao, tvQiYe,
            tvOrderNumbers, tvPinPai, tvProprice, tvBeizhu, shouhuoaddress, fapaio, geren, peisongfangshi,
            zhifufangshi, wuliuaddress, phone, tvSpaceName;
    private RelativeLayout wuliumobile, tv_fapiao;
    private RequestQueue rq;
    private ProgressLinearLayout mProgressLinearLayout;
    /**
     * orderId comes from the intent in getDateFromNet (-1 when the extra is absent) and is sent by
     * every request here; qianId is read from ShopSP in onCreate.
     */
    private long orderId, qianId;
    /**
     * Null until a detail response decodes; replaced on each refresh. comformOrder and cancelOrder
     * change its state in place instead of refetching.
     */
    private BrandOrderDetailBean bean;
    /**
     * str holds the cancel reason typed in showAddDialog and is read by jiedanOrjujue; shoujihao
     * is the number dialog() dials.
     */
    private String str,shoujihao;
    /**
     * Assigned in upDateView; getOrderState replaces their text, visibility and listeners each
     * time the state changes.
     */
    private Button buConfirmOrder,button2;
    /**
     * Read by onItemClicked, which opens the image browser only when this is non-null.
     */
    private String [] imgs ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        qianId = ShopSP.getQianyueid(this);
        // Clears the shared refresh flag on entry; the success paths of cancel, confirm and
        // consignment set it to 2.
        ShopSP.setfresh(this, 0);
        rq = VolleyHttp.getAppRequestQueue(this);

        findViewSetOn();
    }

    //获取控件
    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // The progress view stays up until the detail response arrives and calls showContent.
        mProgressLinearLayout.showProgress();
        getDateFromNet();
    }
    //从网络获取数据
    private void getDateFromNet() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Read again on each call, so a refresh from onActivityResult sends the same order; a
        // missing extra still sends -1.
        orderId = getIntent().getLongExtra("orderId", -1);
        reMap.put("orderId",orderId);

        // Posts {"orderId": id} to LsOrderDetailServlet. Unlike the action requests, every failure
        // path here closes the screen, because there is nothing to show without the bean.
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "LsOrderDetailServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Content is shown before parsing, so the progress view is swapped out
                            // even when parsing fails and the screen then closes.
                            mProgressLinearLayout.showContent();
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A "flat" value of 0 means success. A missing "flat" key or any other
                            // value shows "desc" and closes the screen. If "desc" is missing,
                            // getString throws, and the screen shows an error and closes.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                try {
                                    // "obj" is a JSON string that Gson decodes into the bean.
                                    // Malformed content raises JsonSyntaxException, handled just
                                    // below; a missing "obj" key makes getString throw
                                    // JSONException, handled by the outer catch.
                                    bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), BrandOrderDetailBean.class);
                                    upDateView();
                                } catch (JsonSyntaxException e) {
                                    ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "数据有误！");
                                    XiaofeishangLookOrderDetailActivity.this.finish();
                                }
                            } else {
                                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString("desc"));
                                XiaofeishangLookOrderDetailActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "数据有误！");
                            XiaofeishangLookOrderDetailActivity.this.finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "网络错误");
                XiaofeishangLookOrderDetailActivity.this.finish();
            }
        }
        );
        // The queue is fetched again if the field is null, so this request can always be queued.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    //更新界面
    private void upDateView() {

        // Gson returns null when "obj" holds the JSON literal null, which ends up here.
        if (bean == null) {

            ToastUtil.show(this, "数据有误！");
            finish();
        } else {
            TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
            ImageView img = (ImageView) findViewById(R.id.imageView1);
            // The image URLs are comma-separated; only the first, imgs[0], is loaded. For
            // "a.jpg,b.jpg" that is "a.jpg". default_loading serves as both the placeholder and
            // the error image.
            String[] imgs = bean.getImgurl().split(",");
            // A new ImageLoader is built on each call but shares VolleyHttp's image cache, so
            // repeated refreshes can reuse cached bitmaps.
            ImageLoader imageLoader = new ImageLoader(rq,
                    VolleyHttp.getImgCache());
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,
                    R.drawable.default_loading, R.drawable.default_loading);
            imageLoader.get(imgs[0], listener);
            tvTitle.setText("订单详情");

            fapaio = (TextView) findViewById(R.id.ed_fapiao);
            geren = (TextView) findViewById(R.id.geren);
            tvProname = (TextView) findViewById(R.id.tv_name);
            tv_fapiao = (RelativeLayout) findViewById(R.id.tv_fapiao);

            tvSpaceName = (TextView) findViewById(R.id.tv_spacename);
            //品牌
            tvPinPai = (TextView) findViewById(R.id.csod_tv_wuliu_gonsi);
            //直营单位
            tvQiYe = (TextView) findViewById(R.id.csod_tv_kuaidi_danhao);
            tvBeizhu = (TextView) findViewById(R.id.beizhu);

            tvNums = (TextView) findViewById(R.id.TextView01);
            tvTotalPrice = (TextView) findViewById(R.id.TextView03);
            tvCreatTime = (TextView) findViewById(R.id.csod_tv_order_creattime);
            tvOrderNumbers = (TextView) findViewById(R.id.csod_tv_ordernumbers);
            // Hidden, although its text is still filled in further down.
            tvOrderNumbers.setVisibility(View.GONE);
            tvProprice = (TextView) findViewById(R.id.textView3);
            tvOrderState = (TextView) findViewById(R.id.textView1);
            wuliuaddress = (TextView) findViewById(R.id.tv_wuliuaddress);//仓库地址
            wuliumobile = (RelativeLayout) findViewById(R.id.tv_wuliumobile);//仓库电话
            zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);//支付方式
            phone = (TextView) findViewById(R.id.ed_phone);//仓库电话显示
            phone.setOnClickListener(this);
            shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);//收货地址
            peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);//配送方式

            TextView tvRebate4 = (TextView) findViewById(R.id.tv_rebate4);//折扣比例
            TextView  emsnumber=(TextView) findViewById(R.id.emsnumber);//物流单号
            TextView  emsname=(TextView) findViewById(R.id.emsname);//物流公司
            //收货信息
            TextView ed_dianhua=(TextView)findViewById(R.id.ed_dianhua);
            TextView ed_dizhi=(TextView)findViewById(R.id.ed_dizhi);
            //快递费
            TextView  textView9=(TextView) findViewById(R.id.textView9);
            TextView  TextView09=(TextView) findViewById(R.id.TextView09);
            //服务费
            TextView textView10=(TextView) findViewById(R.id.textView10);
            TextView TextView010=(TextView) findViewById(R.id.TextView010);

            ed_quxiao=(TextView)findViewById(R.id.ed_quxiao);//取消原因

            tvProname.setText(bean.getName());
            tvSpaceName.setText(bean.getSpecname());
            // The direct-sale company line is hidden when the name is empty.
            if (StringUtil.isNotEmpty(bean.getCompanyname())){
                tvQiYe.setText("直营单位："+bean.getCompanyname());
            }else
                tvQiYe.setVisibility(View.GONE);

            //快递费
            textView9.setVisibility(View.GONE);
            // The delivery-fee and service-fee labels and values are hidden; the values are still
            // set, so only their visibility needs to change to show them.
            TextView09.setVisibility(View.GONE);
            TextView09.setText(String.valueOf(bean.getPsf()));
            //服务费
            textView10.setVisibility(View.GONE);
            TextView010.setVisibility(View.GONE);
            TextView010.setText(String.valueOf(bean.getFwf()));
            tvPinPai.setText("产品品牌："+bean.getPinpai());
            // With nums 6 and unit "瓶" this shows "6(瓶)".
            tvNums.setText(bean.getNums() + "" + "(" + bean.getUnit() + ")");

            if (StringUtil.isNotEmpty(bean.getNote())) {
                // The note line is made visible only when there is a note; otherwise it keeps the
                // visibility the layout gives it.
                tvBeizhu.setVisibility(View.VISIBLE);
                tvBeizhu.setText("留言备注：" + bean.getNote());
            }


            if (StringUtil.isNotEmpty(bean.getAddrs())) {
                shouhuoaddress.setVisibility(View.VISIBLE);
                shouhuoaddress.setText("收货地址：" + bean.getAddrs());
                // Tapping the shipping address goes to the map branch of onClick, which checks the
                // coordinates first.
                shouhuoaddress.setOnClickListener(this);
            }
            //配送方式(1:送货上门,2:自提)
            if (bean.getIsdelivery()==1){
                // Any isdelivery value other than 1 or 2 hides the delivery-method line.
                peisongfangshi.setText("配送方式：送货上门");
            }else if (bean.getIsdelivery()==2){
                peisongfangshi.setText("配送方式：自提");
            }else {
                peisongfangshi.setVisibility(View.GONE);
            }

            //收货信息
            if (StringUtil.isNotEmpty(bean.getJmdmobile())){
                // The phone row is revealed and made tappable only when the mobile number is
                // non-empty; a tap opens dialog(), which confirms before calling.
                findViewById(R.id.tv_shouhuodianhua).setVisibility(View.VISIBLE);
                ed_dianhua.setText(bean.getJmdmobile());
                ed_dianhua.setOnClickListener(this);
            }
            if (StringUtil.isNotEmpty(bean.getVipaddr())){
                //收货信息
                findViewById(R.id.tv_shouhuodizhi).setVisibility(View.VISIBLE);
                ed_dizhi.setText(bean.getVipaddr());
            }


            //发票信息
            if (StringUtil.isNotEmpty(bean.getInvoicename())){

                //0个人，1单位
                if (bean.getNametype()==0){
                    // nametype 0 or 1 reveals the invoice-type row with a 个人 or 单位 suffix. Any
                    // other value leaves that row as the layout has it, while the invoice name
                    // below is still shown.
                    tv_fapiao.setVisibility(View.VISIBLE);
                    geren.setText("--个人");
                }else if(bean.getNametype()==1){
                    tv_fapiao.setVisibility(View.VISIBLE);
                    geren.setText("--单位");
                }
                fapaio.setVisibility(View.VISIBLE);
                fapaio.setText(bean.getInvoicename());
            }


            //仓库信息
            if(StringUtil.isNotEmpty(bean.getWuliuaddress())&&StringUtil.isNotEmpty(bean.getWuliumobile())){
                // The warehouse header needs both address and mobile. The address and phone rows
                // below are shown independently of it and of each other.
                findViewById(R.id.tv_cangku).setVisibility(View.VISIBLE);
            }
            if (StringUtil.isNotEmpty(bean.getWuliuaddress())) {
                wuliuaddress.setVisibility(View.VISIBLE);
                wuliuaddress.setText("仓库地址：" + bean.getWuliuaddress());
            }

            if (StringUtil.isNotEmpty(bean.getWuliumobile())) {
                // The mobile number takes priority over the landline. Whichever is shown becomes
                // the number that tapping ed_phone dials in onClick.
                wuliumobile.setVisibility(View.VISIBLE);
                phone.setText(bean.getWuliumobile());
            } else if (StringUtil.isNotEmpty(bean.getWuliuphone())) {
                wuliumobile.setVisibility(View.VISIBLE);
                phone.setText(bean.getWuliuphone());
            }


            //支付方式(0.储值 3.酒水票)
            if (bean.getOrdertype() == 3) {
                // ordertype 3 means drink-ticket payment and 0 stored-value payment; any other
                // value hides the payment line.
                zhifufangshi.setText("支付方式：酒水票结算");
            } else if(bean.getOrdertype()==0){
                zhifufangshi.setText("支付方式：储值结算");
            }else
                zhifufangshi.setVisibility(View.GONE);


            // Both prices go through DoubleUtil.keepOneDecimal; the unit price is suffixed with
            // "元/" and the unit, the total with "元".
            tvProprice.setText(DoubleUtil.keepOneDecimal(bean.getOneprice())+"元/"+bean.getUnit());
            tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean.getTotal()) + "元");
            //物流公司和物流单号
            if (StringUtil.isEmpty(bean.getEmsname())){
                // The logistics company and tracking-number lines are hidden when empty; otherwise
                // each gets its label prefix.
                emsname.setVisibility(View.GONE);
            }else {
                emsname.setText("物流公司："+bean.getEmsname());
            }
            if (StringUtil.isEmpty(bean.getEmsnumber())){
                emsnumber.setVisibility(View.GONE);
            }else {
                emsnumber.setText("物流单号："+bean.getEmsnumber());
            }

            tvCreatTime.setText("下单时间： " + bean.getCreatetime());
            tvOrderNumbers.setText("订单编号： " + bean.getOrdernumber());
            // The buttons must be assigned before getOrderState runs, because it uses them right
            // away.
            buConfirmOrder = (Button) findViewById(R.id.button1);
            button2 = (Button) findViewById(R.id.button2);
            button2.setVisibility(View.GONE);

            // The rebate line is hidden but still filled with the rebate percentage.
            tvRebate4.setVisibility(View.GONE);
            tvRebate4.setText("店铺优惠比例："+ bean.getRebate4()+"%");

            getOrderState(bean.getState(), tvOrderState);
        }
    }

    //拨打电话
    public void dialog() {
        // Reads the number at call time. This dialog is reached only by tapping ed_dianhua, which
        // gets a listener only when the mobile number is non-empty.
        shoujihao=bean.getJmdmobile();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否拨打电话？");
        builder.setMessage(shoujihao);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call without showing the dialer and needs the
                        // CALL_PHONE permission; without it startActivity throws
                        // SecurityException. The warehouse phone below uses ACTION_DIAL, which
                        // only opens the dialer.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+shoujihao));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
    //点击事件
    @Override
    public void onClick(View v) {
        // Shared by the back button, the shipping address, the buyer phone and the warehouse phone
        // views, which register this activity as their listener.
        switch (v.getId()) {

            case R.id.button1://确认收货
                showEditPassPoP();
                break;

            case R.id.shop_title_back:
                finish();
                break;

            case R.id.btn_auth:
                Intent in = new Intent();
                Bundle b = new Bundle();
                // Forwards the "id" extra, not "orderId", to the submit-order screen; -1 when
                // absent.
                b.putLong("id", getIntent().getLongExtra("id", -1));
                in.putExtras(b);
                in.setClass(this, ChainStoreSubmitOrderActivity.class);
                startActivity(in);
                break;

            case R.id.tv_shouhuoaddress:
                // A zero in either coordinate counts as "no location"; for example, longitude
                // 116.4 with latitude 0 shows the toast and opens no map.
                if(bean.getJmdlongitude()==0||bean.getJmdlatitude()==0){
                    ToastUtil.show(this, "暂无位置信息！");
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, MapActivity.class);
                intent.putExtra("CURLONG", bean.getJmdlongitude());
                intent.putExtra("CURLAT",bean.getJmdlatitude());
                intent.putExtra("ISSHOWSHOPMAP", true);
                startActivity(intent);
                break;
            case R.id.ed_dianhua:
                dialog();
                break;
            case R.id.ed_phone://仓库电话
                // Dials whatever text ed_phone currently shows, so it follows the
                // mobile-or-landline choice made in upDateView.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone.getText().toString())));
                break;

            default:
                break;
    }




    }



    /**
     * 0待接单
     * 1已收货
     * 3已接单
     * 4已取消
     * 将订单状态码转换为订单状态显示在TextView中
     */
    private void getOrderState( int state, TextView tv) {
        // Hides the main button first; each known state shows it again. States with no case
        // therefore end with it hidden. colorId stays yellow for every state.
        buConfirmOrder.setVisibility(View.GONE);
        String orderState = null;
        int colorId = R.color.yellow;
        // 0 pending offers cancel, 1 received offers trace-code binding, 3 accepted offers confirm
        // receipt and a QR code, and 4 cancelled shows the reason. Any other code, such as the 6
        // set by cancelOrder, leaves orderState null.
        switch (state) {
            case 0:
                orderState = "待接单";
                // The cancel-reason row is hidden in every state except 4.
                findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
                buConfirmOrder.setVisibility(View.VISIBLE);
                button2.setVisibility(View.GONE);
                buConfirmOrder.setText("取消订单");
                // Listeners are replaced on each call, so re-running this method after a state
                // change swaps the action tied to the same button.
                buConfirmOrder.setOnClickListener(new View.OnClickListener() {//取消订单
                    @Override
                    public void onClick(View v) {
                        // Goes straight to the reason dialog; the order is cancelled only after a
                        // non-empty reason is entered and jiedanOrjujue succeeds.
                        showAddDialog();
                    }
                });
                break;

            case 1:
                orderState = "已收货";
                findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
                buConfirmOrder.setVisibility(View.VISIBLE);
                buConfirmOrder.setText("绑定溯源码");
                button2.setVisibility(View.GONE);

                buConfirmOrder.setOnClickListener(new View.OnClickListener() {//绑定溯源码
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(XiaofeishangLookOrderDetailActivity.this, SaomaActivity.class);
                        // SaomaActivity receives the order id and the item count to bind against.
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("nums",bean.getNums());
                        startActivity(intent);
                    }
                });
                break;

            case 3:
                orderState = "已接单";
                buConfirmOrder.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
                button2.setVisibility(View.VISIBLE);
                button2.setText("生成二维码");
                buConfirmOrder.setText("确认收货");
                // Confirm path: showEditPassPoP asks first, comformOrder posts, then on success
                // sets state 1 and re-runs this method, which turns the button into 绑定溯源码.
                buConfirmOrder.setOnClickListener(new View.OnClickListener() {//确认收货
                    @Override
                    public void onClick(View v) {
                        showEditPassPoP();
                    }
                });
                // Only this state shows button2; the QR code request is made only when it is
                // tapped.
                button2.setOnClickListener(new View.OnClickListener() {//生成二维码
                    @Override
                    public void onClick(View v) {
                        Erweima();
                    }
                });

                break;



            case 4:
                orderState = "已取消";
                findViewById(R.id.tv_quxiao).setVisibility(View.VISIBLE);
                // Shows the server's refusal or cancel reason in the reason row that this state
                // makes visible.
                ed_quxiao.setText(bean.getRefusereason());
                // Both buttons are hidden in this state, so the listeners set below take effect
                // only if their visibility is changed.
                buConfirmOrder.setVisibility(View.GONE);
                buConfirmOrder.setText(orderState);
                button2.setVisibility(View.GONE);

                buConfirmOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditPassPoP();
                    }
                });

                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showjimai();
                    }

                });

                break;


        }
        // orderState is null exactly when state matched no case.
        if (orderState == null) {
            tv.setText("未知状态");
        } else {
            tv.setText(orderState);
        }
        tv.setTextColor(getResources().getColor(colorId));
    }

    //二维码
    private void Erweima() {

        Map<String, Object> reMap = new HashMap<String, Object>();
        // Posts {"orderId": id} to ErWeiMaServlet and builds the QR payload from the returned
        // check code.
        reMap.put("orderId", orderId);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ErWeiMaServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                                // "obj" is itself a JSON string; it is parsed again to read
                                // "checkCode".
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                if (!"".equals(orderId)
                                        && (orderId != 0)) {
                                    String erWeiUrl = String.valueOf(orderId);
                                    Intent in = new Intent();
                                    in.setClass(XiaofeishangLookOrderDetailActivity.this, DisplayQRC.class);
                                    // With orderId 1024 and checkCode "77" the payload is
                                    // "orderId=1024,checkCode=77".
                                    in.putExtra("erWeiUrl", "orderId=" + erWeiUrl + "," + "checkCode=" + jsonObject2.getString("checkCode"));
                                    startActivity(in);
                                } else {
                                    Toast.makeText(XiaofeishangLookOrderDetailActivity.this, "订单号有误！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the screen stays open, unlike a
                            // failed detail load.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "网络错误");
                // A network error here closes the whole detail screen, not just the QR attempt.
                XiaofeishangLookOrderDetailActivity.this.finish();
            }
        }
        );
        rq.add(request);
    }

    //寄卖
    private void showjimai() {
        // Asks whether to consign the order's products; confirming calls cancelOrder, which posts
        // to JMServlet.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否寄卖该订单的产品？").setNegativeButton("取消", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder();
            }
        }).create();
        dialog.show();
    }

    //取消订单
    private void showquxiao() {
        // Asks for confirmation first and then opens the reason dialog in showAddDialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定取消订单？").setNegativeButton("取消", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAddDialog();
            }
        }).create();
        dialog.show();
    }

    protected void showAddDialog() {
        // Inflated with a null root because the dialog supplies the parent; editText1 is where the
        // reason is typed.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.editview1, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("请输入取消订单理由");
        ad1.setView(textEntryView);

        ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                Log.i("111111", editTextName.getText().toString() + "");

                // The reason is stored in the str field because jiedanOrjujue reads it from there,
                // not from a parameter.
                str = editTextName.getText().toString();
                if (StringUtil.isEmpty(str)) {
                    // An empty reason only shows a toast. AlertDialog buttons close the dialog
                    // anyway, so the user must open it again.
                    ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "取消理由不能为空!");
                } else {
                    // Marking 3 is the value jiedanOrjujue pairs with the refusereason field.
                    jiedanOrjujue(3);
                }
            }
        });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Hides the keyboard that onShow opened, so it doesn't stay on screen after
                // cancelling.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
            }
        });
        final AlertDialog alertDialog = ad1.create();
        // Focus and the keyboard are requested in onShow because the input field's window exists
        // only once the dialog is showing.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                editTextName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) XiaofeishangLookOrderDetailActivity.this
                        .getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        alertDialog.show();
    }

    /**
     * 提交订单处理请求，making 为 3 时附带取消理由
     *
     * @param making
     */
    private void jiedanOrjujue(int making) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", orderId);
        reMap.put("marking", making);
        // The reason is attached only for marking 3 with a non-empty str; other markings send only
        // orderId and marking.
        if (making == 3 && StringUtil.isNotEmpty(str)) {
            reMap.put("refusereason", str);
        }

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "LsOrderReceivedServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString
                                        ("desc"));
                                // On success the flag is set to 2 and the screen closes; on
                                // failure the server's "desc" is shown and the screen stays open.
                                ShopSP.setfresh(XiaofeishangLookOrderDetailActivity.this, 2);
                                finish();
                            } else {
                                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString
                                        ("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "网络错误");
                // As with the other actions, a network error closes the screen.
                XiaofeishangLookOrderDetailActivity.this.finish();
            }
        }
        );
        rq.add(request);
    }


    private void showEditPassPoP() {
        // Receipt is confirmed only after the user accepts this dialog; comformOrder does the
        // request.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认收货？").setNegativeButton("取消", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                comformOrder();
            }
        }).create();
        dialog.show();
    }





    /**
     * Required by ButtonOkClickedListener; the string is ignored.
     */
    @Override
    public void onButtonOkClicked(String s) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 3 with a true "isRefresh" extra re-fetches the order. The progress view
        // is not shown again, so the old content stays visible until the response replaces it.
        if (resultCode == 3) {
            if (data != null) {
                boolean isRefresh = data.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getDateFromNet();
                }

            }
        }
    }



    //初始化图片列表
    public void gridviewInit(String [] imgs) {
        // Lays out one grid column per image in a single row. Each column is (int)(dp*9.4) pixels
        // wide; with dp 2.0 that is 18 px, and 5 images make the grid 90 px wide.
        int size = imgs.length;
        final HorizontalScrollView selectimg_horizontalScrollView =(HorizontalScrollView)findViewById(R.id.selectimg_horizontalScrollView);
        final GridAdapter adapter = new GridAdapter(this, imgs);
        // Marks the first image as selected; taps come back to onItemClicked through this
        // activity.
        adapter.setSelectedPosition(0);
        GridView gridview = (GridView) findViewById(R.id.noScrollgridview);
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        final float dp=getResources().getDimension(R.dimen.dp);
        final int width = size * (int) (dp* 9.4F);

        params.width=width;

        gridview.setLayoutParams(params);

        gridview.setColumnWidth((int)(dp* 9.4F));

        // NO_STRETCH keeps each column at the fixed width so the total matches params.width.
        gridview.setStretchMode(GridView.NO_STRETCH);

        gridview.setNumColumns(size);

        adapter.setOnItemClickListener(this);

        gridview.setAdapter(adapter);


        // After layout, the scroll view jumps to the far right once and the listener removes
        // itself; returning false skips that one frame's draw.
        selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                selectimg_horizontalScrollView.scrollTo(width, 0);
                selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;

            }

        });
    }



    //------确认收货请求---
    private void comformOrder() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", orderId);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "KHQRLSOrderServlet"
                , reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the state is set to 1 locally rather than refetched, so the label
                    // and buttons come from the state-1 branch.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        //更新订单状态
                        bean.setState(1);
                        ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString("desc"));
                        getOrderState( bean.getState(), tvOrderState);
                        // The refresh flag is set to 2, but the screen stays open so the
                        // trace-code button can be used.
                        ShopSP.setfresh(XiaofeishangLookOrderDetailActivity.this, 2);
                    } else {
                        ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "网络错误");
                // A network error here closes the screen, even though receipt may not have been
                // confirmed.
                XiaofeishangLookOrderDetailActivity.this.finish();
            }
        }
        );
        rq.add(request);
    }


    //------寄卖请求---
    private void cancelOrder() {
        // Posts {"orderId": id} to JMServlet, the consignment request confirmed in showjimai.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", orderId);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "JMServlet"
                , reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        //更新订单状态
                        bean.setState(6);
                        ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString("desc"));
                        getOrderState(bean.getState(), tvOrderState);
                        // The refresh flag is set to 2 while the screen stays open.
                        ShopSP.setfresh(XiaofeishangLookOrderDetailActivity.this, 2);
                    } else {
                        ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(XiaofeishangLookOrderDetailActivity.this, "网络错误");
                XiaofeishangLookOrderDetailActivity.this.finish();
            }
        }
        );
        rq.add(request);
    }




    /**
     * Required by ItemSelectedListener; selection changes are ignored.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked

    ) {
    }

    @Override
    public void onItemClicked(int position) {
        // Without image URLs a tap does nothing.
        if (imgs != null) {
            Intent intent = new Intent();
            intent.setClass(this, ImageBrowseActivity.class);
            intent.putExtra("image_urls",
                    imgs);
            // The browser opens at the tapped position among all the URLs passed in image_urls.
            intent.putExtra("index", position);
            startActivity(intent);
        }
    }



}
