/*
 * Copies the selected graphics of the page to a clipboard and leaves the document unchanged. The
 * command wraps them in an InfoSelect, which snapshots each graphic and its logical at copy time,
 * and can also draw them into an image. A private Selection transferable hands both out by data
 * flavor. When the target clipboard is not the system one, the selection and the image go to
 * separate clipboards.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Copies the selected graphics of the page, with their logicals, to a clipboard (the system one
 * by default), and an image of them to the system clipboard. Nothing changes in the document.
 */
public class CmdClipboardCopy extends Command {

	/**
	 * Clipboard that receives the InfoSelect; the image goes to it only when it is the system
	 * clipboard itself.
	 */
	private final Clipboard _clipboard;

	/**
	 * On by default, so the image is drawn unless the caller turns it off.
	 */
	private boolean _copyImg = true;

	public CmdClipboardCopy(Document doc) {
		this(doc, Toolkit.getDefaultToolkit().getSystemClipboard());
	}

	public CmdClipboardCopy(Document doc, Clipboard clipboard) {
		super(doc);
		_clipboard = clipboard;
	}

	/** @param copyImg false to put no image of the selection on the system clipboard */
	public void setCopyImgToSystemClipBoard(boolean copyImg) {
		_copyImg = copyImg;
	}

	@Override
	public void firstdo() {
		// Set before the early return, so the command is without effect whether or not anything is
		// copied.
		withoutEffect = true;
		List<ToolGraph> selected = _grfManager.getSelectedGraphs();
		if (selected == null || selected.isEmpty())
			return;
		// The InfoSelect snapshots the graphics and their logicals now, so later edits to the page
		// do not change what a paste gives.
		InfoSelect select = new InfoSelect(_doc, _page, selected);
		Image img = _copyImg ? createImage(selected) : null;
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Compared by identity. On the system clipboard one Selection carries both flavors.
		// Otherwise the target gets only the selection and the image is set on the system
		// clipboard on its own, because a second setContents on one clipboard would replace the
		// first.
		if (_clipboard == system) {
			_clipboard.setContents(new Selection(select, img), null);
		} else {
			_clipboard.setContents(new Selection(select, null), null);
			if (img != null)
				system.setContents(new Selection(null, img), null);
		}
	}

	/** @return a picture of the graphics, on white */
	private static Image createImage(List<ToolGraph> graphs) {
		// The caller only passes a non-empty list, so bounds is set by the first graphic and is
		// never null afterwards.
		Rectangle2D bounds = null;
		for (ToolGraph tg : graphs) {
			Rectangle2D b = tg.getBounds(true);
			if (bounds == null)
				bounds = (Rectangle2D) b.clone();
			else
				bounds.add(b);
		}
		// One pixel of margin on each side. For example, a width of 10.3 gives ceil 11 plus 2,
		// which is 13 pixels. Math.max keeps the size at 1 or more.
		int w = Math.max(1, (int) Math.ceil(bounds.getWidth()) + 2);
		int h = Math.max(1, (int) Math.ceil(bounds.getHeight()) + 2);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		// Moves the top-left corner of the union bounds to (1,1), inside the margin.
		g.translate(1 - bounds.getX(), 1 - bounds.getY());
		DrawingInfos infos = new DrawingInfos();
		for (ToolGraph tg : graphs)
			tg.draw(g, infos);
		g.dispose();
		return img;
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	/** A copy changes nothing to undo. */
	@Override
	public boolean isUndoable() {
		return false;
	}

	/** The copied selection, and its image when there is one. */
	private static class Selection implements Transferable {

		private final InfoSelect _select;

		private final Image _img;

		Selection(InfoSelect select, Image img) {
			_select = select;
			_img = img;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			// Lists only the flavors whose object is present: a selection alone, an image alone,
			// or both.
			if (_img == null)
				return new DataFlavor[] { InfoSelect.FLAVOR };
			if (_select == null)
				return new DataFlavor[] { DataFlavor.imageFlavor };
			return new DataFlavor[] { InfoSelect.FLAVOR, DataFlavor.imageFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return (_select != null && InfoSelect.FLAVOR.equals(flavor)) || (_img != null && DataFlavor.imageFlavor.equals(flavor));
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (_select != null && InfoSelect.FLAVOR.equals(flavor))
				return _select;
			if (_img != null && DataFlavor.imageFlavor.equals(flavor))
				return _img;
			// A flavor not offered, or one whose object is null, is refused as the Transferable
			// contract requires.
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
