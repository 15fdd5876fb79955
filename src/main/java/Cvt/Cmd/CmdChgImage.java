/*
 * Replaces the buffered image of one ToolDraw graphic, the first of the command's targets. firstdo
 * settles the new image: null on reset, the one given by setNewImage, or else one read from a file
 * the user picks, showing an error and ending without effect when reading fails. setImage applies
 * an image for redo and undo, recording the graphic's clip area before and after the change.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Changes the image drawn in a graphic (the first selected one): an image file chosen by the user,
 * a given image, or none when reset.
 */
public class CmdChgImage extends AbstractContextualCommand {

	/** the graphic whose image changes */
	protected ToolDraw _grf;

	private BufferedImage _oldImg;

	private BufferedImage _newImg;

	private boolean _newImgGiven = false;

	private boolean _reset = false;

	public CmdChgImage(Document doc) {
		super(doc);
	}

	/** Works on this graphic. */
	public void setSelected(ToolGraph tg) {
		// When tg is null the empty list makes populateGraphListIfEmpty fall back to the
		// document's selection.
		List<ToolGraph> graphs = new ArrayList<ToolGraph>();
		if (tg != null)
			graphs.add(tg);
		setSelected(graphs);
	}

	/** Removes the image instead of asking for one. */
	public void setResetImg() {
		_reset = true;
	}

	/** Sets this image instead of asking for one. */
	public void setNewImage(BufferedImage img) {
		_newImg = img;
		_newImgGiven = true;
	}

	/**
	 * Picks the graphic to change: the first one worked on, which must draw a shape.
	 *
	 * @return false when there is none (the command then has no effect)
	 */
	protected boolean verify() {
		// Only the first target is examined; if it isn't a ToolDraw the command ends without
		// effect even when later targets are.
		if (!_graphsList.isEmpty() && _graphsList.get(0) instanceof ToolDraw) {
			_grf = (ToolDraw) _graphsList.get(0);
			return true;
		}
		withoutEffect = true;
		return false;
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		if (!verify())
			return;
		_oldImg = _grf.getBufferedImg();
		// A given image wins over the reset flag: after setResetImg, setNewImage(img) still sets
		// img.
		if (_reset && !_newImgGiven)
			_newImg = null;
		else if (!_reset && !_newImgGiven) {
			// Cancelling the chooser gives null and ends the command without effect.
			File file = FileChooserUtility.chooserOpenFile(getView(), null, null);
			if (file == null) {
				withoutEffect = true;
				return;
			}
			try {
				// ImageIO.read returns null for an unreadable format, so both that and an
				// IOException lead to the error below.
				_newImg = ImageIO.read(file);
			} catch (IOException e) {
				_newImg = null;
			}
			if (_newImg == null) {
				GRIFMessages msgs = new GRIFMessages();
				msgs.addError(file.getAbsolutePath());
				GRIFMessagesBox.showMessages(getView(), msgs);
				withoutEffect = true;
				return;
			}
		}
		// Reference comparison: only the very same image object counts as unchanged, e.g.
		// resetting a graphic that has no image.
		if (_newImg == _oldImg) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	private void setImage(BufferedImage img) {
		addClipArea(_grf);
		_grf.setBufferedImg(img);
		_grf.updateRessources(null);
		addClipArea(_grf);
		_grfManager.fireGraphChange(_grf.getParentPage(), _grf);
		refresh(false);
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		setImage(_oldImg);
	}

	@Override
	public void redo() {
		setImage(_newImg);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
