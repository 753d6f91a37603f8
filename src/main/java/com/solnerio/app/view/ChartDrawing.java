/*
 * Holds one dataset and one multi-renderer for an achartengine line chart and fills them in place.
 * The getters hand out those same objects, so calls made later still change a chart built from
 * them.
 */
package com.solnerio.app.view;

import android.graphics.Color;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 折线图的数据与样式：第 i 个值画在 x = i 处，x 轴标签取 xLabels[i]。
 * 用法：set_XYSeries 填数据，set_XYMultipleSeriesRenderer_Style(set_XYSeriesRender_Style()) 设样式，
 * 再把 getDataset()/getMultiRenderer() 交给 ChartFactory。
 */
public class ChartDrawing {

	private final String xTitle;
	private final String yTitle;
	private final String chartTitle;
	private final String[] xLabels;
	private final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	private final XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();

	public ChartDrawing(String xTitle, String yTitle, String chartTitle, String[] xLabels) {
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.chartTitle = chartTitle;
		this.xLabels = xLabels;
	}

	/** 添加一条折线 */
	public void set_XYSeries(double[] values, String title) {
		XYSeries series = new XYSeries(title);
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				// Index i is the x value, so xLabels[i], added by the style method, names the same
				// point.
				series.add(i, values[i]);
			}
		}
		dataset.addSeries(series);
	}

	/** 折线的样式 */
	public XYSeriesRenderer set_XYSeriesRender_Style() {
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.parseColor("#FF8830"));
		renderer.setLineWidth(3f);
		return renderer;
	}

	/** 整个图的样式：标题（含坐标轴名）、x 轴标签和折线样式 */
	public void set_XYMultipleSeriesRenderer_Style(XYSeriesRenderer renderer) {
		// "Sales" with axis names "Month" and "Yuan" gives "Sales (Month / Yuan)". With only the x
		// name it gives "Sales (Month / )", and with neither it gives just "Sales".
		StringBuilder title = new StringBuilder(chartTitle == null ? "" : chartTitle);
		if (xTitle != null && xTitle.length() > 0 || yTitle != null && yTitle.length() > 0) {
			title.append(" (").append(xTitle == null ? "" : xTitle).append(" / ")
					.append(yTitle == null ? "" : yTitle).append(")");
		}
		multiRenderer.setChartTitle(title.toString());
		multiRenderer.setLabelsColor(Color.GRAY);
		if (xLabels != null) {
			for (int i = 0; i < xLabels.length; i++) {
				multiRenderer.addXTextLabel(i, xLabels[i]);
			}
		}
		// Series renderers pair with dataset series by order, so one renderer is needed for each
		// added series. Each call also sets the title and adds the x labels again.
		multiRenderer.addSeriesRenderer(renderer);
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getMultiRenderer() {
		return multiRenderer;
	}
}
