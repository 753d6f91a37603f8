// Stand-in for the MagicIndicator library's ViewPagerHelper (JitPack only, not on Maven Central).
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

	/** 让指示器跟随 ViewPager 的滑动和选中 */
	public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				magicIndicator.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				magicIndicator.onPageScrollStateChanged(state);
			}
		});
		// Unlike the library's helper, this also marks the current page selected at once.
		magicIndicator.onPageSelected(viewPager.getCurrentItem());
	}
}
