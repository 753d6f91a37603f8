/*
 * Shows the details of one expert record passed in as the serializable extra bean. Every view is
 * filled once in findAndSetOn, and two buttons lead to follow-up screens. The bean must be
 * present, because each field read dereferences it without a null check. Optional text rows are
 * hidden when their value is null and the level number is turned into a label. Both action buttons
 * forward the same bean and then close this screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.squareup.picasso.Picasso;

/**
 * 行家理首详情
 */
public class ApplyHangjialishouDetailActivity extends Activity implements View.OnClickListener {
    private ImageView img;
    private TextView title;
    private TextView name;
    private TextView mobile;
    private TextView zhuanchang;
    private TextView jibie;
    private TextView createtime;
    private TextView biaoqian;
    private TextView introducebymyself;

    protected ImageLoader imageLoader = null;
    private RequestQueue rq;
    /**
     * Set only in onCreate from the intent. It is read both by the layout setup and by the button
     * handlers.
     */
    private HangjialishouBean mHangjialishouBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 顶部标题栏不显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_applyhangjialishoudetail);
        rq = VolleyHttp.getAppRequestQueue(this);
        mHangjialishouBean = (HangjialishouBean) getIntent().getSerializableExtra("bean");
        findAndSetOn();
    }

    private void findAndSetOn() {
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("行家详情");
        img = (ImageView) findViewById(R.id.header_img);
        img.setOnClickListener(this);
        imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());

        String imgurl = mHangjialishouBean.getIcon();
        // Loads the icon URL with Picasso, showing the placeholder drawable while loading and on
        // failure, cropped to fill the view. Tagging the request with this activity groups it
        // under this screen.
        Picasso.with(this)
                .load(imgurl)
                .placeholder(R.drawable.projecticon_01)//占位图片
                .error(R.drawable.projecticon_01)//加载失败
                .fit().centerCrop()
                .tag(this)
                .into(img);

        name = (TextView) findViewById(R.id.tv_name);
        // Visibility depends on both name and state. The row is hidden only when the name is null
        // and state is 0. State 0 otherwise shows the plain name, and any other state appends the
        // disabled marker, so state 1 with name X gives 名字：X(已禁用).
        if (mHangjialishouBean.getChannelnodename() == null && mHangjialishouBean.getState()==0) {
            name.setVisibility(View.GONE);
        } else if (mHangjialishouBean.getState()==0) {
            name.setText("名字："+mHangjialishouBean.getChannelnodename());
        } else {
            name.setText("名字："+mHangjialishouBean.getChannelnodename()+"(已禁用)");
        }

        mobile = (TextView) findViewById(R.id.tv_mobile);
        // A null mobile number hides the row rather than showing empty text.
        if (mHangjialishouBean.getChannelnodemobile() == null) {
            mobile.setVisibility(View.GONE);
        } else {
            mobile.setText("手机号："+mHangjialishouBean.getChannelnodemobile());
        }

        zhuanchang = (TextView) findViewById(R.id.tv_zhuanchang);
        if (mHangjialishouBean.getName() == null) {
            zhuanchang.setVisibility(View.GONE);
        } else {
            zhuanchang.setText("专长："+mHangjialishouBean.getName());
        }

        jibie = (TextView) findViewById(R.id.tv_zhuanchang_jibie);
        // 级别(0:预备级，1:初级，2,中级，3,高级,4:特级)
        if (Integer.valueOf(mHangjialishouBean.getIndustrylevel()) == 0) {
            jibie.setText("级别：预备级");
        } else if (Integer.valueOf(mHangjialishouBean.getIndustrylevel()) == 1) {
            jibie.setText("级别：初级");
        } else if (Integer.valueOf(mHangjialishouBean.getIndustrylevel()) == 2) {
            jibie.setText("级别：中级");
        } else if (Integer.valueOf(mHangjialishouBean.getIndustrylevel()) == 3) {
            jibie.setText("级别：高级");
        } else if (Integer.valueOf(mHangjialishouBean.getIndustrylevel()) == 4) {
            jibie.setText("级别：特级");
        }

        createtime = (TextView) findViewById(R.id.tv_createtime);
        // Shown as-is with no null check, unlike the optional rows above.
        createtime.setText("创建时间："+mHangjialishouBean.getCreatetime());

        biaoqian = (TextView) findViewById(R.id.tv_biaoqian);

        findViewById(R.id.biaoqian);
        // A null label hides both the label heading and its text, so no empty heading remains on
        // screen.
        if (mHangjialishouBean.getLabel() == null) {
            findViewById(R.id.biaoqian).setVisibility(View.GONE);
            biaoqian.setVisibility(View.GONE);
        } else {
            biaoqian.setText(mHangjialishouBean.getLabel());
        }

        introducebymyself = (TextView) findViewById(R.id.tv_introducebymyself);
        introducebymyself.setText(mHangjialishouBean.getIntroducebymyself());

        findViewById(R.id.btn_private).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.btn_update_income).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            // Opens the update screen with the same bean and closes this one, so pressing back
            // there skips this screen.
            case R.id.btn_update_income:
                Intent in = new Intent();
                in.putExtra("bean", mHangjialishouBean);
                in.setClass(this, HangjialishouUpdateActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses an existing instance already at the top of the
                // task instead of stacking a second one.
                in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
                finish();
                break;
            // 信息维护
            case R.id.btn_private:
                // Information maintenance also receives the bean and likewise closes this screen
                // after starting.
                Intent intent = new Intent();
                intent.setClass(ApplyHangjialishouDetailActivity.this, XinxiWeihuActivity.class);
                intent.putExtra("bean", mHangjialishouBean);
                startActivity(intent);
                finish();
                break;
            default:break;
        }
    }
}
