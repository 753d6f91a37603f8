/*
 * Runs a two-page product manager: page 0 holds the not-listed fragment, page 1 the listed one,
 * reached by swiping the ViewPager or tapping the two buttons. Both fragments report item counts
 * through onTitleNumberChanged, which writes them into the button labels and decides whether the
 * edit/done text is shown. Tapping that text flips the is flag and passes it to the listed
 * fragment through onSelectedAll. findViewSetOn must run before intiFragment, because the page
 * listener and the count callback use the views it binds.
 */
package com.solnerio.app.shop.mobile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.TitleNumberChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 按上架和未上架判断
 */
public class ShopMobieProductManger extends FragmentActivity implements View.OnClickListener, TitleNumberChangeListener {
	//这两个变量是 viewpager的页面下标
	private final int ITEM_ONE = 0;
	/**
	 * Page index of the listed fragment. ITEM_ONE (0) is the not-listed one, matching the order in
	 * which the fragments are added to mFragments.
	 */
	private final int ITEM_TWO = 1;

	// 上架，未上架字体变量
	private final String HAD = "已上架";
	private final String NOT = "未上架";
	private final String RIGHT = ")";
	private final String LEFT = "(";

	private Button buHadAdd;
	private Button buNotAdd;

	private ViewPager mViewPager = null;// pager的切换
	private FragmentPagerAdapter mFragmentPagerAdapter = null;// 页面适配器

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private HadAddFragment mPutAwayHadFragment;// 已上架界面的fragment实例
	private int currentItem = 0;// 记录当前页面下标

	private TextView tvEditAndOk;

	/**
	 * Flipped by each tap on tvEditAndOk and forced back to false whenever a positive listed count
	 * arrives.
	 */
	private boolean is;// 记录是否全选中

	/**
	 * Last count reported with action 1. The page listener hides the edit text when it is 0, even
	 * on the listed page.
	 */
	private int currentHadItemNum = 0;// 已上架页面条目数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_away);

		findViewSetOn();
		intiFragment();
	}

	/**
	 * 初始化viewpager
	 */
	private void intiFragment() {

		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);

		// FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager
		// id>:<position>. After the activity is recreated, the existing fragments are found and
		// reused here, so they get the listener instead of duplicates being created.
		Fragment restoredNot = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.putaway_viewpager + ":" + ITEM_ONE);
		Fragment restoredHad = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.putaway_viewpager + ":" + ITEM_TWO);
		mPutAwayHadFragment = restoredHad instanceof HadAddFragment ? (HadAddFragment) restoredHad : new HadAddFragment();
		NotAddFragment mPutAwayNotFragment = restoredNot instanceof NotAddFragment ? (NotAddFragment) restoredNot
				: new NotAddFragment();

		mPutAwayHadFragment.setOnTitleNumberChangeListener(this);
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);

		// Insertion order sets the page positions: not-listed at 0, listed at 1. The tag lookup,
		// onClick and onTitleNumberChanged all assume this order.
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);

		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mFragmentPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeButtonTextColor(position);
				// onTitleNumberChanged reads currentItem later to decide visibility when the
				// listed count changes.
				currentItem = position;
				//当未上品界面和已上品更新数量为0时，不显示编辑
				if (position == 0 || currentHadItemNum == 0) {
					tvEditAndOk.setVisibility(View.GONE);
				} else {
					tvEditAndOk.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvEditAndOk = (TextView) findViewById(R.id.textView1);
		tvTitleName.setText("产品管理");

		buHadAdd = (Button) findViewById(R.id.putaway_bu_had);
		buNotAdd = (Button) findViewById(R.id.putaway_bu_not);

		buHadAdd.setText(HAD);
		buNotAdd.setText(NOT);

		buNotAdd.setOnClickListener(this);
		buHadAdd.setOnClickListener(this);

		tvEditAndOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is) {
					is = false;
					tvEditAndOk.setText("编辑");
				} else {
					is = true;
					tvEditAndOk.setText("完成");
				}
				// Pushes the new flag to the listed fragment. Tapping while it reads edit sends
				// true and switches the text to done.
				mPutAwayHadFragment.onSelectedAll(is);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.putaway_bu_had:
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		case R.id.putaway_bu_not:
			mViewPager.setCurrentItem(ITEM_ONE);
			break;
		}

	}

	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
		switch (id) {
		case ITEM_ONE:
			buNotAdd.setTextColor(getResources().getColor(R.color.yellow));
			buHadAdd.setTextColor(Color.BLACK);
			break;
		case ITEM_TWO:
			buNotAdd.setTextColor(Color.BLACK);
			buHadAdd.setTextColor(getResources().getColor(R.color.yellow));
			break;

		}
	}

	@Override
	public void onTitleNumberChanged(int action, int num) {
		switch (action) {
		case 0:
			if (num > 0) {
				// Action 0 updates the not-listed label. For example, num 5 gives 未上架(5), while 0
				// or a negative count restores the bare label.
				buNotAdd.setText(NOT + LEFT + num + RIGHT);
			} else {
				buNotAdd.setText(NOT);
			}
			break;
		case 1:

			// Action 1 updates the listed label. A positive count resets select-all to false in
			// both the text and the fragment, and shows the edit text only if page 1 is current.
			currentHadItemNum = num;
			if (num > 0) {
				tvEditAndOk.setText("编辑");
				is = false;
				mPutAwayHadFragment.onSelectedAll(is);
				if (currentItem == 1) {
					tvEditAndOk.setVisibility(View.VISIBLE);
				} else {
					tvEditAndOk.setVisibility(View.GONE);
				}

				buHadAdd.setText(HAD + LEFT + num + RIGHT);

			} else {
				buHadAdd.setText(HAD);
				tvEditAndOk.setVisibility(View.GONE);
			}
			break;

		}

	}

}
