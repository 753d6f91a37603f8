/*
 * Displays a swipeable gallery of remote images with a "current/total" counter. onCreate builds
 * the display options and then reads the intent's comma-separated "image_urls" and starting
 * "index". initPageView inflates one page per URL into a ViewPager. Each page is filled lazily:
 * showImage runs for the starting index and again on every onPageSelected. It updates the counter
 * and asks Universal Image Loader to load that page's URL into its DragImageView while toggling
 * the page's progress bar.
 */
package com.solnerio.app.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnerio.app.adapter.ViewPagerAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActivity extends Activity implements ViewPager.OnPageChangeListener {

	private List<View> listViews;
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;

	private List<String> imageUrls;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * This holds the page whose image was last requested; it starts as the intent's index and is
	 * updated by showTopView.
	 */
	private int currentIndex;
	private final String DIV = "/";
	private int size;
	
	private TextView tvTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_browse);
		// Empty URIs and failures show default_loading, results are cached in memory and on disk,
		// and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder() 
									.showImageForEmptyUri(R.drawable.default_loading)
									.showImageOnFail(R.drawable.default_loading) 
									.cacheInMemory(true) 
									.cacheOnDisk(true)
									.considerExifParams(true) 
									.bitmapConfig(Bitmap.Config.RGB_565) 
									.build(); 
		imageLoader = ImageLoader.getInstance(); 
		getStringDataFromParent();
	}

	private void getStringDataFromParent() {
		String imageUrl = getIntent().getStringExtra("image_urls");
		currentIndex = getIntent().getIntExtra("index", 0);
		imageUrls = new ArrayList<String>();
		if (imageUrl != null) {
			// For example, "a.jpg,b.jpg" yields two entries. An empty extra yields one empty
			// string, for which the options show the empty-URI placeholder.
			String[] urls = imageUrl.split(",");
			int size = urls.length;
			for (int i = 0; i < size; i++) {
				imageUrls.add(urls[i]);
			}
		}
		initPageView();
	}

	private void initPageView() {
		
		// With no URLs there is nothing to page through, so the activity closes. The return is
		// needed because finish does not stop this method.
		if (imageUrls == null || imageUrls.size() == 0) {
			finish();
			return;
		}
		size = imageUrls.size();

		LayoutInflater inflater = LayoutInflater.from(this);
		listViews = new ArrayList<View>(); 
		// Pages are only inflated here; no image is requested until showImage reaches that page.
		for (int i = 0; i < size; i++) {
			View childView = inflater.inflate(R.layout.item_image_browse, null); 
			listViews.add(childView);
		}

		tvTop = (TextView) findViewById(R.id.textView1);
		mViewPagerAdapter = new ViewPagerAdapter(listViews);
		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// The index must lie in 0..size-1, otherwise listViews.get throws.
		showImage(currentIndex);
	}

	private void showTopView(int currentIndex) { 
		this.currentIndex = currentIndex;
		// Addition runs left to right, so currentIndex + 1 is computed before concatenation. For
		// example, index 0 of 3 gives "1/3".
		String hint = currentIndex + 1 + DIV + size;
		tvTop.setText(hint);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Each selection issues a new load, and the memory and disk caches make revisiting a page
		// cheap.
		showImage(arg0);

	}

	private void showImage(final int arg0) {
		showTopView(arg0);
		final DragImageView mMatrixImageView = (DragImageView) listViews
				.get(arg0).findViewById(R.id.imageView1);
		final ProgressBar progressBar = (ProgressBar) listViews.get(arg0).findViewById(R.id.progressBar1);
		// ImageLoader.init takes effect only on the first call, and later calls leave the existing
		// configuration in place.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); 
		Log.e("arg0", arg0 + "");
		Log.e("url", imageUrls.get(arg0));
		imageLoader.displayImage(imageUrls.get(arg0), mMatrixImageView, options,
				 new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Only this page's progress bar is toggled, because the listener captures
						// the views of page arg0.
						progressBar.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						// The bar is hidden and a toast reports the failure; the options have
						// already put the fail placeholder on the view.
						progressBar.setVisibility(View.INVISIBLE);
						ToastUtil.show(ImageBrowseActivity.this, "加载图片失败");

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						progressBar.setVisibility(View.INVISIBLE);
						mMatrixImageView.setImageBitmap(loadedImage);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
}
