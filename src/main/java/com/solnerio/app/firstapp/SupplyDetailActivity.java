/*
 * Shows one supply-and-demand post, fetched by the CURPRODUCTID extra and loaded again on every
 * onResume. The response fills the text views and the top image through a Volley ImageLoader. It
 * also fills an HTML body whose inline images come through imgGetter, and the body is redrawn as
 * each image arrives. Buttons offer a phone call to the publisher, open the post's point on
 * MapActivity, or start a report in TsjcjbActivity. When ISFROMMY is true those buttons are
 * hidden, and a header button instead asks for a password and posts a refresh of the post's time.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SupplyDetailBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.EnumConsts;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：SupplyDetailActivity
 * 类描述：供求详情
 */

public class SupplyDetailActivity extends Activity implements View.OnClickListener {
    private Button backButton;
    private ImageView topImg;
    private TextView tvGqtitle;
    private TextView tvGqsxsj;
    private TextView tvGqprice;
    private TextView tvGqlxr;
    private TextView tvGqtel;
    private TextView tvGqaddr;
    private TextView tvGqdetail;
    private RequestQueue rq;
    /**
     * Shows default_loading on topImg while the top image loads and also when it fails.
     */
    private ImageLoader.ImageListener listener;
    /**
     * Null until a detail response parses; the call and map buttons check it before use.
     */
    private SupplyDetailBean bean;

    // 图片缓存
    protected ImageLoader imageLoader = null;

