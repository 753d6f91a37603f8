// Stand-in for the MagicIndicator library's IPagerTitleView (JitPack only, not on Maven Central).
// Implemented by a View that shows one page title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);
}
