/*
 * Runs the image-picking screen. onCreate seeds a working list from Bimp and trims it to the
 * limit, and the grid shows thumbnails plus an add cell. Picking goes through the system picker
 * into onActivityResult, where loadImage copies each image into app storage, optionally crops it,
 * and makes a thumbnail. The items list is the shared state read by the adapter, the title and the
 * click handler, and each later change is followed by notifyDataSetChanged and updateTitle. Only
 * done writes the list back to Bimp; the back button finishes without touching it.
 */
package com.solnerio.app.pickpicture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.solnerio.app.firstapp.R;

/**
 * 选择要上传的图片。
 * 传入：action、flg（原样带回）、total（最多几张）、title_name（标题）、is_crop（是否裁成正方形）。
 * 打开时显示 Bimp 中已选的图片，点 "+" 从相册（ACTION_GET_CONTENT / ACTION_PICK）添加，点图片可删除。
 * 点 "完成" 后把结果写回 Bimp，并以 resultCode 18 返回传入的 extras；没有选中任何图片时按取消返回。
 */
public class PublishedActivity extends Activity {

	/**
	 * The caller receives this code instead of RESULT_OK when at least one image is selected.
	 */
	private static final int RESULT_CODE_PICK_IMGS = 18;

	/**
	 * Checked in onActivityResult so that results of other requests are ignored.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;

	// 缩略图的边长（像素）
	private static final int THUMB_SIZE = 200;

	// 裁剪后图片的最大边长（像素）
	private static final int CROP_MAX_SIZE = 800;

	/**
	 * Used only to work out the cell width; the grid's own column count is not set in this code.
	 */
	private static final int COLUMNS = 4;

	/**
	 * The maximum number of images, from extra total with a default of 9. A total of 0 or less
	 * leaves no add cell and blocks picking.
	 */
	private int total;
	private boolean isCrop;
	private String titleName;
	private List<ImageItem> items;

