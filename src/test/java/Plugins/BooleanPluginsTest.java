/*
 * Runs the boolean module's plug-ins through one Swing session started for the whole class, with
 * its home folder in a temporary directory. The application and its table of constants are static
 * and shared, so each test makes its own document and fills the table through constants(). The
 * beta factor plug-in is checked two ways: through the box of a table cell, and by setting
 * BetaLogProps directly. The database plug-in is driven through its menu actions against CSV files
 * written in the temporary folder, and also through a batch switch. Reads and short actions run
 * through onEdt, while clicks that open a box are queued and the box is then fetched.
 */
package Plugins;

import static Cvt.UiKit.dialogBut;
import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static Cvt.UiKit.waitFor;
import static TalveVel.ModuleSession.actLater;
import static TalveVel.ModuleSession.edit;
import static TalveVel.ModuleSession.newDoc;
import static TalveVel.ModuleSession.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.TableLog.PanelEditLog;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.Table.Table615086D1Item;
import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Cmd.DBCmdSaveAsCSVDatabase;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;

import TalveVel.ModuleSession;

import Tree.TAppl;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plug-ins of a boolean module (fault trees, started behind its licence check), loaded from
 * run/Plugins at the start: the beta factor table of IEC 61508 and the databases of constants,
 * used through the table of constants and the Plugins menu.
 */
@Timeout(120)
class BooleanPluginsTest {
	@TempDir
	static Path __dir;
	private static TAppl __appl;
	private static PanelEditLog __csts;

	@BeforeAll
	static void start() throws Exception {
		// Set before the session starts, so any path the session derives from user.home falls
		// inside the temporary folder.
		System.setProperty("user.home", __dir.toString());
		// One session serves every test, so documents and connected databases pile up across tests
		// and no test may assume a fresh application.
		__appl = ModuleSession.start(new TAppl(), "Tree");
		__csts = table("DLG_EDIT_CST");
	}

	/** A new document holding the constants of those names. */
	private static Document constants(String... names) throws Exception {
		Document doc = newDoc();
		for (String name : names) {
			// The new row is taken to be the last one, which is why the next line edits
			// getRowCount() - 1. A test's first constant lands in row 0 only if the new document's
			// table starts empty.
			ModuleSession.addRow(__csts);
			// Naming must follow addRow: the row has to exist before its Name cell is edited.
			edit(__csts, __csts.getModel().getRowCount() - 1, "Name", name);
		}
		return doc;
	}

	/** @return the row of the constant of that name in the table */
	private static int row(String name) throws Exception {
		// The scan runs on the event thread because the table model belongs to Swing. It returns a
		// model index, compares column 0 to the name, and fails the test with an AssertionError
		// naming the constant when no row matches.
		return onEdt(() -> {
			for (int r = 0; r < __csts.getModel().getRowCount(); r++)
				if (name.equals(__csts.getModel().getValueAt(r, 0)))
					return r;
			throw new AssertionError(name);
		});
	}

	/** Opens the box of the cell of that column (a box editor) later. */
	private static Dialog editBox(int row, String column) throws Exception {
		JTable table = __csts.getTable();
		// editCellAt takes view coordinates, so the model row is converted first. In a sorted or
		// filtered table the raw index would edit some other constant.
		int viewRow = onEdt(() -> table.convertRowIndexToView(row));
		// Columns are matched by the header text the user sees, in view order, unlike column(),
		// which searches the model.
		int col = onEdt(() -> {
			for (int c = 0; c < table.getColumnCount(); c++)
				if (table.getColumnName(c).equals(column))
					return c;
			throw new AssertionError(column);
		});
		// The edit is queued rather than run through onEdt so this method returns at once. The box
		// the editor opens is then taken from the frame by dialogBut.
		SwingUtilities.invokeLater(() -> table.editCellAt(viewRow, col));
		return dialogBut(__appl.getFrame());
	}

