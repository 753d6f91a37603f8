// Stand-in for the CheckUpdateLibrary's UpdateDialog (not served by Maven Central).
// A plain dialog with the app icon and name, the new version and the update text. "立即更新"
// opens the download url with ACTION_VIEW (the system hands it to a browser or downloader);
// "以后再说" closes it, and is absent when making is 1 (a forced update cannot be dismissed).
// The file name/path and progress settings are kept but not used, since no download runs here.
package com.qiangxi.checkupdatelibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class UpdateDialog extends Dialog {

	private String downloadUrl;
	private String title;
	private String updateDesc;
	private String fileName;
	private String versionName;
	private String filePath;
	private boolean showProgress;
	private int making;
	private int iconResId;
	private String appName;

	public UpdateDialog(Context context) {
		super(context);
	}

	public UpdateDialog setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
		return this;
	}

	public UpdateDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public UpdateDialog setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
		return this;
	}

	public UpdateDialog setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public UpdateDialog setVersionName(String versionName) {
		this.versionName = versionName;
		return this;
	}

	public UpdateDialog setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public UpdateDialog setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		return this;
	}

	/** @param making 1 为强制更新，其它为可选更新 */
	public UpdateDialog setMaking(int making) {
		this.making = making;
		return this;
	}

	public UpdateDialog setIconResId(int iconResId) {
		this.iconResId = iconResId;
		return this;
	}

	public UpdateDialog setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context c = getContext();
		int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout head = new LinearLayout(c);
		head.setGravity(Gravity.CENTER_VERTICAL);
		if (iconResId != 0) {
			ImageView icon = new ImageView(c);
			icon.setImageResource(iconResId);
			head.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
		}
		TextView tvTitle = new TextView(c);
		tvTitle.setTextSize(18);
		tvTitle.setPadding(pad / 2, 0, 0, 0);
		tvTitle.setText((title == null ? "" : title) + (appName == null ? "" : "\n" + appName)
				+ (versionName == null ? "" : " " + versionName));
		head.addView(tvTitle);
		root.addView(head);

		ScrollView scroll = new ScrollView(c);
		TextView tvDesc = new TextView(c);
		tvDesc.setPadding(0, pad / 2, 0, pad / 2);
		tvDesc.setText(updateDesc == null ? "" : updateDesc);
		scroll.addView(tvDesc);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(c);
		buttons.setGravity(Gravity.END);
		if (making != 1) {
			Button later = new Button(c);
			later.setText("以后再说");
			later.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			buttons.addView(later);
		}
		Button update = new Button(c);
		update.setText("立即更新");
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDownloadUrl();
				if (making != 1) {
					dismiss();
				}
			}
		});
		buttons.addView(update);
		root.addView(buttons);

		setContentView(root);
		setCancelable(making != 1);
		setCanceledOnTouchOutside(false);
	}

	private void openDownloadUrl() {
		if (downloadUrl == null || downloadUrl.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
