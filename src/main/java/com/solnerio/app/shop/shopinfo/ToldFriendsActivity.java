/*
 * Uses the same layout as ShopInfoShowEQActivity to show three things: a bitmap made by
 * FileUtils.encode from the menpai link, a caption with the name, and the link text beneath it.
 * The share button is always shown, and it sends the link as plain text through the system
 * chooser.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.FileUtils;
import com.solnerio.app.util.TimeUtil;

/**
 * 告诉朋友：显示下载链接（extra "menpai"）的二维码给朋友扫，分享按钮把链接以文字发出去。
 * extra "name" 为应用名称。
 */
public class ToldFriendsActivity extends Activity implements View.OnClickListener {

	private String menpai;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_show_eq);
		menpai = getIntent().getStringExtra("menpai");
		name = getIntent().getStringExtra("name");
		// Defaulting to an empty string keeps the word null out of the caption, the subject and
		// the share text.
		if (name == null) {
			name = "";
		}

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("告诉朋友");
		ImageView imgFenXiang = (ImageView) findViewById(R.id.imageView135);
		imgFenXiang.setVisibility(View.VISIBLE);
		imgFenXiang.setBackgroundResource(R.drawable.share004);
		imgFenXiang.setOnClickListener(this);
		((TextView) findViewById(R.id.textView1)).setText("扫描二维码下载" + name);
		((TextView) findViewById(R.id.textView2)).setText(menpai == null ? "" : menpai);

		Bitmap bitmap = FileUtils.encode(this, menpai, TimeUtil.genTimeStamp());
		if (bitmap != null) {
			((ImageView) findViewById(R.id.imageView1)).setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.imageView135:// 分享给朋友
			// ACTION_SEND with text/plain offers the text to any installed app that accepts shared
			// text, and createChooser shows the app picker every time.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, name);
			intent.putExtra(Intent.EXTRA_TEXT, "推荐你使用" + name + "，下载地址：" + menpai);
			startActivity(Intent.createChooser(intent, "告诉朋友"));
			break;
		default:
			break;
		}
	}
}
