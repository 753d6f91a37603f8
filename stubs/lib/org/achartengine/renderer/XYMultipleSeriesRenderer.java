// Stand-in for AChartEngine (org.achartengine; not served by Maven Central). How the chart looks:
// the renderer of each line, the chart title and the x-axis labels.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xLabels = new TreeMap<Double, String>();
	private String chartTitle;
	private int labelsColor = 0xff888888;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void addXTextLabel(double x, String text) {
		xLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xLabels;
	}

	public void setLabelsColor(int labelsColor) {
		this.labelsColor = labelsColor;
	}

	public int getLabelsColor() {
		return labelsColor;
	}
}
