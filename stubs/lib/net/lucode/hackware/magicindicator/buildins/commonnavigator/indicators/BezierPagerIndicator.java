// Stand-in for the MagicIndicator library's BezierPagerIndicator (JitPack only, not on Maven Central).
// Draws a small dot under the current title that slides along while the pager scrolls, its color
// taken in turn from the colors set.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class BezierPagerIndicator extends View implements IPagerIndicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private List<Rect> titleBounds = new ArrayList<Rect>();
	private Integer[] colors = new Integer[0];
	private int position;
	private float offset;

	public BezierPagerIndicator(Context context) {
		super(context);
		radius = 3.5f * context.getResources().getDisplayMetrics().density;
	}

	public void setColors(Integer... colors) {
		this.colors = colors == null ? new Integer[0] : colors;
		invalidate();
	}

	@Override
	public void onPositionDataProvide(List<Rect> titleBounds) {
		this.titleBounds = titleBounds;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset) {
		this.position = position;
		this.offset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (titleBounds.isEmpty()) {
			return;
		}
		int cur = Math.min(Math.max(position, 0), titleBounds.size() - 1);
		int next = Math.min(cur + 1, titleBounds.size() - 1);
		float x = titleBounds.get(cur).exactCenterX()
				+ (titleBounds.get(next).exactCenterX() - titleBounds.get(cur).exactCenterX()) * offset;
		if (colors.length > 0) {
			paint.setColor(colors[cur % colors.length]);
		}
		canvas.drawCircle(x, getHeight() - radius * 2, radius, paint);
	}
}
