/*
 * Builds a separate document in which each gate flagged "Confidentiality" is replaced by an
 * undeveloped event, and opens it. firstdo copies the current document by writing its XML to a
 * temporary file and reading that file back into a new document, collects the confidential gates,
 * and calls hide on each one still present. hide uses collect to find what lies under the gate,
 * keeps what is also used elsewhere, and runs creation, link, deletion and property commands
 * directly on the copy. None of these commands is kept, so nothing can be undone, and the original
 * document is never edited.
 */
package Tree.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.EventType;
import Tree.Doc.LogGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolTLink;
import Tree.Res.ResTree;

import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Opens a confidential copy of the document: each confidential gate loses what is under it only
 * (events and gates used nowhere else) and becomes an undeveloped event of the same name and
 * description; a warning tells which law to give it. The document itself is not changed.
 */
public class TCmdCreateNewDocConfidential extends Command {

	/**
	 * Receives read errors, exceptions and one warning for each replaced gate.
	 */
	private final GRIFMessages _msgs;

	public TCmdCreateNewDocConfidential(Document doc, GRIFMessages msgs) {
		super(doc);
		_msgs = msgs;
	}

	@Override
	public void firstdo() {
		// Set at once because the current document is not changed, whichever way firstdo ends.
		withoutEffect = true;
		Appl appl = _doc.getAppl();
		Document copy = appl.createDocument();
		try {
			File tmp = TemporaryFileCreator.createTempFile("confidential", "." + _doc.getExtNameDoc());
			// The document is written in ISO-8859-15 and read back into copy, so every edit below
			// only touches the copy.
			try (IndentWriter out = new IndentWriter(new OutputStreamWriter(new FileOutputStream(tmp), "ISO-8859-15"))) {
				_doc.writeXML(out);
			}
			// If reading fails, firstdo stops and no document is opened.
			if (!DocumentProvider.create(tmp).read(copy, 0, _msgs))
				return;
			tmp.delete();
		}
		catch (IOException e) {
			_msgs.addException(e);
			return;
		}
		DataManager mng = TCmdComputeTargetValue.getTreeManager(copy);
		// The gates are gathered first and hidden afterwards, since hide deletes nodes from the
		// manager being iterated.
		List<LogGate> gates = new ArrayList<LogGate>();
		for (Iterator<? extends Logical> it = mng.iterator(11); it.hasNext();) {
			LogGate gate = (LogGate) it.next();
			if (gate.isBoolProperty("Confidentiality"))
				gates.add(gate);
		}
		// A gate already deleted under an earlier confidential gate is skipped.
		for (LogGate gate : gates)
			if (copy.getLogicalManager().containsData(gate))
				hide(copy, gate);
		File file = _doc.getFile();
		// Drops only the last extension: "plant.fta" becomes "plant", and "a.b.c" becomes "a.b".
		// The copy is then named with "_confidential." and the extension, beside the original
		// file, or with no parent folder when the document has no file.
		String name = _doc.getFileName().replaceFirst("\\.[^.]*$", "");
		copy.createDocumentFile(new File(file == null ? null : file.getParentFile(), name + "_confidential." + _doc.getExtNameDoc()).getPath());
		appl.openNewDocument(copy, false);
		// Marked modified after opening so that the copy counts as unsaved.
		copy.setModified(true);
	}

	/** Replaces the gate by an undeveloped event, deleting the nodes found only under it. */
	private void hide(Document copy, LogGate gate) {
		Set<LogNode> under = new HashSet<LogNode>();
		collect(gate, under);
		// a node also used outside the gate stays, and so does what is under it
		boolean changed = true;
		// The loop repeats until no node is dropped, because dropping a node makes its own inputs
		// used outside the set. An event under both an input of the gate and an outside gate is
		// dropped on one pass, and its inputs are dropped on the next.
		while (changed) {
			changed = false;
			for (LogNode node : new ArrayList<LogNode>(under))
				for (LogNode next : node.getNextNodes())
					if (next != gate && !under.contains(next)) {
						under.remove(node);
						changed = true;
						break;
					}
		}
		List<ToolGraph> deleted = new ArrayList<ToolGraph>();
		// Only nodes that have a graphic are deleted here.
		for (LogNode node : under)
			if (copy.getMediator().getGraph(node) != null)
				deleted.add(copy.getMediator().getGraph(node));
		ToolNode gateTool = (ToolNode) copy.getMediator().getGraph(gate);
		// The event takes the gate's place on its page before the gate is deleted. It is linked to
		// each node the gate fed, read from the gate's outgoing links while they still exist.
		ToolEvent evt = new ToolEvent();
		evt.setCoord(gateTool.getX(), gateTool.getY());
		CmdCreateNode create = new CmdCreateNode(copy, evt);
		create.setCurrentPage(gateTool.getParentPage());
		create.firstdo();
		for (ToolLink out : gateTool.getOutGoingLinks()) {
			ToolTLink link = new ToolTLink();
			link.setParentDoc(copy);
			link.setParentPage(out.getParentPage());
			link.setConnectAndAttach(evt, out.getDestination());
			CmdCreateLink cmd = new CmdCreateLink(copy, link);
			cmd.setCurrentPage(out.getParentPage());
			cmd.firstdo();
		}
		deleted.add(gateTool);
		// Each graphic is deleted by its own command on its own page, since the nodes under the
		// gate can lie on other pages.
		for (ToolGraph tg : deleted) {
			List<ToolGraph> one = new ArrayList<ToolGraph>();
			one.add(tg);
			CmdClipboardDeleteTools del = new CmdClipboardDeleteTools(copy, one);
			del.setCurrentPage(tg.getParentPage());
			del.firstdo();
		}
		Logical log = create.getCreatedLog();
		// The new event takes the gate's name, description and automatic-name flag; the warning
		// names the gate by getExport.
		for (String key : new String[] { "Name", "Desc", "AutoName" })
			new CmdLogChgDataProperty(copy, log, key, gate.getProperty(key)).firstdo();
		new CmdLogChgDataProperty(copy, log, "Type", EventType.UNDEVELOPED).firstdo();
		_msgs.addWarning(ResTree.msgFormat("DLG_MSG_CONFIDENTIAL_GATE_REPLACED_MF", gate.getExport()));
	}

	private static void collect(LogNode node, Set<LogNode> under) {
		// Adds every node reachable through inputs; a false add stops at nodes already met, so
		// shared sub-trees are walked once.
		for (LogNode in : node.getPreviousNodes())
			if (under.add(in))
				collect(in, under);
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
