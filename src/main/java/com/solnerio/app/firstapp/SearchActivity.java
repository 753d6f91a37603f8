/*
 * Collects a search keyword plus a category and distance filter, then hands them to a result
 * screen chosen by the incoming "mark" extra. getData seeds the filter fields and button labels
 * from the launching Intent, and the two popup menus call back into onSelectedType and
 * onSortByDistance to change them. The text watcher keeps the two search rows in step with the
 * typed text. Tapping a row starts a result activity with the current filter fields as extras and
 * finishes this screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopMenuSortByDistanceSearch;
import com.solnerio.app.view.PopMenuType;
import com.solnerio.app.view.PopMenuTypeSearch;

/**
 * 搜索输入框页面
 */
public class SearchActivity extends Activity implements View.OnClickListener, PopMenuType.OnSelectedTypeListener, ItemSortListAdapter.OnSortChangeListener{
	private EditText etKey;
	private Button btnType, btnDistance;
	private PopMenuTypeSearch mPopMenuType;
	private PopMenuSortByDistanceSearch mPopMenuSortByDistance;
	private int dis;
	/**
	 * Second- and third-level category ids; -1 means no filter at that level, which is also the
	 * default the result activities read when the extra is missing.
	 */
	private int typeId2, typeId3;
	private String type, distance;
	private RelativeLayout mSearchByShopName, mSearchByProdName;
	private TextView tvShopName, tvProdName;
	
	/**
	 * Prefix/suffix pairs wrapped around the keyword to label the rows; for input "tea" the shop
	 * row reads 搜索店铺“tea”中的商品.
	 */
	private final String SHOP_LEFT = "搜索店铺“";
	private final String PROD_LEFT = "搜索商品/服务“";
	private final String SHOP_RIGHT = "”中的商品";
	private final String PROD_RIGHT = "”";
	private String searchContent;
	private int mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window features once content has
		// been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		
		btnType = (Button) findViewById(R.id.spinner_class);
		btnDistance = (Button) findViewById(R.id.spinner_distance);
		mSearchByShopName = (RelativeLayout) findViewById(R.id.view_search_shop_name);
		mSearchByProdName = (RelativeLayout) findViewById(R.id.view_search_prod_name);
		tvShopName = (TextView) findViewById(R.id.textView1);
		tvProdName = (TextView) findViewById(R.id.textView12);
		
		btnType.setOnClickListener(this);
		btnDistance.setOnClickListener(this);
		mSearchByShopName.setOnClickListener(this);
		mSearchByProdName.setOnClickListener(this);
		
		etKey = (EditText) findViewById(R.id.et_search_name);
		// Runs after btnType and btnDistance are looked up because it writes their labels.
		getData();
		etKey.requestFocus();
		etKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Kept in a field so onClick can forward the latest text; empty text hides both
				// rows, so they can only be tapped while something is typed.
				searchContent = s.toString();
				if(StringUtil.isEmpty(searchContent)) {
					mSearchByShopName.setVisibility(View.GONE);
					mSearchByProdName.setVisibility(View.GONE);
				}else {
					// When mark is 2 the shop row is never shown and only the product search is
					// offered.
					if(mark!=2)
						mSearchByShopName.setVisibility(View.VISIBLE);
					mSearchByProdName.setVisibility(View.VISIBLE);
					tvShopName.setText(String.format("%s%s%s", SHOP_LEFT, searchContent, SHOP_RIGHT));
					tvProdName.setText(String.format("%s%s%s", PROD_LEFT, searchContent, PROD_RIGHT));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
	}
	
	private void getData() {
		Intent in = getIntent();
		typeId2 = in.getIntExtra("typeId2", -1);
		typeId3 = in.getIntExtra("typeId3", -1);
		mark = in.getIntExtra("mark", -1);
		dis = in.getIntExtra("dis", -1);
		type = in.getStringExtra("type");
		distance = in.getStringExtra("distance");
		
		if (null == type)
			type = "全部分类";
		if (null == distance)
			distance = "距离不限";
		btnType.setText(type);
		btnDistance.setText(distance);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.spinner_class) {
			// Each popup is built on first click and reused afterwards, so the distance menu is
			// constructed with whatever dis held at that first click.
			if (null == mPopMenuType) {
				mPopMenuType = new PopMenuTypeSearch(this, 2);
				mPopMenuType.setOnSelectedTypeListener(this);
			}
			mPopMenuType.show(btnType);
		} 
		else if (view.getId() == R.id.spinner_distance) {
			if (null == mPopMenuSortByDistance) {
				mPopMenuSortByDistance = new PopMenuSortByDistanceSearch(this, dis);
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(btnDistance);
		} 
		//搜索商品/服务
		else if (view.getId() == R.id.view_search_prod_name) {
			if(StringUtil.isEmpty(searchContent)) {
				ToastUtil.show(this, "请输入完整内容！");
				return;
			}
			// CURMATION is relayed from this screen's own Intent, -1 when absent.
			int mation =  getIntent().getIntExtra("CURMATION", -1);
			
			Intent intent = new Intent();
			// mark picks the target: 2 opens the brand results, 3 SearchJimaiActivity, anything
			// else SearchResultActivity; mark is forwarded too.
			if(mark == 2)
				intent.setClass(SearchActivity.this, SearchResultBrandActivity.class);
			else if(mark == 3)
				intent.setClass(SearchActivity.this, SearchJimaiActivity.class);
			else
				intent.setClass(SearchActivity.this, SearchResultActivity.class);
			intent.putExtra("CUTTYPEONE", type);
			intent.putExtra("mark", mark);
			intent.putExtra("CUTKEYNAME", searchContent);
			intent.putExtra("CURMATION", mation);
			intent.putExtra("commMark", 1);
			intent.putExtra("typeId2", typeId2);
			intent.putExtra("typeId3", typeId3);
			intent.putExtra("dis", dis);
			startActivity(intent);
			finish();
		}
		//搜索店铺
		else if (view.getId() == R.id.view_search_shop_name) {
			// Shop search forwards only commMark 2 and the keyword, so the receiver uses its own
			// defaults for category, distance and mark.
			Intent intent = new Intent();
			if(mark == 3)
				intent.setClass(SearchActivity.this, SearchJimaiActivity.class);
			else
				intent.setClass(SearchActivity.this, SearchResultActivity.class);
			intent.putExtra("commMark", 2);
			intent.putExtra("CUTKEYNAME", searchContent);
			startActivity(intent);
			finish();
		}
	}

	/*选中分类 */
	@Override
	public void onSelectedType(int second, int third, String content) {
		type = content;
		btnType.setText(type);
		// second -2 clears both levels and third -3 keeps only the second level; e.g. (5, -3,
		// label) gives typeId2 5 and typeId3 -1, while (5, 8, label) keeps both.
		if (second == -2) {
			typeId2 = -1;
			typeId3 = -1;
		} else if (third == -3) {
			typeId2 = second;
			typeId3 = -1;
		} else {
			typeId2 = second;
			typeId3 = third;
		}
	}

	@Override
	public void onSortChangeListener(int action, int rc, String content) {

	}

	/*选中距离 */
	@Override
	public void onSortByDistance(int dis, String distance) {
		// The new dis is sent with the next product search.
		this.dis = dis;
		this.btnDistance.setText(distance);
	}
}
