/*
 * Copies the selected graphics, together with the links joining two selected ones, into a
 * clipboard of its own. It pastes them into a temporary document and writes that document to the
 * user's template folder through OCmdExportToPetroOptimized.write. In the current document only
 * the selection flags change.
 */
package Petro.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;
import Cvt.Util.File.GrifDirectories;

import Petro.Res.ResPetro;

import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the selected components, with the links among them, as a document of the module in the
 * user's folder of templates, under a name asked to the user; the document itself doesn't change.
 */
public class OCmdCreateTemplate extends OCmdNoUndo
{
	private File _file;

	public OCmdCreateTemplate(Document doc)
	{
		super(doc);
	}

	/** @return the template written, null if none */
	public File getFile()
	{
		return _file;
	}

	@Override
	public void firstdo()
	{
		// Set first and never cleared, so every exit path, the successful one included, reports no
		// effect.
		withoutEffect = true;
		List<ToolGraph> selected = _grfManager.getSelectedGraphs();
		if (selected.isEmpty())
			return;
		String name = CvtOptionPane.showInputDialog(_doc.getAppl().getFrame(), ResPetro.getString("DLG_TEMPLATE_NAME"));
		if (name == null || name.trim().isEmpty())
			return;
		// the links among the selected components go with them
		for (ToolGraph tg : _page)
			if (tg instanceof ToolLink && selected.contains(((ToolLink) tg).getSource()) && selected.contains(((ToolLink) tg).getDestination()))
				_grfManager.setSelected(tg, true);
		// A named clipboard of its own leaves the system clipboard alone, and the copy also skips
		// the image.
		Clipboard clipboard = new Clipboard(name);
		CmdClipboardCopy copy = new CmdClipboardCopy(_doc, clipboard);
		copy.setCopyImgToSystemClipBoard(false);
		copy.firstdo();
		Document template = _doc.getAppl().createDocumentTmp();
		try
		{
			CmdPasteAndRenum paste = new CmdPasteAndRenum(template, clipboard);
			// the flows, which the quantities of the components count on, go with them
			paste.setFurtherLogicalsToPaste(new ArrayList<Logical>(_doc.getLogicalManager().collect(89)));
			paste.firstdo();
			// The name is trimmed, so " pump " becomes pump plus the document extension. write
			// opens a FileOutputStream, so an existing template of that name is overwritten.
			File file = new File(GrifDirectories.getUserTemplateDir(_doc.getAppl().getID()), name.trim() + "." + _doc.getExtNameDoc());
			OCmdExportToPetroOptimized.write(template, file);
			// Set only once writing succeeded, so getFile stays null on cancel, on an empty
			// selection or on an error.
			_file = file;
		}
		catch (IOException e)
		{
			new GrifException(e).showMessage(getView());
		}
		finally
		{
			// The temporary document is trashed on every path, including a failed write.
			template.trash();
		}
	}
}
