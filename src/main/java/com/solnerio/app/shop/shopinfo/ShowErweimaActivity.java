/*
 * Shows a QR code image loaded from a URL passed in the launching Intent, with a caption chosen
 * from the mark, signing ID and legal-person name extras. Tapping the image opens Pingpaishiping
 * with the detail link extra, while a long press decodes the displayed bitmap with ZXing and opens
 * Pingpaishiping with the decoded text instead. When mark is 1 a share button is shown, and its
 * click builds a share link from the signing ID and employee number and hands it to UmShareNoQQ.
 * All fields are filled in onCreate before findViewSetOn runs, because the caption and the button
 * visibility read them.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.Pingpaishiping;
import com.solnerio.app.util.RGBLuminanceSource;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * 展示二维码
 *
 */
public class ShowErweimaActivity extends Activity implements View.OnClickListener {
    private ImageView imgEQ;//显示二维码的宫格
    private String erurl;//二维码地址
    private long qianyueid;//签约ID==0表示是集团整体营销
    private String msurl;//民生银行详情链接地址
    private long jmdid;//集盟店
    private String faren;//商家法人名称
    private String sjname;//商家名字
    private RequestQueue rq;
    private TextView textView1;
    private TextView textView2;
    private String employeeno;//员工号
    private int mark = 0;//标记   0 是签约商圈买单二维码       2 是集团商圈挂单二维码      1 是获取二维码
    long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws when the feature is added after content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info_show_eq);
        rq = VolleyHttp.getAppRequestQueue(this);
        erurl = getIntent().getStringExtra("erurl");
        msurl = getIntent().getStringExtra("msurl");
        faren = getIntent().getStringExtra("faren");
        sjname = getIntent().getStringExtra("sjname");
        employeeno = getIntent().getStringExtra("employeeno");
        // A missing signing ID defaults to 0, which the caption and the share text treat as the
        // group-wide case; a missing mark defaults to 0, which hides the share button.
        qianyueid = getIntent().getLongExtra("qianyueid", 0);
        mark = getIntent().getIntExtra("mark", 0);
        // Must run after the extras are read, since it branches on mark, faren and qianyueid.
        findViewSetOn();
    }

    private void findViewSetOn() {
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);
        ImageView imgFenXiang = (ImageView) findViewById(R.id.imageView135);/**向上提过來的分享图片*/
        imgFenXiang.setOnClickListener(this);
        // Only mark 1 shows the share button; marks 0 and 2 hide it.
        if (mark == 1) {
            imgFenXiang.setVisibility(View.VISIBLE);
            imgFenXiang.setBackgroundResource(R.drawable.share004);
        } else {
            imgFenXiang.setVisibility(View.GONE);
        }
        textView1 = (TextView) findViewById(R.id.textView1);
        // For mark 2 the caption depends on whether faren is non-empty; for other marks it depends
        // on the signing ID, e.g. qianyueid 57 gives the personal caption and 0 the generic one.
        if (mark == 2) {//集团
            if (StringUtil.isNotEmpty(faren)) {
                textView1.setText(faren + "的民生信用卡推荐二维码");
            } else {
                textView1.setText("邻郎网与民生银行合作办卡二维码");
            }
        } else {
            if (qianyueid > 0) {//线下
                textView1.setText(faren + "的民生信用卡推荐二维码");
            } else {
                textView1.setText("邻郎网与民生银行合作办卡二维码");
            }
        }
        imgEQ = (ImageView) findViewById(R.id.imageView1);
        // A plain tap opens the detail page with the link from the msurl extra, not with the QR
        // code's content.
        imgEQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowErweimaActivity.this, Pingpaishiping.class);
                intent.putExtra("videourl", msurl);
                intent.putExtra("name", "民生银行信用卡申请");
                startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the tap listener does not also fire
        // afterwards.
        imgEQ.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleQRCodeFormPhoto();
                return true;
            }
        });
        // Picasso loads asynchronously, so imgEQ shows the placeholder until the download
        // finishes.
        setView(erurl);
        TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText("长按识别二维码");
        tvTitleName.setText("民生银行信用卡申请");
    }

    /**
     * 识别二维码
     */
    public void handleQRCodeFormPhoto() {
        // Declaring UTF-8 lets multibyte QR content decode as intended.
        HashMap<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        // Reads back the bitmap currently shown in imgEQ, so the decode works on the fitted,
        // center-cropped image as displayed.
        BitmapDrawable bmp = (BitmapDrawable) imgEQ.getDrawable(); // 获得图片资源

        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getBitmap()); // 将图片转换成二进制图片
        // HybridBinarizer turns the luminance values into black and white pixels that QRCodeReader
        // can scan.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source)); // 将二进制图片转换成BitMap
        QRCodeReader reader = new QRCodeReader();// 初始化解析对象
        Result result;
        try {
            // When no code is found or its checksum or format is bad, decode throws and the catch
            // blocks only print the stack trace, so the user gets no message.
            result = reader.decode(binaryBitmap, hints);// 开始解析
            if (StringUtil.isNotEmpty(String.valueOf(result))) {
                Intent intent = new Intent();
                intent.setClass(ShowErweimaActivity.this, Pingpaishiping.class);
                // The decoded text goes out as the videourl extra, the same key the tap handler
                // uses for msurl.
                intent.putExtra("videourl", String.valueOf(result));
                intent.putExtra("name", "民生银行信用卡申请");
                startActivity(intent);
            } else {
                ToastUtil.show(this, "扫描失败，请重新长按扫描！");
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same drawable serves as placeholder and error image; fit scales to the view's measured
     * size, and tag(this) groups the request under this activity.
     */
    protected void setView(String erurl) {
        Picasso.with(this)
                .load(erurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(this)
                .into(imgEQ);
    }

    /**
     * 分享
     */
    private void share(final Activity mContext, String title, String content, String tagetUrl) {
        // The shared image is the bundled app logo rather than the QR code; title, text and link
        // come from the caller.
        UmShareNoQQ umShare = new UmShareNoQQ(mContext);
        UMImage uMImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applogo_share));
        umShare.setShareContent(title, content, tagetUrl, uMImage);
        umShare.share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                this.finish();
                break;
            case R.id.imageView135://分享按钮
                // The link carries the fixed type code 214 together with the signing ID and
                // employee number taken from the Intent.
                String tagetUrl = "http://share.example/servlet/ShareGetCode?type=" + 214 + "&qianyueid=" + qianyueid + "&employeeno=" + employeeno;//分享链接
                String content;
                // A positive signing ID names faren as the recommender; 0 uses the group-wide
                // wording.
                if (qianyueid > 0) {
                    content = "您的小伙伴" + faren + "推荐你办理民生信用卡！";
                } else {//集团
                    content = "您的小伙伴【邻郎网】推荐你办理民生信用卡！";
                }
                share(this, "【邻郎网】推荐办理民生信用卡", content, tagetUrl);
                break;
        }
    }
}
