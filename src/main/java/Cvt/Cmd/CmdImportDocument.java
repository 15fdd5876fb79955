/*
 * Asks for a file and reads it with a DocumentProvider in append mode into the current document,
 * with renaming on if asked. From the create handler it collects the logicals, graphics and new
 * pages that were read. Messages from the read are shown whether it succeeds or fails. A failed
 * read is undone at once, removing whatever part was already added. Undo removes graphics, then
 * logicals, then pages; redo adds them back in the opposite order.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports a document file, chosen by the user, into the document: its logicals, pages and
 * graphics are added. Undo removes them.
 */
public class CmdImportDocument extends Command {

	private boolean _autoRename = false;

	private final List<Logical> _logicals = new ArrayList<Logical>();

	private final List<ToolGraph> _graphics = new ArrayList<ToolGraph>();

	private final List<Page> _pages = new ArrayList<Page>();

	public CmdImportDocument(Document doc) {
		super(doc);
	}

	/** @param autoRename true to rename the imported data whose name or ID is used */
	public void setAutoRename(boolean autoRename) {
		_autoRename = autoRename;
	}

	@Override
	public void firstdo() {
		File file = FileChooserUtility.chooserOpenFile(getView(), null, null);
		// Cancelling the file chooser gives a command with no effect.
		if (file == null) {
			withoutEffect = true;
			return;
		}
		GRIFMessages msgs = new GRIFMessages();
		DocumentProvider provider = DocumentProvider.create(file);
		provider.setAppendDoc(true);
		provider.setAutoRename(_autoRename);
		boolean ok = provider.read(_doc, 0, msgs);
		// What was read is collected even when read fails, so the undo below can remove the
		// partial import.
		XMLDocCreateHandler create = (XMLDocCreateHandler) provider.getCreateHandler();
		if (create != null) {
			for (Logical log : create.getReadLogicals())
				if (log != null)
					_logicals.add(log);
			for (ToolGraph tg : create.getReadGraphics())
				if (tg != null)
					_graphics.add(tg);
			_pages.addAll(create.getNewPages());
		}
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(getView(), msgs);
		if (!ok) {
			// Removes the partial import and leaves the command without effect.
			undo();
			withoutEffect = true;
			return;
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo() {
		DataManager mng = _doc.getLogicalManager();
		// Graphics leave their pages before the logicals and pages are removed.
		for (ToolGraph tg : _graphics)
			tg.getParentPage().remove(tg);
		// Only logicals the manager still holds are removed, since a failed read may not have
		// added them all.
		for (int i = _logicals.size() - 1; i >= 0; i--)
			if (mng.containsData(_logicals.get(i)))
				mng.removeLogical(_logicals.get(i));
		for (Page page : _pages)
			_grfManager.removePage(page);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		DataManager mng = _doc.getLogicalManager();
		// Pages come back first so the graphics have their pages again, with the logicals in
		// between.
		for (Page page : _pages)
			_grfManager.addPage(page);
		for (Logical log : _logicals)
			mng.addLogical(log);
		for (ToolGraph tg : _graphics)
			tg.getParentPage().add(tg);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
