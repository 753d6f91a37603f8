// Stand-in for AChartEngine (org.achartengine; not served by Maven Central). How one line looks.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private float lineWidth = 2f;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
