/*
 * Starts a SIF sheet with a title chunk holding its name and description; the same chunk is the
 * local destination that the table of contents links to by the SIF's name. Below the title come,
 * when present, a raster image of the SIF's drawing and the chart of its curve tool, each shrunk
 * to the text width of the page. Image errors are rethrown as DocumentException, so callers handle
 * a single exception type.
 */
package SIL.Export.Pdf2.LayoutSif;

import Cvt.Courbe.CourbeControleur;
import Cvt.Graphic.DrawingInfos;

import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Export.Pdf2.SDocExport;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Title of the sheet of a SIF (its name, the destination of the links of the table of contents,
 * and its description), then its drawing and the chart of its page.
 */
public class LayoutTools {

	/** width of the chart drawn, in pixels */
	private static final int CHART_W = 800;
	/**
	 * Height of the chart drawn, in pixels; together with the width this gives a 2:1 image.
	 */
	private static final int CHART_H = 400;

	private LayoutTools() {
	}

	public static Element createLayout(SifExport exporter) throws DocumentException {
		SSIF sif = exporter.getSif();
		String name = sif.getProperty("Name").toString();
		Paragraph p = new Paragraph();
		Chunk title = new Chunk(name + "  " + sif.getProperty("Desc"), new Font(SDocExport.getBaseFont(), 16f, Font.NORMAL,
			SDocExport.BLUE_DARK));
		// The destination is the SIF's "Name" property, which is the name the table of contents
		// links to.
		title.setLocalDestination(name);
		p.add(title);
		p.add(Chunk.NEWLINE);
		// Usable width between the page margins, used as the limit for every image below.
		float width = exporter.getExporter().getItextDoc().right() - exporter.getExporter().getItextDoc().left();
		try {
			ToolSIF tool = exporter.getToolSif();
			if (tool != null)
				p.add(scaled(Image.getInstance(drawTool(tool), null), width));
			SToolCourbe courbe = exporter.getToolCourbe();
			// Only a CourbeControleur logical can produce the JFreeChart used here; other curve
			// logicals are skipped.
			if (courbe != null && courbe.getLogical() instanceof CourbeControleur) {
				BufferedImage chart = ((CourbeControleur) courbe.getLogical()).createJFreeChart().createBufferedImage(CHART_W, CHART_H);
				p.add(scaled(Image.getInstance(chart, null), width));
			}
		}
		catch (IOException e) {
			throw new DocumentException(e);
		}
		p.setSpacingAfter(10f);
		return p;
	}

	/** @return the image at most as wide as the page */
	private static Image scaled(Image img, float width) {
		// Images are only ever shrunk, and the ratio is kept: an 800 x 400 chart on a 500-point
		// width becomes 500 x 250, while narrower images keep their size.
		if (img.getWidth() > width)
			img.scaleToFit(width, img.getHeight() * width / img.getWidth());
		img.setAlignment(Image.MIDDLE);
		return img;
	}

	/** @return the drawing of the SIF, without the marks of the selection */
	private static BufferedImage drawTool(ToolSIF tool) {
		tool.updateRessources(null);
		Rectangle2D r = tool.getBounds();
		// The + 2 leaves one pixel of margin on each side; the translation below puts the top-left
		// corner of the bounds at (1, 1).
		int w = (int) Math.ceil(r.getWidth()) + 2, h = (int) Math.ceil(r.getHeight()) + 2;
		BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The RGB image has no transparency, so it is filled with white before drawing.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.translate(1 - r.getX(), 1 - r.getY());
		DrawingInfos infos = new DrawingInfos();
		infos.setDrawSelectionBounds(false);
		tool.draw(g, infos);
		g.dispose();
		return img;
	}
}
