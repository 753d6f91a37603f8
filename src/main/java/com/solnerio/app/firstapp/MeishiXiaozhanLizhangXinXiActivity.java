/*
 * Shows the details of one franchise store whose id arrives as the "id" extra. onCreate sets up
 * the list view, and loadData posts that id to the store-detail servlet through the app's shared
 * Volley queue. The response handler copies keys from the nested "obj" JSON into activity fields,
 * and only then calls intn to bind them to the layout, so intn depends on that parse having run
 * first. onClick reuses the same fields to open a map at the stored coordinates, the image
 * browser, the video page or the merchant application screen, or to show the call confirmation
 * built by phone.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.PaotuiListAdapter;
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.BenrenshenqingChengweiShanghuActivity;
import com.solnerio.app.shop.chainstore.Pingpaishiping;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里长专区
 */
public class MeishiXiaozhanLizhangXinXiActivity extends Activity implements OnClickListener, IXListViewListener {
    private ImageView imageView1;
    private PaotuiListAdapter mPaotuiListAdapter;
    private RelativeLayout rl_paotui;
    private XListView mXListView;
    /**
     * Starts as the intent extra and is replaced by the server's "id" when the response carries
     * one. The merchant-application click forwards whichever value is current at that moment.
     */
    private long id;
    /**
     * reduceUrl holds the header logo URL and imagesUrl a comma-separated list of picture URLs,
     * both filled from the detail response.
     */
    private String reduceUrl,imagesUrl,videourl;
    private RequestQueue rq;
    private LlJsonHttp request;
    private List<JingxuanBean> list1;
    private List<NearLifeBean> list;
    private String strname;
    private String xiaoquName;
    private TextView tvlist,title,header,paotui, adderss, name, picture, video,tvname,tvmobile,tvaddress;
    private Button phone,shengqingshanghu;
    /**
     * MOBILE is both shown on screen and dialed by phone(). NAME, when present, is prefixed to it
     * in the label.
     */
    private String workAddress,MOBILE,NAME,strphone;
	private List<String> imageUrls;
	/**
	 * Stay 0.0 when the response has no coordinates, and the map intents pass them as they are.
	 */
	private double workLongitude,workLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_solnerio_xiaozhan_gerenxinx);
        // 0 is the value used when the caller passes no id.
        id = getIntent().getLongExtra("id", 0);
        rq = VolleyHttp.getAppRequestQueue(this);
        findAndSetOn(); // 找到控件并设置点击事件
    }

    /**
     * 找控件并设置点击事件
     */
    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        // Only pull-to-refresh is turned on; loading further pages is off.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        // The detail request is sent from here, once per onCreate.
        loadData();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        if (request != null) {
            request.cancel();
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        // id is a long, so the map holds a boxed Long under the key jmStoreId.
        reMap.put("jmStoreId", id); // 加盟商ID
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "jmstore/JMStoreDetailInfoServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat of 0 marks success. Any other value shows the server's desc
                            // text. A missing desc throws JSONException, which is caught below and
                            // shows an error toast.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                            	 // "obj" is read as text and parsed again. A missing obj throws
                            	 // JSONException and ends in the catch with the network-error
                            	 // toast.
                            	 JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                            	 // Each key is copied only when present, so an absent key leaves
                            	 // the field at its earlier value (null or 0) instead of throwing.
                            	 if(jsonObject2.has("logo")){
                            		 reduceUrl = jsonObject2.getString("logo"); 
                            	 }
                            	 if(jsonObject2.has("desPic")){
                            		 imagesUrl = jsonObject2.getString("desPic"); 
                            	 }
                            	 if(jsonObject2.has("address")){
                            		 workAddress = jsonObject2.getString("address");
                            	 }
                            	 if(jsonObject2.has("mobile")){
                            		 MOBILE = jsonObject2.getString("mobile"); 
                            	 }
                            	 if(jsonObject2.has("dzName")){
                            		 NAME = jsonObject2.getString("dzName"); 
                            	 }
                            	 if(jsonObject2.has("name")){
                            		 strname = jsonObject2.getString("name");
                            	 }
                            	 if(jsonObject2.has("longitude")){
                            		 workLongitude = (jsonObject2.getDouble("longitude"));    
                            	 }
                            	 if(jsonObject2.has("latitude")){
                            		 workLatitude = (jsonObject2.getDouble("latitude"));
                            	 }
                            	 if(jsonObject2.has("id")){
                                	id =jsonObject2.getLong("id");
                                 }
                            	 
                            	// Binding runs only on success, so on any failure the views keep
                            	// their layout defaults.
                            	intn();
                            } else {
                                ToastUtil.show(MeishiXiaozhanLizhangXinXiActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(MeishiXiaozhanLizhangXinXiActivity.this, "网络错误");
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures end here and show the same toast as a parse failure.
                        ToastUtil.show(MeishiXiaozhanLizhangXinXiActivity.this, "网络错误");
                    }
                });
        rq.add(request);
    }
    
    /**
     * Looks up the views and fills them from the parsed fields. Click listeners are attached only
     * to rows that have data, so an empty address or phone, or no pictures, leaves that row
     * unclickable.
     */
    private void intn(){
    	TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
    	TextView tv_address = (TextView) findViewById(R.id.tv_address);
    	tvname = (TextView) findViewById(R.id.textView1);
    	name = (TextView) findViewById(R.id.tv_name);
    	if(StringUtil.isNotEmpty(strname)){
    	tvname.setText(strname + "仓");
    	tvTitle.setText(strname + "仓");
    	}
    	tvmobile = (TextView) findViewById(R.id.tv_mobile);
    	// With NAME "A" and MOBILE "123" the label reads "A-123". With only MOBILE it reads "123".
    	// With neither it is cleared. With NAME set but MOBILE empty, the text and the listener
    	// are left untouched.
    	if(StringUtil.isNotEmpty(NAME)){
			if(StringUtil.isNotEmpty(MOBILE)){
				tvmobile.setText(NAME + "-" + MOBILE);
				tvmobile.setOnClickListener(this);
			}
		}else{
			if(StringUtil.isNotEmpty(MOBILE)){
				tvmobile.setText(MOBILE);
				tvmobile.setOnClickListener(this);
			}else{
				tvmobile.setText("");
			}
		}
		tvaddress = (TextView) findViewById(R.id.address);
		if (StringUtil.isNotEmpty(workAddress)) {
			findViewById(R.id.ll_address).setOnClickListener(this);
			tv_address.setText(workAddress);
		} else {
			tv_address.setText("");
		}
        imageView1 = (ImageView) findViewById(R.id.my_frag_img_header);
        imageView1.setOnClickListener(this);
        String imgurl = reduceUrl;
        if (StringUtil.isNotEmpty(imgurl)) {
			Picasso.with(MeishiXiaozhanLizhangXinXiActivity.this).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit()
					.centerCrop().tag(this).into(imageView1);
		} else {
        	 imageView1.setImageResource(R.drawable.projecticon_01);
		}
        phone = (Button) findViewById(R.id.phone);
        // The call button is hidden, so calls are reached through the mobile row's listener
        // instead.
        phone.setVisibility(View.GONE);
        phone.setOnClickListener(this);
        picture = (TextView) findViewById(R.id.picture);
        // org.json returns a JSON null as the text "null", so that text is treated like an empty
        // value. For example, "a.jpg,b.jpg,c.jpg" splits into 3 parts and the label becomes "3张".
        if(StringUtil.isNotEmpty(imagesUrl) && !"null".equals(imagesUrl)){
        	String imgs[] = imagesUrl.split(",");
        	int imgNum = imgs.length;
        	picture.setText(String.valueOf(imgNum) + "张");
        	findViewById(R.id.rl_picture).setOnClickListener(this);
        }else{
        	picture.setText("暂无");
        }
        video = (TextView) findViewById(R.id.video);
        if(StringUtil.isNotEmpty(videourl)){
        	video.setText("点击查看");
            findViewById(R.id.rl_video).setOnClickListener(this);
        }
        shengqingshanghu = (Button) findViewById(R.id.btn_update_income);
        shengqingshanghu.setText("成为商户");
		shengqingshanghu.setVisibility(View.GONE);
        shengqingshanghu.setOnClickListener(this);
    }

  

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {


    }

    @Override
    public void onLoadMore() {
      
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        // ll_address and textView4 build the same map intent, and tv_mobile, textView8 and phone
        // all open the same confirmation dialog.
        switch (v.getId()) {
            case R.id.shop_title_back:
          finish();
            break;
            case R.id.ll_address:
				Intent in1 = new Intent(getApplicationContext(), MapActivity.class);// 仓
				// The coordinates travel as double extras under CURLONG and CURLAT, together with
				// the ISSHOWSHOPMAP flag.
				in1.putExtra("CURLONG", workLongitude);
				in1.putExtra("CURLAT", workLatitude);
				in1.putExtra("ISSHOWSHOPMAP", true);
				startActivity(in1);
				break;
            case R.id.textView4:
				Intent in = new Intent(getApplicationContext(), MapActivity.class);// 仓
				in.putExtra("CURLONG", workLongitude);
				in.putExtra("CURLAT", workLatitude);
				in.putExtra("ISSHOWSHOPMAP", true);
				startActivity(in);
				break;
            case R.id.btn_update_income:
            	 Intent intent2 = new Intent();
                 intent2.setClass(this, BenrenshenqingChengweiShanghuActivity.class);
                 intent2.putExtra("id", id);
                 startActivity(intent2);
             break;
            case R.id.tv_mobile:
                phone();
            break;
            case R.id.textView8:
                phone();
            break;
            case R.id.phone:
                phone();
            break;
            case R.id.rl_picture:
              Intent intent = new Intent();
              intent.setClass(this, ImageBrowseActivity.class);
              // Passes the raw comma-separated string, not the split array.
              intent.putExtra("image_urls", imagesUrl);
              startActivity(intent);
          break;
        case R.id.rl_video:
              Intent intent1 = new Intent();
              intent1.setClass(this, Pingpaishiping.class);
              intent1.putExtra("videourl", videourl);
              intent1.putExtra("name","里长视频");
              startActivity(intent1);
          break;
            case R.id.rl_paotui:
                mXListView.setVisibility(View.VISIBLE);
            break;
        default:
        	break;
        }
    }

    /**
     * 电话
     */
    private void phone() {
        // Asks before dialing. Only the positive button starts ACTION_CALL with a tel: URI built
        // from MOBILE; the negative button just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系店长？");
        builder.setMessage(MOBILE);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MOBILE));
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                // without it, startActivity throws a SecurityException.
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

}
