/*
 * Tests the SIL computation options through the SIL application that SILKit holds. Each test opens
 * a document with newDoc and changes it through a box, a table or commands run on the event
 * thread. It then runs actions with act and waits with SILKit.computed before reading results.
 * Expected PFDs are worked by hand from LAMBDA_DU and T1 and checked within a percentage of
 * themselves. The helpers items and set reach menus and table columns by their text.
 */
package SIL;

import static Cvt.UiKit.find;
import static Cvt.UiKit.onEdt;
import static SIL.SILKit.act;
import static SIL.SILKit.newDoc;
import static SIL.SILKit.sif;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.UiKit;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Doc.SChanel;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.SArch.SChanelPanel;
import SIL.Ihm.SReport.SPanelTab.SifReportPanel;
import SIL.Ihm.SReport.SynthesisTableModel;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;
import org.junit.jupiter.api.Test;

/**
 * The computation options of SIL (menus and advanced box), its charts and its repair, behind its
 * licence check.
 */
class SILComputeOptionsTest {

	/** lambda_DU of a default sensor: lambda 1e-6 /h, half dangerous, no diagnostics */
	private static final double LAMBDA_DU = 5e-7;
	/**
	 * One year in hours, the test period used in every expected PFD.
	 */
	private static final double T1 = 8760.;

