// Stand-in for AChartEngine's GraphicalView (org.achartengine; not served by Maven Central).
// The chart renderer is not rebuilt: a plain View that draws the title, each line as a polyline
// scaled to the view, and the x-axis labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * This view draws no legend, no y-axis labels and no grid, and it has no zoom or pan, unlike
 * AChartEngine's GraphicalView. As a result, series titles never appear.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float pad = 24 * density;
		float text = 12 * density;
		paint.setTextSize(text);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		if (renderer.getChartTitle() != null) {
			canvas.drawText(renderer.getChartTitle(), pad, text + 4 * density, paint);
		}
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX) {
			return;
		}
		// The y range here always reaches down to 0, while AChartEngine fits it to the data. For
		// example, points from 50 to 80 are drawn on a 0-to-80 scale.
		minY = Math.min(minY, 0);
		float left = pad, top = pad + text, right = getWidth() - pad, bottom = getHeight() - pad;
		double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
		canvas.drawLine(left, bottom, right, bottom, paint);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			float x = (float) (left + (label.getKey() - minX) / spanX * (right - left));
			canvas.drawText(label.getValue(), x - paint.measureText(label.getValue()) / 2, bottom + text + 2 * density, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			if (s < renderer.getSeriesRendererCount()) {
				paint.setColor(renderer.getSeriesRendererAt(s).getColor());
				paint.setStrokeWidth(renderer.getSeriesRendererAt(s).getLineWidth() * density);
			}
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - minX) / spanX * (right - left));
				float y = (float) (bottom - (series.getY(i) - minY) / spanY * (bottom - top));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}
