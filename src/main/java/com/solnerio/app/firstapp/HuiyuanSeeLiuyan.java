/*
 * Displays one expert message, taken from the HangjialishouBean passed in the intent under "bean",
 * as read-only text. onCreate reads that bean along with the application's user, then
 * findViewSetOn fills in the label, message, creation time, name, specialty and level. The back
 * button closes the screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

public class HuiyuanSeeLiuyan extends Activity implements OnClickListener {
	private RequestQueue rq;
	private EditText liuyan, huifu;
	private LoadingDialog mLoadingDialog;
	private User user;
	private TextView name, time, jibie, zhuanye,tvFlag;
	private Button btn_refuse, btn_agree;
	private HangjialishouBean bean;
	private int floor;
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanseeliuyan);
		user = ((SolnerioApplication) getApplication()).getUser_2();
		// findViewSetOn reads the bean without checking it, so the intent must carry it under
		// "bean".
		bean = (HangjialishouBean) getIntent().getSerializableExtra("bean");
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvFlag= (TextView) findViewById(R.id.tv_falg);
		// A floor of 1 marks the user's own message; any other value is labelled as an expert
		// reply.
		if(bean.getFloor()==1){
			tvFlag.setText("我的留言：");
		}else{
			tvFlag.setText("行家回复：");
		}
		liuyan = (EditText) findViewById(R.id.et_liuyan);
		liuyan.setText(bean.getLeaveword());
		// The field is disabled, so the message can be read but not edited.
		liuyan.setEnabled(false);
		name = (TextView) findViewById(R.id.tv_name);
		time = (TextView) findViewById(R.id.tv_time);
		time.setText("创建时间："
				+ bean.getCreatetime());
		// When the node has no name, its mobile number is shown in its place.
		if (bean.getChannelnodename() == null) {
			name.setText("名字："
					+ bean.getChannelnodemobile());
		} else {
			name.setText("名字："
					+ bean.getChannelnodename());
		}
		zhuanye = (TextView) findViewById(R.id.et_zhuanye);
		zhuanye.setText("专长：" + bean.getLabel());
		jibie = (TextView) findViewById(R.id.tv_jibie);
		// A level outside 0–4 leaves the view's text as set in the layout.
		if (bean.getIndustrylevel() == 0) {
			jibie.setText("级别：预备级");// 0预备级，1初级，2中级，3高级，4特级
		} else if (bean.getIndustrylevel() == 1) {
			jibie.setText("级别：初级");// 0预备级，1初级，2中级，3高级，4特级
		} else if (bean.getIndustrylevel() == 2) {
			jibie.setText("级别：中级");// 0预备级，1初级，2中级，3高级，4特级
		} else if (bean.getIndustrylevel() == 3) {
			jibie.setText("级别：高级");// 0预备级，1初级，2中级，3高级，4特级
		} else if (bean.getIndustrylevel() == 4) {
			jibie.setText("级别：特级");// 0预备级，1初级，2中级，3高级，4特级
		}
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.pll);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		}
	}
}