	private TextView tvTitle;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		total = intent.getIntExtra("total", 9);
		isCrop = intent.getBooleanExtra("is_crop", false);
		titleName = intent.getStringExtra("title_name");
		if (titleName == null) {
			titleName = "选择图片";
		}
		// This works on a copy of Bimp's list, so edits stay local until done. Images beyond total
		// are dropped from the end: 5 saved with a total of 3 keeps the first 3.
		items = Bimp.getList();
		while (items.size() > total) {
			items.remove(items.size() - 1);
		}
		setContentView(R.layout.activity_published);
		initView();
		updateTitle();
	}

	private void initView() {
		float density = getResources().getDisplayMetrics().density;
		// An 8dp gap converted to pixels, used only in the cell-size formula.
		int pad = (int) (8 * density);

		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.shop_title_tv);

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});

		GridView gridView = (GridView) findViewById(R.id.gridView);
		// The cell width is the screen width minus five gaps, split over four columns. For
		// example, 1080 px at density 3 gives pad 24, so (1080 - 120) / 4 = 240 px.
		int cellSize = (getResources().getDisplayMetrics().widthPixels - pad * (COLUMNS + 1))
				/ COLUMNS;
		adapter = new ImageAdapter(cellSize);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below items.size() are images; the only other position is the add
				// cell, which exists only while the list is not full.
				if (position < items.size()) {
					confirmRemove(position);
				} else {
					pickImage();
				}
			}
		});
	}

	private void updateTitle() {
		// For example, two of nine images with no title extra shows 选择图片(2/9).
		tvTitle.setText(titleName + "(" + items.size() + "/" + total + ")");
	}

	private void confirmRemove(final int position) {
		new AlertDialog.Builder(this).setMessage("删除这张图片？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						items.remove(position);
						adapter.notifyDataSetChanged();
						updateTitle();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void pickImage() {
		// This guard is needed because the add cell is not the only way here; it also protects
		// against a stale tap after the list has filled.
		if (items.size() >= total) {
			Toast.makeText(this, "最多选择" + total + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Multiple selection is offered only when more than one slot remains. A picker may still
		// return more images than allowed, so onActivityResult caps the count.
		if (total - items.size() > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		try {
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
			} catch (ActivityNotFoundException e1) {
				Toast.makeText(this, "没有可以选择图片的应用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result leaves the list and the grid unchanged.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		// Multi-select pickers return their URIs in ClipData, and single pickers return one in
		// getData. ClipData is checked first, so a result that has both is read from ClipData.
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		// The loop stops once total is reached, so extra picks are dropped without a message. Each
		// image that fails to load shows its own toast and takes no slot.
		for (Uri uri : uris) {
			if (items.size() >= total) {
				break;
			}
			ImageItem item = loadImage(uri);
			if (item != null) {
				items.add(item);
			} else {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	/**
	 * 把选中的图片复制为本地文件（需要裁剪时裁成居中的正方形），并生成缩略图
	 */
	private ImageItem loadImage(Uri uri) {
		// Uses app-specific external storage first, and falls back to internal files when
		// getExternalFilesDir returns null.
		File dir = getExternalFilesDir("pick");
		if (dir == null) {
			dir = new File(getFilesDir(), "pick");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The list size is part of the name because several images from one batch can be loaded in
		// the same millisecond.
		File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + items.size()
				+ ".jpg");
		try {
			copy(uri, file);
			if (isCrop) {
				// The image is decoded downscaled to keep memory bounded, then the copied file is
				// overwritten with the centred square. For example, a 1600x1200 image decodes at
				// 800x600 (sample 2) and is cropped to 600x600 starting at x=100, y=0.
				Bitmap bitmap = decode(file.getAbsolutePath(), CROP_MAX_SIZE);
				if (bitmap == null) {
					return null;
				}
				int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
				Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
						(bitmap.getHeight() - size) / 2, size, size);
				OutputStream out = new FileOutputStream(file);
				try {
					square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			}
			// The thumbnail is decoded from the final file, so it shows the crop; a file that
			// cannot be decoded is deleted and reported as a failure.
			Bitmap thumb = decode(file.getAbsolutePath(), THUMB_SIZE);
			if (thumb == null) {
				file.delete();
				return null;
			}
			ImageItem item = new ImageItem();
			item.setImagePath(file.getAbsolutePath());
			item.setBitmap(thumb);
			return item;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}

	private void copy(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		// A null stream is turned into an IOException so that loadImage's single catch handles it.
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 按 maxSize 缩小解码（长边不小于 maxSize 的最大缩小倍数）
	 */
	private static Bitmap decode(String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only reads the dimensions into outWidth and outHeight and allocates no
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved long side still reaches maxSize. For a 4000 px long
		// side and maxSize 200, the sample goes 2, 4, 8, 16, then stops at 4000/32 = 125, so the
		// image decodes about 250 px long. An unreadable file leaves outWidth at -1, so the sample
		// stays 1 and the final decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		// Fresh options are needed because the old ones still have inJustDecodeBounds set.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private void done() {
		// The list goes to Bimp even when empty, so removing every image also clears the shared
		// selection. The launching extras (action, flg and so on) are echoed back in the result.
		Bimp.setList(items);
		Intent data = new Intent();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			data.putExtras(extras);
		}
		// An empty selection returns RESULT_CANCELED, even though Bimp has already been emptied
		// above.
		setResult(items.isEmpty() ? RESULT_CANCELED : RESULT_CODE_PICK_IMGS, data);
		finish();
	}

	/**
	 * The adapter reads items and total straight from the activity, so it only sees list changes
	 * after notifyDataSetChanged.
	 */
	private class ImageAdapter extends BaseAdapter {

		private final int cellSize;

		ImageAdapter(int cellSize) {
			this.cellSize = cellSize;
		}

		@Override
		public int getCount() {
			// 未选满时最后一格是 "+"
			return items.size() < total ? items.size() + 1 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return position < items.size() ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it is an ImageView; the add cell is a TextView and
			// is built fresh on every call.
			if (position < items.size()) {
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView
						: newImageView();
				iv.setImageBitmap(items.get(position).getBitmap());
				return iv;
			}
			TextView add = new TextView(PublishedActivity.this);
			add.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			add.setGravity(Gravity.CENTER);
			add.setText("+");
			add.setTextSize(36);
			add.setTextColor(Color.GRAY);
			add.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			return add;
		}

		private ImageView newImageView() {
			ImageView iv = new ImageView(PublishedActivity.this);
			iv.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return iv;
		}
	}
}
