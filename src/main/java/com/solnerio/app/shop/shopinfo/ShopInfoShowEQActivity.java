/*
 * Shows a bitmap made by FileUtils.encode from the menpai extra, a caption from name, and a share
 * button. The caption falls back to sjname when name is empty. The share button is visible only
 * when mark is 1; tapping it hands the name, a prompt, the link and the same bitmap to
 * UmShareNoQQ.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.util.FileUtils;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.umeng.socialize.media.UMImage;

/**
 * 我的二维码：把 extra "menpai"（店铺/名片链接）生成二维码显示，扫码即打开该链接。
 * extra "name" 或 "sjname" 为显示的名称；"mark" 为 1 时显示分享按钮，分享该链接和二维码图片。
 */
public class ShopInfoShowEQActivity extends Activity implements View.OnClickListener {

	private String menpai;
	private String name;
	/**
	 * Kept in a field because the share action reuses the image drawn in onCreate.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_show_eq);
		menpai = getIntent().getStringExtra("menpai");
		name = getIntent().getStringExtra("name");
		// sjname is read only when name is empty; both can still be null, which shows an empty
		// caption.
		if (StringUtil.isEmpty(name)) {
			name = getIntent().getStringExtra("sjname");
		}
		// A missing mark defaults to 0, which hides the share button.
		int mark = getIntent().getIntExtra("mark", 0);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("我的二维码");
		ImageView imgFenXiang = (ImageView) findViewById(R.id.imageView135);
		imgFenXiang.setOnClickListener(this);
		if (mark == 1) {
			imgFenXiang.setVisibility(View.VISIBLE);
			imgFenXiang.setBackgroundResource(R.drawable.share004);
		} else {
			imgFenXiang.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.textView1)).setText(name == null ? "" : name);
		((TextView) findViewById(R.id.textView2)).setText("扫一扫上面的二维码");

		// If encode returns null, the image view keeps whatever its layout gave it.
		bitmap = FileUtils.encode(this, menpai, TimeUtil.genTimeStamp());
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
		case R.id.imageView135:// 分享
			UmShareNoQQ umShare = new UmShareNoQQ(this);
			UMImage uMImage = new UMImage(this, bitmap);
			// name may be null here; only the prompt text substitutes an empty string for it.
			umShare.setShareContent(name, "扫码查看" + (name == null ? "" : name), menpai, uMImage);
			umShare.share();
			break;
		default:
			break;
		}
	}
}
