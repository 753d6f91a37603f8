/*
 * Fetches and shows the details of one points record, identified by the tshid long extra that the
 * list screen puts in the intent. onCreate binds the title and the rows that may be hidden, then
 * findViewSetOn sends the single request. The response callback copies the fields into member
 * variables, and upDateView writes them to the layout. The data loads once per creation and is not
 * reloaded on resume.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangshangJifendetailActivity extends Activity implements
		OnClickListener {

	private List<JifenBean> list;
	private RequestQueue rq;
	private TextView tvTitle;
	private TextView tvJifei;
	private long tshid;
	private TextView mingcheng;
	private TextView mun;
	private TextView jine;
	private TextView time;
	private TextView jibie;
	private TextView tvhuiyuan;
	private TextView fazhanren;
	private RelativeLayout rlfazhanren;
	private RelativeLayout rlhuiyuanjibie;
	private String mMingcheng;
	private int mMun;
	private double mJine;
	private String mTime;
	private String mFazhang;
	private int mJibie;
	private int total;
	private JifenBean bean;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifendetail);
		rq = VolleyHttp.getAppRequestQueue(this);
		// -1 when the extra is absent; the value is sent to the server as is.
		tshid = getIntent().getLongExtra("tshid", -1);
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("积分来源");
		tvhuiyuan = (TextView) findViewById(R.id.tv_huiyuan);
		rlfazhanren = (RelativeLayout) findViewById(R.id.rl_fazhanren);
		rlhuiyuanjibie = (RelativeLayout) findViewById(R.id.rl_huiyuanjibie);
		loadData(page);
	}

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// tshid is the only request parameter.
		reMap.put("tshid", tshid);
		LlJsonHttp request = new LlJsonHttp(ChangshangJifendetailActivity.this,
				Method.POST, "UserIntegralOrderDetail", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject1 = new JSONObject(
										jsonObject.getString("obj"));

								JSONObject obj = new JSONObject(
										jsonObject1
												.getString("integralOrderDetail"));
								// name, nums, orderallprice, createtime and userlevel are
								// required. A missing key throws JSONException, which is only
								// printed, so upDateView never runs and the views keep their
								// layout values.
								mMingcheng =  obj.getString("name");
								mMun =obj.getInt("nums");
								mJine =obj.getDouble("orderallprice");
								mTime =obj.getString("createtime");
								// "faren" is optional. Without it, mFazhang stays null and
								// upDateView hides the rl_fazhanren row.
								if(obj.has("faren")){
									mFazhang =obj.getString("faren");
								}
								mJibie =obj.getInt("userlevel");
								upDateView();
							} else {
								ToastUtil.show(
										ChangshangJifendetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the detail screen.
						ChangshangJifendetailActivity.this.finish();
						ToastUtil.show(ChangshangJifendetailActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	public void upDateView() {
		// These views are looked up only here, once data has arrived, unlike the rows bound in
		// findViewSetOn.
		mingcheng = (TextView) findViewById(R.id.mingcheng);
		mun = (TextView) findViewById(R.id.mun);
		jine = (TextView) findViewById(R.id.jine);
		time = (TextView) findViewById(R.id.time);
		jibie = (TextView) findViewById(R.id.jibie);
		fazhanren = (TextView) findViewById(R.id.fazhanren);
		mingcheng.setText(mMingcheng);
		mun.setText(String.valueOf(mMun));
		jine.setText(DoubleUtil.keepTwoDecimal(mJine));
		time.setText(mTime);
		// userlevel 1 to 4 picks the level label. 0 hides both the rl_fazhanren and
		// rl_huiyuanjibie rows and shows tv_textview instead. Any other value leaves the label as
		// laid out.
		if (mJibie == 1) {
			jibie.setText("我的一级会员");
		} else if (mJibie == 2) {
			jibie.setText("我的二级会员");
		} else if (mJibie == 3) {
			jibie.setText("我的三级会员");
		} else if (mJibie == 0) {
			rlfazhanren.setVisibility(View.GONE);
			rlhuiyuanjibie.setVisibility(View.GONE);
			findViewById(R.id.tv_textview).setVisibility(View.VISIBLE);
		} else if (mJibie == 4) {
			jibie.setText("我的四级会员");
		}
		// Level 1 also retitles the huiyuan label.
		if (mJibie == 1) {
			TextView huiyuan = (TextView) findViewById(R.id.huiyuan);
			huiyuan.setText("会员名称");
		}
		// A null mFazhang hides the rl_fazhanren row. At level 0 that row is already hidden,
		// whatever mFazhang holds.
		if (mFazhang == null) {
			rlfazhanren.setVisibility(View.GONE);
			fazhanren.setText("");
		} else {
			fazhanren.setText(mFazhang);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
