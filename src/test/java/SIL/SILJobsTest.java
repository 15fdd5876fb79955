/*
 * Every test opens a document with newDoc, whose SIF the tests find holding three children and
 * three components. Each test then changes it through the module's actions (act), panels, tables
 * and boxes, which the SILKit and UiKit helpers locate, or through commands applied with firstdo.
 * Swing state is read and written inside onEdt tasks on the event dispatch thread. After
 * computeSIF, SILKit.computed is called before reading acquiredPFD. The expected PFDs are built
 * from LAMBDA_DU and T1, and the tolerances range from 1% to half of the value, depending on the
 * method.
 */
package SIL;

import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static SIL.SILKit.act;
import static SIL.SILKit.first;
import static SIL.SILKit.newDoc;
import static SIL.SILKit.sif;
import static SIL.SILKit.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Computation.BDDComputeTypes;
import Bool.Doc.FailureModeType;

import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.UiKit;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Cmd.SCmdDuplicateSSIF;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Ihm.SArch.SArchiPanel;
import SIL.Ihm.SArch.SChanelPanel;
import SIL.Ihm.SArch.SPartPanel;
import SIL.Ihm.SComp.SPanelTab.SPanelTabForComponentsOfSIF;
import SIL.Ihm.SReport.SPanelTab.SifReportPanel;
import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtComboBox;
import Util.Swing.WideComboBox;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The jobs of SIL behind its licence check, through its own actions, panels, boxes and commands.
 */
class SILJobsTest {

	/** lambda_DU of a default sensor or actuator: lambda 1e-6 /h, half dangerous, no diagnostics */
	private static final double LAMBDA_DU = 5e-7;
	/**
	 * Test interval in hours (365 × 24). With LAMBDA_DU, a 1oo1 channel gets λ_DU·T1/2 = 5e-7 ×
	 * 8760 / 2 = 2.19e-3, the value the 1oo1 computation test expects.
	 */
	private static final double T1 = 8760.;

	/**
	 * An instance field, so JUnit gives each test a directory of its own. A test that counts files
	 * in it, such as the database backup check, sees only its own files.
	 */
	@TempDir
	Path _dir;

	/**
	 * Tests pick these combos by index, so they rely on the order in which find returns the combos
	 * of the panel.
	 */
	private static List<CvtComboBox> combos(java.awt.Container c) {
		return find(c, CvtComboBox.class);
	}

	/**
	 * Matches the column by prefix, because headers such as "Lambda (" carry more text after the
	 * name. The first match wins, and a missing column fails the test with its name. Called only
	 * inside onEdt tasks.
	 */
	private static Object cell(PanelEditLog panel, int row, String col) {
		ModelTableLogDocListener m = panel.getModel();
		for (int c = 0; c < m.getColumnCount(); c++)
			if (m.getColumnName(c).startsWith(col))
				return m.getValueAt(row, c);
		throw new AssertionError("no column " + col);
	}

	/** Runs an item of the menu of the database button of the component shown, confirming its box. */
	private static void bddMenu(String item) throws Exception {
		// The button click and the menu search share one EDT task, so the popup is already showing
		// when isShowing filters the items. The task yields null when no window shows the item.
		JMenuItem menuItem = onEdt(() -> {
			find(first(SPanelTabForComponentsOfSIF.class), JButton.class, b -> ResSIL.getString("DLG_SIFCOMP_BDD_TOOLTIP").equals(b.getToolTipText()))
				.get(0).doClick();
			// Every window is searched, because a popup can be shown in a window of its own rather
			// than in the main frame.
			for (Window w : Window.getWindows())
				for (JMenuItem m : find(w, JMenuItem.class, m -> item.equals(m.getText()) && m.isShowing()))
					return m;
			return null;
		});
		// The item is clicked through SILKit.run and not inside the task above, so whatever box
		// the item raises does not hold up that task.
		SILKit.run(menuItem::doClick, null, "");
	}

