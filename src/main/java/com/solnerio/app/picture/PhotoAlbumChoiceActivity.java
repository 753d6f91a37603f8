/*
 * Lets the user pick up to six images from the device's external image store in a grid and returns
 * their ids and file paths to the caller. getColumnData loads one row map per image into
 * arrayList, which the adapter shares and renders. initView then re-checks rows whose ids came in
 * the launch extras. onItemClick toggles a row's "check" flag and keeps selectedNums and the title
 * in step. The OK button gathers the checked rows and finishes with result code 18.
 */
package com.solnerio.app.picture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoAlbumChoiceActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * SELECTED and ZHANG wrap the count in the title text that setTitle builds.
	 */
	private final String SELECTED = "已选择";
	private final String ZHANG = "张";
	/**
	 * ID and PATH are the keys of each row map. Rows also carry a "check" key holding "true" or
	 * "false", and it is absent until a row is first marked.
	 */
	private final String ID = "id";
	private final String PATH = "path";

	private ArrayList<HashMap<String, String>> arrayList;
	private Map<Integer, String> localPicMap;
	private GridView gridView;
	private TextView tvOk, tvTitle;
	private PhotoAlbumChoiceAdapter adapter;

	/**
	 * Passed to setResult, so the caller must check for 18 in its result handler.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;

	/**
	 * The same keys are read from the incoming preselection extras and written to the result
	 * bundle, so the caller can pass a previous result straight back in.
	 */
	private final String ID_LIST = "idList";
	private final String PATH_LIST = "pathList";

	/**
	 * Number of checked rows; onItemClick keeps it between 0 and 6, and setTitle displays it.
	 */
	private int selectedNums = 0;
	private ArrayList<String> idList = new ArrayList<String>();
	private ArrayList<String> pathList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album_choice);

		tvOk = (TextView) findViewById(R.id.top_ok);
		tvTitle = (TextView) findViewById(R.id.top_name);

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuild the result from the currently checked items only
				idList.clear();
				pathList.clear();
				for (int i = 0; i < arrayList.size(); i++) {
					if ("true".equals(arrayList.get(i).get("check"))) {
						idList.add(arrayList.get(i).get(ID));
						pathList.add(arrayList.get(i).get(PATH));
					}
				}
				// Reuses the launching intent, so any extras it already had stay in place and the
				// two list keys are overwritten.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList(ID_LIST, idList);
				bundle.putStringArrayList(PATH_LIST, pathList);
				intent.putExtras(bundle);
				setResult(RESULT_CODE_PICK_IMGS, intent);
				finish();
			}
		});

		initView();
	}

	private void initView() {
		arrayList = new ArrayList<HashMap<String, String>>();
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new PhotoAlbumChoiceAdapter(arrayList, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// Must run before the preselection loop, which matches the incoming ids against rows that
		// already exist.
		getColumnData();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			idList = bundle.getStringArrayList(ID_LIST);
			pathList = bundle.getStringArrayList(PATH_LIST);

			int listSize = arrayList.size();
			int idsSize = idList.size();
			// The count comes from the size of the incoming list, not from how many ids match a
			// loaded row.
			this.selectedNums = idsSize;
			// Nested scan: with 2 preselected ids and 500 images, this makes 1000 string
			// comparisons.
			for (int i = 0; i < idsSize; i++) {
				String id = idList.get(i);
				for (int j = 0; j < listSize; j++) {
					String pathId = arrayList.get(j).get(ID);
					if (id.equals(pathId)) {
						arrayList.get(j).put("check", "true");
					}
				}
			}
		}

		setTitle();
		adapter.notifyDataSetChanged();
	}

	private void getColumnData() {
		// Maps each cursor position to its file path; this is the only place it is filled.
		localPicMap = new HashMap<Integer, String>();

		ContentResolver testcr = getContentResolver();
		String[] projection = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		// No selection or sort order is given, so rows keep the provider's default order, and a
		// grid position equals the cursor position.
		Cursor cur = testcr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		cur.moveToFirst();

		while (!cur.isAfterLast()) {
			int _idColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int _id = cur.getInt(_idColumn);
			String image_path = cur.getString(dataColumn);
			localPicMap.put(cur.getPosition(), image_path);

			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put(ID, String.valueOf(_id));
			hash.put(PATH, image_path);
			arrayList.add(hash);

			cur.moveToNext();
		}
		cur.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> hashMap = arrayList.get(position);
		// The null check is needed because rows that have never been tapped have no "check" key.
		if (hashMap.get("check") != null
				&& hashMap.get("check").equals("true")) {
			hashMap.put("check", "false");

			selectedNums--;
			setTitle();

			arrayList.set(position, hashMap);
			adapter.notifyDataSetChanged();

		} else {
			// Unchecking is always allowed, but checking stops at 6: a seventh tap shows a toast
			// and changes nothing.
			if(selectedNums<6){
				hashMap.put("check", "true");
				arrayList.set(position, hashMap);
				
				selectedNums++;
				setTitle();
				
				adapter.notifyDataSetChanged();
			}else{
				ToastUtil.show(this, "最多可以选择6张图！");
			}
		}
	}

	private void setTitle(){
		tvTitle.setText(SELECTED + selectedNums + ZHANG);
	}

}
