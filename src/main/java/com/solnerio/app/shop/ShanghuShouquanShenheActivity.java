/*
 * Shows the details of one authorization record passed in the launching Intent and lets the user
 * act on it. onCreate reads a serialized MingxiaLizhangBean from the extras under "bean" and
 * copies its fields into this activity's fields. initUi then fills the views from those fields, so
 * the copying in onCreate must come first. onClick sends taps to other screens and passes on the
 * stored product id, image URL strings or text. The two action buttons appear only when the audit
 * state is 0, and each one closes this screen after starting the next.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.solnerio.app.bean.MingxiaLizhangBean;
import com.solnerio.app.firstapp.LookPictureActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.ImageBrowseActivity;

/**
 * 授权申请审核页面
 */
public class ShanghuShouquanShenheActivity extends Activity implements View.OnClickListener {

	private RequestQueue rq;
	/**
	 * These are copied from the bean in onCreate. imgurl and authimageurl hold comma-separated URL
	 * lists, and begintime and endtime are split on a space for display.
	 */
	private String name,pinpai,guige, unit, prodcontent, authimageurl, imgurl, reduceurl, authimage, authcontent, begintime, endtime;
	private long prodid;
	private MingxiaLizhangBean bean;
	private CheckBox checkBox2;
	private TextView shop_title_tv,tvname,pinpai_name,pinpai_guige,tv_shouquanqixian;
	private TextView textView2;
	private LinearLayout shouquanqixian;
	private int ownstate;
	private int auditstate;
	private Button btn_buy_lizhang,btn_buy_now;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shenghu_renzheng_detail);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The extras and their "bean" entry must be present, because every later step in this
		// activity reads from this object.
		bean = (MingxiaLizhangBean) getIntent().getExtras().getSerializable("bean");
		name = bean.getName();
		auditstate = bean.getAuditstate();
		ownstate = bean.getOwnstate();
		authcontent = bean.getAuthcontent();
		begintime = bean.getBegintime();
		imgurl = bean.getImgurl();
		endtime = bean.getEndtime();
		guige = bean.getGuige();
		reduceurl = bean.getReduceurl();
		unit = bean.getUnit();
		pinpai = bean.getPinpai();
		prodcontent = bean.getProdcontent();
		authimageurl = bean.getAuthimageurl();
		prodid = bean.getProdid();
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("授权产品详情");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		initUi();

	}

	@SuppressWarnings("deprecation")
	private void initUi() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View fragment = this.findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
		// This keeps the top image area at a 4:3 ratio to the screen width; a 1080-pixel width
		// gives 1080 * 3 / 4 = 810 pixels of height, using integer division.
		lp.height = width * 3 / 4;
		fragment.setLayoutParams(lp);
		fragment.requestLayout();
		ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
		String imgUrls[] = imgurl.split(",");
		ImageLoader mImageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		ImageListener imlistener = ImageLoader.getImageListener(imgTop, R.drawable.default_loading,
				R.drawable.default_loading);
		// Only the first URL in the comma-separated list is loaded here, with default_loading
		// shown while it loads and if it fails. Tapping the image passes the full list to
		// ImageBrowseActivity.
		mImageLoader.get(imgUrls[0], imlistener);
		imgTop.setOnClickListener(this);
		
		tvname = (TextView) findViewById(R.id.tv_name);
		if (StringUtil.isNotEmpty(name)) {
			tvname.setText(name);
		} else {
			tvname.setText("暂无");
		}
		pinpai_name = (TextView) findViewById(R.id.pinpai_name);
		if (StringUtil.isNotEmpty(pinpai)) {
			pinpai_name.setText(pinpai);
		} else {
			pinpai_name.setText("暂无");
		}
		pinpai_guige = (TextView) findViewById(R.id.pinpai_guige);
		if (StringUtil.isNotEmpty(guige)) {
			pinpai_guige.setText(guige+"/"+unit);
		} else {
			pinpai_guige.setText("暂无");
		}
		textView2 = (TextView) findViewById(R.id.textView2);
		if (StringUtil.isNotEmpty(authimageurl)) {
			// split drops trailing empty strings, so a value made only of commas, such as ",,",
			// gives an empty array and falls into the size 0 branch. A value of "a,b,c" shows a
			// count of 3.
			String s[] = authimageurl.split(",");
			int size =s.length;
			if (size == 0) {
				textView2.setText("暂无");
			} else {
				textView2.setText("已选择"+String.valueOf(size)+"张");
			} 
		} else {
			textView2.setText("暂无");
		}
		findViewById(R.id.rl_pinzheng).setOnClickListener(this);
		
		findViewById(R.id.rl_content).setOnClickListener(this);
		findViewById(R.id.rl_shouquancontent).setOnClickListener(this);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		shouquanqixian = (LinearLayout) findViewById(R.id.shouquanqixian);
		tv_shouquanqixian = (TextView) findViewById(R.id.tv_shouquanqixian);
		// An islongown of 0 shows the dated range, and 1 checks the box and hides the range. Any
		// other value leaves both views as the layout defines them.
		if (bean.getIslongown()==0) {
			checkBox2.setChecked(false);
			String bentime[] = begintime.split(" ");
			String entime[] = endtime.split(" ");
			shouquanqixian.setVisibility(View.VISIBLE);
			// Only the text before the first space of each time is shown, joined by a dash.
			// begintime and endtime must not be null on this path.
			tv_shouquanqixian.setText(bentime[0]+"-"+entime[0]);
		} else if (bean.getIslongown()==1) {
			checkBox2.setChecked(true);
			shouquanqixian.setVisibility(View.GONE);
		} 
		btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
		// The action buttons get a listener only in this branch, so in any other audit state they
		// are hidden and do nothing.
		if (bean.getAuditstate()==0) {
			btn_buy_lizhang.setVisibility(View.VISIBLE);
			btn_buy_lizhang.setOnClickListener(this);
			btn_buy_now.setVisibility(View.VISIBLE);
			btn_buy_now.setOnClickListener(this);
		} else {
			btn_buy_lizhang.setVisibility(View.GONE);
			btn_buy_now.setVisibility(View.GONE);
		}
		
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		// Both buttons open ZegerenzhengShenheActivity with the same product id and differ only in
		// flag, 1 or 2. This screen then finishes, so pressing back does not return to it.
		case R.id.btn_buy_lizhang:
			Intent intent1 = new Intent();
			intent1.setClass(this, ZegerenzhengShenheActivity.class);
			intent1.putExtra("prodid", prodid);
			intent1.putExtra("flag", 1);
			startActivity(intent1);
			finish();
			break;
		case R.id.btn_buy_now:
			Intent intent2 = new Intent();
			intent2.setClass(this, ZegerenzhengShenheActivity.class);
			intent2.putExtra("prodid", prodid);
			intent2.putExtra("flag", 2);
			startActivity(intent2);
			finish();
			break;
		case R.id.detail_top_img:
			Intent in = new Intent();
			in.setClass(this, ImageBrowseActivity.class);
			in.putExtra("image_urls", imgurl);
			startActivity(in);
			break;
		// The raw comma-separated auth image string is passed unsplit, together with flag 2.
		case R.id.rl_pinzheng:
			Intent in1 = new Intent();
			in1.setClass(this, LookPictureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imgurl", authimageurl);
			bundle.putInt("flag", 2);
			in1.putExtras(bundle);
			startActivity(in1);
			break;
		// rl_content and rl_shouquancontent both open XinxiMiaoshuActivity and are told apart by
		// flag: 2 comes with prodcontent and 1 with authcontent.
		case R.id.rl_content:
			Intent intent4 = new Intent();
			intent4.setClass(this, XinxiMiaoshuActivity.class);
			intent4.putExtra("flag", 2);
			intent4.putExtra("prodcontent", prodcontent);
			startActivity(intent4);
			break;
		case R.id.rl_shouquancontent:
			Intent intent3 = new Intent();
			intent3.setClass(this, XinxiMiaoshuActivity.class);
			intent3.putExtra("authcontent", authcontent);
			intent3.putExtra("flag", 1);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
