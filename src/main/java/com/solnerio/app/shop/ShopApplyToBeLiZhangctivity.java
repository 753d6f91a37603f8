/*
 * Screen where a shop applies for the 里长 role. On open it reads the stored signing id and asks the
 * server whether the yearly member fee is paid. A paid shop goes straight to loading the radius
 * options, while an unpaid shop gets a dialog that can ask the server to deduct the fee, and a
 * short balance leads to the wallet top-up screen. The user then picks a radius from a popup and a
 * center point from a map screen, and types a text. checkData gates the POST that apply sends. All
 * three requests share one lazily created Volley queue and branch on the same "flat" status field.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.LiZhangRadius;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectLiZhangRadius;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为里长
 */
public class ShopApplyToBeLiZhangctivity extends Activity implements OnClickListener,
        PopSelectLiZhangRadius.OnLiZhangRadiusSelectListener {
    /**
     * Created on the first apply call and reused after that; both apply callbacks dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    private TextView tvSelectedRadius, tvSelectedPoint;
    private EditText editMessage;
    /**
     * Fetched by whichever request method runs first, then shared by the other requests.
     */
    private RequestQueue rq;
    /**
     * Option chosen in the popup; null until onCardBagSelected runs. Both the map button and
     * checkData refuse to go on while it is null.
     */
    private LiZhangRadius liZhangRadius;
    /**
     * Request code that links the map picker's result back to onActivityResult.
     */
    private final int START_BAIDU_MAP = 18;
    /**
     * Center point from the map picker. A value of 0 means no point is chosen: checkData rejects
     * xpoint == 0, and onClick passes an earlier point to the picker only when xpoint > 0.
     */
    private double xpoint, ypoint;
    /**
     * Built once, after the first successful radius load, and shown again on later taps without a
     * new request.
     */
    private PopSelectLiZhangRadius mPopSelectLiZhangRadius;
    private int mark;// 会员年费的缴纳情况，1为已交
    /**
     * Fee amount read from the server; both fee dialogs show it in their message.
     */
    private double jiaoMoney;
    private long qianid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lizhang);
        // Read once here, then sent as "qianyueid" by apply and as "qianYueId" by the fee check.
        qianid = ShopSP.getQianyueid(this);
        findViewSetOn();
    }

    private void findViewSetOn() {
        findViewById(R.id.paab_bu_back).setOnClickListener(this);
        findViewById(R.id.relativeLayout1).setOnClickListener(this);
        findViewById(R.id.view_select_radius).setOnClickListener(this);
        findViewById(R.id.view_select_prod).setOnClickListener(this);
        // upDateView also fires the fee check, so the first request starts as soon as the views
        // are bound.
        upDateView();
    }

    private void upDateView() {
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvSelectedRadius = (TextView) findViewById(R.id.textView21);
        tvSelectedPoint = (TextView) findViewById(R.id.textView2);
        tvTitle.setText("申请里长");
        editMessage = (EditText) findViewById(R.id.editText1);
        findViewById(R.id.imageView1).setOnClickListener(this);
        // Marking 1 only queries the fee state. A paid result opens the radius popup without a
        // tap.
        isShopHadJf(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:// 提交
                checkData();
                break;
            case R.id.paab_bu_back:
                finish();
                break;
            case R.id.view_select_radius:
                getTMRadius();
                break;
            case R.id.view_select_prod:// 百度地图选点
                // The map picker is given the radius, so a radius must be chosen before a point.
                if (liZhangRadius == null) {
                    ToastUtil.show(this, "请先选择里长管辖范围");
                    break;
                }
                Intent intent = new Intent(this, SeleBmapPointActivity.class);
                if (xpoint > 0) {
                    intent.putExtra("lat", xpoint);
                    intent.putExtra("lon", ypoint);
                }
                // The option's radius value times 500, truncated to int. For example, 1.5 gives
                // 750 and 2 gives 1000.
                intent.putExtra("radius", (int) (liZhangRadius.getRadius() * 500));
                intent.putExtra("isshow", true);
                startActivityForResult(intent, START_BAIDU_MAP);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_BAIDU_MAP:
                // The result code is not checked, so any result that carries data updates the
                // point. A missing lat key reads as 0.0, which leaves xpoint at 0, and checkData
                // then asks for a point again.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String location = bundle.getString("address");
                    xpoint = bundle.getDouble("lat");
                    ypoint = bundle.getDouble("lon");
                    tvSelectedPoint.setText(location);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 申请里长<br>
     *
     * @param describe
     */
    private void apply(String describe) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交申请");
        }
        mLoadingDialog.show();
        // liZhangRadius is non-null here because checkData, the only caller, tests it first.
        // applytype is always sent as 1.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianyueid", qianid);
        reMap.put("xpoint", xpoint);
        reMap.put("ypoint", ypoint);
        reMap.put("applycontent", describe);
        reMap.put("applytype", 1);
        reMap.put("rediusid", liZhangRadius.getId());

        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/ApplyLiZhangServlet", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mLoadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 toasts and closes the screen. flat 2 toasts desc, and also
                            // opens the top-up dialog when desc matches the exact low-balance
                            // text. flat 1 toasts desc. Any other value, or no flat, only
                            // dismisses the loading dialog.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(ShopApplyToBeLiZhangctivity.this, "申请成功");
                                finish();
                            } else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
                                if ("你的账户余额不足、请立即充值!".equals(jsonObject.getString("desc"))) {
                                    showJiaoBaoDialog();
                                }

                                ToastUtil.show(ShopApplyToBeLiZhangctivity.this, jsonObject.getString("desc"));
                            }
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 1) {
                                ToastUtil.show(ShopApplyToBeLiZhangctivity.this, jsonObject.getString("desc"));

                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.show(ShopApplyToBeLiZhangctivity.this, "JSONException");
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopApplyToBeLiZhangctivity.this, "网络错误！");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * 检查提交的数据是否有效<br>
     */
    private void checkData() {
        // The checks run in this order: text, then point, then radius. Only the first missing item
        // gets a toast.
        String describe = editMessage.getText().toString();
        if (StringUtil.isEmpty(describe)) {
            ToastUtil.show(this, "请填写申请社区");
        } else if (xpoint == 0) {
            ToastUtil.show(this, "请设置中心位置");
        } else if (liZhangRadius == null) {
            ToastUtil.show(this, "请选择管辖范围");
        } else {
            apply(describe);
        }
    }

    private void getTMRadius() {
        // Later taps reuse the cached popup, anchored on the text field.
        if (mPopSelectLiZhangRadius!=null){
            mPopSelectLiZhangRadius.show(editMessage);
        }else{
            final Map<String, Object> reMap = new HashMap<String, Object>();
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/LoadTMRadiusPriceServlet", reMap,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                                    // An empty array shows no popup and no toast.
                                    // mPopSelectLiZhangRadius then stays null, so the next tap
                                    // requests the list again.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        int len = jsonArray.length();
                                        List<LiZhangRadius> list = new ArrayList<LiZhangRadius>();
                                        for (int i = 0; i < len; i++) {
                                            // Gson parses each array element from its string form.
                                            LiZhangRadius liZhangRadius = VolleyHttp.getGson().fromJson(
                                                    jsonArray.getString(i), LiZhangRadius.class);
                                            list.add(liZhangRadius);
                                        }
                                        mPopSelectLiZhangRadius = new PopSelectLiZhangRadius(
                                                ShopApplyToBeLiZhangctivity.this, list);
                                        mPopSelectLiZhangRadius
                                                .setOnCardBagSelectListener(ShopApplyToBeLiZhangctivity.this);
                                        mPopSelectLiZhangRadius.show(editMessage);
                                    }
                                } else {
                                    ToastUtil.show(ShopApplyToBeLiZhangctivity.this, jsonObject.getString("desc"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                ToastUtil.show(ShopApplyToBeLiZhangctivity.this, "JSONException");
                            }
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 加载对话框只在提交申请时创建，这里可能尚未存在
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    ToastUtil.show(ShopApplyToBeLiZhangctivity.this, "网络错误！");
                }
            });
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);
        }
    }

    @Override
    public void onCardBagSelected(LiZhangRadius bean) {
        // The stored option feeds both the map radius and the apply request. The label shows the
        // raw radius value followed by 里.
        this.liZhangRadius = bean;
        tvSelectedRadius.setText(bean.getRadius() + "里");
    }

    /**
     * 扣除年费或判断是否已缴费<br>
     */
    private void isShopHadJf(final int marking) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId",qianid);
        reMap.put("marking", marking);// 为1是判断是否缴费，为2时是扣除缴费
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/ChlCardSpriceServlet", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                // With marking 1, obj is parsed as a JSON string. mark 1 loads the
                                // radius options; any other mark reads jiaoMoney and opens the fee
                                // dialog.
                                if (marking == 1) {
                                    JSONObject json = new JSONObject(jsonObject.getString("obj"));
                                    mark = json.getInt("mark");
                                    if (mark == 1) {
                                        getTMRadius();
                                    } else {
                                        jiaoMoney = json.getDouble("jiaoMoney");
                                        askIsToJf(jiaoMoney);
                                    }
                                } else if (marking == 2) {
                                    // A successful deduction only records mark = 1. The radius
                                    // popup is then opened by tapping the radius row.
                                    mark = 1;
                                    ToastUtil.show(ShopApplyToBeLiZhangctivity.this, "已成功缴费");
                                }
                            } else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
                                // flat 2 is handled the same way for both markings: it reads the
                                // fee, opens the top-up dialog and toasts desc.
                                JSONObject json = new JSONObject(jsonObject.getString("obj"));
                                jiaoMoney = json.getDouble("jiaoMoney");
                                gotoJf();
                                ToastUtil.show(ShopApplyToBeLiZhangctivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A parse failure here is only logged and gives the user no toast,
                            // unlike the other two requests.
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ShopApplyToBeLiZhangctivity.this, "网络错误，请退出重试");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * 提示用户尚未缴纳会员年费，询问是否立即交费<br>
     *
     * @param jiaoMoney
     */

    private void askIsToJf(double jiaoMoney) {
        // The dialog cannot be cancelled, so the user must choose. Skipping only closes it and
        // loads no radius options. Paying sends marking 2.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage(
                        "您还未缴纳会员年费，费用为" + jiaoMoney + "元。交纳会员年费是自愿行为，不交纳会员年费并不影响您继续发展会员和正常买卖，但示例网提醒您：只有交纳了年费的会员才有资格享受“三三分润”政策，并且每迟交一个月年费的会员，将扣减其2%年分润总额。")
                .setNegativeButton("忽略跳过", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("立即交费", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShopHadJf(2);
                    }
                }).create();
        dialog.show();
    }

    private void gotoJf() {
        // The confirm button opens the wallet screen while this screen stays open. The cancel
        // button does nothing beyond closing the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("会员年费为" + jiaoMoney + "元，您店铺账户余额不足，无法完成缴费，您现在是否去储值？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(ShopApplyToBeLiZhangctivity.this, ShopWalletStoresActivity.class);
                        startActivity(in);
                    }
                }).create();
        dialog.show();
    }

    /**
     * 店铺资金不足时提示去储值<br>
     */
    private void showJiaoBaoDialog() {
        // The negative button opens the wallet and keeps this screen. The positive button,
        // labelled cancel, finishes the activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("您店铺中资金不足。");
        dialog.setNegativeButton("去储值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(ShopApplyToBeLiZhangctivity.this, ShopWalletStoresActivity.class);
                startActivity(in);
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create();
        dialog.show();
    }

}
