/*
 * Chart helpers: a category axis that blanks most of its labels on long series, and saving a chart
 * as a PNG file chosen through a file dialog.
 */
package Cvt.Courbe;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryTick;
import org.jfree.text.TextBlock;
import org.jfree.ui.RectangleEdge;

/**
 * Helpers of the charts.
 */
public final class JFreeChartUtils {

	private JFreeChartUtils() {
	}

	/**
	 * Category axis writing only one label every n categories, so that long series stay
	 * readable (about MAX_LABELS labels).
	 */
	public static class CategoryAxisTickSkipped extends CategoryAxis {

		private static final int MAX_LABELS = 30;
		private final int _step;

		/**
		 * @param label title of the axis
		 * @param size number of categories
		 */
		public CategoryAxisTickSkipped(String label, int size) {
			super(label);
			// The step is the category count divided by 30, rounded up, and at least 1; for
			// example, 75 categories give step 3, so about 25 labels show, and 0 categories give
			// step 1.
			_step = Math.max(1, (size + MAX_LABELS - 1) / MAX_LABELS);
		}

		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
			List ticks = super.refreshTicks(g2, state, dataArea, edge);
			for (int i = 0; i < ticks.size(); i++) {
				if (i % _step == 0)
					continue;
				CategoryTick tick = (CategoryTick) ticks.get(i);
				// A skipped tick keeps its category and anchors but gets an empty text block, so
				// the spacing of the categories is unchanged.
				ticks.set(i, new CategoryTick(tick.getCategory(), new TextBlock(), tick.getLabelAnchor(), tick.getRotationAnchor(), tick.getAngle()));
			}
			return ticks;
		}
	}

	/**
	 * Saves a chart in a PNG file chosen by the user.
	 */
	public static void saveChartToDoc(Component parent, JFreeChart chart) {
		File file = FileChooserUtility.chooserSaveAsFile(parent, "png", null);
		// A null file means the user cancelled, so nothing is written.
		if (file == null)
			return;
		try {
			// The image is always 800 by 600 pixels, whatever the on-screen size of the chart.
			ChartUtilities.saveChartAsPNG(file, chart, 800, 600);
		}
		catch (IOException e) {
			Loggeur.log(e);
			// The failure is both logged and shown to the user in a dialog.
			JOptionPane.showMessageDialog(parent, e.getMessage());
		}
	}
}
