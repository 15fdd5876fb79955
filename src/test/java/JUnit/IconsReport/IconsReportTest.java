/*
 * Starts the fault-tree module through ModuleSession and runs both icon reports over it on the
 * event thread: the action visitor over the application's action map, and the tools-mode report.
 * The test checks that common actions are found, all with icons of the standard size tagged with
 * the module, and that the tool descriptions include events and gates. It then checks that
 * printInfos writes one line per tool, with System.out swapped for a buffer and restored in a
 * finally block.
 */
package JUnit.IconsReport;

import static Cvt.UiKit.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Res.ResIcon;

import TalveVel.ModuleSession;

import Tree.TAppl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The icon reports over a real module (fault trees, started behind its licence check): the
 * icons of the actions of its action map and of the tools of its modes.
 */
@Timeout(60)
class IconsReportTest {

	@Test
	void reportsTheIconsOfTheActionsAndToolsOfAModule() throws Exception {
		TAppl appl = ModuleSession.start(new TAppl(), "Tree");
		IconStateOfTheArtGrifUIActionVisitor actions = new IconStateOfTheArtGrifUIActionVisitor();
		IconStateOfTheArtToolsMode tools = new IconStateOfTheArtToolsMode();
		onEdt(() -> {
			appl.getActionMap().visit(actions);
			tools.run();
			return null;
		});
		List<String> names = actions.getIconInfos().stream().map(i -> i.action).toList();
		assertTrue(names.containsAll(List.of("New", "Open...", "Save", "Undo")), names.toString());
		for (IconInfoFromActions info : actions.getIconInfos())
			assertTrue(info.w == ResIcon.getIconSize() && "Tree".equals(info.module), info.desc);
		List<String> descs = tools.getIconInfos().stream().map(i -> i.desc).toList();
		assertTrue(descs.stream().anyMatch(d -> d.endsWith("[Event]")) && descs.stream().anyMatch(d -> d.endsWith("[Gate]")), descs.toString());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			tools.printInfos();
		}
		finally {
			System.setOut(out);
		}
		// one line by tool: its description, then where its image comes from (none: drawn)
		assertEquals(descs.stream().map(d -> d + "\tnull\n").reduce("", String::concat), printed.toString());
	}
}
