/*
 * Shows a shop's detail screen built entirely from Intent extras, and sends a logged-in user's pay
 * tap through two chained POST requests before opening DianpumaidanActivity. onCreate reads the
 * extras into fields, fills the views, sizes the image frame from the screen width, and loads the
 * first entry of the combined image list into the top ImageView. onClick handles the back, call,
 * pay, map and image-browse taps. On the pay path, IsJiaose stores role flags and HUHUIDU in
 * fields and only then calls loadData1, which reads those flags to choose the checkout mode. Both
 * requests go through the shared Volley queue rq.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细页 附近店铺
 */
public class FujindianpuDetileActivity extends Activity implements
        View.OnClickListener {

    private TextView tv_remark;
    private ImageView topImg;
    private TextView shop_title_tv,tv_name,tv_start,tv_address;
    /**
     * Filled from the extras in onCreate; url is rewritten there to the combined image list, and
     * that combined list is what the top-image browser receives.
     */
    private String name,address,mobile,yyzzurl,url,remark,reduisurl;
    /**
     * xpoint and ypoint go to MapActivity as CURLONG and CURLAT, and discount is passed through to
     * checkout; HUHUIDU is not an extra and is set only by the IsJiaose response.
     */
    private double xpoint,ypoint,discount,HUHUIDU;
    private long whid;
    /**
     * type picks the label and hides the qualifications row when it is 1; working picks both the
     * button text and whether a pay tap goes to checkout or to the closed-shop dialog.
     */
    private int type,working;
    private Button btn_buy_lizhang;
    private RequestQueue rq;
    protected ImageLoader imageLoader = null;
    private ImageView img1,img2,img3,img4;
    private RelativeLayout rl_zizhi;
    /**
     * Uses default_loading both as the in-progress image and as the error image for topImg.
     */
    private ImageLoader.ImageListener listener;
    //余额
    private double curmone; 
    //可用积分
    private double usefreezeIntegral; 
    //是否店铺老掌
    private int ISDPLZ;  
    //是否个人老掌
    private int ISGRLZ; 
    //是否储值店铺
    private int ISCZDZ;
    //是否店长等量
    private int ISDQDL;
    //是否有持有卡
    private int HASCZ; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // rq is set here, but IsJiaose and loadData1 each re-fetch it if it is null before adding
        // a request.
        rq = VolleyHttp.getAppRequestQueue(this);
        setContentView(R.layout.activity_fujindianpu_detile);
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        yyzzurl = getIntent().getStringExtra("yyzzurl");
        url = getIntent().getStringExtra("url");
        mobile = getIntent().getStringExtra("mobile");
        remark = getIntent().getStringExtra("remark");
        reduisurl= getIntent().getStringExtra("reduisurl");
        // Missing numeric extras default to 0, so a shop sent without coordinates is shown on the
        // map at 0, 0.
        xpoint = getIntent().getDoubleExtra("xpoint", 0);
        ypoint = getIntent().getDoubleExtra("ypoint", 0);
        discount = getIntent().getDoubleExtra("discount", 0);
        whid=getIntent().getLongExtra("whid", 0);
        type= getIntent().getIntExtra("type", 0);
        working=getIntent().getIntExtra("working", 0);
        
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("详情信息");

        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);
        tv_remark=(TextView) findViewById(R.id.tv_remark);
        // An empty or missing remark hides the row instead of showing a blank line.
        if(StringUtil.isNotEmpty(remark)){
            tv_remark.setText(remark);
        }else{
           tv_remark.setVisibility(View.GONE);
        }
        tv_start=(TextView) findViewById(R.id.tv_start);
        // A type other than 0, 1 or 2 leaves tv_start with whatever text the layout gives it.
        if(type ==0){
            tv_start.setText("中心仓");
        }else if(type ==1){
            tv_start.setText("邻郎");
        }else if(type ==2){
            tv_start.setText("品牌");
        }
        tv_address=(TextView) findViewById(R.id.tv_address);
        tv_address.setText(address);
        tv_address.setOnClickListener(this);
        
        
        //动态设置图片区域的高度
        WindowManager  wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
        int width = wm .getDefaultDisplay().getWidth();
        View framelayout=findViewById(R.id.framelayout);
        // The cast requires framelayout's parent to be a LinearLayout; a different parent would
        // throw ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)framelayout.getLayoutParams();
        // Gives the image area a 4:3 width-to-height ratio, for example a 1080 px wide screen gets
        // an 810 px tall frame.
        lp.height=width*3/4;
        framelayout.setLayoutParams(lp);
        framelayout.requestLayout();
        
        topImg = (ImageView) findViewById(R.id.detail_top_img);
        topImg.setOnClickListener(this);
        
        imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
        listener = ImageLoader.getImageListener(topImg, R.drawable.default_loading, R.drawable.default_loading);
        String imgUrl = "";
        // From here on, url holds reduisurl first, then the original list. For example, "a.jpg"
        // and "b.jpg,c.jpg" become "a.jpg,b.jpg,c.jpg": the top image shows a.jpg and the browser
        // opened from it gets all three. A missing reduisurl leaves url as received.
        if (StringUtil.isNotEmpty(reduisurl)) {
            url=reduisurl+","+url;
        }
        
        // Only the first comma-separated entry is shown, for example "a.jpg,b.jpg" gives imgUrl
        // "a.jpg"; with no url at all, imageLoader.get is still called, with an empty string, so
        // the listener is attached on both branches.
        if (StringUtil.isNotEmpty(url)) {
            if (!"".equals(url)) {
                String[] images = url.split(",");
                if (images.length > 0) {
                    imgUrl = images[0];
                }
            }
            imageLoader.get(imgUrl, listener);
        } else {
            imageLoader.get("", listener);
        }

        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.textView1).setOnClickListener(this);

        rl_zizhi = (RelativeLayout) findViewById(R.id.rl_zizhi);
        rl_zizhi.setOnClickListener(this);
        // The qualifications row opens the yyzzurl images, and it is hidden only for type 1.
        if (type==1) {
            rl_zizhi.setVisibility(View.GONE);
        }else{
            rl_zizhi.setVisibility(View.VISIBLE);
        }
        
        btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
        btn_buy_lizhang.setOnClickListener(this);
        // The same working flag is checked again in onClick, so the label and the action on tap
        // always agree.
        if(working==1){
            btn_buy_lizhang.setText("柜台结算");
        }else{
            btn_buy_lizhang.setText("已打样");
        }
        
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:// 返回
                finish();
                break;
               
        case R.id.textView1:
            phone(mobile);
            break;
       
           
        case R.id.btn_buy_lizhang:
            // A vip id above 0 counts as logged in; otherwise LoginActivity opens, and nothing
            // here resumes the payment afterwards, so the user has to tap again.
            if (CommonUtil.getVipId(FujindianpuDetileActivity.this) > 0) {
                if(working==1){
                    IsJiaose();
                 }else{
                     tishi();
                 }
            } else {
                Intent intent1 = new Intent();
                intent1.setClass(this,LoginActivity.class);
                startActivity(intent1);
            }
           
            break;

           case R.id.tv_address:
               Intent in3 = new Intent(getApplicationContext(), MapActivity.class);
               // xpoint is passed as the longitude and ypoint as the latitude.
               in3.putExtra("CURLONG", xpoint);
               in3.putExtra("CURLAT", ypoint);
               in3.putExtra("ISSHOWSHOPMAP", true);
               startActivity(in3);
               break;
               
           case R.id.detail_top_img:
               Intent in = new Intent();
               in.setClass(this, ImageBrowseActivity.class);
               // url here is the list rebuilt in onCreate, with reduisurl first when it was
               // present.
               in.putExtra("image_urls", url);
               startActivity(in);
                break;
               
           case  R.id.rl_zizhi:
                Intent intent = new Intent();
                intent.setClass(this, ImageBrowseActivity.class);
                intent.putExtra("image_urls", yyzzurl);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
    
    /**
     * 提示框
     */
    private void tishi() {
       // Shows a closed-shop notice with only a dismiss button; the empty handler is enough
       // because the button closes the dialog itself.
       AlertDialog.Builder builder=new AlertDialog.Builder(this);
       builder.setTitle("提示");
       builder.setMessage("该商家已打烊！");
       builder.setNegativeButton("知道了",new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
           
        }
    });
    builder.create().show();
        
    }


    //拨打电话
    private void phone(final String phone) {
        // Shows the number and asks for confirmation before anything is dialled.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系？");
        builder.setMessage(phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL dials at once without a confirm screen and needs the CALL_PHONE
                // permission, so without it the dialer opens instead; the dialog above is the
                // user's only chance to cancel.
                Intent intent;
                if (checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                }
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
     * 网络 获取用户角色 储值店长 个人等级 等等
      */
    public void IsJiaose() {
        // Re-creates the queue if rq was cleared, so a request is never added to a null queue.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // The request body is empty and carries no shop fields, so the reply concerns the current
        // user rather than this shop.
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/RoleDisplayServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 0 means success, 99 triggers a re-login, and any other value shows the
                    // server's desc; if flat is missing, the getInt on the next branch throws, the
                    // catch only prints the error, and the user sees nothing.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        // Each missing key is stored as 0, so an absent flag counts as not holding
                        // that role.
                        if (obj.has("ISDPLZ")) {
                            ISDPLZ = obj.getInt("ISDPLZ");
                        } else {
                            ISDPLZ = 0;
                        }
                        if (obj.has("ISGRLZ")) {
                            ISGRLZ = obj.getInt("ISGRLZ");
                        } else {
                            ISGRLZ = 0;
                        }
                        if (obj.has("ISCZDZ")) {
                            ISCZDZ = obj.getInt("ISCZDZ");
                        } else {
                            ISCZDZ = 0;
                        }
                        if (obj.has("ISDQDL")) {
                            ISDQDL = obj.getInt("ISDQDL");
                        } else {
                            ISDQDL = 0;
                        }
                        if (obj.has("HASCZ")) {
                            HASCZ = obj.getInt("HASCZ");
                        } else {
                            HASCZ = 0;
                        }
                        if (obj.has("HUHUIDU")) {
                            HUHUIDU = obj.getDouble("HUHUIDU");
                        } else {
                            HUHUIDU = 0;
                        }

                        // loadData1 is called only after every flag has been refreshed, because it
                        // reads ISDPLZ and ISGRLZ.
                        loadData1();
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(FujindianpuDetileActivity.this, true);
                    } else {
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(FujindianpuDetileActivity.this, desc);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(FujindianpuDetileActivity.this, "网络开小车了，请重试!");
            }
        });
        // The tag groups this request so that it can be cancelled with the queue's
        // cancelAll("tag").
        request.setTag("tag");
        rq.add(request);

    }

    
    /**
     * 可以购买  还不知道身份  并获取 余额  和积分的 优惠值
     */
    private void loadData1(){
       Map<String, Object> reMap = new HashMap<String, Object>();
       // Runs only from IsJiaose's success branch, and on its own success starts checkout with the
       // balance, the points, the role discount, the shop discount and whid.
       LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/AcountInfoServlet", reMap, new Response.Listener<String>() {

           @Override
           public void onResponse(String response) {
           try {
               JSONObject jsonObject = new JSONObject(response);
               Log.e("response", response);
               if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                   JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                   // A missing balance or points value is passed on as 0 instead of failing the
                   // whole checkout.
                   if (obj.has("curmone")) {
                       curmone = obj.getDouble("curmone");
                   } else {
                       curmone = 0;
                   }
                   if (obj.has("usefreezeIntegral")) {
                       usefreezeIntegral = obj.getDouble("usefreezeIntegral");
                   } else {
                       usefreezeIntegral = 0;
                   }
                   
                   //是否店铺老掌  是否个人老掌    
                 if(ISDPLZ ==0 && ISGRLZ==0){
                     Intent in2 = new Intent();
                     in2.setClass(FujindianpuDetileActivity.this, DianpumaidanActivity.class);
                     in2.putExtra("flg", 0);
                     in2.putExtra("discount", discount);
                     in2.putExtra("curmone", curmone);
                     in2.putExtra("usefreezeIntegral", usefreezeIntegral);
                     in2.putExtra("HUHUIDU", HUHUIDU);
                     in2.putExtra("whid", whid);
                     startActivity(in2);
                 }else{
                     Intent in2 = new Intent();
                     in2.setClass(FujindianpuDetileActivity.this, DianpumaidanActivity.class);
                     in2.putExtra("flg", 1);
                     in2.putExtra("discount", discount);
                     in2.putExtra("curmone", curmone);
                     in2.putExtra("usefreezeIntegral", usefreezeIntegral);
                     in2.putExtra("HUHUIDU", HUHUIDU);
                     in2.putExtra("whid", whid);
                     startActivity(in2);
                 }
                   
                   
               } else if (jsonObject.getInt("flat") == 99) {
                   ToastUtil.reLogin(FujindianpuDetileActivity.this, true);
               } else {
                   ToastUtil.show(FujindianpuDetileActivity.this, jsonObject.getString("desc"));
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
       }, new Response.ErrorListener() {

           @Override
           public void onErrorResponse(VolleyError error) {
               ToastUtil.show(FujindianpuDetileActivity.this, "网络错误，请退出重试");

           }
       });
       // This null check runs after the request is built and before it is queued, and it has the
       // same effect as the one in IsJiaose.
       if (rq == null) {
           rq = VolleyHttp.getAppRequestQueue(this);
       }
       rq.add(request);
 }
    
    
}
