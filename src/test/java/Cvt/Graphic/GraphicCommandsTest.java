/*
 * Drives Petri12 page graphics through commands recorded in the document and undoes them one by
 * one. Each step checks both the page's graphics and the counts the DataManager keeps per data
 * type, so the graphic and logical sides must stay in step. The deletion test also goes through
 * the view's contextual "remove" action and its confirmation dialog.
 */
package Cvt.Graphic;

import static Cvt.Petri12Session.appl;
import static Cvt.Petri12Session.link;
import static Cvt.Petri12Session.newDoc;
import static Cvt.Petri12Session.record;
import static Cvt.Petri12Session.run;
import static Cvt.Petri12Session.tool;
import static Cvt.UiKit.dialog;
import static Cvt.UiKit.pressLater;
import static Cvt.UiKit.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdMove;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Logical.DataManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Graphics of a Petri12 page created, moved, grouped and deleted through commands, and undone.
 */
class GraphicCommandsTest
{
	@Test
	void toolCreatedMovedDeletedAndUndone()
	{
		Document doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		Page page = doc.getCurrentPage();
		ToolNode place = (ToolNode) tool(doc, "Place", 100, 100);
		ToolNode trans = (ToolNode) tool(doc, "Trans", 300, 100);
		ToolLink link = link(doc, place, trans);
		// The place's logical is the one the manager finds under (3, 1).
		assertSame(place.getLogical(), mng.findById(3, 1));

		// moved below the transition, the link leaves the place by its top and reaches the
		// transition by its bottom
		record(doc, new CmdMove(doc, List.of(place), 0, 300));
		// Moving by 300 down takes the place from y 100 to 400.
		assertEquals(400, place.getY());
		assertEquals(place.getAlignBounds().getMinY(), link._pointSrc.getY(), 1e-6);
		assertEquals(trans.getAlignBounds().getMaxY(), link._pointDst.getY(), 1e-6);

		// CmdClipboardDelete deletes the current selection, so the place alone is selected first.
		run(() -> {
			doc.getGraphicManager().clearAllSelection();
			doc.getGraphicManager().setSelected(place, true);
		});
		record(doc, new CmdClipboardDelete(doc));
		// The link goes with its source place, leaving only the transition on the page.
		assertEquals(List.of(trans), page);
		assertEquals(0, mng.size(3));
		assertEquals(0, mng.size(5));

		// The first undo brings back the deletion: place, transition and link again, with the link
		// reattached to the place.
		run(doc::undo);
		assertEquals(3, page.size());
		assertSame(place, link.getSource());
		assertTrue(place.getOutGoingLinks().contains(link));
		assertEquals(1, mng.size(5));
		// The second undo cancels the move, back to y 100.
		run(doc::undo);
		assertEquals(100, place.getY());
		// The three remaining commands are the creations of the link, the transition and the
		// place; undoing them empties the page and the history.
		run(() -> {
			doc.undo();
			doc.undo();
			doc.undo();
		});
		assertTrue(page.isEmpty());
		assertEquals(0, mng.size(3));
		assertFalse(doc.canUndo());
	}

	/** Deleting from the view asks for a confirmation exactly while "Confirm the deletions" is on. */
	@Test
	@Timeout(60)
	void deletingFromTheViewAsksWhileTheOptionIsOn() throws Exception
	{
		Document doc = newDoc();
		ToolGraph place = tool(doc, "Place", 100, 100);
		// The popup menu is built for the place before the "remove" action is taken from the
		// manager and fired.
		Runnable remove = () -> {
			doc.getGraphicManager().setSelected(place, true);
			appl().getContextualActionsManager().getPopupMenu(List.of(place), null);
			appl().getContextualActionsManager().getAction("remove").actionPerformed(new ActionEvent(appl().getView(), 0, "remove"));
		};
		// invokeLater, not run, because the modal confirmation would block the event thread call
		// until it closed, and the test must press its button.
		SwingUtilities.invokeLater(remove);
		Dialog box = dialog(5000);
		// Answering "No" keeps the place on the page.
		pressLater(box, "No");
		waitFor(() -> !box.isShowing());
		assertEquals(List.of(place), doc.getCurrentPage());
		run(() -> appl().getApplOptions().setProperty("Options", "ConfirmDelete", false));
		try
		{
			// With the option off no dialog shows, so the removal can run to its end on the event
			// thread.
			run(remove);
		}
		finally
		{
			// The option is set back even on failure, since appl() is shared with the other tests.
			run(() -> appl().getApplOptions().setProperty("Options", "ConfirmDelete", true));
		}
		assertTrue(doc.getCurrentPage().isEmpty());
	}

	@Test
	void toolsGroupedGoToThePageOfTheGroup()
	{
		Document doc = newDoc();
		Page page = doc.getCurrentPage();
		ToolGroup group = (ToolGroup) tool(doc, "Group", 300, 100);
		ToolGraph place = tool(doc, "Place", 100, 100);
		// CmdPageChange moves the selected graphics to the destination page, here the page inside
		// the group.
		CmdPageChange cmd = new CmdPageChange(doc);
		cmd.setSelected(List.of(place));
		cmd.setDestinationPage(group.getGroup());
		record(doc, cmd);
		assertEquals(List.of(group), page);
		assertEquals(List.of(place), group.getGroup());
		// The place's parent page follows it into the group.
		assertSame(group.getGroup(), place.getParentPage());
		run(doc::undo);
		// Undo puts the place back on the page after the group.
		assertEquals(List.of(group, place), page);
		assertTrue(group.getGroup().isEmpty());
	}
}
