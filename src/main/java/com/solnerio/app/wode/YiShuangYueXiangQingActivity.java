/*
 * Shows the details of a missed-appointment order, whose id comes from the intent. XiangQingData
 * POSTs the id and, when the flag is 0, parses "obj" into MyXfBean and passes it to initUi. initUi
 * copies values into fields and formats them into labels, including the credit deducted, the
 * coupon and the red packet. The image is fetched through a Volley ImageLoader that shares the
 * app's request queue and VolleyHttp's image cache.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiShuangYueXiangQingActivity extends Activity implements View.OnClickListener{
	/**
	 * initUi fills several of these from the bean before formatting them into labels.
	 */
	String imgUrl,YuYueTime,JieSuanTime,yuanyi,name,ShiFu,YingFu,JieSheng;
	Button backBtn;
	Button pingjia;
	TextView topName,jieshengjine,price,shifujine,yingfujine,tv_name_xf_supply,huiyuanprice,jifen,jiesuantime,kouchushangyu;
	double huiYuanPrice,JiFen,DaiJinQuan,ZheKou;
	int Num,MenDianPrice,IsUerDaiJinQuan,JieSuanType;
	ImageView img;
	private TextView tv_yuanyi;
	TextView nums,jiesuanfangshi,zhekou,isyouhui,daijinquan,yuyuetime;
	protected ImageLoader imageLoader = null;
	private ImageLoader.ImageListener listener;
	private RequestQueue rq;
	MyXfBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xf_yishuangyue_order);
		topName = (TextView) findViewById(R.id.top_name);
		topName.setText("订单详情");
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img_xf_supply);
		tv_name_xf_supply=(TextView) findViewById(R.id.tv_name_xf_supply);
		huiyuanprice=(TextView) findViewById(R.id.tv_date_xf_supply);
		jifen=(TextView) findViewById(R.id.jifen);
		kouchushangyu=(TextView) findViewById(R.id.kouchushangyu);
		yuyuetime=(TextView) findViewById(R.id.yuyuetime);
		jiesuantime=(TextView) findViewById(R.id.jiesuantime);
		nums=(TextView) findViewById(R.id.nums);
		daijinquan=(TextView) findViewById(R.id.daijinquan);
		rq = VolleyHttp.getAppRequestQueue(this);
		// One listener is made for the image view and reused, with default_loading as both
		// placeholder and error image.
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		listener = ImageLoader.getImageListener(img, R.drawable.default_loading, R.drawable.default_loading);
		XiangQingData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
	@Override
	public void onResume(){
		super.onResume();		
	}
	private void XiangQingData() {
		Bundle b = getIntent().getExtras();
		// getLong gives 0 when the extra is absent, and that 0 is still sent as the order id.
		Long id = b.getLong("dingDanId");
		// 准备参数
		Map<String, Object> reMap = new HashMap<String, Object>();		
		reMap.put("orderId", id);
		// With null as the error listener, a failed request ends without any message to the user.
		LlJsonHttp request = new LlJsonHttp(this,Method.POST, "OrderDetailShuangYueServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {	
				Log.e("爽约", response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					int flat;
					// Only flag 0 is handled; any other flag, or a missing one, leaves the screen
					// empty without a message. Bad JSON and Gson syntax errors both toast
					// data_parse_error.
					if (jsonObject != null && jsonObject.has("flat")) {
						flat = jsonObject.getInt("flat");
						if (flat == 0) {
							try {
								bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), MyXfBean.class);
								initUi(bean);
							} catch (JsonSyntaxException ex) {
								ex.printStackTrace();
								ToastUtil.show(YiShuangYueXiangQingActivity.this, R.string.data_parse_error);
							}
						}
					}			
				} catch (JSONException e1) {
					e1.printStackTrace();
					ToastUtil.show(YiShuangYueXiangQingActivity.this, R.string.data_parse_error);
				}
				
			}		
		}, null);
		rq.add(request);
		
	}
	/**
	 * 赋值
	 */
	private void initUi(MyXfBean orderBean) {
		imgUrl=orderBean.getImgurl();
		name=orderBean.getName();
		huiYuanPrice=orderBean.getOrderallprice();
		DaiJinQuan=orderBean.getMoney();
		Num=orderBean.getNums();
		JiFen=orderBean.getSplitmoney1();
		YuYueTime=orderBean.getCreatetime();
		JieSuanTime=orderBean.getBelievertimeto();
		tv_name_xf_supply.setText(name);
		yuanyi=orderBean.getRefusereason();
		// The reason line is looked up and shown only when the order has a reason; otherwise it
		// stays as in the layout.
		if(yuanyi!=null){
			tv_yuanyi= (TextView) findViewById(R.id.yuanyi);
			tv_yuanyi.setVisibility(View.VISIBLE);
			tv_yuanyi.setText("取消原因："+orderBean.getRefusereason());
		}
		// String.valueOf on the double prints at least one decimal, e.g. 25 becomes "25.0".
		huiyuanprice.setText("订单金额:¥"+String.valueOf(huiYuanPrice));
		nums.setText("数量:"+String.valueOf(Num));
		yuyuetime.setText("预约时间:"+YuYueTime);
		jiesuantime.setText("爽约时间:"+JieSuanTime);
		kouchushangyu.setText("扣除商誉:"+orderBean.getHonour()+"分");
		// The image is requested only for a non-null URL; the listener shows the bitmap or
		// default_loading.
		if(orderBean.getImgurl()!=null){
			imageLoader.get(orderBean.getImgurl(),listener);
		}
		// The bean's money is shown as the coupon amount and splitmoney1 as the red packet.
		daijinquan.setText("送代金券:"+String.valueOf(DaiJinQuan)+"元");
		jifen.setText("送红包:"+String.valueOf(JiFen));
	}
}
