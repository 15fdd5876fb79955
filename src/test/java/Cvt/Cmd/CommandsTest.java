/*
 * Builds Petri12 documents with the Petri12Session helpers, records undoable commands into their
 * history and runs steps on the session's thread. The tests cover a CmdArray undone and redone as
 * one step, and copy and paste that renumbers names and IDs and rejoins link ends. They also cover
 * the Nonameconflict option, which when off keeps the copies' names, and pasting into another
 * document, which copies the data a guard refers to. The copy helper selects the graphics and runs
 * the copy command into a private clipboard.
 */
package Cvt.Cmd;

import static Cvt.Petri12Session.appl;
import static Cvt.Petri12Session.link;
import static Cvt.Petri12Session.newDoc;
import static Cvt.Petri12Session.record;
import static Cvt.Petri12Session.run;
import static Cvt.Petri12Session.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Petri12.QAppl;

import Util.Bean.CvtLong;
import Util.Math.CvtDimension;

import java.awt.datatransfer.Clipboard;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Undoable commands of a Petri12 document: changes grouped in a CmdArray, copy and paste.
 */
class CommandsTest
{
	/** Copies the graphics to a clipboard of the test, as the copy action does to the system one. */
	private static Clipboard copy(Document doc, List<ToolGraph> graphs)
	{
		// Uses a private clipboard named "test" and turns off the image copy, so the system
		// clipboard is never touched.
		Clipboard clipboard = new Clipboard("test");
		run(() -> {
			// The selection is cleared first so that only the listed graphics are copied.
			doc.getGraphicManager().clearAllSelection();
			for (ToolGraph tg : graphs)
				doc.getGraphicManager().setSelected(tg, true);
			CmdClipboardCopy cmd = new CmdClipboardCopy(doc, clipboard);
			cmd.setCopyImgToSystemClipBoard(false);
			cmd.firstdo();
		});
		return clipboard;
	}

	@Test
	void changesGroupedInACmdArrayAreUndoneAndRedoneTogether()
	{
		Document doc = newDoc();
		Logical place = tool(doc, "Place", 100, 100).getLogical();
		CmdArray cmds = new CmdArray(doc);
		// Two renames and a description change are recorded as one command, and the later name B
		// wins. One undo restores the default name P1 and an empty description; one redo restores
		// B and "input".
		cmds.add(new CmdLogChgDataProperty(doc, place, "Name", "A"));
		cmds.add(new CmdLogChgDataProperty(doc, place, "Name", "B"));
		cmds.add(new CmdLogChgDataProperty(doc, place, "Desc", "input"));
		record(doc, cmds);
		assertEquals("B", place.getProperty("Name"));
		run(doc::undo);
		assertEquals("P1", place.getProperty("Name"));
		assertEquals("", place.getProperty("Desc"));
		run(doc::redo);
		assertEquals("B", place.getProperty("Name"));
		assertEquals("input", place.getProperty("Desc"));
	}

	@Test
	void pastedGraphicsGetRenamedCopiesJoinedTogether()
	{
		Document doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		ToolNode place = (ToolNode) tool(doc, "Place", 100, 100);
		ToolNode trans = (ToolNode) tool(doc, "Trans", 300, 100);
		ToolLink link = link(doc, place, trans);
		CmdPasteAndRenum paste = new CmdPasteAndRenum(doc, copy(doc, List.of(place, trans, link)));
		record(doc, paste);

		// The pasted place and transition are renamed P2 and T2 and get ID 2. The pasted link,
		// also ID 2, joins the copies rather than the originals, both in the logical model and in
		// the drawing.
		assertEquals(2, mng.size(3));
		Logical placeCopy = mng.findByName(3, "P2");
		Logical transCopy = mng.findByName(4, "T2");
		assertEquals(2L, placeCopy.getLongProperty("ID"));
		assertEquals(2L, transCopy.getLongProperty("ID"));
		LogLink linkCopy = (LogLink) mng.findById(5, 2);
		assertSame(placeCopy, linkCopy.getSrc());
		assertSame(transCopy, linkCopy.getDest());
		ToolLink drawn = (ToolLink) doc.getMediator().getGraph(linkCopy);
		assertSame(doc.getMediator().getGraph(placeCopy), drawn.getSource());

		run(doc::undo);
		// Undo leaves the three original graphics on the page; redo brings the count back to six.
		assertEquals(1, mng.size(3));
		assertEquals(3, doc.getCurrentPage().size());
		run(doc::redo);
		assertEquals(6, doc.getCurrentPage().size());
	}

	/** With "No two objects with the same name or ID" off, the copies keep their names. */
	@Test
	void pastedCopiesKeepTheirNamesWhileTheOptionIsOff()
	{
		Document doc = newDoc();
		ToolNode place = (ToolNode) tool(doc, "Place", 100, 100);
		Clipboard clipboard = copy(doc, List.of(place));
		// The option is turned off on the session thread and restored in the finally block, so
		// later tests find it on even if the paste fails.
		run(() -> appl().getApplOptions().setProperty("Paste", "Nonameconflict", false));
		try
		{
			record(doc, new CmdPasteAndRenum(doc, clipboard));
		}
		finally
		{
			run(() -> appl().getApplOptions().setProperty("Paste", "Nonameconflict", true));
		}
		DataManager mng = doc.getLogicalManager();
		assertEquals(2, mng.size(3));
		// The copy keeps the name P1 but still gets ID 2.
		assertEquals(List.of("P1", "P1"), List.of(mng.findById(3, 1).getProperty("Name"), mng.findById(3, 2).getProperty("Name")));
	}

	@Test
	void pastedInAnotherDocumentTheDataUsedAreCopiedToo()
	{
		Document doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		// The variable a, worth 2.0 with ID 1, is added through a command so that it belongs to
		// the document's undoable data.
		Logical a = mng.createVar("a", 2.0, CvtDomain.FLOAT, CvtDimension.OTHER, true);
		a.setProperty("ID", new CvtLong(1));
		record(doc, new CmdLogDataAdd(doc, mng, a));
		ToolGraph trans = tool(doc, "Trans", 100, 100);
		// the predicate typed in the table of the transitions
		run(() -> {
			// The guard is typed in the transitions table the way a user would, in the column
			// found by its localized header.
			ModelTableLogDocListener model = ((PanelEditLog) appl().getFrame(QAppl.PanelInfoTrans)._content).getModel();
			for (int col = 0; col < model.getColumnCount(); col++)
				if (model.getColumnName(col).equals(ResCvt.getString("DLG_PROP_TRANS_MSGIN")))
					model.setValueAt("a > 1", model.indexOf(trans.getLogical()), col);
		});
		Clipboard clipboard = copy(doc, List.of(trans));

		Document other = newDoc();
		// Pasting into the other document creates a copy of a there and binds the guard to that
		// copy with its text unchanged, while the original transition's guard still refers to the
		// original a.
		record(other, new CmdPasteAndRenum(other, clipboard));
		Logical aCopy = other.getLogicalManager().findByName(101, "a");
		FormatLogicals guard = other.getLogicalManager().findByName(4, "T1").getFLProperty("MsgIn");
		assertNotSame(a, aCopy);
		assertSame(aCopy, guard.getFirstLogical());
		assertEquals("a > 1", guard.getFormatedText());
		assertSame(a, trans.getLogical().getFLProperty("MsgIn").getFirstLogical());
	}
}