    // html中图片的加载
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The source is a web address: ic_error stands in until its image has loaded, and stays
            // when it cannot be loaded.
            final LevelListDrawable drawable = new LevelListDrawable();
            drawable.addLevel(0, 0, getResources().getDrawable(R.drawable.ic_error));
            if (source != null) {
                // Volley may call onResponse at once with a null bitmap when the image is not
                // cached, and again once it loads. The null call is skipped, so the placeholder
                // stays until a real bitmap arrives.
                imageLoader.get(source, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            // Level 1 holds the bitmap and setLevel switches to it, so the bounds
                            // are taken again from its size.
                            drawable.addLevel(1, 1, new BitmapDrawable(getResources(), response.getBitmap()));
                            drawable.setLevel(1);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                            // The text is set again so that it is laid out for the loaded image.
                            tvGqdetail.setText(tvGqdetail.getText());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
            // Gives the placeholder its own size, so it takes up space before any image arrives.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gqdetail);
        findViewById(R.id.main_topright_btn).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.main_title_tv))
                .setText(R.string.detail_title);
        topImg = (ImageView) findViewById(R.id.detail_top_img);
        tvGqtitle = (TextView) findViewById(R.id.tv_supply_title);
        tvGqsxsj = (TextView) findViewById(R.id.tv_supply_sxsj);
        tvGqprice = (TextView) findViewById(R.id.tv_supply_price);
        tvGqlxr = (TextView) findViewById(R.id.tv_supply_lxr);
        tvGqtel = (TextView) findViewById(R.id.tv_supply_tel);
        tvGqaddr = (TextView) findViewById(R.id.tv_supply_addr);
        tvGqdetail = (TextView) findViewById(R.id.tv_supply_detail);
        backButton = (Button) findViewById(R.id.main_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        Button btnTel = (Button) findViewById(R.id.btn_supply_tel);
        btnTel.setOnClickListener(this);
        Button btnMap = (Button) findViewById(R.id.btn_supply_map);
        btnMap.setOnClickListener(this);
        Button btnJb = (Button) findViewById(R.id.detail_jubao_btn);
        btnJb.setOnClickListener(this);

        // ISFROMMY swaps the call, map and report buttons for a refresh button that asks for a
        // password.
        boolean ret = getIntent().getBooleanExtra("ISFROMMY", false);
        if (ret) {
            btnTel.setVisibility(View.GONE);
            btnMap.setVisibility(View.GONE);
            btnJb.setVisibility(View.GONE);
            Button btn = (Button) findViewById(R.id.main_header_right_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setText("刷新");
            btn.setOnClickListener(this);
        }
        rq = VolleyHttp.getAppRequestQueue(this);
        imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
        listener = ImageLoader.getImageListener(topImg,
                R.drawable.default_loading, R.drawable.default_loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreate fetches the post again each time the screen returns
        // to the front.
        loadGqDetail();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_back_btn) {
            this.finish();
        }
        if (view.getId() == R.id.detail_jubao_btn) {
            Intent intent = new Intent();
            intent.setClass(this, TsjcjbActivity.class);
            // The post id goes on as CURPROJECTID, or -1 when the extra is missing.
            int id = getIntent().getIntExtra("CURPRODUCTID", -1);
            intent.putExtra("CURPROJECTID", id);
            intent.putExtra("CURINFOTYPE", TsjcjbActivity.GONGQIU_TYPE);
            intent.putExtra("CUROPTIONTYPE", EnumConsts.OptionType.TYPE_JB);
            startActivity(intent);
        }
        if (view.getId() == R.id.btn_supply_tel) {
            String tel = null;
            if (bean != null) {
                tel = bean.getPublisherPhone();
            }
            // A null bean or a blank number both end here with a toast, and no dialog is shown.
            if (StringUtil.isEmpty(tel)) {
                ToastUtil.show(SupplyDetailActivity.this, "不是有效的电话号码！");
                return;
            }
            showDlg(tel);
        }
        // The map opens only after a post has loaded, using its x point as longitude and its y
        // point as latitude.
        if (view.getId() == R.id.btn_supply_map && bean != null) {
            Intent intent = new Intent();
            intent.setClass(this, MapActivity.class);
            intent.putExtra("CURLONG", bean.getxPoint());
            intent.putExtra("CURLAT", bean.getyPoint());
            intent.putExtra("ISSHOWSHOPMAP", true);
            startActivity(intent);
        }
        if (view.getId() == R.id.main_header_right_btn) {
            showDialog();
        }
    }

    /**
     * 加载网络信息
     */
    private void loadGqDetail() {
        // Without a post id no request is sent and the views stay empty.
        int id = getIntent().getIntExtra("CURPRODUCTID", -1);
        if (id == -1)
            return;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "InformationDetailServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A body with any flat other than 0 is ignored without a message. Bad JSON and
                    // a bad obj both show data_parse_error.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        try {
                            bean = VolleyHttp.getGson().fromJson(
                                    jsonObject.getString("obj"),
                                    SupplyDetailBean.class);

                            initUi(bean);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.show(SupplyDetailActivity.this,
                                    R.string.data_parse_error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(SupplyDetailActivity.this,
                            R.string.data_parse_error);
                }
            }
        }, null);

        rq.add(request);
    }

    /**
     * 初始化布局
     */
    private void initUi(SupplyDetailBean bean) {
        // The price gets "¥" appended, so a price of 12.5 shows as "12.5¥".
        tvGqtitle.setText(bean.getPublisherTop());
        tvGqsxsj.setText(bean.getRefreshTime());
        tvGqprice.setText(String.valueOf(bean.getPublisherPrice()) + "¥");
        tvGqlxr.setText(bean.getPublisherName());
        tvGqtel.setText(bean.getPublisherPhone());
        tvGqaddr.setText(bean.getPublisherAddr());
        // Html.fromHtml calls imgGetter for each image in the body while it builds the text, and
        // each image's later load sets the text again.
        tvGqdetail.setText(Html.fromHtml(bean.getContentText(), imgGetter, null));
        imageLoader.get(bean.getContentImgurl(), listener);
    }

    /**
     * 显示拨打电话对话框
     */
    private void showDlg(final String tel) {
        // Confirms before placing the call; the negative button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定拨打电话")
                .setMessage("确定拨打电话？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + tel));
                        startActivity(phoneIntent);
                    }
                }).create();
        dialog.show();
    }

    /**
     * 显示刷新对话框
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText etPwd = new EditText(this); // 要设置的密码输入框
        etPwd.setHint("请输入密码");
        // The password variation hides the typed characters.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(etPwd);

        builder.setIcon(R.drawable.applogo);
        builder.setTitle("请输入密码");
        builder.setView(ll);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String pwd = "";
                if (etPwd.getText() != null) {
                    pwd = etPwd.getText().toString();
                }
                // AlertDialog buttons close the dialog by default, so an empty password shows a
                // toast and the dialog is gone.
                if (StringUtil.isEmpty(pwd)) {
                    ToastUtil.show(SupplyDetailActivity.this, "请输入密码！");
                } else {
                    refreshTime(pwd);
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // 参数都设置完成了，创建并显示出来
        builder.create().show();
    }

    /**
     * 刷新供求时间
     */
    private void refreshTime(String pwd) {
        // Posts the post id, the stored member id, the password and an infoType of 1. The server's
        // desc is shown as the result, and the views are not reloaded here.
        int id = getIntent().getIntExtra("CURPRODUCTID", -1);
        if (id == -1)
            return;
        rq = VolleyHttp.getAppRequestQueue(this);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        reMap.put("cId", CommonUtil.getVipId(this));
        reMap.put("pwd", pwd);
        reMap.put("infoType", 1);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "FlushInfoDateServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reObject = new JSONObject(response);
                    String desc = reObject.getString("desc");
                    ToastUtil.show(SupplyDetailActivity.this, desc);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(SupplyDetailActivity.this,
                            R.string.data_parse_error);
                }
            }
        }, null);
        rq.add(request);
    }
}
