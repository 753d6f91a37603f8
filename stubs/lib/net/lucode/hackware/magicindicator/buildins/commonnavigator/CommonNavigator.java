// Stand-in for the MagicIndicator library's CommonNavigator (JitPack only, not on Maven Central).
// A row of title views from the adapter with the adapter's indicator drawn over it. In adjust
// mode the titles share the width evenly; otherwise the row scrolls sideways.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {

	private CommonNavigatorAdapter adapter;
	private boolean adjustMode;
	private LinearLayout titleContainer;
	private HorizontalScrollView scrollView;
	private IPagerIndicator indicator;
	private int selected;

	public CommonNavigator(Context context) {
		super(context);
	}

	public void setAdjustMode(boolean adjustMode) {
		this.adjustMode = adjustMode;
		if (adapter != null) {
			build();
		}
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		build();
	}

	private void build() {
		removeAllViews();
		scrollView = null;
		indicator = null;
		titleContainer = new LinearLayout(getContext());
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout content = new FrameLayout(getContext());
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = adapter.getTitleView(getContext(), i);
			if (title instanceof View) {
				LinearLayout.LayoutParams lp = adjustMode
						? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
						: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				titleContainer.addView((View) title, lp);
			}
		}
		content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		if (adapter != null) {
			indicator = adapter.getIndicator(getContext());
			if (indicator instanceof View) {
				content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		if (adjustMode) {
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			scrollView = new HorizontalScrollView(getContext());
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		onPageSelected(selected);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (indicator == null || titleContainer == null) {
			return;
		}
		List<Rect> bounds = new ArrayList<Rect>();
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			View v = titleContainer.getChildAt(i);
			bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
		}
		indicator.onPositionDataProvide(bounds);
	}

	/**
	 * The title row does not scroll while the pager is dragged; the library's CommonNavigator
	 * follows the drag by default, while this one only centres a title once its page is selected.
	 */
	public void onPageScrolled(int position, float positionOffset) {
		if (indicator != null) {
			indicator.onPageScrolled(position, positionOffset);
		}
	}

	public void onPageSelected(int position) {
		selected = position;
		if (titleContainer == null) {
			return;
		}
		int count = titleContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = titleContainer.getChildAt(i);
			if (v instanceof IPagerTitleView) {
				if (i == position) {
					((IPagerTitleView) v).onSelected(i, count);
				} else {
					((IPagerTitleView) v).onDeselected(i, count);
				}
			}
		}
		if (indicator != null) {
			indicator.onPageScrolled(position, 0f);
		}
		if (scrollView != null && position >= 0 && position < count) {
			View v = titleContainer.getChildAt(position);
			scrollView.smoothScrollTo(v.getLeft() - (getWidth() - v.getWidth()) / 2, 0);
		}
	}
}
