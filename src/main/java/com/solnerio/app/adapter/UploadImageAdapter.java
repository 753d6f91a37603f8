/*
 * Shows one row for each local image path, with a preview loaded by FinalBitmap, a progress bar
 * and a status text, and starts a multipart upload of that file when the row is first built.
 * Finished rows are kept in rowViews, so scrolling back returns the same view without uploading
 * the file again. The upload result is read as JSON: an end code of 0 or a response that cannot be
 * parsed marks the row as failed, and otherwise the returned path is shown in green.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.HttpMultipartPost;
import com.solnerio.app.http.MultiartPostListener;
import com.solnerio.app.view.progressbar.NumberProgressBar;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private String[] paths;
	private String url;
	private Context context;
	private View[] rowViews;

	/**
	 * 上传监听类
	 */
	public interface OnUploadListener {
		/**
		 * 上传结束时运行接口方法
		 * 
		 * @param endCode
		 *            上传状态码
		 * @param endText
		 *            返回数据
		 */
		void onUploadFinish(int endCode, String endText);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param imgUrls
	 *            图片地址
	 */
	public UploadImageAdapter(Context context, String[] imgUrls, long id,
			String methodName) {
		inflater = LayoutInflater.from(context);
		paths = imgUrls;
		this.context = context;
		// Sized once from the paths given here, with length 0 when paths is null, so one slot
		// exists for each position.
		rowViews = new View[getCount()];
		// The upload address carries the method name and the id as query parameters, added without
		// URL encoding.
		url = "http://192.168.1.23:8088/photoServer/solnerio/apply/servlet/FileUploadServerServlet?method="
				+ methodName + "&qianyueid=" + id;
	}

	@Override
	public int getCount() {

		return paths == null ? 0 : paths.length;
	}

	@Override
	public Object getItem(int position) {
		return paths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each position's row is built once and starts its upload once; later calls return that same
	 * row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (rowViews[position] != null) {
			return rowViews[position];
		}
		View view = null;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.item_listview_upload_img, null);
			holder.img = (ImageView) view.findViewById(R.id.img_upload);
			holder.numberProgressBar = (NumberProgressBar) view
					.findViewById(R.id.numberbar1);
			holder.tvFlag = (TextView) view.findViewById(R.id.textView1);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Loads the local file at this path into the preview image.
		FinalBitmap f = FinalBitmap.create(context);
		f.display(holder.img, paths[position]);
		uploadImg(position, paths[position], holder.numberProgressBar,
				holder.tvFlag);
		// Stored only after the upload has started, so the check at the top of this method stops a
		// second upload for this position.
		rowViews[position] = view;
		return view;
	}

	final class ViewHolder {
		ImageView img;
		NumberProgressBar numberProgressBar;
		TextView tvFlag;
	}

	private void uploadImg(int pisition, String path,
			NumberProgressBar progressBar, final TextView tvFlag) {

		// The progress bar and status text are handed to the post, which moves the bar while
		// sending and calls onPostEnd when it finishes.
		HttpMultipartPost post = new HttpMultipartPost(url, path, progressBar,
				new MultiartPostListener() {

					@Override
					public void onPostEnd(int endCode, String endText) {
						// An end code of 0 is taken as failure, and any other code leads to
						// parsing the response body.
						if (endCode == 0) {
							tvFlag.setText("上传失败");
							tvFlag.setTextColor(Color.RED);
						} else {
							try {
								// The colour turns green only after parsing succeeds; a response
								// that fails to parse is shown as a failure.
								JSONObject jsonObject = new JSONObject(endText);
								// The obj field is itself a JSON string that is parsed again to
								// reach its path field.
								JSONObject object = new JSONObject(jsonObject
										.getString("obj"));
								String path = object.getString("path");
								Log.e("uoload", "返回图片路径" + path);
								tvFlag.setText("上传成功:" + path);
								tvFlag.setTextColor(context.getResources()
										.getColor(R.color.green));
							} catch (JSONException e) {
								e.printStackTrace();
								tvFlag.setText("上传失败");
								tvFlag.setTextColor(Color.RED);
							}
						}
					}
				});

		post.execute();
	}

}
