/*
 * Collects an agency region and a map point, then posts them to zm/AddFDlpositionServlet. The
 * steps run in order through activity results. The region row opens SelectdiquActivity under
 * request 9, and its result fills the province, city and district names and ids plus the region
 * text. The address row needs that text. It runs a Baidu district search on city and town, and
 * onGetDistrictResult then opens SelectJingyingAddressMapActivity under request 84, whose result
 * supplies the coordinates. Submit is refused until the region text and both coordinates are set,
 * and one LoadingDialog field serves both the search and the submit.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectdiquActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护代理区域
 *
 */
public class WeihudailiquyuActivity extends Activity implements OnClickListener, OnGetDistricSearchResultListener {

	private ImageView img01;
	private LinearLayout ll_diqu;
	private LinearLayout ll_address1, ll_address;
	private TextView tv_adderss2, tv_adderss3;
	private TextView tv_address, tv_address1; // 点击后回调显示的详细地址
	private RequestQueue rq;
	private EditText edt_zhanghao, edt_adderss;
	private TextView shop_title_tv;
	private EditText edt_name;
	private String address;
	private List<ImageItem> imgListdianpu;
	private List<ImageItem> imgListDetail;
	private List<ImageItem> imgListZhuTu;
	private RelativeLayout rl_dianqutupian;
	private String mobile;
	private String remark;
	private final int RESULT_CODE_PICK_IMGS = 18;
	private NearLifeBean2 bean;
	private EditText editText11;
	private TextView textView70;
	private String address1;
	private List<ImageItem> imgListsuoluetu;
	private String whname;
	private String sheng;
	private String poiaddress;
	/**
	 * Both coordinate strings are set only from the request-84 result. Until then they are null
	 * and submit stops at its checks.
	 */
	private String lonString; // 经度
	private String lanString; // 纬度
	/**
	 * Created on the first address tap, reused on later taps and released in onDestroy.
	 */
	private DistrictSearch mDistrictSearch;
	private String city;
	private String town;
	/**
	 * Set by onGetDistrictResult and passed to the map screen as the isqu extra.
	 */
	private boolean isqu;
	private LoadingDialog mLoadingDialog;
	private String shengname;
	private String xianname;
	private int shengid;
	private int shiid;
	private int xianid;
	private int townid;
	/**
	 * sId and cId come from the request-9 result and are posted as shengid and shiid.
	 */
	private int sId;
	private int cId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weihu_dailiquyu);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_tijian).setOnClickListener(this);
		ll_address1 = (LinearLayout) findViewById(R.id.ll_address1);
		ll_address1.setOnClickListener(this);
		// 标题
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("维护代理区域");
		// 省市区
		ll_diqu = (LinearLayout) findViewById(R.id.ll_diqu);
		ll_diqu.setOnClickListener(this);
		tv_adderss3 = (TextView) findViewById(R.id.tv_adderss3);
		// 详细地址
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_tijian:
			// All three checks show the same prompt, so a missing region and a missing map point
			// look the same to the user.
			address = tv_adderss3.getText().toString();
			if (StringUtil.isEmpty(address)) {
				ToastUtil.show(WeihudailiquyuActivity.this, "请选择代理区域!");
				return;
			}
			if (StringUtil.isEmpty(lonString)) {
				ToastUtil.show(WeihudailiquyuActivity.this, "请选择代理区域!");
				return;
			}
			if (StringUtil.isEmpty(lanString)) {
				ToastUtil.show(WeihudailiquyuActivity.this, "请选择代理区域!");
				return;
			}
			// The dialog is built once and shared with the address path. Its title is set only
			// when it is first built here, so if an address tap built it first, it has no title.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			weihudailiquyu();

			break;
		case R.id.ll_diqu: // 省市区
			Intent in1 = new Intent(this, SelectdiquActivity.class);
			// The remaking extra is set to 3, and the chosen region comes back in onActivityResult
			// under request code 9.
			in1.putExtra("remaking", 3);
			startActivityForResult(in1, 9);
			break;
		case R.id.ll_address1:
			// The search below uses city and town, which the request-9 result fills together with
			// this text.
			if (StringUtil.isEmpty(tv_adderss3.getText().toString())) {
				ToastUtil.show(this, "请先选择所在地区!");
				return;
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			// One search instance is made on the first tap and reused; the result arrives in
			// onGetDistrictResult, which closes the loading dialog.
			if (mDistrictSearch == null) {
				mDistrictSearch = DistrictSearch.newInstance();
				mDistrictSearch.setOnDistrictSearchListener(this);
			}
			mDistrictSearch
					.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
			break;
		}
	}

	public void weihudailiquyu() {
		// The queue is fetched on the first submit and kept for later ones.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("shengid", sId);
		reMap.put("shiid", cId);
		// xianid takes townid from the request-9 result. Both points are sent as the strings
		// returned by the map screen, not as parsed numbers.
		reMap.put("xianid", townid);
		reMap.put("shengname", sheng);
		reMap.put("shiname", city);
		reMap.put("xianname", town);
		reMap.put("ypoint", lanString);
		reMap.put("xpoint", lonString);
		LlJsonHttp request = new LlJsonHttp(WeihudailiquyuActivity.this, Request.Method.POST, "zm/AddFDlpositionServlet", reMap,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Dismissed after the body parses; on a JSONException it is dismissed
							// in the catch block.
							mLoadingDialog.dismiss();
							// On flat 0 the screen closes without a toast. If flat is missing,
							// getInt in the next branch throws JSONException, which the catch
							// handles.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								// 重新登陆
								ToastUtil.reLogin(WeihudailiquyuActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(WeihudailiquyuActivity.this, desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mLoadingDialog.dismiss();
							ToastUtil.show(WeihudailiquyuActivity.this, "error!");
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// A network failure and a parse failure end the same way: the dialog
						// closes and the same short toast appears.
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						ToastUtil.show(WeihudailiquyuActivity.this, "error!");
					}
				});
		request.setTag("tag");
		rq.add(request);
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND makes isqu false. Every other error code, including other
		// failures, counts as a found district.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}
		Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
		// Both branches pass city and qu. Only the not-found branch adds flag 1, so the map screen
		// gets flag only when the search missed.
		if (isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else {
			in.putExtra("city", city);
			in.putExtra("qu", town);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		startActivityForResult(in, 84);
		// Closes the dialog shown by the address tap, which is always created before the search
		// starts.
		mLoadingDialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Any returned Intent with extras is read, and a missing key
		// yields null or 0.
		if (requestCode == 84) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// These strings are what the submit checks on lonString and lanString wait
					// for.
					poiaddress = bundle.getString("poiaddress");
					tv_address1.setText(poiaddress);
					lanString = bundle.getString("lanString");
					lonString = bundle.getString("lonString");
				}
			}
		} else if (requestCode == 9) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					city = bundle.getString("city");
					town = bundle.getString("town");
					sId = bundle.getInt("sId");
					cId = bundle.getInt("cId");
					townid = bundle.getInt("townid");
					sheng = bundle.getString("sheng");
					// The three names are joined with no separator, so A, B and C show as ABC; a
					// null part shows as the text null.
					tv_adderss3.setText(sheng + city + town);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the search instance made on the first address tap. Setting the field to null
		// keeps it from being used again.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
