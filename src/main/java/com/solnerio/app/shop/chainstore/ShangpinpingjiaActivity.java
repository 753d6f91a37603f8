/*
 * Shows one dish's details from intent extras in a list header, pages its reviews from the server
 * into an XListView, and lets a logged-in user post a star rating with a comment. onCreate runs
 * findAndSetOn, which reads the extras, then calls initUi to fill the header and loadData to fetch
 * page one. onRefresh resets the page to 1 and onLoadMore advances it while it is below totalPage,
 * and both go through loadData. The buy button opens showAddDialog, whose submit button starts
 * SubmitAsyncTask with the stored rating and text. When ShopSP.getflat returns 0 after an upload,
 * the activity finishes with RESULT_OK and isRefresh set.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.PinglunListAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.XListView;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two XListView callbacks drive paging, the two ItemSelectedListener methods do nothing, and a
 * back-key dismissal of the loading dialog cancels the upload task.
 */
public class ShangpinpingjiaActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener, LoadingDialog.DialogDismissListener {

	private XListView mXListView;
	
	private PinglunListAdapter mPinglunListAdapter;
	/**
	 * This is the 1-based number sent as pageNo. onLoadMore raises it before a request, onRefresh
	 * resets it, and a failed request for a page above 1 lowers it again.
	 */
	private int page = 1;
	/**
	 * Set from the server's totalPage. While it is still -1, onLoadMore only stops the footer.
	 */
	private int totalPage = -1;
	private RequestQueue rq;
	private TextView mQipishuliang;
	private TextView kucun;
	private Button btnBuyNow;
	private Button buBuy;
	
	/**
	 * Reviews build up here across pages. The list is created on the first successful response and
	 * cleared when page one reloads, and the adapter is handed this same list.
	 */
	private List<NearLifeBean>list;
	
	private TextView tvNewPrice,tvSpecName,tvTitle;
	private TextView tvDizeng;
	
	private RelativeLayout headerLayout;
	
	private PopBottomSelectRegist mPopBottomSelectRegist;
	// 商品cpid号
	private long cpid;
	private long jid;
	// 跟谁签约的签约id
	private long qid;
	
	private LoadingDialog mLoadingDialog;
	private SubmitAsyncTask sat;
	
	private PopSelectLiZhang mPopSelectLiZhang;
	HashMap<String, Integer> outMap = new HashMap<String, Integer>();
	HashMap<String, Double> outMap1 = new HashMap<String, Double>();
	
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();
	
	private String funame;
	private String remark;
	private String despic;
	private float starnum;
	private String reduceurl;
	private String pinpai;
	private String videourl;
	private double price;
	private long volume;
	/**
	 * Holds the dialog text captured when the submit button is pressed. It is sent as gkcomment
	 * with no check for empty text.
	 */
	private String comment;
	/**
	 * Whole-star count from the dialog's rating bar. It is only set when the bar changes, so it
	 * keeps 0 or the previous dialog's value if the user never touches the bar.
	 */
	private int xing;
	private long sjdpid;
	private TextView content;
	private RatingBar rb_normal;
	private TextView tv_state;
	private Button rl_video;
	
