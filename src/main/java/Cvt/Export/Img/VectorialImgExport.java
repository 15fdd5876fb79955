/*
 * Exports the current page, or the union of the selected graphs, to a vector file. export picks
 * the file, computes the area to draw and passes it to the subclass's saveToFile.
 */
package Cvt.Export.Img;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import Util.File.FileChooserUtility;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;


/**
 * Export of the current page of a document (or of its selection) to a vector image file.
 */
public abstract class VectorialImgExport {

	protected final Document _doc;
	/** only the selected graphics are drawn */
	protected boolean _selectedOnly;
	/** margin around the drawing, in pixels */
	protected final int _marge;

	/**
	 * @param doc document exported
	 * @param selectedOnly only the selection (the whole page when nothing is selected)
	 * @param marge margin around the drawing
	 */
	public VectorialImgExport(Document doc, boolean selectedOnly, int marge) {
		_doc = doc;
		_selectedOnly = selectedOnly;
		_marge = marge;
	}

	/** @return extension of the files written */
	protected abstract String getFileExtension();

	/**
	 * Draws a page in a file.
	 * @param clip area drawn, margins included; its corner goes at (marge, marge)
	 */
	protected abstract void saveToFile(File file, Page pg, Rectangle2D clip);

	/**
	 * Asks the file and exports to it.
	 * @return the file written, null if cancelled
	 */
	public File export(Component parent) {
		File file = FileChooserUtility.chooserSaveAsFile(parent, getFileExtension(), null);
		// A cancelled chooser returns null without exporting.
		if (file == null)
			return null;
		export(file);
		return file;
	}

	/**
	 * Exports the current page to a file.
	 */
	public void export(File file) {
		Page pg = _doc.getCurrentPage();
		Rectangle2D bounds = null;
		if (_selectedOnly) {
			List<ToolGraph> selection = _doc.getGraphicManager().getSelectedGraphs();
			for (ToolGraph tg : selection) {
				if (bounds == null)
					bounds = tg.getBounds(false);
				else
					bounds.add(tg.getBounds(false));
			}
			// With nothing selected, _selectedOnly becomes false and the whole page is drawn; the
			// flag stays false for later exports made with this object.
			_selectedOnly = bounds != null;
		}
		if (bounds == null)
			bounds = pg.getBoundsOfPage(false);
		// The clip keeps the top-left corner of the bounds and grows by a margin on each side:
		// bounds (10, 20, 100, 50) with marge 5 give (10, 20, 110, 60).
		Rectangle2D clip = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth() + 2 * _marge, bounds.getHeight() + 2 * _marge);
		saveToFile(file, pg, clip);
	}
}