	/** Presses OK and waits for the box closed. */
	private static void ok(Dialog box) throws Exception {
		onEdt(() -> {
			// Only the button whose action command is "OK" is clicked. orElseThrow fails the test
			// if the box has none.
			find(box, AbstractButton.class).stream().filter(b -> "OK".equals(b.getActionCommand())).findFirst().orElseThrow().doClick();
			return null;
		});
		// The wait lets the box close before the caller reads values that its closing may have
		// written.
		waitFor(() -> !box.isShowing());
	}

	private static Object value(String name, String prop) throws Exception {
		// Looks up the logical of type 101 by name in the current document and reads one property.
		// Callers read "Init" for the value and "Desc" for the description.
		return onEdt(() -> ModuleSession.named(__appl.getDocument(), 101, name).getProperty(prop));
	}

	@Test
	void pluginsOfTheModuleAreLoadedWithTheirMenu() throws Exception {
		PluginManager mng = PluginManager.getInstance();
		assertNotNull(mng.getPlugin("beta-61508"));
		assertNotNull(mng.getPlugin("db-cst"));
		// the import of profiles of flows is for the production modules only
		assertNull(mng.getPlugin("import-excel"));
		// The menu is found by its text "Plugins" in the frame's menu bar. The expected count of 2
		// matches the two plug-ins asserted just above.
		JMenu menu = onEdt(() -> find(__appl.getFrame().getJMenuBar(), JMenu.class).stream()
				.filter(m -> "Plugins".equals(m.getText())).findFirst().orElseThrow());
		assertEquals(2, menu.getItemCount());
	}

	/** A constant given by the beta factor table: the score of its measures and its MooN. */
	@Test
	void betaFactorTableGivesTheValueOfAConstant() throws Exception {
		Document doc = constants("BetaPumps");
		// Row 0 is BetaPumps, the only constant of this new document. Ticking this column is what
		// puts a box editor on the score cell.
		edit(__csts, 0, "Beta from IEC 61508", true);
		Dialog box = editBox(0, "Score (architecture)");
		onEdt(() -> {
			TableModel items = find(box, JTable.class).get(0).getModel();
			// In the box's first table, column 0 holds the items and column 1 their check boxes.
			// Only the five listed items are ticked, and every other row keeps its current state.
			for (int r = 0; r < items.getRowCount(); r++)
				if (List.of(Table615086D1Item.ENVIRONMENT_TEST_1, Table615086D1Item.DIVERSITY_3, Table615086D1Item.DIVERSITY_1,
						Table615086D1Item.COMPETENCE_2, Table615086D1Item.ASSESSMENT_3).contains(items.getValueAt(r, 0)))
					items.setValueAt(true, r, 1);
			// The first combo of the box holds the architecture. 2oo3 brings the factor 1.5 of the
			// worked value below.
			find(box, JComboBox.class).get(0).setSelectedItem("2oo3");
			return null;
		});
		ok(box);
		// score 46, from 45: 5 %, times 1.5 for 2oo3, kept to two significant digits
		assertEquals(0.075, ((Number) value("BetaPumps", "Init")).doubleValue(), 1e-12);
		// The score cell shows both the score and the architecture. column() gives the model index
		// that getValueAt needs.
		assertEquals("46 (2oo3)", onEdt(() -> __csts.getModel().getValueAt(0, column("Score (architecture)"))));
		onEdt(() -> {
			// A single undo takes the whole edit back, so Init returns to 0.0 and not to some
			// intermediate value.
			doc.undo();
			return null;
		});
		assertEquals(0.0, ((Number) value("BetaPumps", "Init")).doubleValue());
	}

	private static int column(String name) {
		for (int c = 0; c < __csts.getModel().getColumnCount(); c++)
			if (__csts.getModel().getColumnName(c).equals(name))
				return c;
		throw new AssertionError(name);
	}

