/*
 * Shows a warehouse dashboard from values passed in the launching intent and routes taps to
 * related screens. onCreate reads the whid, dianyuan, whname, url and address extras, shows the
 * first image from the comma-separated url list in imageView5, and fills tv_4 and tv_10 with
 * whname and address. onClick then starts the order, staff, product and info screens. Each of them
 * receives the whid read at creation. The staff entry is hidden when dianyuan is 1.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.adapter.FuwuzhanListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.shop.ShopadddianyuanJiluActivity;
import com.solnerio.app.shop.XiugaigongchangcangxinxiActivity;
import com.solnerio.app.shop.YuantoucangChanpinListActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.wode.OrderCollectActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class YuantoucangActivity extends Activity implements View.OnClickListener{
	private ImageView imageView5;
	private TextView tv_money,tv_geshu,tv_name,tv_gongchangcang,tv_gongchangcang1,tv_4,tv_10;
	private TextView shop_title_tv;
	private Button pa_bu_approve;
	private LinearLayout ll_fuwuzhan,ll_jianyi,ll_gongchangcang;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private RelativeLayout view_guanliyuan,view_chanpinguanli,view_yuantoucangxingqing;
	private List<String> imageUrls;
	private double money;
	private int stationnum;
	private FuwuzhanListAdapter mFuwuzhanListAdapter;
	private List<PutAwayBean> listAll;
	private String sheng,shi,town;
	private int shengid,shiid,townid;
	private long whid,dianyuan;
	private String whname;
	private int dianpu;
	private LlJsonHttp request;
	private RequestQueue rq;
	private String url;
	private String address;
	private int page,total = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuantoucang);
		shop_title_tv = (TextView)findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("源头供应");
		// Both ids default to 0 when the extra is absent.
		whid = getIntent().getLongExtra("whid",0);
		dianyuan = getIntent().getLongExtra("dianyuan",0);
		whname = getIntent().getStringExtra("whname");
		url = getIntent().getStringExtra("url");
		address = getIntent().getStringExtra("address");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		view_yuantoucangxingqing = (RelativeLayout)findViewById(R.id.view_yuantoucangxingqing);
		view_yuantoucangxingqing.setOnClickListener(this);
		view_guanliyuan = (RelativeLayout)findViewById(R.id.view_guanliyuan);
		view_guanliyuan.setOnClickListener(this);
		// Only the exact value 1 hides the staff entry, so an absent extra (0) or any other value
		// leaves it visible.
		if (dianyuan==1){
			view_guanliyuan.setVisibility(View.GONE);
		}else {
			view_guanliyuan.setVisibility(View.VISIBLE);
		}
		view_chanpinguanli = (RelativeLayout)findViewById(R.id.view_chanpinguanli);
		view_chanpinguanli.setOnClickListener(this);
		findViewById(R.id.ll_daishouhuo).setOnClickListener(this);
		findViewById(R.id.ll_daifahuo).setOnClickListener(this);
		findViewById(R.id.ll_yishixiao).setOnClickListener(this);
		findViewById(R.id.ll_quanbudingdan).setOnClickListener(this);
		imageView5 = (ImageView)findViewById(R.id.imageView5);
		tv_4 = (TextView)findViewById(R.id.tv_4);
		tv_10 = (TextView)findViewById(R.id.tv_10);
		imageUrls = new ArrayList<String>();
		// Without this check split would throw a NullPointerException when no url extra was
		// passed. Example: "a.jpg,b.jpg" splits into two entries, and only "a.jpg" is displayed
		// below.
		if (url != null) {
			String[] imgs = url.split(",");
			int size = imgs.length;
			for (int i = 0; i < size; i++) {
				// 获取轮播图url
				imageUrls.add(imgs[i]);
			}
		}
		// Only the first URL is loaded. With no URLs, null is passed, no request is made, and the
		// view keeps the projecticon_01 placeholder. That is the same drawable used on error, so a
		// failed load looks the same. fit() waits until imageView5 is measured, and tag(this)
		// groups the request under this activity.
		Picasso.with(this)
				.load(imageUrls.isEmpty() ? null : imageUrls.get(0)).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(this).into(imageView5);
		tv_4.setText(whname);
		tv_10.setText(address);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		// Every branch except back starts a new screen and leaves this activity on the back stack.
		switch (view.getId()){
			case R.id.shop_title_back:
				finish();
				break;
			// The four order entries open the same OrderCollectActivity and differ only in "page":
			// ll_daishouhuo 0, ll_daifahuo 1, ll_yishixiao 2, ll_quanbudingdan 3.
			case R.id.ll_yishixiao:
				intent = new Intent();
				intent.putExtra("page",2);
				intent.putExtra("whid",whid);
				intent.setClass(this, OrderCollectActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_daishouhuo:
				intent = new Intent();
				intent.putExtra("page",0);
				intent.putExtra("whid",whid);
				intent.setClass(this, OrderCollectActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_daifahuo:
				intent = new Intent();
				intent.putExtra("page",1);
				intent.putExtra("whid",whid);
				intent.setClass(this, OrderCollectActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_quanbudingdan:
				intent = new Intent();
				intent.putExtra("page",3);
				intent.putExtra("whid",whid);
				intent.setClass(this, OrderCollectActivity.class);
				startActivity(intent);
				break;
			case R.id.view_guanliyuan:
				intent = new Intent();
				intent.setClass(YuantoucangActivity.this, ShopadddianyuanJiluActivity.class);
				intent.putExtra("whid", whid);
				startActivity(intent);
				break;
			case R.id.view_chanpinguanli:
				// Built with the component constructor, which is equivalent to the new Intent()
				// plus setClass form used in the other branches.
				intent = new Intent(this, YuantoucangChanpinListActivity.class);
				intent.putExtra("whid", whid);
				startActivity(intent);
				break;
			// Forwards the townid field alongside whid.
			case R.id.view_yuantoucangxingqing:
				intent = new Intent();
				intent.setClass(this,XiugaigongchangcangxinxiActivity.class);
				intent.putExtra("townid",townid);
				intent.putExtra("whid", whid);
				startActivity(intent);
				break;
		}
	}
}