	@Test
	void newDocumentHoldsAVerifiedSif() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		assertEquals(3, sif.getSons().size());
		assertEquals(3, sif.getAllComponentsRec().size());
		// The messages collected by verifyLogicals become the assertion text, so a failure shows
		// which logical was rejected and why.
		GRIFMessages msgs = new GRIFMessages();
		assertTrue(onEdt(() -> {
			List<Logical> logs = new ArrayList<Logical>();
			// verifyLogicals takes a list, so the manager's iterator is drained into one first.
			doc.getLogicalManager().iterator().forEachRemaining(logs::add);
			return doc.getLogicalManager().verifyLogicals(logs, msgs, doc.getDocOptions());
		}), msgs.toString());
	}

	@Test
	void newSifShownAtOnceInItsTabs() throws Exception {
		newDoc();
		// After newSSIL, sif() yields the new SIF, which the report tab shows as "SIF2"; the
		// checks prove that every tab switched to it.
		act("newSSIL", null, null);
		SSIF sif = sif();
		onEdt(() -> {
			assertEquals(sif, first(SArchiPanel.class).getBDDVAriable());
			assertEquals(sif, first(SPanelTabForComponentsOfSIF.class).getBDDVAriable().getSif());
			assertEquals("SIF2", find(first(SifReportPanel.class), JTextField.class).get(0).getText());
			return null;
		});
	}

	@Test
	void architecturePanelAddsChannelsSensorsAndGroups() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		onEdt(() -> SILKit.appl().getTabbedDataPanels().displayTabbedPanelEdit(SAppl.panelSIFArchi));
		onEdt(() -> {
			// The first combo of the part panel sets the number of channels of the sensors;
			// choosing 2 gives the part two children.
			combos(first(SPartPanel.class)).get(0).setSelectedItem(2);
			return null;
		});
		// A separate EDT task, so the channel panels are looked up again after the channel count
		// has changed.
		onEdt(() -> {
			// The vote "2oo2" is what sets getK to 2.
			combos(first(SPartPanel.class)).get(1).setSelectedItem("2oo2");
			List<SChanelPanel> chanels = find(SILKit.appl().getFrame().getContentPane(), SChanelPanel.class);
			// The last channel panel belongs to the actuators. Setting 2 there adds a component
			// group with one member next to the existing actuator.
			combos(chanels.get(chanels.size() - 1)).get(0).setSelectedItem(2);
			return null;
		});
		SPart sensors = sif.getPart(SPart.PartID.SENSORS);
		assertEquals(2, sensors.getSons().size());
		assertEquals(2, sensors.getK());
		assertTrue(((SLogWithSons) sensors.getSons().get(1)).getSons().get(0) instanceof SLogComponentSensor);
		SChanel actuators = sif.getPart(SPart.PartID.ACTUATORS).getSons().get(0);
		assertEquals(2, actuators.getSons().size());
		assertEquals(1, ((SComponentGroup) actuators.getSons().get(1)).getSons().size());
		onEdt(() -> {
			// A single undo takes back only the last change, the actuators' group, so the
			// actuators' channel returns to one child.
			doc.undo();
			return null;
		});
		assertEquals(1, actuators.getSons().size());
	}

	@Test
	void contentTabEditsTheComponents() throws Exception {
		newDoc();
		SLogComponent sensor = sif().getAllComponentsRec().get(0);
		onEdt(() -> SILKit.appl().getTabbedDataPanels().displayTabbedPanelEdit(SAppl.panelSIFComponents));
		onEdt(() -> {
			for (STextFieldVerifFL field : find(first(SPanelTabForComponentsOfSIF.class), STextFieldVerifFL.class))
				if ("Lambda".equals(field.getPropertyKey())) {
					// postActionEvent fires the field's action listeners, as Enter would. The
					// assertions show this is what writes Lambda to the sensor.
					field.setText("2e-6");
					field.postActionEvent();
				}
			return null;
		});
		assertEquals("2e-6", sensor.getProperty("Lambda").toString());
		// The DU failure mode follows the component's Lambda, so its law text must now contain the
		// new value.
		assertTrue(sensor.getFailureMode(FailureModeType.DU).getProperty("Law").toString().contains("2e-6"));
	}

	@Test
	void dataTablesEditComponentsAndListTheData() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		SLogComponent sensor = sif.getAllComponentsRec().get(0);
		PanelEditLog sensors = table(SAppl.panelInfoSensors);
		onEdt(() -> {
			ModelTableLogDocListener m = sensors.getModel();
			for (int c = 0; c < m.getColumnCount(); c++)
				if (m.getColumnName(c).startsWith("Lambda ("))
					m.setValueAt("3e-6", 0, c);
			return null;
		});
		assertEquals("3e-6", sensor.getProperty("Lambda").toString());
		PanelEditLog modes = table(SAppl.panelInfoFailureModes);
		// Failure modes are named from the component's export name plus "_DU".
		assertEquals(sensor.getExport() + "_DU", onEdt(() -> cell(modes, 0, "Name")));
		assertTrue(onEdt(() -> cell(modes, 0, "Lambda")).toString().contains("3e-6"));
		for (String key : new String[] { "DLG_EDIT_CST", "DLG_EDIT_ATT" }) {
			PanelEditLog panel = table(key);
			onEdt(() -> {
				for (AbstractButton b : find(panel, AbstractButton.class))
					if (b.getAction() instanceof GrifAbstractAction && "GLOBAL_ADD".equals(((GrifAbstractAction) b.getAction()).getKey()))
						b.doClick();
				return null;
			});
			assertEquals(1, onEdt(() -> panel.getModel().getRowCount()), key);
		}
		SPart part = sif.getPart(SPart.PartID.SENSORS);
		onEdt(() -> {
			// A second channel is added to the sensors, and common cause is turned on with beta
			// 10, so the CCF table gets one row.
			SPartPanel.createSon(doc, new Cvt.Cmd.CmdArray(doc), part, 1);
			new SCmdBDDVarChange(doc, part, "ccfactivate", new CvtBool(true)).firstdo();
			new SCmdBDDVarChange(doc, part, "beta", new Util.Bean.CvtFloat(10.)).firstdo();
			return null;
		});
		PanelEditLog ccfs = table(SAppl.panelInfoCCFs);
		assertEquals(1, onEdt(() -> ccfs.getModel().getRowCount()));
		assertEquals(3, onEdt(() -> table(SAppl.panelInfoAcceptabilities).getModel().getRowCount()));
		assertEquals(1, onEdt(() -> table(SAppl.panelInfoMatrices).getModel().getRowCount()));
	}

	@Test
	void duplicatedSifTakesIDsOfItsOwn() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		onEdt(() -> {
			new SCmdDuplicateSSIF(doc, (ToolSIF) doc.getMediator().getGraph(sif)).firstdo();
			Set<String> ids = new HashSet<String>();
			for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(); it.hasNext();) {
				Logical log = it.next();
				// The key joins the data type and the ID, so equal IDs across different types are
				// allowed. HashSet.add returns false on a repeat, and the message names the
				// logical that repeats.
				assertTrue(ids.add(log.getDataType() + " " + log.getProperty("ID")), log.getExport());
			}
			return null;
		});
	}

	@Test
	void t0t1BoxGivesTheTestsOfEverySif() throws Exception {
		Document doc = newDoc();
		act("newSSIL", null, null);
		Dialog box = SILKit.box("editT0T1");
		onEdt(() -> {
			// The second text field carries T1. Setting it to "2" with "All the SIFs" must reach
			// the logicals of both SIFs.
			find(box, JTextField.class).get(1).setText("2");
			UiKit.press(box, "All the SIFs");
			UiKit.press(box, "OK");
			return null;
		});
		onEdt(() -> {
			for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(500); it.hasNext();)
				assertEquals("2", it.next().getProperty("T1").toString());
			return null;
		});
		// The count of type-500 logicals is taken after newSSIL, so it covers both SIFs, and each
		// of them was given T1 = 2 above.
		assertEquals(6, onEdt(() -> doc.getLogicalManager().size(500)));
	}

	@Test
	void partialTestsLowerTheActuatorsPFD() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		SLogComponent actuator = sif.getAllComponentsRec().get(2);
		onEdt(() -> SILKit.appl().getTabbedDataPanels().displayTabbedPanelEdit(SAppl.panelSIFComponents));
		onEdt(() -> {
			SPanelTabForComponentsOfSIF tab = first(SPanelTabForComponentsOfSIF.class);
			// The first combo selects which component the tab edits; here it is the actuator, the
			// third component.
			combos(tab).get(0).setSelectedItem(actuator);
			for (JCheckBox box : find(tab, JCheckBox.class))
				if ("Partial tests".equals(box.getText()))
					box.doClick();
			for (STextFieldVerifFL field : find(tab, STextFieldVerifFL.class))
				if ("nbTestsPartialStroking".equals(field.getPropertyKey()) || "EffPartialStroking".equals(field.getPropertyKey())) {
					// 3 partial tests per interval with 60% efficiency. The following computation
					// splits λ_DU into the 40% found only by the full test and the 60% also found
					// every T1/4.
					field.setText(field.getPropertyKey().startsWith("nb") ? "3" : "60");
					field.postActionEvent();
				}
			return null;
		});
		act("computeSIF", null, null);
		SILKit.computed(doc, sif);
		// Worked value: 0.4 × 2.19e-3 = 8.76e-4, and 0.6 × 4.38e-3 / 8 = 3.285e-4, so about
		// 1.2045e-3, checked to 1%.
		double expected = 0.4 * LAMBDA_DU * T1 / 2 + 0.6 * LAMBDA_DU * T1 / 4 / 2;
		assertEquals(expected, sif.getPart(SPart.PartID.ACTUATORS).getFloatProperty("acquiredPFD"), expected * 0.01);
	}

	@Test
	void componentDatabaseExportedConnectedAndUpdating() throws Exception {
		Document doc = newDoc();
		SLogComponent sensor = sif().getAllComponentsRec().get(0);
		File db = _dir.resolve("db.xlsx").toFile();
		// Set before initBDD, so the exported row carries them; the source filter further down
		// relies on "Handbook".
		sensor.setProperty("DataSource", "Handbook");
		sensor.setProperty("Manufacturer", "Acme");
		act("initBDD", db, null);
		assertTrue(db.isFile());
		act("connectBDD", db, null);
		assertTrue(SILKit.appl().getApplOptions().isProperty("BDDComp", "ConnectedComp"));
		onEdt(() -> {
			SILKit.appl().getTabbedDataPanels().displayTabbedPanelEdit(SAppl.panelSIFComponents);
			sensor.setProperty("Lambda", new FormatLogicals("2e-6"));
			return null;
		});
		// Using a database model replaces the 2e-6 just set with the database value 1e-6 without
		// linking, whereas the next item links the sensor.
		bddMenu("Use a model of the database");
		assertEquals(1e-6, sensor.getNumericValue("Lambda"), 1e-12);
		assertFalse(sensor.isLockedToBdd());
		bddMenu("Link to the database");
		assertTrue(sensor.isLockedToBdd());
		Thread.sleep(1100);
		PanelEditLog bddSensors = table("DLG_BDD_SENSORS");
		assertEquals(1, (int) onEdt(() -> { // the source chosen keeps its row
			WideComboBox<?> source = find(bddSensors, WideComboBox.class).get(0);
			// With the source set to "Handbook", the sensor's row must stay visible. The filter is
			// then cleared inside the same task, so that row 0 of the edit below is unfiltered.
			source.setSelectedItem("Handbook");
			int rows = bddSensors.getTable().getRowCount();
			source.setSelectedItem(null);
			return rows;
		}));
		onEdt(() -> {
			ModelTableLogDocListener m = bddSensors.getModel();
			for (int c = 0; c < m.getColumnCount(); c++)
				if (m.getColumnName(c).startsWith("Lambda ("))
					m.setValueAt("3e-6", 0, c);
			return null;
		});
		// Writes the 3e-6 edit into the database file. The regex expects one backup named with
		// eight digits, a dash and six digits.
		act("updateBDD", db, null);
		// the database connected is saved aside before it is written over
		assertEquals(1, _dir.toFile().list((d, n) -> n.matches("db_\\d{8}-\\d{6}\\.xlsx")).length);
		// The sensor is linked to the database, so reloading brings it the 3e-6 written above.
		act("componentsBDDReload", null, "");
		assertEquals(3e-6, sensor.getNumericValue("Lambda"), 1e-12);
		act("deconnectBDD", null, null);
	}

	@Test
	void documentSavedAndReopenedEqual() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		SPart sensors = sif.getPart(SPart.PartID.SENSORS);
		onEdt(() -> {
			SPartPanel.createSon(doc, new Cvt.Cmd.CmdArray(doc), sensors, 1);
			new SCmdBDDVarChange(doc, sensors, "ccfactivate", new CvtBool(true)).firstdo();
			new SCmdBDDVarChange(doc, sensors, "beta", new Util.Bean.CvtFloat(10.)).firstdo();
			return null;
		});
		act("computeSIF", null, null);
		SILKit.computed(doc, sif);
		// The copy is opened rather than the first file, and the reopened document is saved to a
		// third file. The comparison is then between two files written by separate saves.
		File file = _dir.resolve("a.sil").toFile(), copy = _dir.resolve("b.sil").toFile(), again = _dir.resolve("c.sil").toFile();
		assertTrue(onEdt(() -> SILKit.appl().saveDocument(doc, file)));
		Files.copy(file.toPath(), copy.toPath());
		assertTrue(onEdt(() -> SILKit.appl().selectedOpen(copy, "", true)));
		Document reopened = SILKit.appl().getDocument();
		assertTrue(onEdt(() -> SILKit.appl().saveDocument(reopened, again)));
		// ISO-8859-1 maps every byte to one character, so both reads succeed on any content, and
		// equal strings mean equal bytes.
		assertEquals(Files.readString(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1),
			Files.readString(again.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1));
		// sif() now refers to the reopened document, whose SIF must still be valid.
		assertTrue(sif().getBoolProperty("isValid"));
	}

	@Test
	void computationOfA1oo1ChannelShownWithItsSIL() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		act("computeSIF", null, null);
		SILKit.computed(doc, sif);
		double pfd = sif.getPart(SPart.PartID.SENSORS).getFloatProperty("acquiredPFD");
		assertEquals(LAMBDA_DU * T1 / 2, pfd, LAMBDA_DU * T1 / 2 * 0.01);
		// The sensors' PFD of 2.19e-3 lies between 1e-3 and 1e-2, the SIL 2 band.
		assertEquals(2, sif.getAchievedSIL());
		onEdt(() -> SILKit.appl().getTabbedDataPanels().displayTabbedPanelEdit(SAppl.PanelInfoSifReports));
		SifReportPanel report = first(SifReportPanel.class);
		onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			for (JTextField f : find(report, JTextField.class))
				texts.add(f.getText());
			assertTrue(texts.contains("Required SIL reached"), texts.toString());
			return null;
		});
		// The first type-104 logical is taken as the chart. Its first curve must belong to the
		// case analysis that SILKit.computed returns for this SIF.
		Cvt.Courbe.CourbeControleur chart = onEdt(() -> (Cvt.Courbe.CourbeControleur) doc.getLogicalManager().collect(104).iterator().next());
		assertEquals(SILKit.computed(doc, sif), ((Cvt.Courbe.CourbeCA) chart.getDataByIndex(0)).getCA());
		assertEquals(List.of("Edit the curves..."), act("modifyChart", null, null));
	}

	@Test
	void computingAgainUndoneGivesBackTheFormerResults() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		SPart sensors = sif.getPart(SPart.PartID.SENSORS);
		act("computeSIF", null, null);
		CaseAnalysis ca = SILKit.computed(doc, sif);
		double first = sensors.getFloatProperty("acquiredPFD");
		onEdt(() -> {
			ModelTableLogDocListener m = table(SAppl.panelInfoSensors).getModel();
			for (int c = 0; c < m.getColumnCount(); c++)
				if (m.getColumnName(c).startsWith("Lambda ("))
					m.setValueAt("2e-6", 0, c);
			return null;
		});
		act("computeSIF", null, null);
		// computeSIF runs in the background, so the test waits. Doubling Lambda doubles the λ·T1/2
		// of this 1oo1 channel, from 2.19e-3 to 4.38e-3, so 1.5 × the first value marks the new
		// result.
		UiKit.waitFor(() -> sensors.getFloatProperty("acquiredPFD") > 1.5 * first, 60000);
		double second = sensors.getFloatProperty("acquiredPFD");
		String name = sensors.getVariableName();
		// Undo must bring back the first case's mean for the sensors variable, and redo the
		// second, each within a relative 1e-6.
		assertEquals(first, (double) onEdt(() -> {
			doc.undo();
			return SILComputationUtils.getMean(doc, ca, name, BDDComputeTypes.PR);
		}), first * 1e-6);
		assertEquals(second, (double) onEdt(() -> {
			doc.redo();
			return SILComputationUtils.getMean(doc, ca, name, BDDComputeTypes.PR);
		}), second * 1e-6);
	}

	@Test
	void simulationOfTheFailuresShowsItsResults() throws Exception {
		newDoc();
		Dialog box = SILKit.box("mocaSDF");
		assertTrue(box.getTitle().startsWith("SIF1_moca"));
		// the unavailability of the SIF over each tenth of the year, averaged: its PFD
		double sum = onEdt(() -> {
			JTable results = find(box, JTable.class).get(0);
			double res = 0;
			// Only rows whose first two columns join to "UnAvail.SIF1 TS5" and whose third column
			// is positive are summed. Dividing by 10 averages the tenths of the year.
			for (int r = 0; r < results.getRowCount(); r++)
				if (("UnAvail.SIF1 TS5").equals(results.getValueAt(r, 0) + " " + results.getValueAt(r, 1))
					&& Double.parseDouble(results.getValueAt(r, 2).toString()) > 0)
					res += Double.parseDouble(results.getValueAt(r, 3).toString());
			box.dispose();
			return res;
		});
		// The two 1oo1 channels give 2 × 2.19e-3 = 4.38e-3. With the added 1e-4, that is 4.48e-3,
		// and a tolerance of half, since the result is simulated.
		double pfd = 2 * LAMBDA_DU * T1 / 2 + 1e-4; // 1000 histories
		assertEquals(pfd, sum / 10, pfd / 2);
	}

	@Test
	void allSifsComputedAlsoFromAFolder() throws Exception {
		Document doc = newDoc();
		act("newSSIL", null, null);
		act("computeAll", null, null);
		// computeAll covers both SIFs, and each is awaited before the document is saved for the
		// folder computation.
		for (Logical log : onEdt(() -> new ArrayList<Logical>(doc.getLogicalManager().collect(501))))
			SILKit.computed(doc, (SSIF) log);
		Files.createDirectories(_dir.resolve("docs"));
		assertTrue(onEdt(() -> SILKit.appl().saveDocument(doc, _dir.resolve("docs/two.sil").toFile())));
		File results = _dir.resolve("results.xlsx").toFile();
		Dialog box = SILKit.box("computeFile");
		onEdt(() -> {
			// The first field takes the folder of documents and the second the workbook to write.
			find(box, JTextField.class).get(0).setText(_dir.resolve("docs").toString());
			find(box, JTextField.class).get(1).setText(results.getAbsolutePath());
			UiKit.press(box, "OK");
			return null;
		});
		UiKit.waitFor(() -> { // written once the workbook reads whole
			try (Workbook wb = WorkbookFactory.create(results)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 60000);
		try (Workbook wb = WorkbookFactory.create(results)) {
			Sheet sheet = wb.getSheet("Result");
			assertEquals(3, sheet.getPhysicalNumberOfRows());
			assertEquals("SIF2", sheet.getRow(2).getCell(1).getStringCellValue());
		}
	}

	@Test
	void pdfAndXlsReports() throws Exception {
		newDoc();
		File pdf = _dir.resolve("report.pdf").toFile(), xls = _dir.resolve("report.xlsx").toFile();
		act("exportPDFEn_SIL", pdf, null);
		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		int pages = reader.getNumberOfPages();
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Contents"));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(pages).contains("Test periods"));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(pages).contains("Page " + pages + " of " + pages));
		File fr = _dir.resolve("rapport.pdf").toFile();
		act("exportPDFFr_SIL", fr, null);
		// The page count from the English report is reused, so the French report is expected to
		// have as many pages.
		reader = new PdfReader(fr.getAbsolutePath());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Sommaire"));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(3).contains("SIL requis atteint"));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(pages).contains("P\u00e9riodes de test"));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(pages).contains("Page " + pages + " sur " + pages));
		assertEquals("Contents", ResSIL.getString("EXPORT_PDF_TOC_TITLE"));
		act("exportXLSXReport", xls, null);
		try (Workbook wb = WorkbookFactory.create(xls)) {
			// Whatever acquiredPFD the SIF holds, the Results sheet must repeat it in row 1,
			// column 2.
			assertEquals(sif().getFloatProperty("acquiredPFD"), wb.getSheet("Results").getRow(1).getCell(2).getNumericCellValue(), 1e-12);
		}
	}

	@Test
	void contextualMenusConfigureTheArchitecture() throws Exception {
		newDoc();
		SSIF sif = sif();
		SPart sensors = sif.getPart(SPart.PartID.SENSORS);
		// Each item is a path of labels split on "/", read from the popup down through its
		// submenus.
		for (String item : new String[] { "Add a channel", "Configuration of the sensors/1oo2", "Common cause failures of the part/Common cause of the part: 5%" })
			onEdt(() -> {
				SIL.Doc.ToolSIF tool = (SIL.Doc.ToolSIF) SILKit.appl().getDocument().getMediator().getGraph(sif);
				java.awt.geom.Rectangle2D box = tool.getBox(sensors);
				// The click point is 2 pixels inside the box of the sensors part, so the popup is
				// built for that part.
				java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(SILKit.appl().getView(), 0, 0, 0, (int) box.getX() + 2,
					(int) box.getY() + 2, 1, true);
				java.awt.Container menu = SILKit.appl().getContextualActionsManager().getPopupMenu(List.<Cvt.Graphic.ToolGraph> of(tool), e);
				for (String label : item.split("/"))
					for (java.awt.Component c : menu instanceof JPopupMenu ? menu.getComponents() : ((javax.swing.JMenu) menu).getMenuComponents())
						if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
							menu = (java.awt.Container) c;
				((JMenuItem) menu).doClick();
				return null;
			});
		assertEquals(2, sensors.getSons().size());
		// "1oo2" sets K to 1, and the 5% common cause sets beta to 5.
		assertEquals(1, sensors.getK());
		assertEquals(5., sensors.getFloatProperty("beta"));
		assertEquals(1, sif().getDoc().getLogicalManager().size(51));
		// 1oo2: both channels fail, or their common cause (beta of lambda_DU)
		act("computeSIF", null, null);
		SILKit.computed(sif.getDoc(), sif);
		// Worked value: lt = 4.38e-3. Then 0.05 × lt / 2 = 1.095e-4, and (0.95 × lt)² / 3 =
		// 5.77e-6, giving about 1.153e-4, checked to 1%.
		double lt = LAMBDA_DU * T1, expected = 0.05 * lt / 2 + Math.pow(0.95 * lt, 2) / 3;
		assertEquals(expected, sensors.getFloatProperty("acquiredPFD"), expected * 0.01);
	}
}
