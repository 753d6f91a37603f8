/*
 * Fragment whose layout is built in code rather than inflated: a hint and one button that opens
 * ProductchanpingrenzhengActivity for a result. When that activity returns RESULT_OK for request
 * code 20, the registered OnProductApproveSuccess listener is notified. Any other result is
 * ignored.
 */
package com.solnerio.app.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 产品认证页：进入产品认证表单（ProductchanpingrenzhengActivity，提交 marking 1 的产品认证），
 * 表单提交成功返回后通过 OnProductApproveSuccess 通知所在页面。
 */
public class ProductApproveFragment extends Fragment {

	/** 与产品认证表单约定的请求码 */
	private static final int REQUEST_APPROVE = 20;

	/**
	 * Optional; when it is null, a successful result is silently dropped.
	 */
	private OnProductApproveSuccess productApproveSuccessListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		// Padding and margin values are raw pixels, so the spacing changes with screen density.
		root.setPadding(40, 80, 40, 40);
		TextView hint = new TextView(getActivity());
		hint.setText("填写产品信息并上传资质，提交后等待审核");
		hint.setGravity(Gravity.CENTER);
		root.addView(hint);
		Button approve = new Button(getActivity());
		approve.setText("产品认证");
		approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ProductchanpingrenzhengActivity.class);
				// Started from the fragment rather than the activity, so the result is delivered
				// to this fragment's onActivityResult with the same request code.
				startActivityForResult(intent, REQUEST_APPROVE);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 40;
		root.addView(approve, lp);
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_APPROVE && resultCode == Activity.RESULT_OK
				&& productApproveSuccessListener != null) {
			// Always reports true, since this branch is only reached on RESULT_OK.
			productApproveSuccessListener.onProductApproveSuccess(true);
		}
	}

	/** 认证成功的回调 */
	public interface OnProductApproveSuccess {
		public void onProductApproveSuccess(boolean isSuccess);
	}

	public void setOnProductApproveSuccessLisener(OnProductApproveSuccess productApproveSuccessListener) {
		this.productApproveSuccessListener = productApproveSuccessListener;
	}

	/** 本页没有未提交的输入（表单在认证页里填写，由认证页自己确认退出） */
	public boolean isHadData() {
		// Constant false, whatever the user did on this page.
		return false;
	}
}
