/*
 * Puts a merchant's product on sale, with optional delivery. onCreate reads the product's details
 * from the launching Intent, findViewSetOn fills the form and wires the delivery checkbox, and
 * loadData asks the server whether the merchant has same-city courier rights, clearing isSudi when
 * refused. Pressing the shelve button runs checkDate to validate distance and fee, then showDialog
 * asks for confirmation, and only its positive button calls submitData, which posts the listing
 * and closes the screen on success. The delivery mode lives in carryprod, which the checkbox
 * listener, the validation and the request all share.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopMenuTypeSearch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 消费商商家 上下架
public class XiaofeishangshangjiaActivity extends Activity implements View.OnClickListener {


    /**
     * Volley queue obtained in onCreate; loadData and submitData both enqueue their requests on
     * it.
     */
    private RequestQueue rq;

    private TextView tvdistance;
    private EditText ed_distance;
    private PopMenuTypeSearch mPopMenuType;
    private CheckBox checkBox2;
    private TextView name, tvguige, tvprice,keyongkucun;

    private Button income;

    private LoadingDialog mLoadingDialog;

    /**
     * Filled from Intent extras, each defaulting to 0 when absent; prodid and jmid are sent as
     * prodId and jimaidianid.
     */
    private long productId, prodid, jmid, funcid;// 产品ID

    private int stockres;// 库存

    private double price;

    private String guige, unit;

    /**
     * Delivery radius parsed in checkDate; it stays 0 unless delivery was chosen at least once.
     */
    private long carrydistance;
    /**
     * peisongfei is written by the fee watcher but overwritten from the field in checkDate, so the
     * submitted fee is the field's text at validation time.
     */
    private String productname, peisongfei, carrydistance1, carrydist;
    private final String NULL = "";
    private int stock2;
    private EditText edPeisongfei;
    private double psf;
    private double mfuwufei;
    private Spinner spinner;
    private String stock;
    // 判断商家是否是速递第三方
    private boolean isSudi = true;
    /**
     * Delivery mode from the Intent; 2 starts with the delivery box checked, any other value
     * starts unchecked.
     */
    private int carryprod1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_putaway);
        rq = VolleyHttp.getAppRequestQueue(this);
        Intent in = getIntent();
        productId = in.getLongExtra("productId", 0);
        funcid = in.getLongExtra("funcid", 0);// 分类ID
        stockres = in.getIntExtra("stockres", 0);// 库存
        stock2 = in.getIntExtra("stock", 0);
        carryprod1 = in.getIntExtra("carryprod", 0);
        productname = in.getStringExtra("name");
        carrydistance1 = in.getStringExtra("carrydistance");
        price = in.getDoubleExtra("price", 0);
        prodid = in.getLongExtra("prodid", 0);
        guige = in.getStringExtra("guige");// 规格
        unit = in.getStringExtra("unit");// 单位
        jmid = in.getLongExtra("jmid", 0);
        psf = in.getDoubleExtra("psf", 0);
        // findViewSetOn reads the extras just stored, so it must run after them; loadData then
        // starts the permission check asynchronously.
        findViewSetOn();
        loadData();

    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.linearLayout).setVisibility(View.GONE);

        ed_distance = (EditText) findViewById(R.id.ed_distance);
        // 获取到当前产品配送的速递里程
        ed_distance.setText(carrydistance1);
        edPeisongfei = (EditText) findViewById(R.id.ed_peisongfei);
        // A negative fee leaves the field as the layout defines it; zero is written as "0" rather
        // than the "0.0" String.valueOf(0.0) would give.
        if (psf >= 0) {
            if (psf == 0) {
                edPeisongfei.setText(String.valueOf(0));
            } else {
                edPeisongfei.setText(String.valueOf(psf));
            }
        }
        name = (TextView) findViewById(R.id.tv_name);
        name.setText(productname);
        // 配送
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        // Mirrors the checkbox listener and also sets carryprod, so a product already delivered
        // keeps mode 2 even if the box is never touched.
        if (carryprod1 == 2) {
            checkBox2.setChecked(true);
            carryprod = 2;
            findViewById(R.id.ll_peisongfei).setVisibility(View.VISIBLE);
            // 显示是否设置配送里程数
            findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_peisongfei).setVisibility(View.GONE);
            findViewById(R.id.linearLayout1).setVisibility(View.GONE);
            checkBox2.setChecked(false);
        }

        // Each click toggles carryprod between 2 and 1 and shows or hides the fee and distance
        // rows together.
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox2.isChecked()) {
                    // 显示是否设置配送里程数
                    findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
                    carryprod = 2;
                    findViewById(R.id.ll_peisongfei).setVisibility(View.VISIBLE);
                } else {
                    // 显示是否设置配送里程数
                    findViewById(R.id.linearLayout1).setVisibility(View.GONE);
                    carryprod = 1;
                    findViewById(R.id.ll_peisongfei).setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.linearLayout2).setVisibility(View.GONE);
        // 可用库存
        keyongkucun = (TextView) findViewById(R.id.keyongkucun);
        keyongkucun.setVisibility(View.VISIBLE);

        // For example unit "box" and stockres 5 display as "box(可用库存5)".
        keyongkucun.setText(unit + "(可用库存" + String.valueOf(stockres) + ")");
        // 规格
        tvguige = (TextView) findViewById(R.id.tv_guige);
        tvguige.setText(guige + "/" + unit);
        // 单价
        tvprice = (TextView) findViewById(R.id.tv_price);
        tvprice.setText("¥" + String.valueOf(price));

        income = (Button) findViewById(R.id.btn_update1);
        income.setVisibility(View.VISIBLE);
        income.setText("上架");
        income.setOnClickListener(this);

        edPeisongfei.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only whole numbers parse; text such as "3.5" or an empty field throws
                    // NumberFormatException, which is caught and logged, leaving peisongfei
                    // unchanged, as a negative number also does after its toast.
                    int num = Integer.parseInt(s.toString());
                    if (num < 0) {
                        ToastUtil.show(XiaofeishangshangjiaActivity.this, "配送费不能小于0!");
                    } else {
                        peisongfei = s.toString();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //判断商家是否是速递第三方 CityExpQualQueryServlet
    private void loadData() {
        // 首先进行网络请求判断
        Map<String, Object> reMap = new HashMap<>();
        // Posts an empty parameter map; the reply's flat decides the outcome: 0 stores carrydist
        // from the nested obj JSON string, 1 marks the merchant as lacking courier rights,
        // anything else shows desc.
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "sudi/CityExpQualQueryServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        carrydist = obj.getString("carrydist");
                    } else if (jsonObject.getInt("flat") == 1) {
                        isSudi = false;
                        Dialog();
                    } else {
                        ToastUtil.show(XiaofeishangshangjiaActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast; isSudi keeps its initial true.
                ToastUtil.show(XiaofeishangshangjiaActivity.this, "网络错误，请退出重试");
            }
        });

        rq.add(request);
    }

    /**
     * Only informs the merchant; dismissing it does not close the activity.
     */
    private void Dialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您没有同城速递权限！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    private void submitData(int stock) {
        // The loading dialog is created once and reused on later submissions.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("上架中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<>();
        // Only a positive productId is sent, so the 0 default from a missing extra is left out.
        if (productId != 0 && productId > 0) {
            reMap.put("productId", productId);
        }
        // The request always sends state 1, matching the "上架" label on the button.
        reMap.put("state", 1);
        reMap.put("prodId", prodid);
        reMap.put("carryprod", carryprod);
        reMap.put("jimaidianid", jmid);
        reMap.put("carrydistance", carrydistance);// 配送距离
        reMap.put("psf", peisongfei);// 配送费
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "jmstore/CSXJServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            Log.e("response", response);
                            // The dialog is dismissed before parsing, so it closes whatever the
                            // reply contains.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject1 = new JSONObject(response);

                            // Success shows desc and finishes the activity; any other flat shows
                            // desc and keeps the form open for another attempt.
                            if (jsonObject1 != null && jsonObject1.has("flat") && jsonObject1.getInt("flat") == 0) {
                                ToastUtil.show(XiaofeishangshangjiaActivity.this,
                                        jsonObject1.getString("desc"));
                                XiaofeishangshangjiaActivity.this.finish();
                            } else {
                                ToastUtil.show(XiaofeishangshangjiaActivity.this,
                                        jsonObject1.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(XiaofeishangshangjiaActivity.this, "网络错误，请退出重试");
            }
        });

        rq.add(request);
    }

    // 第一步 检测数据

    private void checkDate() {
        // 第一步，先进行各种数据检测
        peisongfei = edPeisongfei.getText().toString();
        // The fee cap is 20% of the unit price: price 50 gives 10, so fee "12" is rejected and
        // "10" passes.
        mfuwufei = price * 0.2;
        // A distance is required only in mode 2 and must be positive; in mode 1 carrydistance
        // keeps its last value.
        if (carryprod == 2) {
            // 如果勾选了提供配送，则需要填写配送距离
            if (StringUtil.isNotEmpty(ed_distance.getText().toString())) {
                carrydistance = Long.parseLong(ed_distance.getText().toString());
                if (carrydistance <= 0) {
                    ToastUtil.show(this, "请输入配送距离！");
                    return;
                }
            } else {
                ToastUtil.show(this, "请输入配送距离！");
                return;
            }

        }
        // The fee is checked even when delivery is off and its row is hidden; the checks run
        // empty, then negative, then over the cap, and only input passing all three reaches the
        // confirmation.
        if (StringUtil.isEmpty(peisongfei)) {
            ToastUtil.show(this, "请输入配送费！");
        } else if (Double.parseDouble(peisongfei) < 0) {
            ToastUtil.show(this, "配送费不能小于0!");
        } else if (mfuwufei < Double.parseDouble(peisongfei)) {
            ToastUtil.show(this, "配送费不能超过产品单价的20%！");
        } else {
            showDialog();

        }

    }

    private void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定上架该产品？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button submits; the negative button just closes the
                        // dialog.
                        submitData(stock1);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Field initializers run before onCreate, so the mode is 1 unless the Intent or the checkbox
     * sets 2.
     */
    private int carryprod = 1;// 1 不提供配送 2 提供配送
    private int stock1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_update1:// 上架按钮
                // Rights are checked locally from isSudi, which loadData clears only when the
                // server answers flat 1.
                if (isSudi) {
                    checkDate();
                } else {
                    ToastUtil.show(this, "您没有同城速递权限，无法进行上下架操作！");
                }
                break;
        }
    }

}
