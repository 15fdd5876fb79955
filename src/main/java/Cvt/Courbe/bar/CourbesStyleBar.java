/*
 * Bar variant of the chart style: each curve becomes a row of a category dataset, with each
 * point's abscissa used as its category and its ordinate as the bar height. It reuses the parent's
 * title, axis labels and options but builds its own chart, with flat bars and palette colours.
 */
package Cvt.Courbe.bar;

import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyle;

import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Bar chart style: each point of a curve is a bar whose category is its abscissa (an interval
 * of a histogram, a date...).
 */
public class CourbesStyleBar extends CourbesStyle {

	public static final String TYPE_BAR = "bar";

	@Override
	public String getType() {
		return TYPE_BAR;
	}

	@Override
	public JFreeChart createJFreeChart(CourbeControleur courbe) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		List<CourbeData> datas = courbe.getDatas();
		for (int i = 0; i < datas.size(); i++) {
			// A curve with an empty legend is named "#" plus its 1-based position.
			String serie = datas.get(i).getLegende().isEmpty() ? "#" + (i + 1) : datas.get(i).getLegende();
			// The abscissa must be Comparable, or the cast throws. The same category in two curves
			// gives bars side by side, and a repeated category within one curve replaces the
			// earlier value.
			for (Object[] pt : datas.get(i).getPoints())
				dataset.addValue((Number) pt[1], serie, (Comparable) pt[0]);
		}
		// The Legend.Show option is passed to the factory directly instead of removing the legend
		// afterwards.
		JFreeChart chart = ChartFactory.createBarChart(getTitle(courbe), getXLabel(), getYLabel(), dataset, PlotOrientation.VERTICAL,
				getOptions().isProperty("Legend", "Show"), true, false);
		CategoryPlot plot = chart.getCategoryPlot();
		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setBarPainter(new StandardBarPainter());
		renderer.setShadowVisible(false);
		for (int i = 0; i < dataset.getRowCount(); i++)
			renderer.setSeriesPaint(i, ColorWithName.COLORS[i % ColorWithName.COLORS.length].getColor());
		return chart;
	}
}