	/** The beta of a score: 10, 5 or 2 % from 45 and 70 points, times the factor of the MooN. */
	@Test
	void betaFollowsTheScoreThresholdsAndTheArchitecture() {
		// Each case gives the ticked items separated by ';', the MooN, and the expected beta in
		// percent. These are percentages, unlike the fraction 0.075 stored as Init by the previous
		// test: the second case gives 5 % times 1.5 for 2oo3 = 7.5. The case 2oo2 expects 0, and
		// the impossible 3oo2 expects NaN.
		Object[][] cases = { { "ENVIRONMENT_TEST_1", "1oo2", 10.0 },
				{ "ENVIRONMENT_TEST_1;DIVERSITY_1;DIVERSITY_3;DIVERSITY_4;SEPARATION_4", "2oo3", 7.5 },
				{ "ENVIRONMENT_TEST_1;DIVERSITY_1;DIVERSITY_3;DIVERSITY_4;SEPARATION_4;COMPETENCE_1;COMPETENCE_2;ENVIRONMENT_CTRL_1;ENVIRONMENT_CTRL_2;ENVIRONMENT_CTRL_3;ASSESSMENT_3",
						"1oo3", 1.0 },
				{ "ENVIRONMENT_TEST_1", "2oo2", 0.0 }, { "ENVIRONMENT_TEST_1", "3oo2", Double.NaN } };
		for (Object[] c : cases) {
			// A new BetaLogProps per case, so no item ticked in one case carries over to the next.
			BetaLogProps beta = new BetaLogProps();
			// The automatic MooN is turned off so that the MooN set two lines below is used.
			beta.setProperty(BetaLogProps.PROP_KOON_AUTO, new CvtBool(false));
			// The case string becomes the definition format: "ENVIRONMENT_TEST_1;DIVERSITY_1"
			// turns into "ENVIRONMENT_TEST_1:true;DIVERSITY_1:true".
			beta.setProperty(BetaLogProps.PROP_DEFINE, ((String) c[0]).replace(";", ":true;") + ":true");
			beta.setProperty(BetaLogProps.PROP_KOON, c[1]);
			// JUnit's delta comparison counts NaN as equal to NaN, which lets the 3oo3-style
			// impossible case 3oo2 pass. The message names the failing case.
			assertEquals((double) c[2], beta.getBeta().Float(), 1e-9, c[0] + " " + c[1]);
		}
	}

	/** An empty table is an error; a category scoring under a twentieth of the total is a warning. */
	@Test
	void betaTableCheckReportsEmptyAndUnbalancedTables() throws Exception {
		constants("BetaValves");
		// The check needs a real logical, so BetaValves is created in a document first and then
		// looked up by type 101.
		Logical log = onEdt(() -> ModuleSession.named(__appl.getDocument(), 101, "BetaValves"));
		BetaLogProps beta = new BetaLogProps();
		GRIFMessages msgs = new GRIFMessages();
		// A fresh BetaLogProps has nothing ticked, which must fail the check and produce an error.
		assertFalse(beta.isCorrect(msgs, null, log, "beta-61508.Init"));
		assertTrue(msgs.containsErrors());
		// 1 point of complexity out of 21: under 21 / 20
		beta.setProperty(BetaLogProps.PROP_DEFINE, "ENVIRONMENT_TEST_1:true;COMPLEXITY_5:true");
		// A new message list per check, so the count below holds only this check's messages.
		msgs = new GRIFMessages();
		assertFalse(beta.isCorrect(msgs, null, log, "beta-61508.Init"));
		// Exactly one message, and no errors among them, means the unbalanced table gives a single
		// warning. The check still returns false.
		assertEquals(1, msgs.size());
		assertFalse(msgs.containsErrors());
		beta.setProperty(BetaLogProps.PROP_DEFINE, "ENVIRONMENT_TEST_1:true;SEPARATION_1:true");
		// With SEPARATION_1 in place of COMPLEXITY_5, the check passes.
		assertTrue(beta.isCorrect(new GRIFMessages(), null, log, "beta-61508.Init"));
	}

