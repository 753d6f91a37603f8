/*
 * Shows one shop's detail page built only from Intent extras the caller supplies: name, an
 * optional brand label, a remark, a header image, an address, up to six gallery pictures from a
 * comma-separated URL list, and a licence row that is hidden when type is 1. onCreate reads every
 * extra into fields once. onClick later reuses those same fields: url and yyzzurl go to
 * ImageBrowseActivity, the two coordinates go to MapActivity, and mobile goes to a confirm dialog
 * that places a call. Apart from the image loads Picasso makes, nothing is fetched here.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.squareup.picasso.Picasso;

/**
 * Acts as the single click listener for the back arrow, address, phone label, gallery strip and
 * licence row, telling them apart by view id in onClick.
 */
public class FujinDianpuXiangqingActivity extends Activity implements View.OnClickListener {

	private TextView tv_name, tv_remark, tv_address;
	private ImageView imageView50, image1, image2, image3, image4, image5, image6;
	private Button btn_buy_lizhang;
	private LinearLayout ll_img;
	private TextView tv_start;
	private TextView shop_title_tv;
	private RelativeLayout rl_zizhi;
	/**
	 * Both coordinates default to 0.0 when the caller leaves them out, and they are only read when
	 * the address is tapped.
	 */
	private double xpoint;
	private double ypoint;

	/**
	 * url holds the comma-separated gallery image URLs, and yyzzurl is passed whole to the image
	 * browser for the licence row.
	 */
	private String name, brandname, mobile, address, reduisurl, remark, yyzzurl, url;
	/**
	 * Defaults to 0 when the extra is absent; only the value 1 hides the licence row.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_fujindianpu_xiangqing);

		// 获取到上页传来的数据
		name = getIntent().getStringExtra("name");
		brandname = getIntent().getStringExtra("brandname");
		mobile = getIntent().getStringExtra("mobile");
		yyzzurl = getIntent().getStringExtra("yyzzurl");
		remark = getIntent().getStringExtra("remark");
		reduisurl = getIntent().getStringExtra("reduisurl");
		address = getIntent().getStringExtra("address");
		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", 0);
		ypoint = getIntent().getDoubleExtra("ypoint", 0.0D);
		xpoint = getIntent().getDoubleExtra("xpoint", 0.0D);

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("详情信息");

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(name);
		tv_start = (TextView) findViewById(R.id.tv_start);
		// A null or empty brandname collapses the label with GONE, so it leaves no blank gap in
		// the layout.
		if (StringUtil.isNotEmpty(brandname)) {
			tv_start.setText(brandname);
		} else {
			tv_start.setVisibility(View.GONE);
		}
		tv_remark = (TextView) findViewById(R.id.tv_remark);

		if (StringUtil.isNotEmpty(remark)) {
			tv_remark.setText(remark);
		} else {
			// A null or empty remark is shown as an empty string rather than passing null to the
			// view.
			tv_remark.setText("");
		}

		imageView50 = (ImageView) findViewById(R.id.imageView50);
		// The request is tagged with this activity, the tag every load on this screen shares. The
		// same drawable is used as placeholder while loading and as the error image on failure.
		// fit() defers decoding until the view has been measured.
		Picasso.with(this).load(reduisurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit()
				.centerCrop().tag(this).into(imageView50);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(address);
		tv_address.setOnClickListener(this);

		findViewById(R.id.textView1).setOnClickListener(this);
		ll_img = (LinearLayout) findViewById(R.id.ll_img);
		ll_img.setOnClickListener(this);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		image6 = (ImageView) findViewById(R.id.image6);

		rl_zizhi = (RelativeLayout) findViewById(R.id.rl_zizhi);
		rl_zizhi.setOnClickListener(this);
		// Any type other than 1, including the default 0, shows the licence row.
		if (type == 1) {
			rl_zizhi.setVisibility(View.GONE);
		} else {
			rl_zizhi.setVisibility(View.VISIBLE);
		}

		// The gallery fills the first N of six slots from url split on commas, and sets the unused
		// slots to INVISIBLE rather than GONE so the row keeps its spacing. For example,
		// "a.jpg,b.jpg" gives length 2: a goes into image1, b into image2, and image3 to image6
		// are hidden. A trailing comma adds no entry, because split drops trailing empty strings.
		// A null or empty url collapses the whole strip, so it cannot be tapped to open the
		// browser.
		if (StringUtil.isNotEmpty(url)) {
			if (!"".equals(url)) {
				String[] images = url.split(",");
				if (images.length > 0) {
					if (images.length == 1) {
						Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image1);
						image2.setVisibility(View.INVISIBLE);
						image3.setVisibility(View.INVISIBLE);
						image4.setVisibility(View.INVISIBLE);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 2) {
						Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image1);
						Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image2);
						image3.setVisibility(View.INVISIBLE);
						image4.setVisibility(View.INVISIBLE);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 3) {
						Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image1);
						Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image2);
						Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image3);
						image4.setVisibility(View.INVISIBLE);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 4) {
						Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image1);
						Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image2);
						Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image3);
						Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image4);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 5) {
						Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image1);
						Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image2);
						Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image3);
						Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image4);
						Picasso.with(this).load(images[4]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image5);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 6) {
						Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image1);
						Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image2);
						Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image3);
						Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image4);
						Picasso.with(this).load(images[4]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image5);
						Picasso.with(this).load(images[5]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
								.tag(this).into(image6);
					}
				}
			}
		} else {
			ll_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each id handled here was registered with this listener in onCreate; clicks from any
		// other view fall to the default branch and are ignored.
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			finish();
			break;
		// Opens the full-size browser for the gallery images.
		case R.id.ll_img: // 查看大图
			Intent in = new Intent();
			in.setClass(FujinDianpuXiangqingActivity.this, ImageBrowseActivity.class);
			// The raw comma-separated string is sent, not the split array, so ImageBrowseActivity
			// receives exactly what this screen was given.
			in.putExtra("image_urls", url);
			startActivity(in);
			break;
		case R.id.rl_zizhi: // 营业执照
			Intent intent = new Intent();
			intent.setClass(FujinDianpuXiangqingActivity.this, ImageBrowseActivity.class);
			// The licence image URL goes to the same browser under the same "image_urls" key as
			// the gallery.
			intent.putExtra("image_urls", yyzzurl);
			startActivity(intent);
			break;
		case R.id.textView1: // 手机号码
			// The call is not placed here; phone first asks the user to confirm.
			phone(mobile);
			break;
		case R.id.tv_address: // 点击地址
			// xpoint is sent as CURLONG and ypoint as CURLAT, together with a route title and the
			// flag that asks the map to show the shop.
			Intent in3 = new Intent(getApplicationContext(), MapActivity.class);
			in3.putExtra("CURLONG", xpoint);
			in3.putExtra("CURLAT", ypoint);
			in3.putExtra("title1", "到店路线");
			in3.putExtra("ISSHOWSHOPMAP", true);// 显示店铺地图
			startActivity(in3);
		default:
			break;
		}
	}

	/**
	 * Shows a confirmation dialog whose message is the number itself. The positive button builds a
	 * "tel:" URI and starts ACTION_CALL, which dials immediately instead of opening the dialer and
	 * needs the CALL_PHONE permission. The negative button's listener is empty, so pressing it
	 * only dismisses the dialog.
	 */
	private void phone(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系？");
		builder.setMessage(phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// phone is declared final so the anonymous listener can capture it when the button
				// is pressed later.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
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