	private BrandProductBean bean;
	private Button nearlife_detail_share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_pinglun_heard);
        // This one queue serves the review requests, the adapter and the header image loader, and
        // onDestroy stops it.
        rq = VolleyHttp.getAppRequestQueue(this);

		// Must run after setContentView because it looks views up in the inflated layout.
		findAndSetOn();
	}
	
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
		nearlife_detail_share.setVisibility(View.GONE);
		nearlife_detail_share.setOnClickListener(this);
		
		/*  列表头部的布局 */
		headerLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_pinglun, null);
		tvNewPrice = (TextView) headerLayout.findViewById(R.id.textView1);
		tvSpecName = (TextView) headerLayout.findViewById(R.id.tv_product_name);
		tvDizeng = (TextView) headerLayout.findViewById(R.id.tv_zengjian);
		content = (TextView) headerLayout.findViewById(R.id.tv_content);
		rb_normal = (RatingBar) headerLayout.findViewById(R.id.rb_normal);
		tv_state = (TextView) headerLayout.findViewById(R.id.tv_state);
		rl_video = (Button) headerLayout.findViewById(R.id.rl_video);

		btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
		btnBuyNow.setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The header is added before any adapter is set, which older ListView versions require.
		mXListView.addHeaderView(headerLayout);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("菜品信息");
		
		cpid = getIntent().getLongExtra("cpid", -1);
		funame = getIntent().getStringExtra("funame");
		remark = getIntent().getStringExtra("remark");
		despic = getIntent().getStringExtra("despic");
		starnum = getIntent().getFloatExtra("starnum", 0);
		reduceurl = getIntent().getStringExtra("reduceurl");
		pinpai = getIntent().getStringExtra("pinpai");
		videourl = getIntent().getStringExtra("videourl");
		price = getIntent().getDoubleExtra("price", 0);
		volume = getIntent().getLongExtra("volume", 0);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		// initUi depends on the extras read above and on rq from onCreate. loadData then requests
		// page one.
		initUi();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (rq != null) {
			rq.stop();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_buy_now:  // 未登录时先跳转登录，否则弹出评价对话框
			this.qid =ShopSP.getQianyueid(this);
			// A vip id of 0 or less counts as not logged in. The login screen opens instead of the
			// dialog, so the user has to press the button again after logging in.
			if (CommonUtil.getVipId(this) <= 0) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				showAddDialog();
			}
			break;
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// Passes the whole despic string, which initUi treats as a comma-separated list of
			// URLs.
			intent.putExtra("image_urls", despic);
			startActivity(intent);
			break;
		case R.id.rl_video:
			Intent intent1 = new Intent();
			intent1.setClass(this, Pingpaishiping.class);
			intent1.putExtra("videourl", videourl);
			startActivity(intent1);
			break;
		case R.id.nearlife_detail_share:
			String tagetUrl="http://app.sample-shop.example/servlet/ShareGetCode?type=112&cpid="+cpid;
			
			String content ="我在小铺开店啦，大家快来看看吧！";
			
			share(this,"分享",content,tagetUrl);
			
			break;
		default:
			break;
		}
	}
	
	private void share(Activity mContext,String title ,String content,String tagetUrl){
		UmShareNoQQ umShare = new UmShareNoQQ(mContext);
		
		Bitmap bitmapShare =BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.applogo_share);

		UMImage uMImage = new UMImage(mContext, bitmapShare);
		umShare.setShareContent(title,content,tagetUrl,uMImage);
		umShare.share();
	}
	protected void showAddDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory
				.inflate(R.layout.pingjia_dialog, null);
		final EditText editTextName = (EditText) textEntryView
				.findViewById(R.id.editText1);
		RatingBar rb_normal=(RatingBar) textEntryView.findViewById(R.id.rb_normal);
		// A step of 1 keeps ratings to whole stars, so the int cast in the listener drops nothing.
		rb_normal.setStepSize(1);
		rb_normal.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				xing=(int) rating;
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请对商品做出评价");
		builder.setView(textEntryView);
		builder.setPositiveButton("提交",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						Log.i("111111", editTextName.getText().toString());
						comment = editTextName.getText().toString();
						// An AlertDialog dismisses itself after a button click, so the upload
						// starts as the dialog closes.
						startSubmit();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						//InputMethodManager是一个输入信息的灵活管理类
						InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						// Closes the keyboard that the show listener opened.
						imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);    
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Focuses the text field and raises the keyboard once the dialog is on screen,
				// when the field has a window to attach to.
				editTextName.requestFocus();
				InputMethodManager inputManager = 
					(InputMethodManager)editTextName.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextName, 0);
			}
		});
		alertDialog.show();
	}

	private void showPop() {
		// Creates the popup once and reuses it for later calls, anchoring it at the title view.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1, 3);
		}

		mPopBottomSelectRegist.show(tvTitle);
	}

	private void buy() {
	}

	private void loadData() {
		// Posts pageNo, a fixed pageSize of 12 and cpid. With 30 reviews, pages 1 and 2 hold 12
		// each and page 3 holds 6.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("pageNo", page);
		reMap.put("pageSize", 12);
		reMap.put("cpid", cpid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"ms/CPPingLunListServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response",response);
						try {
							// The refresh or load-more indicator stops before parsing, so it also
							// stops when flat is non-zero.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// Clears old rows so that a refresh replaces the list instead of
							// appending to it.
							if(page==1){
								if(list!=null){
									list.clear();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means the payload is usable. Any other value shows the
							// server's desc in a toast and leaves the list as it is.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2= new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								// Updated on every successful response, so onLoadMore compares
								// against the latest page count.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
									if(list==null){
										list=new ArrayList<NearLifeBean>();
									}else if(page==1){
										list.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										try {
											// An item Gson cannot map is dropped, and the rest of
											// the page is still added.
											NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
											
										}			
								}
								// Page one always builds a fresh adapter on the list. When the
								// list is empty, no item listener or request queue is attached to
								// it.
								if (page == 1) {
									if(list==null||list.size()==0){
										mPinglunListAdapter = new PinglunListAdapter(ShangpinpingjiaActivity.this,list);
										mXListView.setAdapter(mPinglunListAdapter);
										mPinglunListAdapter.notifyDataSetChanged();
									}else{
										mPinglunListAdapter = new PinglunListAdapter(ShangpinpingjiaActivity.this,list);
										mXListView.setAdapter(mPinglunListAdapter);
										mPinglunListAdapter.setOnItemSelectedChangeListener(ShangpinpingjiaActivity.this);
										mPinglunListAdapter.setRequestQueue(rq);
									}
								} else {
									// Later pages pass the same, now longer list to the adapter
									// made for page one.
									mPinglunListAdapter.notiDataChange(list);
									mPinglunListAdapter.notifyDataSetChanged();
								}
							}else{
								ToastUtil.show(ShangpinpingjiaActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls the page back so the next load-more asks for the same page
							// again. For example, if page 2 fails, page returns to 1 and the next
							// pull requests 2.
							if (page > 1) page--;
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						 if (page > 1) page--;
						 mXListView.stopLoadMore();
						 mXListView.stopRefresh();
						 ToastUtil.show(ShangpinpingjiaActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	
	@Override
	public void onDialogDismissByBackKey() {
		// Cancels the upload when the loading dialog is closed with the back key.
		if (sat != null) {
			sat.cancel(true);
		}
	}
	private void startSubmit() {

		Log.e("upload_info", "数据校验完毕");

		// Cancels any earlier task, interrupting it if it is running, so that only one upload is
		// pending at a time.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}
	 
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and reads cpid, xing, sjdpid and comment, which were set
			// before execute. Every value is turned into a String for UploadUtil, and source is
			// fixed at 2.
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("menuid", String.valueOf(cpid));
			reMap.put("dznums", String.valueOf(xing));
			reMap.put("sjdpid", String.valueOf(sjdpid));
			reMap.put("gkcomment", comment);
			reMap.put("source", String.valueOf(2));
			reMap.put("devicemac", MyUUID.getMyUUID(ShangpinpingjiaActivity.this));
			String url = "http://app.sample-shop.example/servlet/ms/CPDZServlet";
			
			UploadUtil up = UploadUtil.getInstance();
			Log.e("upload_info", "需要传的数据准备完毕");
			// Passes null or empty values for the other arguments and only the form map with the
			// URL. The returned string becomes result.
			return up.upLoadFiles1(ShangpinpingjiaActivity.this,
					null, "", null,
					"", null, "", url,
					reMap);
			

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.e("result", String.valueOf(result));
			// A null or empty result shows a fixed message and leaves the activity open.
			if (result!=null&&!"".equals(result)) {
				ToastUtil.show(ShangpinpingjiaActivity.this, result);
				// Whether to close is decided by ShopSP.getflat, not by parsing result. When it
				// returns 0, the launch intent goes back as the result with isRefresh true.
				int flat=ShopSP.getflat(ShangpinpingjiaActivity.this);
				if(flat==0)
				{
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				ToastUtil.show(ShangpinpingjiaActivity.this, "服务器返回数据为空");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}

	}

	/**
	 * Submits the same rating fields as SubmitAsyncTask, but through Volley. When flat is 0 it
	 * reloads the current page with loadData, and network errors are ignored.
	 */
	private void commet(final String comment,final int xing) {
		if (rq == null) {
			// Recreates the queue if it is null, so requests can still be added.
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("menuid",cpid);
		reMap.put("dznums",String.valueOf(xing));
		reMap.put("sjdpid", sjdpid);
		reMap.put("gkcomment", comment);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"ms/CPDZServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat=jsonObject.getInt("flat");
								if(flat==0){
									ToastUtil.show(ShangpinpingjiaActivity.this, jsonObject.getString("desc"));
									loadData();
									}else{
										ToastUtil.show(ShangpinpingjiaActivity.this, jsonObject.getString("desc"));
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		rq.add(request);
	}
	private void initUi() {
		// The video button is shown and clickable only when a video URL was passed in.
		if(StringUtil.isNotEmpty(videourl)){
			rl_video.setVisibility(View.VISIBLE);
			rl_video.setOnClickListener(this);
		}else{
			rl_video.setVisibility(View.GONE);
		} 
		
		// The price goes into tvDizeng and the dish name into tvNewPrice. The sales count is set
		// below on a view that stays hidden.
		tvDizeng.setText("¥:"+price);
		tvNewPrice.setText(funame);
		tvSpecName.setVisibility(View.GONE);
		tvSpecName.setText("销量:"+volume);
		// Falls back to pinpai when there is no remark.
		if(StringUtil.isNotEmpty(remark)){
			content.setText(remark);
		}else{
			content.setText(pinpai);
		}
		tv_state.setText(String.valueOf(starnum));
		rb_normal.setRating(starnum);
		WindowManager wm = (WindowManager) this
		.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View fragment  = (View) this.findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
		// Keeps the top image at a 4:3 ratio; a 1080-pixel-wide screen gives an 810-pixel-high
		// frame.
		lp.height = width*3/4;//高度为宽的0.75倍
		fragment.setLayoutParams(lp);
		fragment.requestLayout();
		ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
				String imgrul ;
				if(StringUtil.isNotEmpty(despic)){
					// Uses the first URL of the comma-separated despic, or reduceurl when despic
					// is empty.
					imgrul= despic.split(",")[0];
				}else{
					imgrul =reduceurl;
				}
				// Builds a loader on the shared queue and image cache. default_loading shows while
				// the image loads and also if loading fails.
				ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
				ImageLoader.ImageListener imlistener = ImageLoader.getImageListener(imgTop, R.drawable.default_loading, R.drawable.default_loading);
				imageLoader.get(imgrul, imlistener);
				imgTop.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes loadData clear the list and rebuild the adapter.
		page = 1;
		loadData();
	}
	@Override
	public void onLoadMore() {
		// Until a response sets totalPage, it only stops the footer. With totalPage 3, pages 1 and
		// 2 load the next page, and at page 3 a toast says everything has loaded.
		if(totalPage==-1){
			mXListView.stopLoadMore();
		}else if (page < totalPage) {
			page++;
			loadData();
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
	/**
	 * Adapter selection and click callbacks have no effect on this screen.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}
	@Override
	public void onItemClicked(int position) {
		
	}

	}