	/**
	 * Depth first: a JMenu is itself a JMenuItem, so it is added before its items, and any other
	 * component adds nothing.
	 */
	private static List<JMenuItem> items(Component c, List<JMenuItem> res) {
		if (c instanceof JMenuItem)
			res.add((JMenuItem) c);
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : new Component[0])
			items(k, res);
		return res;
	}

	@Test
	void menusOfferNoPanelTheWindowLacks() throws Exception {
		// Collects the texts of the visible items of every menu of the bar, on the event thread.
		List<String> shown = onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			for (Component menu : SILKit.appl().getFrame().getJMenuBar().getComponents())
				for (JMenuItem item : items(menu, new ArrayList<JMenuItem>()))
					if (item.isVisible())
						texts.add(item.getText());
			return texts;
		});
		// Laws and degraded operation must not be offered; the sum of betas must be.
		assertFalse(shown.contains(ResCvt.getString("MENU_DATA_AND_COMPUTE_LAWS")), shown.toString());
		assertFalse(shown.contains(ResCvt.getString("MENU_DATA_AND_COMPUTE_DEGRADED_OPERATION")), shown.toString());
		assertTrue(shown.contains(ResCvt.getString("MENU_DATA_AND_COMPUTE_SUM_BETA")), shown.toString());
	}

	@Test
	void advancedBoxTicksTheMenu() throws Exception {
		Document doc = newDoc();
		Dialog box = SILKit.box("bddConfigAdv");
		// The checkboxes are matched by the start of their labels; doClick toggles them, so they
		// must start unticked.
		onEdt(() -> {
			for (JCheckBox check : find(box, JCheckBox.class))
				if (check.getText().startsWith("Sum the beta") || check.getText().startsWith("Compute the spurious"))
					check.doClick();
			UiKit.press(box, "OK");
			return null;
		});
		GrifAbstractCheckAction sum = (GrifAbstractCheckAction) SILKit.appl().getActionMap().getAction("useSumBeta");
		GrifAbstractCheckAction spurious = (GrifAbstractCheckAction) SILKit.appl().getActionMap().getAction("computeSpurious");
		// Allows up to 10000 ms for the box's OK to reach the two check actions.
		UiKit.waitFor(() -> sum.isSelected() && spurious.isSelected(), 10000);
		onEdt(() -> {
			// One undo clears both ticks and one redo restores both, so the box makes a single
			// undoable change.
			doc.undo();
			assertFalse(sum.isSelected() || spurious.isSelected());
			doc.redo();
			assertTrue(sum.isSelected() && spurious.isSelected());
			return null;
		});
	}

	@Test
	void sumOfBetasComputesASensorInTwoCommonCauses() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		SPart sensors = sif.getPart(SPart.PartID.SENSORS);
		SChanel channel = sensors.getSons().get(0);
		onEdt(() -> {
			// A second sensor is added to the first channel of the sensors part.
			SChanelPanel.createSon(doc, new CmdArray(doc), channel, SPart.PartID.SENSORS, 1);
			// The channel gets a beta of 5 and the sensors part a beta of 10, so each sensor
			// belongs to two common causes.
			for (SLogWithSons log : new SLogWithSons[] { channel, sensors }) {
				new SCmdBDDVarChange(doc, log, "ccfactivate", new CvtBool(true)).firstdo();
				new SCmdBDDVarChange(doc, log, "beta", new CvtFloat(log == channel ? 5. : 10.)).firstdo();
			}
			return null;
		});
		// Two objects of type 51, one for each level whose common cause was activated.
		assertEquals(2, onEdt(() -> doc.getLogicalManager().size(51)));
		GRIFMessages msgs = new GRIFMessages();
		// Without SumBetaComps, the failure modes of the first component do not verify, and the
		// messages say it is "member of both".
		assertFalse(onEdt(() -> doc.getLogicalManager().verifyLogicals(sif.getAllComponentsRec().get(0).getFailureModes().stream()
			.map(fm -> (Logical) fm).toList(), msgs, doc.getDocOptions())));
		assertTrue(msgs.toString().contains("member of both"), msgs.toString());
		onEdt(() -> {
			// The option is set by a command before the SIF is computed.
			new CmdChgOptionDoc(doc, "Bool", "SumBetaComps", true).firstdo();
			return null;
		});
		act("computeSIF", null, null);
		SILKit.computed(doc, sif);
		// 1oo2: both sensors fail, or one of the two common causes (5 + 10 % of lambda_DU)
		double lt = LAMBDA_DU * T1, expected = 0.15 * lt / 2 + Math.pow(0.85 * lt, 2) / 3;
		assertEquals(expected, sensors.getFloatProperty("acquiredPFD"), expected * 0.01);
	}

	/**
	 * Writes into every column whose name starts with col, not only the first.
	 */
	private static void set(ModelTableLogDocListener m, int row, String col, Object value) {
		for (int c = 0; c < m.getColumnCount(); c++)
			if (m.getColumnName(c).startsWith(col))
				m.setValueAt(value, row, c);
	}

	@Test
	void uncertaintyGivesTheResultsAtTheConfidencePercentage() throws Exception {
		Document doc = newDoc();
		SSIF sif = sif();
		PanelEditLog csts = SILKit.table("DLG_EDIT_CST");
		// Adds two constants through their GLOBAL_ADD button: Cst1 of 1e-6 and Cst2 of 1, each
		// uncertain with a lognormal law of error factor 3; the sensor's lambda is then their
		// product.
		onEdt(() -> {
			for (int row = 0; row < 2; row++) {
				for (AbstractButton b : find(csts, AbstractButton.class))
					if (b.getAction() instanceof GrifAbstractAction && "GLOBAL_ADD".equals(((GrifAbstractAction) b.getAction()).getKey()))
						b.doClick();
				set(csts.getModel(), row, "Value", row == 0 ? "1e-6" : "1");
				set(csts.getModel(), row, "Uncertainty of the parameter", true);
				set(csts.getModel(), row, "Uncertainty law", row == 0 ? "lognormal(1e-6, 3)" : "lognormal(1, 3)");
			}
			set(SILKit.table(SAppl.panelInfoSensors).getModel(), 0, "Lambda (", "Cst1*Cst2");
			return null;
		});
		// Uncertainty is computed before the SIF, so the SIF results carry the confidence
		// percentage.
		act("computeUncertainty", null, null);
		act("computeSIF", null, null);
		SILKit.computed(doc, sif);
		// The report tab is shown so that its SifReportPanel exists.
		onEdt(() -> SILKit.appl().getTabbedDataPanels().displayTabbedPanelEdit(SAppl.PanelInfoSifReports));
		TableModel synthesis = onEdt(() -> find(SILKit.first(SifReportPanel.class), JTable.class, t -> t.getModel() instanceof SynthesisTableModel)
			.get(0).getModel());
		// The PFD column header carries the 90% confidence.
		assertEquals("PFDavg (90%)", onEdt(() -> synthesis.getColumnName(SynthesisTableModel.IDX_PFH_OR_PFD)));
		// lambda = Cst1 * Cst2, log-normal of median 1e-6 and error factor 3^sqrt(2): its 90th
		// percentile, half dangerous undetected, tested every T1
		double x = 1e-6 * Math.exp(1.2815516 * Math.sqrt(2) * Math.log(3) / 1.6448536) / 2 * T1;
		// The mean of 1 - exp(-t) over [0, x], about x/2 - x^2/6, which is about 7.3e-3, allowed
		// 5%.
		double expected = 1 - (1 - Math.exp(-x)) / x;
		assertEquals(expected, (double) onEdt(() -> synthesis.getValueAt(0, SynthesisTableModel.IDX_PFH_OR_PFD)), expected * 0.05);
	}

	@Test
	void logAxisDrawsTheCurveWithoutItsZero() throws Exception {
		Document doc = newDoc();
		act("computeSIF", null, null);
		SILKit.computed(doc, sif());
		// The chart named "PFD" among the objects of type 104.
		CourbeControleur chart = onEdt(() -> (CourbeControleur) doc.getLogicalManager().findByName(104, "PFD"));
		JFreeChart drawn = onEdt(() -> {
			// The log Y axis is set before the chart is built, and rendering a 400 by 300 image
			// makes the plot load its data.
			chart.getStyle().getOptions().setProperty("Axis", "YLog", true);
			JFreeChart c = chart.createJFreeChart();
			c.createBufferedImage(400, 300);
			return c;
		});
		// the curves of the parts start at 0, and come back to it after each test
		for (int i = 0; i < chart.getDatas().size(); i++) {
			List<Object[]> points = chart.getDataByIndex(i).getPoints();
			// Only points above zero can sit on a log axis, so each series drawn must hold exactly
			// these.
			long positive = points.stream().filter(pt -> ((Number) pt[1]).doubleValue() > 0).count();
			assertEquals(positive, drawn.getXYPlot().getDataset().getItemCount(i));
		}
	}

	@Test
	void repairDeletesTheWholeOrphanSubtree() throws Exception {
		Document doc = newDoc();
		SPart actuators = sif().getPart(SPart.PartID.ACTUATORS);
		SChanel channel = actuators.getSons().get(0);
		// The channel's sons and all its components are gathered before the cut, so the test can
		// check afterwards that they are gone.
		List<Logical> subtree = new ArrayList<Logical>(channel.getSons());
		subtree.addAll(channel.getAllComponentsRec(false));
		onEdt(() -> {
			// The old sons are detached and an empty list is attached in their place, so the part
			// no longer reaches the channel or anything below it.
			actuators.getFLProperty(SLogWithSons.PROP_SONS).detachs();
			FormatLogicals none = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<Logical>(), actuators);
			actuators.setProperty(SLogWithSons.PROP_SONS, none);
			none.attachs();
			return null;
		});
		act("repareDocument", null, null);
		onEdt(() -> {
			// The channel is removed, and so is every member of its subtree, each named in its own
			// failure message.
			assertNull(doc.getLogicalManager().findByName(channel.getDataType(), channel.getExport()));
			for (Logical log : subtree)
				assertNull(doc.getLogicalManager().findByName(log.getDataType(), log.getExport()), log.getExport());
			return null;
		});
	}
}
