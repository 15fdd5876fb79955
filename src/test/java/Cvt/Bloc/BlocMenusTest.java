/*
 * Starts TalveVel once for all tests through ModuleSession. Each test draws two blocs on a new
 * document, selects them and picks items from their popup by resource string. The glue item must
 * make a ToolGlueGroup with one input and one output whose group page holds both blocs. Grouping
 * must leave a single group holding them in order, and both changes must undo back to the two
 * blocs. The multi-edit tests set the Negated column for both blocs and check that the submenu is
 * disabled once a bloc is marked as a source.
 */
package Cvt.Bloc;

import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.shown;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.act;
import static TalveVel.ModuleSession.draw;
import static TalveVel.ModuleSession.graphs;
import static TalveVel.ModuleSession.log;
import static TalveVel.ModuleSession.newDoc;
import static TalveVel.ModuleSession.popup;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveVel.BAppl;
import TalveVel.ModuleSession;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.multi.JTableRowForMulti;

import Util.Bean.CvtBool;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The menus of the bloc diagrams' popups, in TalveVel behind its licence check: the glue menu, the
 * grouping of the selection and the multi-edit of the selection in its table.
 */
@Timeout(120)
class BlocMenusTest
{
	/**
	 * The application is started once before all tests and shared by them; each test reads its
	 * current document.
	 */
	private static BAppl __appl;

	@BeforeAll
	static void start() throws Exception
	{
		__appl = ModuleSession.start(new BAppl(), "TalveVel");
	}

	/** @return two blocs drawn on a new document, selected as a click in the view selects them */
	private static List<ToolGraph> twoBlocs() throws Exception
	{
		Document doc = newDoc();
		draw("Bloc", 60, 60, 60, 60);
		draw("Bloc", 200, 60, 200, 60);
		List<ToolGraph> g = graphs(doc);
		// The selection is set directly through the graphic manager on the event thread.
		onEdt(() -> {
			for (ToolGraph tg : g)
				doc.getGraphicManager().setSelected(tg, true);
			return null;
		});
		return g;
	}

	@Test
	void glueMenuMakesASubsystemOfTheSelection() throws Exception
	{
		List<ToolGraph> blocs = twoBlocs();
		Document doc = __appl.getDocument();
		popup(blocs, false, ResCvt.getString("MENU_GLUE"), ResCvt.getString("MENU_GROUP_SUBSYS_NEW"));
		ToolGlueGroup glue = (ToolGlueGroup) graphs(doc).stream().filter(tg -> tg instanceof ToolGlueGroup).findFirst().orElseThrow();
		assertEquals(1, glue.getInputs().size());
		assertEquals(1, glue.getOutPuts().size());
		for (ToolGraph bloc : blocs)
			assertSame(glue.getToolGroup().getGroup(), bloc.getParentPage());
		act("undo");
		// Undo must leave exactly the two original blocs on the page; they are compared as sets so
		// their order does not matter.
		assertEquals(Set.copyOf(blocs), Set.copyOf(graphs(doc)));
	}

	@Test
	void groupingGathersTheSelectionInANewGroup() throws Exception
	{
		List<ToolGraph> blocs = twoBlocs();
		Document doc = __appl.getDocument();
		popup(blocs, false, ResCvt.getString("MENU_GROUP_GROUP_EX"));
		// After grouping, the page holds one graphic, and the group lists the blocs in the order
		// they were drawn.
		assertEquals(1, graphs(doc).size());
		Group group = (Group) blocs.get(0).getParentPage();
		assertEquals(blocs, List.copyOf(group));
		act("undo");
		assertEquals(Set.copyOf(blocs), Set.copyOf(graphs(doc)));
	}

	@Test
	void multiEditSetsAColumnOfTheSelectedBlocsInTheirTable() throws Exception
	{
		List<ToolGraph> blocs = twoBlocs();
		popup(blocs, true, ResCvt.getString("ACTION_MULTI_ACTION"), ResCvt.getString(BAppl.PanelInfoBlocs));
		Dialog box = shown(Dialog.class);
		onEdt(() -> {
			// Column 0 of the multi-edit table holds the property label and column 1 its value.
			// After the box is gone, each selected bloc's logical must report Neg as true.
			JTableRowForMulti multi = find(box, JTableRowForMulti.class).get(0);
			for (int row = 0; row < multi.getRowCount(); row++)
				if (multi.getValueAt(row, 0).equals("Negated"))
					multi.setValueAt(CvtBool.True, row, 1);
			box.dispose();
			return null;
		});
		waitFor(() -> !box.isShowing());
		for (ToolGraph bloc : blocs)
			assertTrue(log(__appl.getDocument(), bloc).isBoolProperty("Neg"));
	}

	private static JMenu multiEditMenu(List<ToolGraph> graphs) throws Exception
	{
		// Builds the popup that a press in the view would open for these graphics and returns its
		// multi-edit submenu; it throws if the submenu is absent.
		return onEdt(() -> {
			JPopupMenu menu = __appl.getContextualActionsManager().getPopupMenu(graphs,
				new MouseEvent(__appl.getView(), MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, true));
			return find(menu, JMenu.class).stream().filter(m -> m.getText().equals(ResCvt.getString("ACTION_MULTI_ACTION"))).findFirst().orElseThrow();
		});
	}

	/** The module's own rule: a source or target bloc is not edited with the others. */
	@Test
	void multiEditIsOffWithASourceBloc() throws Exception
	{
		List<ToolGraph> blocs = twoBlocs();
		Document doc = __appl.getDocument();
		JMenu plain = multiEditMenu(blocs);
		// For plain blocs the submenu is enabled and holds a single item.
		assertTrue(plain.isEnabled() && plain.getItemCount() == 1);
		onEdt(() -> {
			// Marking the first bloc as a source is enough to disable the whole submenu.
			log(doc, blocs.get(0)).setProperty("Src", CvtBool.True);
			return null;
		});
		assertFalse(multiEditMenu(blocs).isEnabled());
	}
}
