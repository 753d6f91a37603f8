/*
 * Shows the details of one product whose id and two category names arrive as intent extras.
 * initView fills the category fields, shows a loading dialog and calls getData, which posts the id
 * to the product-detail servlet. A successful reply is parsed into pd with Gson, and updateView
 * then fills the text fields and passes the comma-separated image URLs through upDateImg, getImg
 * and imgLoad into up to six image views. The brand-logo button reads the same pd, so it does
 * nothing until that reply has arrived.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ProdDetail;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DensityUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePop;
import com.solnerio.app.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看产品详情Activity
 *
 */
public class ProductHadApprovedActivity extends Activity implements View.OnClickListener {

	/**
	 * Created on the first logo click with the URL from that moment, then reused for every later
	 * click.
	 */
	private ImagePop imgPop;// 商标弹出窗口
	private TextView tvGoodsName, tvGoodsType, tvBrandName, tvEnterpriseName,
			tvType, tvFormat, tvUnit, tvContent;
	private ImageView img0, img1, img2, img3, img4, img5;

	private RequestQueue rq;
	private long id;// 产品id
	/**
	 * Keys for the launching intent's extras; DIV is the separator inside the product's image URL
	 * string.
	 */
	private final String ID = "id";
	private final String ONE_NAME = "onename";
	private final String TWO_NAME = "twoname";
	private final String DIV = ",";
	/**
	 * Stays null until a reply with flat 0 arrives; onClick and updateView rely on that order.
	 */
	private ProdDetail pd;
	protected ImageLoader imageLoader = null;// 图片显示
	/**
	 * Set to the screen width in pixels each time an image finishes loading.
	 */
	private int columnWidth;
	private LoadingDialog mLoadingDialog;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_had_approved);
		initView();
	}

	private void initView() {
		// 返回
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		// 标题栏 标题名字
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);

		tvGoodsName = (TextView) findViewById(R.id.pha_tv_goodsname);
		tvGoodsType = (TextView) findViewById(R.id.pha_tv_goods_type);
		tvBrandName = (TextView) findViewById(R.id.pha_tv_brand_name);
		tvEnterpriseName = (TextView) findViewById(R.id.pha_tv_enterprise_name);
		tvType = (TextView) findViewById(R.id.pha_tv_its_type);
		tvFormat = (TextView) findViewById(R.id.pha_tv_format);
		tvUnit = (TextView) findViewById(R.id.pha_tv_unit);
		tvContent = (TextView) findViewById(R.id.pha_tv_content);

		tvTitleName.setText(R.string.title_activity_product_had_approved);

		// 查看商标按钮的点击事件
		findViewById(R.id.pa_bu_select_logo).setOnClickListener(this);

		// The launching intent must carry extras, because getExtras returns null when there are
		// none.
		Bundle b = getIntent().getExtras();
		// Bundle.getLong returns 0 when the key is absent, so a missing id is requested as product
		// 0.
		id = b.getLong(ID);
		tvGoodsType.setText(b.getString(ONE_NAME));
		tvType.setText(b.getString(TWO_NAME));

		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("内容获取中");
		// The dialog is dismissed in updateView on success, or in the response handlers when the
		// response reports a failure, fails to parse or the request fails.
		mLoadingDialog.show();
		// 网络获取数据
		getData(id);

	}

	/**
	 * 从网络获取数据
	 * 
	 * @param id
	 */
	private void getData(long id) {
		// The queue is kept in rq because the brand-logo popup is later built with the same queue.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", id);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/ProdDetailServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// Only flat == 0 counts as success. A missing or different flag goes
							// to the else branch, and if "desc" is also missing, getString throws
							// into the catch, which still dismisses the dialog.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" is read as a string and parsed again before Gson maps it
								// onto ProdDetail.
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								pd = VolleyHttp.getGson().fromJson(
										obj.toString(), ProdDetail.class);
								updateView();
							} else {
								mLoadingDialog.dismiss();
								ToastUtil.show(ProductHadApprovedActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							mLoadingDialog.dismiss();
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the dialog is closed and no message is shown.
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_select_logo:
			// Clicks made before the details have loaded are ignored.
			if (pd == null) {
				break;
			}
			String imgUrl = pd.getBrandimgurl();
			// A URL made only of spaces counts as missing, so the user gets a toast instead of a
			// popup.
			if (imgUrl == null || "".equals(imgUrl.trim())) {
				ToastUtil.show(this, "未上传商标！");
			} else {
				if (imgPop == null) {
					imgPop = new ImagePop(this, rq, imgUrl);
				}
				imgPop.show(tvBrandName);
			}

			break;
		default:
			break;
		}
	}

	private void updateView() {
		mLoadingDialog.dismiss();
		tvGoodsName.setText(pd.getName());
		// The brand and company rows are hidden, not left blank, when StringUtil.isNotEmpty
		// rejects the value.
		if (StringUtil.isNotEmpty(pd.getPinPai())) {
			tvBrandName.setText(pd.getPinPai());
		} else {
			tvBrandName.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(pd.getCompanyname())) {
			tvEnterpriseName.setText(pd.getCompanyname());
		} else {
			tvEnterpriseName.setVisibility(View.GONE);
		}
		tvFormat.setText(pd.getGuiGe());
		tvUnit.setText(pd.getUnit());
		// Null or whitespace-only content is replaced by a fixed placeholder text.
		if (pd.getContent() == null || "".equals(pd.getContent().trim())) {
			tvContent.setText("产品详情信息暂缺");
		} else {
			tvContent.setText(pd.getContent());
		}
		upDateImg(pd.getImgurl());
	}

	/**
	 * 更新图片
	 * 
	 * @param imgurl
	 */
	private void upDateImg(String imgurl) {
		// With no URL string, every image view keeps the visibility it had in the layout.
		if (imgurl == null || "".equals(imgurl)) {
			return;
		}
		// For example, "a.jpg,b.jpg" becomes two entries, which are loaded as getImg(0, "a.jpg")
		// and getImg(1, "b.jpg"). String.split also drops trailing empty entries.
		String[] imgs = imgurl.split(DIV);
		if (imgs != null) {
			int size = imgs.length;
			for (int i = 0; i < size; i++) {
				getImg(i, imgs[i]);
			}
		}
	}

	/**
	 * 更新图片
	 * 
	 * @param i
	 * @param string
	 */
	private void getImg(int i, String string) {
		// Indexes 0 to 5 map to six fixed views that are made visible before loading. Any further
		// index matches no case, so a seventh URL is never shown.
		switch (i) {
		case 0:
			img0 = (ImageView) findViewById(R.id.imageView10);
			img0.setVisibility(View.VISIBLE);
			imgLoad(img0, string);
			break;
		case 1:
			img1 = (ImageView) findViewById(R.id.imageView21);
			img1.setVisibility(View.VISIBLE);
			imgLoad(img1, string);
			break;
		case 2:
			img2 = (ImageView) findViewById(R.id.imageView3);
			img2.setVisibility(View.VISIBLE);
			imgLoad(img2, string);
			break;
		case 3:
			img3 = (ImageView) findViewById(R.id.imageView4);
			img3.setVisibility(View.VISIBLE);
			imgLoad(img3, string);
			break;
		case 4:
			img4 = (ImageView) findViewById(R.id.imageView5);
			img4.setVisibility(View.VISIBLE);
			imgLoad(img4, string);
			break;
		case 5:
			img5 = (ImageView) findViewById(R.id.imageView6);
			img5.setVisibility(View.VISIBLE);
			imgLoad(img5, string);
			break;
		}
	}

	/**
	 * 图片加载
	 * 
	 * @param iv
	 * @param str
	 */
	private void imgLoad(ImageView iv, String str) {
		// The ImageLoader singleton is set up with the default configuration the first time an
		// image is loaded here.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// The options are built once. They show ic_tu while loading and default_loading for an
		// empty URI or a failure, cache neither in memory nor on disk, and decode as RGB_565.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_tu)
					.showImageForEmptyUri(R.drawable.default_loading)
					.showImageOnFail(R.drawable.default_loading)
					.cacheInMemory(false).cacheOnDisk(false)
					.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		imageLoader.displayImage(str, iv, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// On success, the loaded bitmap and the screen width are passed to
				// DensityUtil.dispalyImage for the view that requested it.
				columnWidth = DensityUtil
						.getScreeWidthPixels(ProductHadApprovedActivity.this);
				ImageView img = (ImageView) view;
				DensityUtil.dispalyImage(img, loadedImage, columnWidth);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

}