	/**
	 * A database of constants connected from the Plugins menu gives a constant its record; the
	 * update box takes the record's new values; the table is saved as a CSV database again.
	 */
	@Test
	void databaseOfConstantsConnectsUpdatesAndSavesAsCsv() throws Exception {
		// Fields are separated by ';' under a header row. The description holds a ';', so it is
		// quoted to stay one field.
		File csv = Files.writeString(__dir.resolve("pumps.csv"), "Name;Description;Value;Dimension;Unit\nLambdaP;\"pump; failure rate\";2.0E-4;;\n").toFile();
		Document doc = constants("Mu", "LambdaP");
		// The connect action is queued because it opens a box. The next line waits for that box.
		actLater("db-cst.DB_PLUGIN_ACTION_CONNECT");
		Dialog connect = dialogBut(__appl.getFrame());
		onEdt(() -> {
			List<JTextField> fields = find(connect, JTextField.class);
			// In the connect box, the first text field takes the identifier and the second the CSV
			// path. The identifier "pumps" is what the document options must report afterwards.
			fields.get(0).setText("pumps");
			fields.get(1).setText(csv.getPath());
			return null;
		});
		ok(connect);
		// the document then uses the database connected
		waitFor(() -> "pumps".equals(doc.getDocOptions().getProperty("db-cst", "identifier")));

		// Switching LambdaP to a database is what puts the record editor on its Record cell.
		edit(__csts, row("LambdaP"), "From a database", true);
		Dialog records = editBox(row("LambdaP"), "Record");
		onEdt(() -> {
			JTable recs = find(records, JTable.class).get(0);
			// The loop walks view rows and converts each one to the model to read the name in
			// column 1. The selection is then set in view indices, which is what
			// setRowSelectionInterval expects.
			for (int r = 0; r < recs.getRowCount(); r++)
				if ("LambdaP".equals(recs.getModel().getValueAt(recs.convertRowIndexToModel(r), 1)))
					recs.setRowSelectionInterval(r, r);
			return null;
		});
		ok(records);
		// The value and the quoted description, with its ';' intact, come from the chosen record.
		assertEquals(2.0E-4, ((Number) value("LambdaP", "Init")).doubleValue());
		assertEquals("pump; failure rate", value("LambdaP", "Desc"));

		// Only the value changes in the file, from 2.0E-4 to 5.0E-4. The update action has to
		// notice this.
		Files.writeString(csv.toPath(), "Name;Description;Value;Dimension;Unit\nLambdaP;\"pump; failure rate\";5.0E-4;;\n");
		actLater("db-cst.DB_PLUGIN_ACTION_UPDATE");
		Dialog update = dialogBut(__appl.getFrame());
		// the constant whose record changed is chosen
		assertEquals(1, (int) onEdt(() -> find(update, JTable.class).get(0).getSelectedRowCount()));
		ok(update);
		assertEquals(5.0E-4, ((Number) value("LambdaP", "Init")).doubleValue());

		// a description on two lines is saved quoted and read back as one record
		onEdt(() -> {
			// A description with a line break tests the quoting of the CSV written below.
			doc.getLogicalManager().findByName(101, "Mu").setProperty("Desc", "two\nlines");
			return null;
		});
		File saved = __dir.resolve("saved.csv").toFile();
		// The save command runs later on the event thread, because it opens a box that the next
		// line accepts.
		SwingUtilities.invokeLater(() -> new DBCmdSaveAsCSVDatabase(doc, __csts, saved).firstdo());
		ok(dialogBut(__appl.getFrame()));
		// Polling for a non-empty file, since the write happens after the box closes.
		waitFor(() -> saved.length() > 0);
		// Default CSV options pointed at the saved file are read back with the plug-in's own
		// reader, so the check covers the round trip.
		java.util.Properties conn = DBPluginOptionsCreator.createCSVDefaultOptions();
		DBPluginOptionsCreator.changeCSVFile(conn, saved);
		List<BDDRecord> read = DBPluginOptionsCreator.readCSVFile(conn);
		// Records come back in the table's order, Mu then LambdaP. A description split by the line
		// break would have produced extra records.
		assertEquals(List.of("Mu", "LambdaP"), read.stream().map(BDDRecord::getName).toList());
		assertEquals(5.0E-4, read.get(1).getValue());
		assertEquals("pump; failure rate", read.get(1).getDesc());
		assertEquals("two\nlines", read.get(0).getDesc());

		// a record gone from the database is reported, and the constant keeps its value
		Files.writeString(csv.toPath(), "Name;Description;Value;Dimension;Unit\nOther;;1.0;;\n");
		actLater("db-cst.DB_PLUGIN_ACTION_UPDATE");
		Dialog gone = dialogBut(__appl.getFrame());
		// The click is queued instead of going through ok(), because it leads to a report box that
		// the test must be free to fetch while the click's handler runs.
		SwingUtilities.invokeLater(() -> find(gone, AbstractButton.class).stream().filter(b -> "OK".equals(b.getActionCommand())).findFirst().orElseThrow().doClick());
		Dialog report = dialogBut(__appl.getFrame(), gone);
		// The report's first row carries the message in column 3.
		assertEquals("The record LambdaP is missing from the database pumps.", onEdt(() -> find(report, JTable.class).get(0).getValueAt(0, 3)));
		onEdt(() -> {
			report.dispose();
			return null;
		});
		// A missing record leaves Init at the last value applied, 5.0E-4.
		assertEquals(5.0E-4, ((Number) value("LambdaP", "Init")).doubleValue());
	}

