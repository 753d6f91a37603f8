/*
 * Shows a bottom popup with a settlement summary: the name, the amounts and the points. The user
 * picks a payment channel from a spinner and the choice is sent to the server. The constructor
 * stores the values and builds the views at once, show() toggles the popup, and the button sends
 * Commet2 (online payment) when wpaytype is 0 and Commet1 (settlement request) otherwise. For
 * Alipay the server's order string passes a permission check and reaches aliPay1, which runs the
 * SDK on a worker thread and posts the result to mHandler; for WeChat the response is split and
 * handed to WxPayUtil. Outcomes reach the host as listener codes 1 and 2, so
 * setOnBottomListClickListener must be called before the button can be tapped.
 */
package com.solnerio.app.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.AuthResult;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.PayResult;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：结算支付弹窗
 * */
public class PopYouhuiquanjiesuan {
    /**
     * Created once in inti() and reused by every show() call; the button dismisses it after
     * sending a request.
     */
    private PopupWindow mPopupWindow;
    private Context mContext;
    private ItemSelectedListener listener;
    private View rootView;

    private RequestQueue rq;
    /**
     * dkmoney is subtracted from payMoney for the total in tv_heji1 and is otherwise only
     * displayed; jifen1 is only displayed.
     */
    private double dkmoney,jifen1;
    private double payMoney,curmone;
    private String name;
    private TextView tv_shifu,tv_heji1,tv_xiaofeijie,tv_zengsongjifen,tv_dikoujine;
    /**
     * whid and id are copied into both request bodies; id is sent as "orderid" to the payment
     * endpoint and as "id" to the settlement endpoint.
     */
    private long whid,qid,id,isshift;
    /**
     * wpaytype picks which request the button sends; paytype is the channel code sent to the
     * server and starts at 2 so it matches spinner position 0 before any selection arrives.
     */
    private int wpaytype,paytype=2;
    private Button button1;
    private ArrayAdapter<String> adapter;
    private  List<String> typeList;
    private Spinner spinner;
    private RelativeLayout rl_password,ll_zhifu1;
    private EditText editText2;
    /**
     * passWord is read from editText2 only when the button is pressed; appserialno is generated
     * anew for each request that carries no password.
     */
    private String passWord,appserialno,menpai;
    /**
     * A null value means no Alipay payment is waiting; onRequestPermissionsResult clears it after
     * using it.
     */
    private String orderInfo;// 申请权限时保留的订单信息
    private double usefreezeIntegral;

    /**
     * Tags for msg.what, so handleMessage can tell a payment result from an authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * The host activity must pass this same code back through onRequestPermissionsResult, or the
     * pending order is ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1002;
    private LoadingDialog mLoadingDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so SDK
     * results posted from the pay thread are shown on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in aliPay1.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功！", Toast.LENGTH_SHORT).show();
                        // Success and failure both report code 1, so the listener gets the same
                        // signal either way.
                        listener.onItemClicked(1);
                    } else {
                        Toast.makeText(mContext, "支付失败，请重试！", Toast.LENGTH_SHORT).show();
                        listener.onItemClicked(1);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mContext,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mContext,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Stores all values and builds the popup at once; the listener is not set here and must be
     * supplied through setOnBottomListClickListener.
     */
    public PopYouhuiquanjiesuan(Context mContext,double dkmoney,double payMoney,double jifen1,String name,long whid,
                                long id,int wpaytype,double curmone					                  ,double usefreezeIntegral){
        this.mContext = mContext;
        this.dkmoney = dkmoney;
        this.payMoney = payMoney;
        this.jifen1 = jifen1;
        this.name = name;
        this.whid = whid;
        this.id = id;
        this.wpaytype = wpaytype;
        this.curmone = curmone;
        this.usefreezeIntegral=usefreezeIntegral;
        // Every request from this popup goes through this queue.
        rq = VolleyHttp.getAppRequestQueue(mContext);
        inti();
    }

