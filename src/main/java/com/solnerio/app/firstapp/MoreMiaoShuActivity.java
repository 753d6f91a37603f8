/*
 * Shows a product's longer description and up to six images supplied by the caller, and routes the
 * booking button to login or to an order screen. onCreate reads everything from the intent extras:
 * the serialized NearLifeDetailBean, texts, flags and a comma-separated image URL string. getImg
 * maps each image index to a fixed ImageView, and imgLoad fetches the image through a Universal
 * Image Loader that it sets up on first use. onClick relies on the bean read in onCreate, whose
 * mark chooses between the brand order screen and the normal order screen.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.brand.GuangSolneRioBrandDingDanActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DensityUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MoreMiaoShuActivity extends Activity implements OnClickListener {
	Button backBtn;
	TextView topName;
	TextView content_tv;
	String name,content;
	Button yuyue,topright_btn;
	/**
	 * Read from the "bean" extra in onCreate; both booking and correction clicks dereference it.
	 */
	NearLifeDetailBean bean;
	private int fromType;
 
 
 
	PopBottomSelectRegist mPopBottomSelectRegist;
	//返代金券
	Double  returnvoucher ;
	
	private ImageView img0;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    /**
     * Used as countStr's running total; as a field, its value carries over between calls.
     */
    private int counter;
    protected ImageLoader imageLoader = null;//加载类对象  
    private DisplayImageOptions options;
    private String[] images;
    private long funcid, qid;
    /**
     * Screen width in pixels, fetched again each time an image finishes loading.
     */
    private int columnWidth;
    private String imgUrls;
    /**
     * The initial true is overwritten in onCreate by bundle.getBoolean, which gives false when the
     * key is absent.
     */
    private boolean canYuyue=true;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_miaoshu);
        topName = (TextView) findViewById(R.id.top_name);
        topName.setText("更多描述"); 
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        // The int extra widens to long, and is 0 when missing.
        funcid = getIntent().getIntExtra("funcid", 0);
        returnvoucher = getIntent().getDoubleExtra("money", 0);
        fromType = getIntent().getIntExtra("f", -1);
        topright_btn = (Button) findViewById(R.id.topright_btn);
        topright_btn.setVisibility(View.GONE);
        topright_btn.setOnClickListener(this);
        // When fromType is 1, the booking button becomes invisible but still takes up space, and
        // it gets no listener.
        if (fromType == 1) {
            yuyue = (Button) findViewById(R.id.yuyue);
            yuyue.setVisibility(View.INVISIBLE);
        } else {
            yuyue = (Button) findViewById(R.id.yuyue);
            yuyue.setOnClickListener(this);
        }
        findViewById(R.id.submitBtn).setVisibility(View.GONE);
        // Every value below is read from this bundle, so the caller has to pass extras.
        Bundle bundle = getIntent().getExtras();
        bean = (NearLifeDetailBean)bundle.getSerializable("bean"); 
        name = bundle.getString("name");
        canYuyue = bundle.getBoolean("canYuyue");
        qid = bundle.getLong("qid");
        String title = bundle.getString("title");
        content = bundle.getString("content");
        // Only the exact empty string gets the placeholder text.
        if("".equals(content)){
        	content = "暂无产品详细信息";
        }
        TextView nameText = (TextView) findViewById(R.id.name);
        TextView specName = (TextView) findViewById(R.id.specName);
        nameText.setText(name);
        specName.setText(title);
        content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText(content);
        imgUrls = getIntent().getStringExtra("imgUrls");
        // "a,b,c" yields three URLs, loaded into the first three image slots; an empty string
        // leaves images null, so no image view is shown.
        if(!"".equals(imgUrls)){
        	images = imgUrls.split(",");
        }
        if (images != null) {
        	int size = images.length;
            // Indices past 5 fall into getImg's default case, so at most six images appear.
            for (int i = 0; i < size; i++) {
                getImg(i, images[i]);
            }
        }
        // Only the background changes here. The topright_btn branch of onClick is where canYuyue
        // stops the action with a toast.
        if(!canYuyue){
        	yuyue.setBackground(getResources().getDrawable(R.drawable.btn_select_press));
        }
    }
    
    /**
     * Builds the popup the first time and reuses it afterwards, anchored to the booking button.
     */
    private void showPop() {
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", qid, 0);
        }
        mPopBottomSelectRegist.show(yuyue);
    }
    /**
     * Maps index 0 to 5 onto imageView1 to imageView6. Each view is made visible and has its
     * drawing cache enabled before the load starts.
     */
    private void getImg(int i, String url) {
        switch (i) {
            case 0:
                img0 = (ImageView) findViewById(R.id.imageView1);
                img0.setVisibility(View.VISIBLE);
                img0.setDrawingCacheEnabled(true);
                imgLoad(img0, url);
                break;
            case 1:
                img1 = (ImageView) findViewById(R.id.imageView2);
                img1.setVisibility(View.VISIBLE);
                img1.setDrawingCacheEnabled(true);
                imgLoad(img1, url);
                break;
            case 2:
                img2 = (ImageView) findViewById(R.id.imageView3);
                img2.setVisibility(View.VISIBLE);
                img2.setDrawingCacheEnabled(true);
                imgLoad(img2, url);
                break;
            case 3:
                img3 = (ImageView) findViewById(R.id.imageView4);
                img3.setVisibility(View.VISIBLE);
                img3.setDrawingCacheEnabled(true);
                imgLoad(img3, url);
                break;
            case 4:
                img4 = (ImageView) findViewById(R.id.imageView5);
                img4.setVisibility(View.VISIBLE);
                img4.setDrawingCacheEnabled(true);
                imgLoad(img4, url);
                break;
            case 5:
                img5 = (ImageView) findViewById(R.id.imageView6);
                img5.setVisibility(View.VISIBLE);
                img5.setDrawingCacheEnabled(true);
                imgLoad(img5, url);
                break;
            default:
                break;
        }

    }

    private void imgLoad(ImageView iv, String url) {
    	// Gets the loader singleton and initializes it with the default configuration on the first
    	// call only.
    	if(imageLoader == null){
			imageLoader = ImageLoader.getInstance();//初始化  
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
    	if(options==null){
			// Options are built once and shared. With memory and disk caching off, every open
			// fetches the images again.
			options=new DisplayImageOptions.Builder() 
			.showImageOnLoading(R.drawable.ic_tu)//加载过程中显示的图片
			.showImageForEmptyUri(R.drawable.default_loading) 
			.showImageOnFail(R.drawable.default_loading)
			.cacheInMemory(false)//是否下载后缓存到缓存中
			.cacheOnDisk(false) //是否加入缓存
			.considerExifParams(false)  
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();//构造完成
		}
    	// The load runs asynchronously; only onLoadingComplete does any work.
    	imageLoader.displayImage(url, iv, options, new ImageLoadingListener() { 

			
			@Override
			public void onLoadingStarted(String imageUri, View view) {

				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// DensityUtil resizes the view for the loaded bitmap using the full screen width,
				// so the result depends on the device's screen size.
				columnWidth = DensityUtil.getScreeWidthPixels(MoreMiaoShuActivity.this);
				ImageView img = (ImageView)view;
				//加载完成之后进行调用
					DensityUtil.dispalyImage(img, loadedImage,columnWidth);//设置图片显示       受屏幕大小影响
				 
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				 
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
				
			}
		});
	}
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.yuyue) {
            Intent intent = new Intent();
            // A vip id of 0 or below counts as not logged in and sends the user to LoginActivity.
            if (CommonUtil.getVipId(this) <=0) {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            } else {
                // Mark 2 goes to the brand order screen. funcid is stored in the bean as
                // brandinviteid before the bean is serialized, so that screen receives it.
                if (bean.getMark() == 2) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, GuangSolneRioBrandDingDanActivity.class);
                    Bundle b = new Bundle();
                    bean.setBrandinviteid(funcid);
                    b.putSerializable("bean", bean);
                    intent1.putExtras(b);
                    startActivity(intent1);
                } else {
                	  Intent intent1 = new Intent();
                      intent1.setClass(getApplicationContext(), DingDanActivity.class);
                      Bundle b = new Bundle(); 
                      b.putSerializable("bean", bean);
                      intent1.putExtras(b);
                      // Only the normal order path gets the voucher amount.
                      intent1.putExtra("returnvoucher", returnvoucher);
                      startActivity(intent1);
                }
            }
        } else if (v.getId() == R.id.topright_btn) {
            if(!canYuyue){
            	ToastUtil.show(this, "已打烊，无法预约 ");
            }else{
	            // A logged-in user (vip id not 0) opens the correction screen with the bean's name
	            // and product id.
	            if (CommonUtil.getVipId(this) == 0) {
	                Intent intent = new Intent();
	                intent.setClass(this, LoginActivity.class);
	                startActivity(intent);
	            } else {
	            	Intent intent  = new Intent(this,ErrorCorrectionActivity.class);
	            	intent.putExtra("shopname", bean.getName());
	            	intent.putExtra("CURPRODUCTID", bean.getProductId());
	    			startActivity(intent);
	            }
            }
        }
    }

    /**
     * Counts occurrences recursively. For source "a,b,c" and target "," with counter at 0: a match
     * gives counter 1, the call recurses on "b,c" for 2, then on "c", where nothing matches, and 2
     * is returned. The recursive results are discarded; the total lives in the field.
     */
    public int countStr(String source, String target) {
        if (source.indexOf(target) == -1)
            return 0;
        if (source.indexOf(target) != -1) {
            counter++;
            countStr(source.substring(source.indexOf(target) + target.length()), target);
        }
        return counter;
    }
}