	/** A batch case naming another database gives the constants its records; what is missing is reported. */
	@Test
	void batchSwitchesTheDatabaseOfTheConstants() throws Exception {
		// A single line with no header row, so the options below must say there is no header, or
		// this line would be taken as one.
		File csv = Files.writeString(__dir.resolve("other.csv"), "Lambda;;3.0E-3;;\n").toFile();
		java.util.Properties conn = DBPluginOptionsCreator.createCSVDefaultOptions();
		conn.setProperty(DBPluginOptionsCreator.PROP_IDENTIFIER, "other");
		conn.setProperty(DBPluginOptionsCreator.PROP_HEADER, "false");
		DBPluginOptionsCreator.changeCSVFile(conn, csv);
		// The database is registered directly, without the connect box, under the identifier
		// "other".
		DBPlugin.getInstance().addDataBase(conn);
		Document doc = constants("Lambda", "Gamma");
		List<Logical> logs = onEdt(() -> {
			for (int row = 0; row < 2; row++) {
				// Both constants are put on the database "pumps" with the value 1.0. Any other
				// value read after the switch must therefore come from "other".
				Logical log = ((Cvt.TableLog.TableModelWithLogical) __csts.getModel()).getLogical(row);
				log.setProperty("plugin.Init", "db-cst");
				log.setProperty("db-cst.Init", new DBLogProps(new BDDRecord("pumps", (String) log.getProperty("Name"), 1.0, "", null, null)));
			}
			// A copy of the logicals of type 101, taken on the event thread, passed to the switch.
			return new java.util.ArrayList<Logical>(doc.getLogicalManager().logicals(101));
		});
		GRIFMessages msgs = new GRIFMessages();
		onEdt(() -> {
			// switchDatabase returns a command, and firstdo applies it. Both run on the event
			// thread because they change the document.
			DBPlugin.getInstance().switchDatabase(doc, msgs, "other", logs, "Init").firstdo();
			return null;
		});
		assertEquals(3.0E-3, ((Number) value("Lambda", "Init")).doubleValue());
		// Gamma has no record in the other database
		assertEquals(1, msgs.size());
		GRIFMessages none = new GRIFMessages();
		// For an unknown database the error is already in the messages when the command is built,
		// without calling firstdo.
		DBPlugin.getInstance().switchDatabase(doc, none, "missing", logs, "Init");
		assertTrue(none.containsErrors());
	}
}
