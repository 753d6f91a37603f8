/*
 * Shows a store's reputation. onCreate posts the qianYueId saved by ShopSP to a servlet and fills
 * the view from the reply. When flat is 0, obj is mapped to a ShangYuBean that supplies the grade
 * text and image, two rating bars and the badge icons. flat 1 shows the server's desc, and other
 * values are ignored. Tapping the grade row opens ShangYuDengJiGuiZeActivity with the grade from
 * the last successful reply.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShangYuBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangYuChaXunActivity extends Activity implements OnClickListener{
	private ImageView renzheng,zhizhao,xuke,rz,image_dpdj;
	private TextView tv_dpdj_fz;
	private RatingBar ratingbar_msxfd,ratingbar_fwtd;
	private LlJsonHttp request;
	private RequestQueue rq;
	/**
	 * Starts at 0.0 and is only replaced by a successful reply, so tapping the grade row before
	 * then passes 0.
	 */
	private Double chlGrade=0.0;
	private LinearLayout shopgrade;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_shang_yu_cha_xun);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		final Button backBtn = (Button) findViewById(R.id.main_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView mainTitleTV = (TextView) findViewById(R.id.main_title_tv);
		mainTitleTV.setText(R.string.main_shangyuchaxun);
		shopgrade = (LinearLayout) findViewById(R.id.shop_grade);
		shopgrade.setOnClickListener(this);
		tv_dpdj_fz = (TextView) findViewById(R.id.tv_dpdj_fz);  //商铺等级分值
		image_dpdj = (ImageView) findViewById(R.id.image_dpdj); 
		ratingbar_msxfd = (RatingBar) findViewById(R.id.ratingbar_msxfd);
		ratingbar_fwtd = (RatingBar) findViewById(R.id.ratingbar_fwtd);
		renzheng = (ImageView) findViewById(R.id.renzheng);
		zhizhao = (ImageView) findViewById(R.id.zhizhao);
		xuke = (ImageView) findViewById(R.id.xuke);
		rz = (ImageView) findViewById(R.id.rz);
		 // The queue is set up before the request is built and added at the end of onCreate. The
		 // query therefore runs only once per activity instance.
		 rq = VolleyHttp.getAppRequestQueue(this);
		Long shopid = ShopSP.getQianyueid(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", shopid);
		request = new LlJsonHttp(ShangYuChaXunActivity.this,
				Method.POST, "shop/ChlBasicHonourServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("ShangYuChaXun-response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without flat is ignored with no toast.
							if (jsonObject != null && jsonObject.has("flat")) {
								final int result = jsonObject.getInt("flat");
								switch (result) {
								case 0:
									// obj is a JSON string, parsed with the app's shared Gson.
									ShangYuBean shangYu = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), ShangYuBean.class) ;
								    long brandId = shangYu.getBrandId();
								    String businessimgurl = shangYu.getBusinessimgurl();
								    String licenseImgurl = shangYu.getLicenseImgurl();
								    chlGrade = shangYu.getChlGrade();
								    int chlDescription = shangYu.getChlDescription();
								    int fwAttitude = shangYu.getFwAttitude();
								    // The text is the grade formatted by DoubleUtil.keepIntDecimal
								    // with a suffix added.
								    tv_dpdj_fz.setText(DoubleUtil.keepIntDecimal(chlGrade)+"分");
							 		CommonUtil.setShopGrade(image_dpdj, chlGrade);
							 		ratingbar_msxfd.setRating(chlDescription);
							 		ratingbar_fwtd.setRating(fwAttitude);
							 		// The badges are only ever made visible here, never hidden, so
							 		// each keeps the layout's visibility until the matching field
							 		// qualifies.
							 		if(brandId>0){
							 			renzheng.setVisibility(View.VISIBLE);
							 		}
							 		// Because of trim, a URL made only of spaces counts as missing
							 		// and the badge stays as the layout set it.
							 		if(businessimgurl!=null&&!"".equals(businessimgurl.trim())){
							 			zhizhao.setVisibility(View.VISIBLE);
							 		}
							 		if(licenseImgurl!=null&&!"".equals(licenseImgurl.trim())){
							 			xuke.setVisibility(View.VISIBLE);
							 		}
									break;
								case 1:
									ToastUtil.show(ShangYuChaXunActivity.this,
											jsonObject.getString("desc"));
									break;
								default:
									break;
								}
							}
						} catch (JSONException e1) {
							ToastUtil.show(ShangYuChaXunActivity.this,
									"商誉信息查询失败！");
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShangYuChaXunActivity.this,
								"商誉信息查询失败！");
					}
				});
		rq.add(request);
	}
	@Override
	public void onClick(View view) {
		// The two checks are separate ifs, and each view id matches at most one of them.
		if (view.getId()==R.id.main_back_btn){
			finish();
		}
		if (view.getId()==R.id.shop_grade){
			Intent intent = new Intent(ShangYuChaXunActivity.this,ShangYuDengJiGuiZeActivity.class);
			// The rules screen reads this with getDoubleExtra and defaults to 0.
			intent.putExtra("chlGrade",chlGrade);
			startActivity(intent);
		}
	}
}