    /**
     * Inflates the layout, fills in the summary, wires the spinner and the button, and creates the
     * PopupWindow, so show() works right after construction.
     */
    private void inti() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_youhuiquan_jiesuan, null);
        tv_shifu = (TextView) rootView.findViewById(R.id.tv_shifu);
        tv_heji1 = (TextView) rootView.findViewById(R.id.tv_heji1);
        tv_dikoujine= (TextView) rootView.findViewById(R.id.tv_dikoujine);
        tv_xiaofeijie= (TextView) rootView.findViewById(R.id.tv_xiaofeijie);
        tv_zengsongjifen= (TextView) rootView.findViewById(R.id.tv_zengsongjifen);
        rl_password= (RelativeLayout) rootView.findViewById(R.id.rl_password);
        ll_zhifu1= (RelativeLayout) rootView.findViewById(R.id.ll_zhifu1);
        editText2= (EditText) rootView.findViewById(R.id.editText2);

        tv_shifu.setText(name);
        // tv_dikoujine shows payMoney and tv_xiaofeijie shows dkmoney; tv_heji1 shows their
        // difference, for example payMoney 100 and dkmoney 20 give 80.
        tv_dikoujine.setText(DoubleUtil.keepTwoDecimal(payMoney)+"元");
        tv_xiaofeijie.setText(DoubleUtil.keepTwoDecimal(dkmoney)+"元");
        tv_zengsongjifen.setText(DoubleUtil.keepTwoDecimal(jifen1));
        tv_heji1.setText(DoubleUtil.keepTwoDecimal(payMoney-dkmoney)+"元");
        spinner= (Spinner) rootView.findViewById(R.id.spinner1);

        // Sets only the starting visibility; any later spinner selection sets both rows again.
        if(wpaytype==0||wpaytype==3){
            rl_password.setVisibility(View.VISIBLE);
            ll_zhifu1.setVisibility(View.VISIBLE);
        }else{
            rl_password.setVisibility(View.GONE);
            ll_zhifu1.setVisibility(View.GONE);
        }

        //数据
        typeList = new ArrayList<>();
        // The order of this list fixes the channel codes: position 0 (WeChat) sets paytype 2,
        // position 1 (Alipay) sets 1, and position 2 (stored value, with the balance shown in its
        // label) sets 0.
        typeList.add("微信");
        typeList.add("支付宝");
        typeList.add("储值(¥"+DoubleUtil.keepTwoDecimal(curmone)+")");



        //适配器
        adapter = new ArrayAdapter<>(mContext, R.layout.myspinner, typeList);
        //设置样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner.setAdapter(adapter);

        //设置选择监听
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //parent你先前顺利添加的Spinner对象，如果多个Spinner可以使用该参数区分
                //view 显示选择项的TextView  position 你选择第几项
                if(position==0){
                    rl_password.setVisibility(View.GONE);
                    ll_zhifu1.setVisibility(View.VISIBLE);
                    paytype=2;
                }else if(position==1){
                    rl_password.setVisibility(View.GONE);
                    ll_zhifu1.setVisibility(View.VISIBLE);
                    paytype=1;
                }else if(position==2){
                    rl_password.setVisibility(View.VISIBLE);
                    ll_zhifu1.setVisibility(View.VISIBLE);
                    paytype=0;
                }else if(position==3){
                    rl_password.setVisibility(View.GONE);
                    ll_zhifu1.setVisibility(View.VISIBLE);
                    paytype=3;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        button1= (Button) rootView.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the wpaytype 0 case goes through the online payment request; every other
                // wpaytype sends the settlement request without a password check.
                if(wpaytype==0){
                    // An empty password stops the click before any request is sent or the popup is
                    // closed.
                    if(paytype==0||paytype==3) {//需要支付密码
                        passWord = editText2.getText().toString();// 检查支付密码
                        if(StringUtil.isEmpty(passWord)){
                            ToastUtil.show(mContext,"请输入支付密码!");
                            return;
                        }
                    }
                    Commet2();
                }else{
                    Commet1();
                }
                // The popup closes and code 2 is reported as soon as the request is queued, before
                // any server response arrives.
                if(mPopupWindow!=null&&mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
                listener.onItemClicked(2);
            }
        });

        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Posts the order to "pay/onlinepay" and, on success, starts the payment for the chosen
     * channel; the loading dialog shown here is dismissed on every response and error path.
     */
    public void Commet2() {
        // The loading dialog is created on the first call and reused after that.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<>();
        reMap.put("qianyueid", ShopSP.getQianyueid(mContext));
        reMap.put("orderid", id);
        reMap.put("paymoney", payMoney);
        reMap.put("type", 1);
        reMap.put("paytype",paytype);//paytype 0:储值 1:支付宝 2:微信
        reMap.put("whid",whid);
        reMap.put("ordertype",1);
        // Password channels send an MD5 hash of the entered password; other channels send a serial
        // built from the current time in the pattern yyyyMMddHHmmssSSS.
        if(paytype==0||paytype==3) {
            reMap.put("passWord", MD5.md5crypt(passWord));
        }else{
            appserialno = RandomNumber.DateRandomNumber( "yyyyMMddHHmmssSSS",0);
            reMap.put("appsession", appserialno);
        }

        LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST, "pay/onlinepay", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without "flat" fails the getInt calls below, which throw
                    // JSONException and end in the catch block.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        if (paytype==1) {//支付宝
                            requestPermission(jsonObject.getString("obj"));
                        }else if(paytype==2){//微信
                            IWXAPI msgApi;
                            msgApi = WXAPIFactory.createWXAPI(mContext, null);
                            // The "obj" text is split on commas; when the first part equals the
                            // quote-plus-1 literal, the second part is shown as a message and no
                            // payment starts.
                            String[] res1=jsonObject.getString("obj").split(",");
                            if("\"1".equals(res1[0]) ){
                                mLoadingDialog.dismiss();
                                ToastUtil.show(mContext, res1[1]);
                            }else {
                                String[] res = jsonObject.getString("obj").split(",");
                                // WeChat payment starts only for exactly four parts: part 2
                                // becomes the pay id and part 3 is Base64-decoded with its last
                                // five characters dropped, so "a,b,P,K" gives pay id P. Any other
                                // count only closes the loading dialog.
                                if (res != null && res.length == 4) {
                                    String key = Base64Util.getFromBase64(res[3]);
                                    String payid=res[2];
                                    key = key.substring(0, key.length() - 5);
                                    WxPayUtil.sendWxPayReg(msgApi, payid, key);
                                    listener.onItemClicked(1);
                                }
                                mLoadingDialog.dismiss();
                            }
                        }else{
                            mLoadingDialog.dismiss();
                            showErrorDialog1(jsonObject.getString("obj"));
                        }
                    } else if (jsonObject.getInt("flat") == 99) {//token失效
                        mLoadingDialog.dismiss();
                        ToastUtil.reLogin(mContext, true);
                    } else {
                        mLoadingDialog.dismiss();
                        ToastUtil.show(mContext, jsonObject.getString("desc"));
                        listener.onItemClicked(1);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    mLoadingDialog.dismiss();
                    listener.onItemClicked(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext, "网络开小差了，请重试！");
            }
        });
        rq.add(request);
    }

    /**
     * Shows a server message in a single-button dialog; closing it reports code 1.
     */
    private void showErrorDialog1(String s) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示：")
                .setMessage(s)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onItemClicked(1);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * mContext must be an Activity for the permission request and for PayTask. If either
     * permission is missing, the order string is kept in orderInfo and the host's result callback
     * resumes the payment.
     */
    private void requestPermission(String s) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            orderInfo = s;
            mLoadingDialog.dismiss();
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
        } else {
            aliPay1(s);
        }
    }

    /**
     * 宿主Activity转来的权限申请结果：都已授予时用保留的订单信息调起支付宝
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Results for other request codes, or with nothing pending, are ignored.
        if (requestCode != PERMISSIONS_REQUEST_CODE || orderInfo == null || grantResults.length == 0) {
            return;
        }
        // If any permission is denied, this returns without paying.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        aliPay1(orderInfo);
        // Cleared after use, so a repeated permission result cannot start the same payment twice.
        orderInfo = null;
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map goes
     * back through mHandler as SDK_PAY_FLAG.
     */
    public void aliPay1(final String orderInfo) {
        mLoadingDialog.dismiss();
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String,String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts whid, id, type 1 and payMoney to "zm/ZmOrderSettlServlet"; unlike Commet2 it shows no
     * loading dialog and sends no password or serial.
     */
    public void Commet1() {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("whid", whid);
        reMap.put("id", id);
        reMap.put("type", 1);
        reMap.put("paymoney", payMoney);

        LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST, "zm/ZmOrderSettlServlet"  , reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a success shows the confirmation dialog; the other branches show a
                    // toast or ask the user to log in again, and none of them calls the listener.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        showErrorDialog();

                    } else if (jsonObject.getInt("flat") == 99) {//token失效
                        ToastUtil.reLogin(mContext, true);
                    } else {
                        ToastUtil.show(mContext, jsonObject.getString("desc"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(mContext, "网络开小差了，请重试！");

            }
        });
        rq.add(request);
    }

    /**
     * Shows a fixed confirmation text in a single-button dialog; closing it reports code 1.
     */
    private void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示：")
                .setMessage("参与抽奖成功，等待商家确认！")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onItemClicked(1);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Acts as a toggle: a call while the popup is visible closes it instead of showing it again.
     */
    public void show(View parent) {
        if ( mPopupWindow!= null) {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Must be called before the button is tapped, because the click and response handlers call
     * this listener without a null check.
     */
    public void setOnBottomListClickListener(ItemSelectedListener listener) {
        this.listener = listener;
    }
}
