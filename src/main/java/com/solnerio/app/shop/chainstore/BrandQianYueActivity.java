/*
 * Lets a user apply to act as direct service agent for one product, which arrives as a
 * BrandProductBean under the Intent extra "bean". Submitting first checks that a reason was typed,
 * then asks the server for LiZhang entries tied to the user's signing id. Depending on that reply
 * it submits at once with no verifier, submits with a LiZhang that was already chosen, or shows a
 * picker whose choice is confirmed in a dialog before submitting. A successful submission returns
 * result code 18 with the extra IS_SUCCESS and closes the screen. The request queue and loading
 * dialog are created lazily and shared by both requests.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectLiZhang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直营服务代理申请
 * 
 */
public class BrandQianYueActivity extends Activity implements View.OnClickListener,PopSelectLiZhang.OnLiZhangSelectListener{
	/**当前签约id*/
	private long qianid;
	/**
	 * Reason text, set in upDateView; it is read both when the LiZhang list is fetched and again
	 * when a picker choice is confirmed.
	 */
	private EditText editMessage;
	/**产品信息bean*/
	private BrandProductBean bean;
	/**网络请求队列 */
	private RequestQueue rq;
	/**加载等待条*/
	private LoadingDialog mLoadingDialog;
	/**里长选择弹窗*/
	private PopSelectLiZhang mPopSelectLiZhang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_qy);
		// This signing id is sent as "qianyueid" by both the LiZhang lookup and the submission.
		qianid = ((SolnerioApplication) getApplication()).getUser_2().getQianYueId();
		findViewSetOn();
	}
	// 找寻控件setListener
	private void findViewSetOn() {
		findViewById(R.id.paab_bu_back).setOnClickListener(this);//返回
		findViewById(R.id.relativeLayout1).setOnClickListener(this);//titlelayout 
		// The launching Intent must carry extras, or getExtras() returns null and this line
		// throws; a missing "bean" entry gives null, which upDateView handles.
		bean =(BrandProductBean) (getIntent().getExtras().getSerializable("bean"));
		upDateView();
	}
	
	/**
	 * 
	 * 显示产品信息，刷新视图
	 * 
	 */
	private void upDateView() {
		// With no product there is nothing to apply for, so the screen closes before any view or
		// the submit button is wired.
		if (bean==null) {
			ToastUtil.show(BrandQianYueActivity.this, "数据有误！");
			finish();
			return;
		}
		((TextView) findViewById(R.id.shop_title_tv)).setText("直营服务代理申请");
		TextView tvProname = (TextView) findViewById(R.id.tv_name);
		 editMessage = (EditText) findViewById(R.id.editText1);
		tvProname.setText(bean.getName());
		// The submit button is wired only after bean is known to be non-null, so checkData can
		// rely on bean.
		findViewById(R.id.imageView1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// relativeLayout1 is registered in findViewSetOn but falls to default, so taps on it do
		// nothing.
		switch (v.getId()) {
		case R.id.imageView1:
			checkData();
			break;
		case R.id.paab_bu_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交代理申请
	 * */
	private void applyState(long qianyueid,long brandid,long prodid,String describe,long verifier){
		// One dialog is built on first use and reused for later submissions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交申请");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianyueid);
		reMap.put("brandid", brandid);
		reMap.put("prodid", prodid);
		reMap.put("describe", describe);
		// The type is taken from the product's special tag, not from the method's parameters.
		reMap.put("type", bean.getSpecialtag());
		// Callers pass 0 when no LiZhang applies, and the key is then left out of the request.
		if (verifier>0) {
			reMap.put("verifier", verifier);
		}
		LlJsonHttp request=new LlJsonHttp(this, Request.Method.POST, "shop/AddTBrandSpecialGoodsServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				mLoadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A reply counts as success only when "flat" is present and equals 0;
					// otherwise the server's "desc" is shown, and a missing "desc" lands in the
					// JSONException branch.
					if (jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
						Intent intent=getIntent();
						Bundle bundle=new Bundle();
						bundle.putBoolean("IS_SUCCESS", true);
						intent.putExtras(bundle);
						// Code 18 and IS_SUCCESS on the reused launching Intent let the caller's
						// onActivityResult tell that the application went through.
						setResult(18, intent);
						finish();
						ToastUtil.show(BrandQianYueActivity.this, "恭喜您成功代理该产品！");
					}else {
						ToastUtil.show(BrandQianYueActivity.this, jsonObject.getString("desc"));
					}
				} catch (org.json.JSONException e) {
					e.printStackTrace();
					ToastUtil.show(BrandQianYueActivity.this, "JSONException");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(BrandQianYueActivity.this, "网络错误！");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	
	private void checkData(){
		String describe=editMessage.getText().toString();
		if(StringUtil.isEmpty(describe)){
			ToastUtil.show(this, "请填写申请签约理由");
			return;
		}
		Log.e("qianyue", "factid"+bean.getFactid()+"pid"+bean.getProdid()+"types"+bean.getTypes());
		getLiZhangList(describe);
	}

	@Override
	public void onCardBagSelected(LiZhangBean bean) {
		queRen(bean.getId());
	}
	
	
	
	
	private void getLiZhangList(final String describe){
		// Once a picker exists it is shown again without another lookup, so later submissions
		// reuse the first list.
		if (mPopSelectLiZhang != null) {
			mPopSelectLiZhang.show(editMessage);
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianid);
		LlJsonHttp request=new LlJsonHttp(this, Request.Method.POST, "shop/ListLiZhangInfoByQianYueIdServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A non-zero or missing "flat" does not block the application; it is submitted
					// with verifier 0.
					if (jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("obj");
						List<LiZhangBean> list = new ArrayList<LiZhangBean>();
						if (jsonArray != null && jsonArray.length() > 0) {
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								LiZhangBean liZhangRadius = VolleyHttp.getGson().fromJson(jsonArray.getString(i),
										LiZhangBean.class);
								list.add(liZhangRadius);
							}
							LiZhangBean liZhangBean=list.get(0);
							// A first entry with distance -1 marks a LiZhang already chosen; for
							// obj=[{id:7,distance:-1}] the application is sent with verifier 7 and
							// no picker.
							if (liZhangBean.getDistance()==-1) {
								ToastUtil.show(BrandQianYueActivity.this, "已选择过里长，正在先该里长提交申请");
								applyState(qianid, bean.getFactid(), bean.getProdid(), describe, list.get(0).getId());
							}else {
								// Otherwise the full list goes into a picker anchored to the
								// reason field, and this activity receives the selection.
								mPopSelectLiZhang = new PopSelectLiZhang(BrandQianYueActivity.this, list);
								mPopSelectLiZhang.setOnCardBagSelectListener(BrandQianYueActivity.this);
								mPopSelectLiZhang.show(editMessage);
							}
						}else {
							// An empty list also submits with verifier 0.
							applyState(qianid, bean.getFactid(), bean.getProdid(), describe, 0);
						}
					}else {
						applyState(qianid, bean.getFactid(), bean.getProdid(), describe, 0);
					}
				} catch (org.json.JSONException e) {
					e.printStackTrace();
					ToastUtil.show(BrandQianYueActivity.this, "JSONException");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// This lookup runs before any submission, so the loading dialog may not exist yet.
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				ToastUtil.show(BrandQianYueActivity.this, "网络错误！");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	
	private void queRen(final long id){
		// The dialog cannot be dismissed outside its buttons; "取消" just closes it and leaves the
		// picker usable again.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
				.setMessage("确定选择该里长？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reads the reason field as it is now, so edits made after the lookup are
						// included.
						applyState(qianid, bean.getFactid(), bean.getProdid(), editMessage.getText().toString(), id);
					}
				}).create();
		dialog.show();
	
	}
}
