// Stand-in for the MagicIndicator library's SimplePagerTitleView (JitPack only, not on Maven Central).
// A centred TextView in the normal color, or the selected color while its page shows.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {

	private int normalColor;
	private int selectedColor;

	public SimplePagerTitleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine();
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		setTextColor(normalColor);
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	@Override
	public void onSelected(int index, int totalCount) {
		setTextColor(selectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		setTextColor(normalColor);
	}
}
