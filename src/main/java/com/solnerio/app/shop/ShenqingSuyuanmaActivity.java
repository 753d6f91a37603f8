/*
 * Lets the user request trace codes for one product, passed in as the "bean" extra together with a
 * warehouse id "whid". The user types a count in unitone, and a watcher on that field fills the
 * read-only fields for unittwo and, when the product has a unitthird, for unitthird, by dividing
 * by increasenum and then by guigethird. The submit button rechecks the same divisibility rules
 * and asks for confirmation in a dialog. tijiao then posts all counts to zm/ApplySuyuanCodeServlet
 * behind a loading dialog and closes the screen on success.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenqingSuyuanmaActivity extends Activity implements View.OnClickListener {

    private TextView title;
    private LoadingDialog mLoadingDialog;
    private NearLifeBean1 bean;
    private RequestQueue rq;
    private TextView tv_guige,tv_21,tv_1,tv_2,tv_3;
    private EditText etd_1,etd_2,etd_3;
    /**
     * The unitone count taken from etd_1 at submit; the dialog text and tijiao both use this
     * validated value.
     */
    private String strg;
    private RelativeLayout rl_3;
    /**
     * Warehouse id from the intent, or 0 when the extra is absent.
     */
    private long whid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gongyingshang_caozuochanpin);
        // A "bean" extra is required, because the setup below reads its fields without a null
        // check.
        bean = (NearLifeBean1) getIntent().getSerializableExtra("bean");
        whid = getIntent().getLongExtra("whid",0);
        rq = VolleyHttp.getAppRequestQueue(this);
        rq = VolleyHttp.getAppRequestQueue(this);
        title = (TextView)findViewById(R.id.shop_title_tv);
        title.setText("申请溯源码");
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.btn_auth).setOnClickListener(this);
        rl_3 = (RelativeLayout)findViewById(R.id.rl_3);

            tv_21 = (TextView)findViewById(R.id.tv_21);
            tv_21.setText(bean.getName());
            tv_guige = (TextView)findViewById(R.id.tv_guige);
            etd_2 = (EditText)findViewById(R.id.etd_2);
            // The unittwo and unitthird fields cannot take focus, so they only show values derived
            // from etd_1.
            etd_2.setFocusable(false);
            etd_2.setFocusableInTouchMode(false);
            DoubleUtil.setHintTextSize(etd_2,"请输入"+bean.getUnittwo()+"的数量",16);

            // A non-empty unitthird selects the three-level layout: the spec reads
            // guige*increasenum unitone*guigethird unittwo/unitthird and row 3 is shown. Otherwise
            // the spec reads guige*increasenum unitone/unittwo and row 3 is hidden.
            if(StringUtil.isNotEmpty(bean.getUnitthird())){
                tv_guige.setText(bean.getGuige()+"*"+bean.getIncreasenum()+bean.getUnitone()+"*"+bean.getGuigethird()+bean.getUnittwo()+"/"+bean.getUnitthird());
                rl_3.setVisibility(View.VISIBLE);
                // etd_3 is only looked up here, so it stays null for two-level products; the
                // watcher checks for that before clearing it.
                tv_3 = (TextView)findViewById(R.id.tv_3);
                tv_3.setText(bean.getUnitthird()+"的数量");
                etd_3 = (EditText)findViewById(R.id.etd_3);
                etd_3.setFocusable(false);
                etd_3.setFocusableInTouchMode(false);
                DoubleUtil.setHintTextSize(etd_3,"请输入"+bean.getUnitthird()+"的数量",16);
            }else{
                tv_guige.setText(bean.getGuige()+"*"+bean.getIncreasenum()+bean.getUnitone()+"/"+bean.getUnittwo() );
                rl_3.setVisibility(View.GONE);
            }
            tv_1 = (TextView)findViewById(R.id.tv_1);
            tv_1.setText(bean.getUnitone()+"的数量");
            tv_2 = (TextView)findViewById(R.id.tv_2);
            tv_2.setText(bean.getUnittwo()+"的数量");
            etd_1 = (EditText)findViewById(R.id.etd_1);
            DoubleUtil.setHintTextSize(etd_1,"请输入"+bean.getUnitone()+"的数量",16);

            etd_1.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = s.toString();
                    if (str != null) {
                        str = str.trim();
                        // Text that is not an int, such as 1.5 or a value beyond int range, clears
                        // the derived fields and shows a warning.
                        if (StringUtil.isNotEmpty(str) && !isInt(str)) {
                            etd_2.setText("");
                            if (etd_3 != null) {
                                etd_3.setText("");
                            }
                            ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                            return;
                        }
                        //有第三档规格
                        if (StringUtil.isNotEmpty(bean.getUnitthird())) {
                            // In the three-level branch, an empty field leaves etd_2 and etd_3 as
                            // they were.
                            if (!StringUtil.isNotEmpty(str)) {
                                return;
                            }
                            // Example with increasenum 10 and guigethird 5: 100 fills 10 and 2. 30
                            // passes the first check but not 30 % 50, so both fields clear with a
                            // warning. 25 fails the first check and clears without a warning, and
                            // 0 only warns.
                            if(Integer.parseInt(str) != 0){
                                if (Integer.parseInt(str) % bean.getIncreasenum() == 0) {
                                    if (Integer.parseInt(str) % (bean.getIncreasenum() * bean.getGuigethird()) == 0) {
                                        etd_2.setText(String.valueOf(Integer.parseInt(str) / bean.getIncreasenum()));
                                        etd_3.setText(String.valueOf(Integer.parseInt(str) / bean.getIncreasenum()/bean.getGuigethird()));
                                    }else{
                                        etd_2.setText("");
                                        etd_3.setText("");
                                        ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                                    }
                                } else {
                                    etd_2.setText("");
                                    etd_3.setText("");
                                }
                            }else{
                                ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                            }
                        } else {
                            //判断是否为空
                            if (StringUtil.isNotEmpty(str)) {
                                // Example with increasenum 6: 18 fills etd_2 with 3, while 20 or 0
                                // clears it and warns. An empty field changes nothing.
                                if(Integer.parseInt(str) != 0){
                                    if (Integer.parseInt(str) % bean.getIncreasenum() == 0) {
                                        etd_2.setText(String.valueOf(Integer.parseInt(str) / bean.getIncreasenum()));
                                    }else {
                                        etd_2.setText("");
                                        ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                                    }
                                }else{
                                    etd_2.setText("");
                                    ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                                }
                            }
                        }
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
    }








    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True when Integer.parseInt accepts the text, so an optional sign is allowed and values
     * beyond int range are rejected.
     */
    private static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Asks the user to confirm the count in strg; only the positive button calls tijiao, and
     * cancel just closes the dialog.
     */
    private  void showDialog(){
        AlertDialog dialog = new android.app.AlertDialog.Builder(ShenqingSuyuanmaActivity.this).setTitle("提示")
                .setMessage("确认申请"+strg+bean.getUnitone()+"的溯源码")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tijiao();

                    }
                }).create();
        dialog.show();

    }

    /**
     * Sends count1 as the unitone count and count2 as that count divided by increasenum. For
     * three-level products it also sends count3, divided again by guigethird, plus whid and the
     * product id. Example: strg 100, increasenum 10 and guigethird 5 send 100, 10 and 2. onClick
     * validates strg before the dialog, so the parses here succeed.
     */
    private void tijiao() {

        final Map<String, Object> reMap = new HashMap<String, Object>();

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        // One loading dialog is created lazily and reused for later submits.
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(ShenqingSuyuanmaActivity.this);
        }
        mLoadingDialog.setTitle("数据提交中");
        mLoadingDialog.show();
        reMap.put("count1",Integer.parseInt(strg));

        reMap.put("count2",Integer.parseInt(strg) /bean.getIncreasenum());
        if(StringUtil.isNotEmpty(bean.getUnitthird())){
            reMap.put("count3",Integer.parseInt(strg) /bean.getIncreasenum()/ bean.getGuigethird());
        }
        reMap.put("whid",whid);
        reMap.put("prodid",bean.getId());
        final LlJsonHttp request = new LlJsonHttp(ShenqingSuyuanmaActivity.this, Request.Method.POST, "zm/ApplySuyuanCodeServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // Dismissed before parsing, so a malformed response still leaves the
                            // screen usable; the parse error is only logged.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);

                            Log.e("response", response);

                            // flat 0 means accepted: desc is shown and the screen closes. 99 asks
                            // for a new login, and other codes show desc and keep the form open.
                            if (jsonObject == null || !jsonObject.has("flat")
                                    || jsonObject.getInt("flat") != 0) {

                                if (jsonObject.getInt("flat") == 99) { // token失效
                                    ToastUtil.reLogin(ShenqingSuyuanmaActivity.this, true);
                                } else {
                                    ToastUtil.show(ShenqingSuyuanmaActivity.this, jsonObject.getString("desc"));
                                }

                            } else {
                                ToastUtil.show(ShenqingSuyuanmaActivity.this,jsonObject.getString("desc"));
                                ShenqingSuyuanmaActivity.this.finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // On a network error the dialog closes and the form stays filled for
                        // another try.
                        mLoadingDialog.dismiss();
                        ToastUtil.show(ShenqingSuyuanmaActivity.this, "网络开小差了，请重试");
                    }
                });
        rq.add(request);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_auth:
                // Read untrimmed, so surrounding spaces fail isInt here even though the watcher
                // trims them.
                strg = etd_1.getText().toString();
                if (!StringUtil.isNotEmpty(strg) || !isInt(strg)) {
                    ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                    break;
                }
                // On submit the three-level rule is chosen by a non-empty unitthird, and the quantity
                // must divide by increasenum * guigethird.
                if (StringUtil.isNotEmpty(bean.getUnitthird())) {//有第三个规格
                    // Zero, or any count not divisible by increasenum or by increasenum *
                    // guigethird, only warns; a valid count opens the confirmation dialog.
                    if(Integer.parseInt(strg) != 0){
                        if ((Integer.parseInt(strg) % bean.getIncreasenum()) == 0) {

                            if ((Integer.parseInt(strg) % (bean.getIncreasenum() * bean.getGuigethird())) == 0) {
                                showDialog();
                            }
                            else{
                                ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                            }
                        }else{
                            ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                        }
                    }else{
                        ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                    }
                } else {
                    // Two-level products need a non-zero count divisible by increasenum, for
                    // example 18 with increasenum 6.
                    if(Integer.parseInt(strg) != 0){
                        if ((Integer.parseInt(strg) % (bean.getIncreasenum())== 0)) {// 与规格整除标示正确
                            showDialog();
                        }else{
                            ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                        }
                    }else{
                        ToastUtil.show(ShenqingSuyuanmaActivity.this,"请输入正确"+bean.getUnitone()+"的数量");
                    }
                }
                break;
        }

    }

}
