// Stand-in for the MagicIndicator library's IPagerIndicator (JitPack only, not on Maven Central).
// Implemented by a View drawn under the titles; it is told where each title lies and which page
// is showing.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

	/** @param titleBounds 每个标题在导航条内的位置 */
	void onPositionDataProvide(List<Rect> titleBounds);

	void onPageScrolled(int position, float positionOffset);
}
